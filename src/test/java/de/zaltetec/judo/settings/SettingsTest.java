/*
 * Robolectric tests of the settings reached through drawer entry 9: the user profile form, the
 * language dialog with its PIN, the sync options and a manual sync. openSettingsEntry builds a
 * fresh main activity and stores it in main, which every other instance helper reads, so each test
 * calls it first. The main looper is idled after clicks whose fragments, dialogs or callbacks are
 * posted rather than run at once. Stored values are read back through the DataManager singleton.
 */
package de.zaltetec.judo.settings;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.activeandroid.query.Delete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.UserProfile;
import de.zaltetec.judo.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SyncedContentTest {

	/**
	 * Input ids in the order in which fillProfile takes its values and the getters are compared.
	 * Indexes 0, 1, 3, 4, 5 and 6 are name, last name, street, zip, city and email.
	 */
	private static final int[] FIELDS = { R.id.settings_name, R.id.settings_lastname, R.id.settings_company,
			R.id.settings_street, R.id.settings_zip, R.id.settings_city, R.id.settings_email,
			R.id.settings_emailsignature, R.id.settings_tax_id, R.id.settings_customer_nr };
	/**
	 * The country's name in the JVM's default locale. chooseCountry looks it up among the picker's
	 * displayed texts, so the picker must list countries in that same language.
	 */
	private static final String FRANCE = new java.util.Locale("fr", "FR").getDisplayCountry();

	private MainActivity main;

	/** Opens drawer entry 9 (no profile stored: the gate's start is dropped) and clicks the entry at the position. */
	private void openSettingsEntry(int position) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 9, 0);
		// Runs the posted work of the drawer click so the settings pager exists.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = main.findViewById(R.id.pager_pager);
		waitFor(() -> pager.getChildCount() > 0);
		pager.setCurrentItem(position, false);
		pager.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * values needs at least one item per FIELDS entry, ten in all, or the loop throws; the save
	 * click then runs the form's check.
	 */
	private void fillProfile(String... values) {
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) main.findViewById(FIELDS[i])).setText(values[i]);
		main.findViewById(R.id.settings_button_save).performClick();
	}

	private static String text(String key) {
		return DataManager.getInstance().getTranslationValue(key);
	}

	@Test
	public void profileFillsFromTheStoredOneIsRefusedWhileARequiredFieldIsEmptyAndSavesAllTen() {
		UserProfile stored = new UserProfile();
		stored.setName("Anna");
		stored.save();
		openSettingsEntry(0);
		assertEquals("Anna", ((EditText) main.findViewById(R.id.settings_name)).getText().toString());

		// name, last name, street, zip, city and email are required
		for (int empty : new int[] { 0, 1, 3, 4, 5, 6 }) {
			// Rebuilt on each pass so just one required field is blank. The dialog shadow is reset
			// so the latest dialog comes from this save, and a last name that is still null shows
			// nothing was stored.
			String[] values = { "n", "l", "c", "s", "z", "t", "e", "m", "x", "k" };
			values[empty] = "";
			ShadowAlertDialog.reset();
			fillProfile(values);
			assertEquals(text("user_profile_save_error"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertNull(DataManager.getInstance().getCurrentUserProfile().getLastname());
		}
		fillProfile("n", "l", "c", "s", "z", "t", "e", "m", "x", "k");
		UserProfile saved = DataManager.getInstance().getCurrentUserProfile();
		assertEquals(Arrays.asList("n", "l", "c", "s", "z", "t", "e", "m", "x", "k"), Arrays.asList(saved.getName(),
				saved.getLastname(), saved.getCompany(), saved.getStreet(), saved.getZip(), saved.getCity(),
				saved.getEmail(), saved.getMailsignature(), saved.getTaxId(), saved.getCustomerNumber()));
		assertEquals(text("user_profile_save_complete"), ShadowToast.getTextOfLatestToast());
	}

	private LanguageSelectFragment openLanguageDialog() {
		openSettingsEntry(1);
		return (LanguageSelectFragment) main.getSupportFragmentManager().findFragmentByTag("LanguageSelectDialogFragment");
	}

	/**
	 * setValue alone doesn't call the change listener, so the listener is called by hand with an
	 * old value of 0.
	 */
	private static void chooseCountry(LanguageSelectFragment dialog, String country) {
		NumberPicker countries = dialog.getDialog().findViewById(R.id.language_select_country);
		int index = Arrays.asList(countries.getDisplayedValues()).indexOf(country);
		countries.setValue(index);
		shadowOf(countries).getOnValueChangeListener().onValueChange(countries, 0, index);
	}

	@Test
	public void languageChangeAsksThePinStoresTheLocaleResetsTheLastSyncAndRestartsTheStartScreen() {
		LanguageSelectFragment dialog = openLanguageDialog();
		chooseCountry(dialog, FRANCE);
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral button leads on to the PIN dialog, which appears only after the main looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text("settings_language_dialog_pin"),
				((TextView) pinDialog.findViewById(R.id.dialog_language_pin_text)).getText().toString());
		EditText pin = pinDialog.findViewById(R.id.dialog_language_pin_pin);
		// A wrong PIN gives the error toast and keeps de_DE as the current locale.
		pin.setText("4321");
		pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(text("settings_language_dialog_pin_error"), ShadowToast.getTextOfLatestToast());
		assertEquals("de_DE", DataManager.getInstance().getCurrentLocale().getIso());

		// The right PIN stores fr_FR, sets the last sync time to 0, finishes the main activity and
		// starts the start screen.
		pin.setText("1234");
		pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("fr_FR", DataManager.getInstance().getCurrentLocale().getIso());
		assertEquals(0, DataManager.getInstance().getLastSyncTimestamp());
		assertTrue(main.isFinishing());
		assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectedLocaleIsTheOfferedOneOfTheChosenCountryAndLanguage() {
		LanguageSelectFragment dialog = openLanguageDialog();
		// the current locale is not offered; unscrolled, the first country's locale is chosen
		assertEquals(2, ((NumberPicker) dialog.getDialog().findViewById(R.id.language_select_country)).getMaxValue() + 1);
		assertEquals("en_GB", dialog.getSelectedLocale().getIso());
		chooseCountry(dialog, FRANCE);
		assertEquals("fr_FR", dialog.getSelectedLocale().getIso());
		// a language the country has no locale for falls back to the first offered locale
		dialog.currentLanguage = new java.util.Locale("en").getDisplayLanguage();
		assertEquals("en_GB", dialog.getSelectedLocale().getIso());
	}

	@Test
	public void unscrolledTheLanguageShownIsTheOneChosenWhenTheFirstCountryHasTwo() {
		// A second locale for the first country, GB, gives that country two languages; unscrolled,
		// the language picker starts at English and en_GB is chosen.
		new Locale(false, "cy_GB", "", 4).save();
		LanguageSelectFragment dialog = openLanguageDialog();
		NumberPicker language = dialog.getDialog().findViewById(R.id.language_select_language);
		assertEquals(new java.util.Locale("en").getDisplayLanguage(), language.getDisplayedValues()[0]);
		assertEquals("en_GB", dialog.getSelectedLocale().getIso());
	}

	@Test
	public void withNoLocaleBesideTheCurrentOneNoLanguageDialogOpens() {
		// With only the current locale left, nothing can be offered, so no dialog is shown.
		new Delete().from(Locale.class).where("iso != ?", "de_DE").execute();
		openSettingsEntry(1);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("LanguageSelectDialogFragment"));
	}

	/** Whether the automatic, interval and Wi-Fi options are shown. */
	private String options() {
		// isShown is true only when the view and all its ancestors are visible, so a hidden parent
		// hides an option too.
		return Arrays.toString(new boolean[] { main.findViewById(R.id.synchronization_auto).isShown(),
				main.findViewById(R.id.synchronization_intervall).isShown(), main.findViewById(R.id.synchronization_wlan).isShown() });
	}

	private void check(int id, boolean checked) {
		((Switch) main.findViewById(id)).setChecked(checked);
	}

	@Test
	public void syncOptionsShowOnlyUnderTheOneAboveAndAreStored() {
		openSettingsEntry(2);
		assertEquals("[false, false, false]", options());
		check(R.id.synchronization_switch, true);
		// switching offline mode on offers the download at once
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After that dialog is closed with its negative button, offline mode stays on and only the
		// automatic option shows.
		assertTrue(DataManager.getInstance().synchronizeOffline());
		assertEquals("[true, false, false]", options());

		// Turning on automatic sync reveals the interval and Wi-Fi options.
		check(R.id.synchronization_auto, true);
		assertTrue(DataManager.getInstance().synchronizeAutomatic());
		assertEquals("[true, true, true]", options());
		((Spinner) main.findViewById(R.id.synchronization_intervall)).setSelection(2);
		// The spinner's selection callback comes through the main looper, so the looper is idled
		// before mode 2 is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, DataManager.getInstance().getSynchronizeAutomaticMode());
		check(R.id.synchronization_wlan, true);
		assertTrue(DataManager.getInstance().synchronizeWlan());

		// Turning offline mode off hides all three options again, even though the switches below
		// it are still on.
		check(R.id.synchronization_switch, false);
		assertFalse(DataManager.getInstance().synchronizeOffline());
		assertEquals("[false, false, false]", options());
	}

	@Test
	public void syncNowShowsTheLastSyncAsksFirstInOfflineModeAndSyncsThroughTheStartScreen() {
		// With offline mode on, Sync now asks first. The stored timestamp is in seconds, hence the
		// factor of 1000, and it is shown in the default time zone as dd.MM.yyyy HH:mm Uhr.
		DataManager.getInstance().setSynchronizeOffline(true);
		long before = DataManager.getInstance().getLastSyncTimestamp();
		openSettingsEntry(2);
		assertEquals(text("settings_synchronization_lastsync_title"),
				((TextView) main.findViewById(R.id.synchronization_lastsync_title)).getText().toString());
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm 'Uhr'").format(new java.util.Date(before * 1000L)),
				((TextView) main.findViewById(R.id.synchronization_lastsync)).getText().toString());
		main.findViewById(R.id.synchronization_sync_now).performClick();
		// Nothing starts before the confirmation.
		assertNull(shadowOf(main).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent sync = shadowOf(main).getNextStartedActivity();
		assertTrue(sync.getBooleanExtra("syncAndFinish", false));
		DataManager.getInstance().resetLastModified();
		StartActivity start = Robolectric.buildActivity(StartActivity.class, sync).setup().get();
		// The test polls until the start screen finishes after its sync; a timestamp above 0 is
		// then stored.
		waitFor(start::isFinishing);
		assertTrue(DataManager.getInstance().getLastSyncTimestamp() > 0);
		// it closes without opening another main screen
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
