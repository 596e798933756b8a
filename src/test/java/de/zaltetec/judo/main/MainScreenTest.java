/*
 * Robolectric tests of the dialogs the main activity shows on start: the gate to the profile
 * settings when no profile is stored, the push question on the first start with a profile, and the
 * rating question once a day has passed. openMain starts a fresh activity each time, and answer
 * clicks a dialog button. Both then run the main looper so that posted work has finished. Every
 * start reads the same preferences file, and aDayPasses rewinds the stored rating time in it, so
 * the calls inside each test must run in the order written. The push ids that arrive are checked
 * on the inherited cms server.
 */
package de.zaltetec.judo.main;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.UserProfile;
import de.zaltetec.judo.settings.SettingsNoUserProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends SyncedContentTest {

	/**
	 * Same preferences file in which these tests find the push id and the last rating time stored
	 * by the main screen.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);

	/** Opens the main screen and returns the question it asks, or null. */
	private AlertDialog openMain() {
		// Clearing the shadow's record makes the return value null when this start shows no
		// dialog, instead of a dialog left over from an earlier start; assertNull(openMain())
		// relies on that.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Dialogs posted during setup only appear once the main looper has run its queued tasks.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the click handler posted, such as the next dialog or a background
		// registration start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void storeProfile() {
		UserProfile profile = new UserProfile();
		profile.setName("Anna");
		profile.save();
	}

	@Test
	public void withoutAProfileTheMainScreenOpensTheGateWhichOnlySavingCloses() {
		// No profile was stored in this test, so the main screen has to open the gate.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the gate opens in front of the main screen's first question
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The gate is an activity started by the main screen, so it is rebuilt from that intent to
		// be driven here.
		Intent gate = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsNoUserProfileActivity.class.getName(), gate.getComponent().getClassName());

		SettingsNoUserProfileActivity activity = Robolectric.buildActivity(SettingsNoUserProfileActivity.class, gate).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A full back press (down, then up) must not finish the gate; only saving may close it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// a debuggable build prefills the required fields
		activity.findViewById(R.id.settings_button_save).performClick();
		assertTrue(activity.isFinishing());
		// Closing by save leaves a current profile behind, so the next start would not open the
		// gate again.
		assertNotNull(DataManager.getInstance().getCurrentUserProfile());
	}

	@Test
	public void pushIsAskedOnceAndYesRegistersThePushIdWithTheCms() {
		storeProfile();
		AlertDialog ask = openMain();
		assertEquals(DataManager.getInstance().getTranslationValue("app_dialog_push_text"), shadowOf(ask).getMessage().toString());
		answer(ask, DialogInterface.BUTTON_POSITIVE);

		// Registration reaches the server asynchronously, so this polls until exactly one token
		// has arrived; that token must also be the one stored under the push id key.
		waitFor(() -> cms.getPushTokens().size() == 1);
		assertEquals(cms.getPushTokens().get(0), prefs.getString("user_preferences_push_regid", null));
		// A second start asks nothing, so the push question is shown only once.
		assertNull(openMain());
	}

	/** Moves the stored time of the last rating question a day back. */
	private void aDayPasses() {
		// Without the key, getLong would fall back to 0 and the subtraction would store a negative
		// time, so its presence is asserted first.
		assertTrue(prefs.contains("user_preferences_user_rating_lastask"));
		long lastAsk = prefs.getLong("user_preferences_user_rating_lastask", 0);
		// 86400000 ms is 24 × 60 × 60 × 1000, one day. commit() writes synchronously, so the next
		// start already reads the earlier time.
		prefs.edit().putLong("user_preferences_user_rating_lastask", lastAsk - 86400000L).commit();
	}

	@Test
	public void theRatingIsAskedADayAfterTheFirstStartAndAfterLaterButNeverAfterRating() {
		storeProfile();
		// first start: only the push question, answered no
		answer(openMain(), DialogInterface.BUTTON_NEGATIVE);
		// Straight after the push question, the same day brings no rating question, and a no sends
		// no token.
		assertNull(openMain());
		assertTrue(cms.getPushTokens().isEmpty());

		aDayPasses();
		AlertDialog rating = openMain();
		assertEquals(DataManager.getInstance().getTranslationValue("app_dialog_rating_text"), shadowOf(rating).getMessage().toString());
		// Declining only postpones: the same day stays quiet, and the next day asks again.
		answer(rating, DialogInterface.BUTTON_NEGATIVE);
		assertNull(openMain());

		aDayPasses();
		// Built by hand rather than through openMain so the activity can be inspected for the
		// intent it starts. The reset in the previous openMain ensures the latest dialog is this
		// start's rating question.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// A yes opens the store page of the app through a market URI.
		assertEquals("market://details?id=de.zaltetec.judo", shadowOf(main).getNextStartedActivity().getData().toString());
		aDayPasses();
		// After a yes, even a day later no rating question comes.
		assertNull(openMain());
	}
}
