package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.text.DateFormat;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A scanned code of the QR reader archive. Not bound to a locale.
 */
@Table(name = "QRCode")
public class QRCode extends JudoModel {

	@Column(name = "type")
	@Getter @Setter
	private String type;

	@Column(name = "content")
	@Getter @Setter
	private String content;

	/**
	 * Time of the scan in milliseconds.
	 */
	@Column(name = "timestamp")
	@Getter @Setter
	private long timestamp;

	public String getFormattedTimeString() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp));
	}

	/**
	 * A scanned code has no image of its own.
	 */
	public String getImageUrl() {
		return null;
	}

	@Override
	public void saveModel() {
		save();
	}
}
