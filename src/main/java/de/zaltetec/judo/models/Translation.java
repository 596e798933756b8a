/*
 * Stores one key/value text for one locale in the Translation table; saving replaces any stored
 * row with the same key and locale.
 */
package de.zaltetec.judo.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import de.zaltetec.judo.data.DataManager;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Table(name="Translation")
public class Translation extends JudoModel {
	@Column(name="key")
	@SerializedName("key")
	@Getter @Setter
	private String key;
	@Column(name="value")
	@Getter @Setter
	private String value;
    @Column(name="localeIso")
    @Getter @Setter
    private String localeIso;
	
	public Translation(){}
	
	
	/**
	 * Construct a new translation.
	 * @param key The translation key.
	 * @param value The translation value.
	 */
	public Translation(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void saveModel() {
	    // A locale set by the caller is kept; only a missing one falls back to the app's current
	    // locale.
	    if(this.localeIso == null) {
	        this.localeIso = DataManager.getInstance().getCurrentLocale().getIso();
	    }
		// Rows for the same key in other locales are loaded too but left alone by the check below.
		List<Translation> currentTranslations = new Select().from(Translation.class).where("key = ?", key).execute();
		for (Translation translation : currentTranslations) {
		    if(translation.localeIso.equals(this.localeIso)) {
		        translation.delete();
		    }
		}
		save();
	}

	@Override
	public String toString() {
		return "Translation [key=" + key + ", value=" + value + ", localeIso=" + localeIso + "]";
	}

}
