package de.zaltetec.judo.models;

import com.activeandroid.Model;

public abstract class JudoModel extends Model {

	/**
	 * Available module names.
	 */
	public enum ModuleNames {
		/**
		 * Product builds its attachment queries from these names via name(), so renaming a
		 * constant changes those queries.
		 */
		init, translation, product, productCategoryLink, productCategory, tradefair, topic, pressRelease, attachmentModuleLink, attachment, planningPump, contact, video, matching, productImageReference, reference;
	}

	/**
	 * Saves the model and adds the current locale.
	 */
	public abstract void saveModel();

}
