/*
 * Robolectric tests that run the QR reader from the main screen's drawer, and that also open the
 * result activity directly with chosen codes. The scan helper carries one round trip. The menu's
 * first page makes the main activity start the scanner for a result. The scanner is then built
 * from that intent and driven by a callback, and its result goes back to the main activity. Saved
 * codes are checked through the DataManager singleton.
 */
package de.zaltetec.judo.qrreader;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirasense.scanditsdk.ScanditSDKAutoAdjustingBarcodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.current.PressReleaseDetailFragment;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.product.ProductDetailFragment;
import de.zaltetec.judo.topic.TopicDetailFragment;
import de.zaltetec.judo.video.VideoDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class QRReaderTest extends SyncedContentTest {

	/** Waits for the pager of the current content, moves to the page and returns its view. */
	private static View page(MainActivity main, int position) {
		ViewPager pager = content(main).getView().findViewById(R.id.pager_pager);
		// Pager children may not exist yet when the content is first shown, so this polls until
		// there are more than position of them.
		waitFor(() -> pager.getChildCount() > position);
		pager.setCurrentItem(position);
		return pager.getChildAt(position);
	}

	/** Opens the scanner from the menu, lets it act and hands its result back to the main screen. */
	private static void scan(ActivityController<MainActivity> controller, Consumer<QRReaderScanActivity> act) {
		MainActivity main = controller.get();
		page(main, 0).performClick();
		// The main activity is paused, saved and stopped as when the scanner covers it, so the
		// result reaches it while it is stopped.
		controller.pause().saveInstanceState(new Bundle()).stop();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		QRReaderScanActivity scanner = Robolectric.buildActivity(QRReaderScanActivity.class, started.intent).setup().get();
		act.accept(scanner);
		// The callback must end the scanner; the result code and intent the scanner set are then
		// handed back as the answer to the original request.
		assertTrue(scanner.isFinishing());
		shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		controller.restart().start().resume();
	}

	/**
	 * setup runs create, start and resume, so a started view intent or a finish is already visible
	 * to the caller.
	 */
	private static QRReaderResultActivity open(String result) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRReaderResultActivity.class)
				.putExtra(QRReaderResultActivity.EXTRA_BARCODE_RESULT, result);
		return Robolectric.buildActivity(QRReaderResultActivity.class, intent).setup().get();
	}

	@Test
	public void aScanIsShownSavedOnceListedWithItsTimeOpenedAndDeleted() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 8, 0);
		assertEquals(DataManager.getInstance().getTranslationValue("qrreader_menu_scan"),
				((TextView) page(main, 0).findViewById(R.id.item_label)).getText().toString());
		assertEquals(DataManager.getInstance().getTranslationValue("qrreader_menu_archiv"),
				((TextView) page(main, 1).findViewById(R.id.item_label)).getText().toString());

		scan(controller, QRReaderScanActivity::onBackPressed);
		assertTrue(content(main) instanceof QRReaderMenuFragment);

		// The scanner's content root holds the barcode picker as its first child; deliverScan
		// hands it a code text with the symbology "qr".
		scan(controller, scanner -> ((ScanditSDKAutoAdjustingBarcodePicker) ((ViewGroup) scanner
				.findViewById(android.R.id.content)).getChildAt(0)).deliverScan("JUDO-App_IDProdukt=101", "qr"));
		assertTrue(content(main) instanceof QRReaderListFragment);
		assertEquals("JUDO-App_IDProdukt=101", ((TextView) page(main, 0).findViewById(R.id.item_label)).getText().toString());
		// Saving disables the item, so the same scan can't be stored twice, and the store then
		// holds exactly one code.
		MenuItem save = shadowOf(main).getOptionsMenu().findItem(R.id.action_save);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, save);
		assertFalse(save.isEnabled());
		assertEquals(1, DataManager.getInstance().getQRCodes().size());

		main.onBackPressed();
		page(main, 1).performClick();
		assertTrue(content(main) instanceof QRReaderListFragment);
		View entry = page(main, 0);
		assertEquals("JUDO-App_IDProdukt=101", ((TextView) entry.findViewById(R.id.item_label)).getText().toString());
		assertEquals(DataManager.getInstance().getQRCodes().get(0).getFormattedTimeString(),
				((TextView) entry.findViewById(R.id.item_subtitle)).getText().toString());
		// The entry starts the result activity, and code JUDO-App_IDProdukt=101 opens product
		// detail, so product 101 must be in the synced content.
		entry.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		QRReaderResultActivity result = Robolectric.buildActivity(QRReaderResultActivity.class, opened).setup().get();
		assertTrue(content(result) instanceof ProductDetailFragment);

		// The confirmation's positive button deletes the code; the empty text only turns visible
		// once the list reloads, hence the wait.
		entry.performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View emptyList = content(main).getView().findViewById(R.id.pager_empty_list_text);
		waitFor(() -> emptyList.getVisibility() == View.VISIBLE);
		assertTrue(DataManager.getInstance().getQRCodes().isEmpty());
	}

	@Test
	public void ownCodesOpenTheirDetailOthersAViewIntentOrTheirText() {
		// The word after JUDO-App_ID picks the detail: Highlight gives a topic, Video a video,
		// Presse a press release.
		assertTrue(content(open("JUDO-App_IDHighlight=101")) instanceof TopicDetailFragment);
		assertTrue(content(open("JUDO-App_IDVideo=101")) instanceof VideoDetailFragment);
		assertTrue(content(open("JUDO-App_IDPresse=101")) instanceof PressReleaseDetailFragment);

		// A product id with no item, 999, is handed on as the data of a started activity, and the
		// result activity finishes.
		QRReaderResultActivity unknown = open("JUDO-App_IDProdukt=999");
		assertEquals("JUDO-App_IDProdukt=999", shadowOf(unknown).getNextStartedActivity().getDataString());
		assertTrue(unknown.isFinishing());
		QRReaderResultActivity web = open("www.example.com");
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com", view.getDataString());
		assertEquals("tel:0123", shadowOf(open("TEL:0123")).getNextStartedActivity().getDataString());
		// an address with "tel" inside keeps its case
		assertEquals("https://hotel.example/Zimmer?Nr=A1", shadowOf(open("https://hotel.example/Zimmer?Nr=A1")).getNextStartedActivity().getDataString());

		// From here on, starting an intent that no activity resolves throws, as on a device; plain
		// text still opens, stays open and shows a WebView.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		QRReaderResultActivity text = open("just some text");
		assertFalse(text.isFinishing());
		assertTrue(((ViewGroup) text.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
	}
}
