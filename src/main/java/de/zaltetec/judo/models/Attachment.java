/*
 * Stores one attachment record in an ActiveAndroid table, with Gson names mapping each JSON key to
 * its field. Setters fill it, and saveModel stamps it with the current locale and writes it. Other
 * models such as PressRelease and Product keep only an attachment's numeric id and resolve it
 * through DataManager.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

/**
 * Rows are keyed by uid. Because that column is unique with REPLACE on conflict, saving an
 * attachment whose uid already exists overwrites that row instead of adding a second one.
 */
@Table(name = "Attachment")
public class Attachment extends JudoModel {

	/**
	 * Attachment types.
	 */
	public enum AttachmentType {
		/**
		 * Product passes these constants to DataManager.getAttachmentsForModule to fetch its
		 * prospects, datasheets, installation schemes and manuals.
		 */
		productImage, thumbImage, installationScheme, productReferenceImage, pdf, prospect, datasheet, manual, link, video;
	}

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * The content type.
	 */
	@Column(name = "contentType")
	@SerializedName("contentType")
	private String contentType;

	/**
	 * The menu group type.
	 */
	@Column(name = "menuGroupType")
	@SerializedName("menuGroupType")
	private String menuGroupType;

	/**
	 * The title.
	 */
	@Column(name = "title")
	@SerializedName("title")
	private String title;

	/**
	 * The thumb image.
	 */
	@Column(name = "thumbImage")
	@SerializedName("thumbImage")
	private String thumbImage;

	/**
	 * The description.
	 */
	@Column(name = "description")
	@SerializedName("description")
	private String description;

	/**
	 * The content url/path.
	 */
	@Column(name = "content")
	@SerializedName("content")
	private String content;

	/**
	 * The locale iso name.
	 */
	@Column(name = "localeIso")
	private String localeIso;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMenuGroupType() {
		return menuGroupType;
	}

	public void setMenuGroupType(String menuGroupType) {
		this.menuGroupType = menuGroupType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocaleIso() {
		return localeIso;
	}

	public void setLocaleIso(String localeIso) {
		this.localeIso = localeIso;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zaltetec.judo.models.JudoModel#saveModel()
	 */
	@Override
	public void saveModel() {
		// The locale is read when the record is saved, not when it was filled, so the record is
		// tagged with whichever locale DataManager reports as current at that moment. A current
		// locale must therefore exist before saving.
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
		// Lists every stored field. localeIso stays null here until setLocaleIso or saveModel has
		// run on this instance.
		return "Attachment [uid=" + uid + ", contentType=" + contentType + ", menuGroupType=" + menuGroupType
				+ ", title=" + title + ", thumbImage=" + thumbImage + ", description=" + description + ", content="
				+ content + ", localeIso=" + localeIso + "]";
	}

}
