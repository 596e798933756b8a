/*
 * Robolectric tests for two kinds of DataManager rules: when a sync is due, and how translations
 * are stored and looked up. The sync tests write the last-sync time into shared preferences and
 * set the offline, automatic and WLAN switches, then ask shouldSynchronize. The translation tests
 * save Locale and Translation models and then read them back through queries or
 * getTranslationValue. All tests use the same DataManager singleton.
 */
package de.zaltetec.judo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.Translation;

@RunWith(RobolectricTestRunner.class)
public class DataManagerRulesTest {

	/**
	 * The process-wide instance, so setting changes made here are the ones shouldSynchronize and
	 * getTranslationValue read.
	 */
	private final DataManager data = DataManager.getInstance();

	/**
	 * Stores the last sync as Unix seconds minus the given offset. commit writes synchronously, so
	 * the next shouldSynchronize call already sees the new value.
	 */
	private void setLastSyncSecondsAgo(long seconds) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit()
				.putLong("user_preferences_lastsync", System.currentTimeMillis() / 1000 - seconds).commit();
	}

	@Test
	public void withoutOfflineModeASyncIsDueOnceADayHasPassed() {
		// 3600 seconds is one hour, less than a day, so no sync is due yet. At 2 * 86400, two days
		// have passed and a sync is due.
		setLastSyncSecondsAgo(3600);
		assertFalse(data.shouldSynchronize());
		setLastSyncSecondsAgo(2 * 86400);
		assertTrue(data.shouldSynchronize());
	}

	@Test
	public void inOfflineModeASyncIsDueOnlyWhenAutomaticTheIntervalAndTheWlanRuleAllowIt() {
		// With offline mode on, two days since the last sync is not enough by itself; the next
		// steps show automatic sync and its mode must also agree.
		data.setSynchronizeOffline(true);
		setLastSyncSecondsAgo(2 * 86400);
		assertFalse(data.shouldSynchronize());

		data.setSynchronizeAutomatic(true);
		data.setSynchronizeAutomaticMode(0);
		assertTrue(data.shouldSynchronize());
		data.setSynchronizeAutomaticMode(1);
		assertFalse(data.shouldSynchronize());

		data.setSynchronizeAutomaticMode(0);
		// Turning on the WLAN rule with mode 0 blocks the sync again, because the test network is
		// not a WLAN.
		data.setSynchronizeWlan(true);
		// Robolectric's network is a mobile one
		assertFalse(data.shouldSynchronize());
	}

	private static void saveLocale(int uid, String iso, boolean isDefault) {
		new Locale(isDefault, iso, null, uid).saveModel();
	}

	/**
	 * Builds an unsaved Translation tied to a locale's ISO code, ready for saveModel.
	 */
	private static Translation translation(String key, String value, String localeIso) {
		Translation translation = new Translation(key, value);
		translation.setLocaleIso(localeIso);
		return translation;
	}

	@Test
	public void aTranslationIsKeptOncePerKeyAndLocale() {
		translation("menu_product", "Produkte", "de_DE").saveModel();
		translation("menu_product", "Products", "en_GB").saveModel();
		// The third save has the same key and locale as the first. The row count of 2 shows it
		// replaced that row rather than adding one, and the German value is the newest one.
		translation("menu_product", "Produktkatalog", "de_DE").saveModel();

		assertEquals(2, new Select().from(Translation.class).where("key = 'menu_product'").execute().size());
		Translation german = new Select().from(Translation.class)
				.where("key = 'menu_product' AND localeIso = 'de_DE'").executeSingle();
		assertEquals("Produktkatalog", german.getValue());
	}

	@Test
	public void aMissingTranslationFallsBackToTheDefaultLocaleThenToTheKeysLastPart() {
		saveLocale(1, "de_DE", true);
		saveLocale(2, "en_GB", false);
		// uid 2 makes en_GB the current locale, while de_DE stays the default.
		data.setCurrentLocale(new Select().from(Locale.class).where("uid = 2").executeSingle());
		translation("menu_product", "Produkte", "de_DE").saveModel();
		translation("menu_topic", "Topics", "en_GB").saveModel();

		assertEquals("Topics", data.getTranslationValue("menu_topic"));
		// menu_product exists only in de_DE, the default locale, so the lookup falls back to it.
		assertEquals("Produkte", data.getTranslationValue("menu_product"));
		// debuggable build: the part after the last underscore
		assertEquals("contact", data.getTranslationValue("menu_contact"));
	}
}
