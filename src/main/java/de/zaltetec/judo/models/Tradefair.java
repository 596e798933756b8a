/*
 * Maps a trade fair from the server to a row of the Tradefair table, keyed by the server id in
 * uid. Start and end times stay stored as text and are parsed only when a formatted or Date value
 * is asked for. A parse failure is logged and gives an empty string or null instead of an
 * exception. Saving stamps the current locale, and the thumbnail is resolved from its stored
 * attachment id.
 */
package de.zaltetec.judo.models;

import android.text.format.DateFormat;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.data.DataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Table(name = "Tradefair")
public class Tradefair extends JudoModel {

	@Column(name = "title")
	@Getter
	@Setter
	private String title;
	@Column(name = "uid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	@SerializedName("id")
	@Getter
	private long uid;
	@Column(name = "description")
    private String description;

	public void setDescription(String description) {
		this.description = description;
	}

    public String getDescription() {
        // Newlines become HTML line breaks, so callers render the result as HTML. The stored text
        // is left unchanged. A missing description gives null.
        return this.description == null ? null : this.description.replace("\n", "<br />");
    }

	/**
	 * Expected in the pattern year-month-day hours:minutes:seconds followed by a numeric zone
	 * offset such as +0100, as parsed by the getters below.
	 */
	@Column(name = "startDatetime")
	@Getter
	@Setter
	private String startDatetime;

	@Column(name = "endDatetime")
	@Getter
	@Setter
	private String endDatetime;
	
	@Column(name = "location")
	@Getter
	@Setter
	private String location;
	
	@Column(name = "link")
	@Getter
	@Setter
	private String link;
	
	@Column(name = "thumbImage")
	private long thumbImage;
	
	@Column(name = "orderId")
	@Getter
	@Setter
	private int orderId;
	
	@Column(name = "localeIso")
	@Setter
	@Getter
	private String localeIso;
	
	public String getEndDatetime(){
		return endDatetime;
	}
	
	public String getFormattedEndDatetime(){
		// The offset in the text is applied while parsing, and the date is then printed as
		// day.month.year in the device's time zone, so the shown day can differ from the stored
		// one near midnight.
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", java.util.Locale.getDefault());
		String result = "";
		try {
			Date s = parser.parse(endDatetime);
			result = DateFormat.format("dd.MM.yyyy", s).toString();
		} catch (Exception e) {
			DebugLog.e("Parse-Error: ", e);
		}
		return result;
	}
	
	/**
	 * Parses the same way but returns the instant itself; null when endDatetime is missing or does
	 * not match the pattern.
	 */
	public Date getEndDate() {
		Date result = null;
		try {
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", java.util.Locale.getDefault());
			result = parser.parse(endDatetime);
		} catch (Exception e) {
			DebugLog.e("Parse-Error: ", e);
		}
		return result;
	}
	
	public String getFormattedStartDatetime(){
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", java.util.Locale.getDefault());
		String result = "";
		try {
            Date s = parser.parse(startDatetime);
			result = DateFormat.format("dd.MM.yyyy", s).toString();
		} catch (Exception e) {
			DebugLog.e("Parse-Error: ", e);
		}
		return result;
	}
	
	
	public Attachment getThumbImage(){
		return DataManager.getInstance().getAttachmentForId(thumbImage);
	}
	
	@Override
	public void saveModel() {
		this.localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		save();
	}

}
