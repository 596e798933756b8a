package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.util.List;

@Table(name = "Product")
public class Product extends JudoModel {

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
	 * The product name.
	 */
	@Column(name = "name")
	private String name;

	/**
	 * The keywords.
	 */
	@Column(name = "keywords")
	private String keywords;

	/**
	 * The description.
	 */
	@Column(name = "description")
	private String description;

	/**
	 * The thumb image.
	 */
	@Column(name = "thumbImage")
	private long thumbImage;

	/**
	 * Is the product marked as favourite.
	 */
	@Column(name = "favourite")
	private boolean favourite;

	/**
	 * The locale iso name.
	 */
	@Column(name = "localeIso")
	private String localeIso;

	/**
	 * Shipment information of the product.
	 */
	@Column(name = "shipment")
	private String shipment;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLocaleIso() {
		return localeIso;
	}

	public void setLocaleIso(String localeIso) {
		this.localeIso = localeIso;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * thumbImage stores an attachment uid that is looked up through DataManager on every call.
	 */
	public Attachment getThumbImage() {
		return DataManager.getInstance().getAttachmentForId(thumbImage);
	}

	/**
	 * Returns the list of available prospects for the product.
	 * 
	 * @return - the list of prospects
	 */
	public List<Attachment> getProspects() {
		// Each of these queries uses the module name "product", this product's uid and one
		// attachment type. They go to DataManager on every call, and nothing is cached.
		// ModuleNames.product and AttachmentModuleLink.Modules.product share this name.
		return DataManager.getInstance().getAttachmentsForModule(ModuleNames.product.name(), getUid(),
				Attachment.AttachmentType.prospect);
	}

	/**
	 * Returns a list with all available datasheets.
	 * 
	 * @return - the list of datasheets
	 */
	public List<Attachment> getDatasheet() {
		return DataManager.getInstance().getAttachmentsForModule(ModuleNames.product.name(), getUid(),
				Attachment.AttachmentType.datasheet);
	}

	/**
	 * Returns a list with all available installation schemes.
	 * 
	 * @return - the list of installation schemes
	 */
	public List<Attachment> getInstallationSchemes() {
		return DataManager.getInstance().getAttachmentsForModule(ModuleNames.product.name(), getUid(),
				Attachment.AttachmentType.installationScheme);
	}

	/**
	 * Returns a list with all available manuals.
	 * 
	 * @return - the list of manuals
	 */
	public List<Attachment> getManuals() {
		return DataManager.getInstance().getAttachmentsForModule(ModuleNames.product.name(), getUid(),
				Attachment.AttachmentType.manual);
	}

	/**
	 * Returns a list with all available references for this product.
	 * 
	 * @return - the list of references
	 */
	public List<Reference> getReferences() {
		// Looked up by this product's uid on every call.
		return DataManager.getInstance().getReferencesForProductUid(uid);
	}

	public long getUid() {
		return uid;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zaltetec.judo.models.JudoModel#saveModel()
	 */
	@Override
	public void saveModel() {
		// Stamps the current locale on every save. Because uid replaces on conflict, saving a
		// product whose uid is already stored overwrites that whole row, including its favourite
		// flag.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		this.save();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Product [description=" + description + ", favourite=" + favourite + ", keywords=" + keywords
				+ ", localeIso=" + localeIso + ", name=" + name + ", orderId=" + orderId + ", thumbImage=" + thumbImage
				+ ", uid=" + uid + "]";
	}

	public String getShipment() {
		return shipment;
	}

}
