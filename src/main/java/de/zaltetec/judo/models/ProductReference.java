package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.util.List;

/**
 * Links a product to a reference. uid is unique with REPLACE on conflict, so saving a link whose
 * uid is already stored replaces that row.
 */
@Table(name = "ProductReference")
public class ProductReference extends JudoModel {

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * The order id.
	 */
	@Column(name = "orderId")
	private int orderId;

	/**
	 * The product id.
	 */
	@Column(name = "productId")
	private long productId;

	/**
	 * The reference id.
	 */
	@Column(name = "referenceId")
	private long referenceId;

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
		// Stamps the current locale on every save, replacing any earlier value.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		this.save();
	}

	public long getUid() {
		return uid;
	}

	public long getProductId() {
		return productId;
	}

	public long getReferenceId() {
		return referenceId;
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
	public static boolean containsUid(List<ProductReference> list, long uid) {
		// Linear scan that stops at the first match. An empty list gives false.
		for (ProductReference object : list) {
			if (object.getUid() == uid) {
				return true;
			}
		}
		return false;
	}
}
