/*
 * Runs the start screen against a url where nothing listens and checks how the connection error
 * dialog ends the start. In a normal start its OK button finishes the start screen and opens the
 * main screen with the catalogue. In a sync-only start it just closes the screen and starts
 * nothing.
 */
package de.zaltetec.judo;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.product.ProductCategoryFragment;
import de.zaltetec.judo.start.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void tearDown() {
		// Each test sets this property, and clearing it keeps later tests in the same JVM away
		// from the dead port.
		System.clearProperty("judo.cms.url");
	}

	@Test
	public void withoutServerTheStartShowsTheErrorAndItsOkOpensTheMainScreen() {
		// nothing listens on this port of this machine
		System.setProperty("judo.cms.url", "http://127.0.0.1:1/api/get/");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		VideoView video = start.findViewById(R.id.start_video);
		// Robolectric does not complete the video by itself, so the completion listener is called
		// directly to let the start go on.
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Can't connect to Server", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs the work that the click posted, such as the finish and the
		// start of the next activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());

		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		// 11 entries and the Debug entry of a debuggable build
		assertEquals(12, drawer.getAdapter().getCount());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductCategoryFragment);
	}

	@Test
	public void withoutServerASyncOnlyStartIsClosedByTheErrorsOk() {
		System.setProperty("judo.cms.url", "http://127.0.0.1:1/api/get/");
		// The syncAndFinish extra makes the start only sync, and the last assertion checks that
		// nothing is started after the error.
		StartActivity start = Robolectric.buildActivity(StartActivity.class,
				new Intent().putExtra("syncAndFinish", true)).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
