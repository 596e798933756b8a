/*
 * Drives one first start in Robolectric against a local CMS server and prints the texts of each
 * screen instead of asserting them. The screens are the intro video, the language choice with the
 * first country kept, the sync progress, and then the main screen. There it prints the drawer, the
 * content, the open question dialog and the activity started in front. texts and collect walk a
 * view tree and join every non-empty text with " | ".
 */
package de.zaltetec.judo;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cms.CmsServer;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.start.StartActivity;

/**
 * The README's start command: launches StartActivity as the launcher does, against the CMS
 * stand-in, goes through the first start and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		CmsServer cms = TestSupport.startCms();
		try {
			// Built with the launcher's MAIN intent, so the activity starts as it would from the
			// home screen.
			StartActivity start = Robolectric.buildActivity(StartActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			VideoView video = start.findViewById(R.id.start_video);
			print("Start screen: intro video playing", start.getWindow().getDecorView());
			shadowOf(video).getOnCompletionListener().onCompletion(null);

			// The language dialog is added later on the main thread, so waitFor keeps running the
			// looper and polls for its fragment tag.
			waitFor(() -> start.getSupportFragmentManager().findFragmentByTag("LanguageSelectDialogFragment") != null);
			Dialog language = ((DialogFragment) start.getSupportFragmentManager()
					.findFragmentByTag("LanguageSelectDialogFragment")).getDialog();
			NumberPicker countries = language.findViewById(R.id.language_select_country);
			System.out.println("== Language choice: countries " + String.join(", ", countries.getDisplayedValues())
					+ "; chosen: " + countries.getDisplayedValues()[0]);
			((AlertDialog) language).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			Dialog progress = ShadowDialog.getLatestDialog();
			print("Content sync (progress dialog)", progress.getWindow().getDecorView());
			// The sync runs in the background, and the main screen is built only once the start
			// screen has asked to start it.
			waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

			MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
					.setup().get();
			// The catalogue fills the content frame after setup, so the test waits until the frame
			// shows any text.
			waitFor(() -> !texts(main.findViewById(R.id.content_frame)).isEmpty());
			print("Main screen: drawer menu", main.findViewById(R.id.left_drawer));
			print("Main screen: content", main.findViewById(R.id.content_frame));
			// The latest dialog is a first-start question from MainActivity. With no profile yet,
			// MainActivity also starts the profile screen, and the next line prints it.
			print("Main screen: question", ShadowDialog.getLatestDialog().getWindow().getDecorView());
			System.out.println("== In front, no profile yet: "
					+ shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
		} finally {
			TestSupport.stopCms(cms);
		}
	}

	private static void print(String title, View view) {
		System.out.println("== " + title + ": " + texts(view));
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out, true);
		return out.toString();
	}

	/** The texts of a view and its children; a closed drawer, the root, is read all the same. */
	private static void collect(View view, StringBuilder out, boolean root) {
		if (view == null || (!root && view.getVisibility() != View.VISIBLE))
			return;
		// Empty texts are skipped, so no doubled separators appear.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		// Adapter views are read through their adapters, and each item view is built fresh with
		// getView. Items that are not laid out or are out of sight are therefore included too.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				collect(list.getAdapter().getView(i, null, list), out, false);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out, false);
		}
	}
}
