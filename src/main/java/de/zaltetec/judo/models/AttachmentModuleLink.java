package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.util.List;

/**
 * PressRelease queries these links with Modules.pressRelease.name(), so the constant names act as
 * module strings. Renaming one changes which links a query finds.
 */
@Table(name = "AttachmentModuleLink")
public class AttachmentModuleLink extends JudoModel {

	/**
	 * Available modules.
	 */
	public enum Modules {
		product, tradefair, topic, pressRelease, reference, videochannel, productCategory;
	}

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * The module.
	 */
	@Column(name = "module")
	private String module;

	/**
	 * The module item id.
	 */
	@Column(name = "moduleItemId")
	private long moduleItemId;

	/**
	 * The attachment id.
	 */
	@Column(name = "attachmentId")
	private long attachmentId;

	/**
	 * The model order id.
	 */
	@Column(name = "orderId")
	private int orderId;

	/**
	 * The locale iso name.
	 */
	@Column(name = "localeIso")
	private String localeIso;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zaltetec.judo.models.JudoModel#saveModel()
	 */
	@Override
	public void saveModel() {
		// Stamps the current locale on every save and replaces any earlier value.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		save();
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public long getUid() {
		return uid;
	}

	/**
	 * Tells if the given list contains an entry with the given uid.
	 * 
	 * @param list
	 *            - the list
	 * @param uid
	 *            - the searched uid
	 * @return true if an entry with the uid is in the list
	 */
	public static boolean containsUid(List<AttachmentModuleLink> list, long uid) {
		// Linear scan that stops at the first match. An empty list gives false.
		for (AttachmentModuleLink object : list) {
			if (object.getUid() == uid) {
				return true;
			}
		}
		return false;
	}

}
