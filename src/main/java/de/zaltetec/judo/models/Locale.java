package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "Locale")
public class Locale extends JudoModel {

	/**
	 * The ISO name for the default language.
	 */
	public final static String DEFAULT_LANGUAGE_CODE = "xx";

	/**
	 * The ISO name for the default country.
	 */
	public final static String DEFAULT_COUNTRY_CODE = "XX";

	/**
	 * The displayed name for the default language.
	 */
	public final static String DEFAULT_LANGUAGE = "English";

	/**
	 * The displayed name for the default country.
	 */
	public final static String DEFAULT_COUNTRYNAME = "International";

	/**
	 * Information about the default language
	 */
	@Column(name = "defaultLanguage")
	@SerializedName("default")
	private boolean defaultLanguage;

	/**
	 * The ISO name of the current language and country.
	 */
	@Column(name = "iso")
	private String iso;

	/**
	 * The PIN for the current language and country.
	 */
	@Column(name = "pin")
	private String pin;

	/**
	 * The id.
	 */
	@Column(name = "uid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	@SerializedName("id")
	private long uid;

	/**
	 * Empty constructor.
	 */
	public Locale() {

	}

	/**
	 * Simple constructor.
	 * 
	 * @param defaultLanguage
	 *            - is a default language
	 * @param iso
	 *            - the iso name
	 * @param pin
	 *            - the PIN
	 * @param uid
	 *            - the uid
	 */
	public Locale(boolean defaultLanguage, String iso, String pin, int uid) {
		// The int uid is widened to the long field.
		this.defaultLanguage = defaultLanguage;
		this.iso = iso;
		this.pin = pin;
		this.uid = uid;
	}

	/**
	 * Returns the country name.
	 * 
	 * @return the country name
	 */
	public String getCountry() {
		String country = "";

		// iso needs at least two parts separated by "_". Without an underscore, index 1 throws
		// ArrayIndexOutOfBoundsException, and a null iso throws NullPointerException. The first
		// part goes in as the java.util.Locale language argument and the second as its country.
		String languageCode = iso.split("_")[0];
		String countryCode = iso.split("_")[1];

		// Both default codes lowercase to "xx", so this matches "xx" or "XX" in any case. Only the
		// first part is checked here.
		if (languageCode.toLowerCase().equals(DEFAULT_LANGUAGE_CODE.toLowerCase())) {
			// handle the default language/country
			country = DEFAULT_COUNTRYNAME;
		} else {
			java.util.Locale locale = new java.util.Locale(languageCode, countryCode);
			country = locale.getDisplayCountry();
		}

		return country;
	}

	/**
	 * Returns the string to display an menu entry for the locale(LANGUAGE + COUNTRY).
	 * 
	 * @return the string to display the locale
	 */
	public String getDisplayString() {
		String displayString = "%s (%s)";

		String languageCode = iso.split("_")[0];
		String countryCode = iso.split("_")[1];

		// If either part is the default code, the whole result is "International (English)", even
		// when the other part is a real code.
		if (languageCode.toLowerCase().equals(DEFAULT_LANGUAGE_CODE.toLowerCase())
				|| countryCode.toLowerCase().equals(DEFAULT_COUNTRY_CODE.toLowerCase())) {
			// handle the default language/country
			displayString = DEFAULT_COUNTRYNAME + " (" + DEFAULT_LANGUAGE + ")";
		} else {
			java.util.Locale locale = new java.util.Locale(languageCode, countryCode);
			// Fills "%s (%s)" with the display language first and the display country second, both
			// in the device's default locale.
			displayString = String.format(displayString, locale.getDisplayLanguage(), locale.getDisplayCountry());
		}

		return displayString;
	}

	/**
	 * Returns the locale iso name.
	 * 
	 * @return - the iso name
	 */
	public String getIso() {
		return iso;
	}

	/**
	 * Returns the language name.
	 * 
	 * @return the language name
	 */
	public String getLanguage() {
		String language = "";

		String languageCode = iso.split("_")[0];
		String countryCode = iso.split("_")[1];

		// Only the second part is checked here, whereas getCountry checks only the first.
		if (countryCode.toLowerCase().equals(DEFAULT_COUNTRY_CODE.toLowerCase())) {
			// handle the default language/country
			language = DEFAULT_LANGUAGE;
		} else {
			java.util.Locale locale = new java.util.Locale(languageCode, countryCode);
			language = locale.getDisplayLanguage();
		}

		return language;
	}

	/**
	 * Returns the PIN.
	 * 
	 * @return - the PIN
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * Returns the uid.
	 * 
	 * @return - the uid
	 */
	public long getUid() {
		return uid;
	}

	/**
	 * Returns information about the default language property.
	 * 
	 * @return true if the locale will be displayed as standard language on the first start
	 */
	public boolean isDefaultLanguage() {
		return defaultLanguage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zaltetec.judo.models.JudoModel#saveModel()
	 */
	@Override
	public void saveModel() {
		// Unlike the other models, no localeIso is stamped, and the row is saved as it is.
		save();
	}

	/**
	 * Sets information about the default language property.
	 * 
	 * @param defaultLanguage
	 *            - the default language information
	 */
	public void setDefaultLanguage(boolean defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	/**
	 * Sets the iso name.
	 * 
	 * @param iso
	 *            - the iso name
	 */
	public void setIso(String iso) {
		this.iso = iso;
	}

	/**
	 * Sets the PIN.
	 * 
	 * @param pin
	 *            - the PIN
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Locale [defaultLanguage=" + defaultLanguage + ", iso=" + iso + ", pin=" + pin + ", uid=" + uid + "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Locale other = (Locale) obj;
		// pin is not compared, so two locales that differ only in their PIN are equal.
		if (defaultLanguage != other.defaultLanguage) {
			return false;
		}
		if (iso == null) {
			if (other.iso != null) {
				return false;
			}
		} else if (!iso.equals(other.iso)) {
			return false;
		}
		if (uid != other.uid) {
			return false;
		}
		return true;
	}

}
