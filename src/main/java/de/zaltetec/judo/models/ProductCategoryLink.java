/*
 * Stores one link row joining a product id to a category id, with an order value. The unique uid
 * with REPLACE means that saving a link whose uid is already stored overwrites the earlier row.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

@Table(name = "ProductCategoryLink")
public class ProductCategoryLink extends JudoModel {

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * The category id.
	 */
	@Column(name = "categoryId")
	private long categoryId;

	/**
	 * The product id.
	 */
	@Column(name = "productId")
	private long productId;

	/**
	 * The order id.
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
		// Stamps the row with the current locale's iso name at save time, so a current locale must
		// exist before saving.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		this.save();
	}
}
