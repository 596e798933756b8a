/*
 * Stores one press release with an order value, title, description, a publish date kept as a raw
 * string, and a thumbnail held as an attachment id. The getters turn stored values into display
 * forms: the description gets HTML line breaks, the date is reformatted, and the thumbnail and
 * article PDF are looked up through DataManager. saveModel tags the row with the current locale
 * before storing it.
 */
package de.zaltetec.judo.models;

import android.text.format.DateFormat;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

@Table(name = "PressRelease")
public class PressRelease extends JudoModel {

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
	 * The title.
	 */
	@Column(name = "title")
	private String title;

	/**
	 * The description.
	 */
	@Column(name = "description")
	private String description;

	/**
	 * The publication date.
	 */
	@Column(name = "publishDate")
	private String publishDate;

	/**
	 * The thumbnail image.
	 */
	@Column(name = "thumbImage")
	private long thumbImage;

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
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		this.save();
	}

	public long getUid() {
		return uid;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		// Turns each newline into an HTML break, so "a\nb" comes back as "a<br />b". The stored
		// field keeps its newlines.
		return description.replace("\n", "<br />");
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public Attachment getThumbImage() {
		return DataManager.getInstance().getAttachmentForId(thumbImage);
	}

	public String getLocaleIso() {
		return localeIso;
	}

	public void setLocaleIso(String localeIso) {
		this.localeIso = localeIso;
	}

	/**
	 * Returns the publish date as dd.MM.yyyy.
	 * 
	 * @return - the publish date as dd.MM.yyyy
	 */
	public String getFormattedPublishDateString() {
		// The stored string must match this pattern, a date, a time and a numeric zone offset such
		// as +0100, for parsing to succeed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", java.util.Locale.getDefault());
		String dateString = "";
		try {
			// The parsed instant is rendered in the device's default time zone, so the day shown
			// can differ from the day written in the string.
			dateString = DateFormat.format("dd.MM.yyyy", format.parse(publishDate)).toString();
		} catch (ParseException e) {
		}
		// A string that does not match the pattern gives an empty result instead of an error.
		return dateString;
	}

	/**
	 * Returns the article pdf.
	 * 
	 * @return - the article pdf
	 */
	public Attachment getArticlePdf() {
		// Asks for an attachment linked to the pressRelease module under this press release's uid,
		// with content type pdf.
		return DataManager.getInstance().getAttachmentForModuleAndContentType(
				AttachmentModuleLink.Modules.pressRelease.name(), uid, "pdf");

	}
}
