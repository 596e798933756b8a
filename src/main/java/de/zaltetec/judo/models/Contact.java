/*
 * A contact entry that ActiveAndroid stores and Gson reads from JSON, where the JSON "id" fills
 * uid. saveModel stamps the row with the current locale's iso before saving, so each locale keeps
 * its own contact rows.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;
import lombok.Getter;

@Table(name = "Contact")
public class Contact extends JudoModel {

	/**
	 * A second row with the same uid replaces the first instead of failing, so a repeated sync
	 * overwrites the entry.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	@Getter
	private long uid;

	@Column(name = "orderId")
	private int orderId;

	@Column(name = "name")
	@Getter
	private String name;

	@Column(name = "address")
	@Getter
	private String address;

	@Column(name = "phone")
	@Getter
	private String phone;

	@Column(name = "fax")
	@Getter
	private String fax;

	@Column(name = "email")
	@Getter
	private String email;

	@Column(name = "website")
	@Getter
	private String website;

	@Column(name = "localeIso")
	private String localeIso;

	@Override
	public void saveModel() {
		// A current locale must be set: if getCurrentLocale() returns null, this line throws a
		// NullPointerException.
		localeIso = DataManager.getInstance().getCurrentLocale().getIso();
		save();
	}
}
