/*
 * Checks the first start against a local CMS server. After the intro, the language dialog lists
 * the locales from the init sync. A wrong pin keeps the dialog open and the locale unset. The
 * right pin shows sync progress in the default language and ends on the main screen with French
 * content. A second test holds background tasks while the activity is paused during the intro,
 * then checks that only one language fragment exists after the resume.
 */
package de.zaltetec.judo;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.VideoView;

import com.activeandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cms.CmsServer;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.Translation;
import de.zaltetec.judo.settings.LanguageSelectFragment;
import de.zaltetec.judo.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private CmsServer cms;

	@Before
	public void setUp() {
		cms = TestSupport.startCms();
	}

	@After
	public void tearDown() {
		TestSupport.stopCms(cms);
	}

	@Test
	public void firstStartAsksTheLanguageChecksItsPinSyncsAndOpensTheMainScreen() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		VideoView video = start.findViewById(R.id.start_video);
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		waitFor(() -> start.getSupportFragmentManager().findFragmentByTag("LanguageSelectDialogFragment") != null);
		// the locales and the default language's translations came with the first sync
		assertEquals(3, DataManager.getInstance().getAvailableLocales().size());
		assertTrue(new Select().from(Translation.class).where("localeIso = 'de_DE'").execute().size() > 0);

		Dialog languageDialog = ((DialogFragment) start.getSupportFragmentManager()
				.findFragmentByTag("LanguageSelectDialogFragment")).getDialog();
		NumberPicker countries = languageDialog.findViewById(R.id.language_select_country);
		// France is looked up by the display name the JVM gives fr_FR, not by its position in the
		// picker.
		int france = Arrays.asList(countries.getDisplayedValues()).indexOf(new java.util.Locale("fr", "FR").getDisplayCountry());
		countries.setValue(france);
		// NumberPicker.setValue does not call the change listener, so the change is reported to
		// the fragment by hand.
		shadowOf(countries).getOnValueChangeListener().onValueChange(countries, 0, france);
		((AlertDialog) languageDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog pinDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText pin = pinDialog.findViewById(R.id.dialog_language_pin_pin);
		// A wrong pin must leave the dialog open, show WRONG_PIN as a toast and set no locale.
		pin.setText("0000");
		pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LanguageSelectFragment.WRONG_PIN, ShadowToast.getTextOfLatestToast());
		assertTrue(pinDialog.isShowing());
		assertEquals(null, DataManager.getInstance().getCurrentLocale());

		pin.setText("1234");
		pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The progress dialog is read right after the click, before the sync can finish.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// the chosen locale's texts come with the content sync: until then the default language's show
		Translation loading = new Select().from(Translation.class)
				.where("key = 'app_label_is_loading' AND localeIso = 'de_DE'").executeSingle();
		assertEquals(loading.getValue(), shadowOf(progress).getMessage().toString());

		// Once the main screen has been started, the locale is fr_FR and French products and
		// translations are stored.
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		Locale current = DataManager.getInstance().getCurrentLocale();
		assertEquals("fr_FR", current.getIso());
		assertTrue(new Select().from(Product.class).where("localeIso = 'fr_FR'").execute().size() > 0);
		assertNotNull(DataManager.getInstance().getTranslation("menu_product"));
	}

	@Test
	public void aPauseDuringTheIntroDropsTheInitTasksResultAndTheResumeAsksTheLanguageOnce() {
		PausedExecutorService background = new PausedExecutorService();
		// Background tasks go to an executor that runs only on runAll, so their results can be
		// delivered at chosen moments.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		VideoView video = controller.get().findViewById(R.id.start_video);
		// The activity is paused and stopped and saves its state before the video ends, so the
		// first init task finishes while the activity is stopped.
		controller.pause().stop().saveInstanceState(new Bundle());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		// After the restart and resume, the video ends again and a second init task runs.
		controller.restart().resume();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one fragment, the language one, shows that the first task's result added no
		// second dialog.
		assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
		assertTrue(controller.get().getSupportFragmentManager().getFragments().get(0) instanceof LanguageSelectFragment);
	}
}
