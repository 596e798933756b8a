/*
 * Drives the debug screen, which drawer entry 11 of MainActivity opens, on top of the synced
 * content and CmsServer set up by SyncedContentTest. One test checks the locale labels, the
 * database dump, and adding and removing favourites in bulk. It also checks a reference upload
 * whose multipart parts the server records. The other tests cover an upload that reaches no server
 * and an answer that arrives after the user has left the screen. Upload results show up as
 * AlertDialogs, which answerTo waits for.
 */
package de.zaltetec.judo.debug;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cms.CmsServer;
import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class DebugViewTest extends SyncedContentTest {

	/**
	 * Saves a named profile before each test, so the upload is not stopped at the profile check.
	 */
	@Before
	public void setUp() {
		// past the profile gate: the upload sends the profile along
		UserProfile profile = new UserProfile();
		profile.setName("Anna");
		profile.save();
	}

	@Test
	public void debugViewShowsTheLocalesDumpsTheDatabaseSetsFavouritesAndUploadsAReference() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 11, 0);
		// Position 11 of the drawer must have put a DebugFragment into the content frame.
		assertTrue(content(main) instanceof DebugFragment);
		String german = DataManager.getInstance().getCurrentLocale().getDisplayString();
		// Both the default and the current locale label are expected to show the current locale's
		// display string.
		assertEquals(german, ((TextView) main.findViewById(R.id.debug_default_locale)).getText().toString());
		assertEquals(german, ((TextView) main.findViewById(R.id.debug_current_locale)).getText().toString());

		main.findViewById(R.id.debug_dumpdb).performClick();
		// The dump writes the database file into the external cache directory, so a non-empty file
		// there shows it ran.
		assertTrue(new File(main.getExternalCacheDir(), "judo_v3.sqlite").length() > 0);

		// the catalogue has 5 products, fewer than 10
		main.findViewById(R.id.debug_addfav).performClick();
		assertEquals(5, DataManager.getInstance().getFavouriteProducts().size());
		main.findViewById(R.id.debug_delfav).performClick();
		assertEquals(0, DataManager.getInstance().getFavouriteProducts().size());

		// the files the test upload takes from the external storage
		for (String name : new String[] { "signature_owner.png", "image1.png", "image2.jpg" })
			Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), new byte[] { 1, 2, 3 });
		// Sends the test upload to the server's ProductImageReference path. The finally block
		// clears the property, so later requests use the usual URL.
		System.setProperty("judo.cms.test.url", cms.getBaseUrl() + "ProductImageReference/");
		try {
			AlertDialog answer = answerTo(main, R.id.debug_refuploadtest);
			// The dialog title carries the HTTP status, and the message carries the server's
			// response body.
			assertEquals("Success - 200", shadowOf(answer).getTitle().toString());
			assertTrue(shadowOf(answer).getMessage().toString().contains("{\"status\":1}"));
		} finally {
			System.clearProperty("judo.cms.test.url");
		}
		// The first recorded upload. Its parts must hold the metadata with the German object title
		// and the three 3-byte files written above.
		Map<String, CmsServer.Part> upload = cms.getUploads().get(0);
		assertTrue(new String(upload.get("metadata").data(), StandardCharsets.UTF_8).contains("Objekt-Titel"));
		assertEquals(3, upload.get("signature_owner").data().length);
		assertEquals(3, upload.get("image_1").data().length);
		assertEquals(3, upload.get("image_2").data().length);
	}

	@Test
	public void anUploadThatReachesNoServerShowsTheErrorAndTheAppKeepsRunning() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 11, 0);
		content(main);
		// With the server gone, the upload fails without an HTTP status, hence "Error - 0". The
		// activity must keep running.
		cms.stop();
		assertEquals("Error - 0", shadowOf(answerTo(main, R.id.debug_refupload)).getTitle().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void anAnswerArrivingAfterTheDebugViewWasLeftShowsNoDialogAndTheAppKeepsRunning() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 11, 0);
		content(main);
		// a server of its own that answers only when the test lets it
		CountDownLatch received = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Reads the whole body first, so the upload is complete before the test is told it
			// arrived.
			exchange.getRequestBody().readAllBytes();
			received.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag swallowed by the catch.
				Thread.currentThread().interrupt();
			}
			// 2 is the byte length of "{}".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		try {
			// Cleared so that any dialog found at the end can only come from this late upload.
			ShadowAlertDialog.reset();
			// Points only this click at the blocking server; the next line restores the CMS URL
			// for the screen opened afterwards.
			System.setProperty("judo.cms.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/get/");
			main.findViewById(R.id.debug_refupload).performClick();
			System.setProperty("judo.cms.url", cms.getBaseUrl());
			((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
			content(main);
			// The request must reach the server within 60 seconds, while the screen shown is
			// drawer entry 0.
			assertTrue(received.await(60, TimeUnit.SECONDS));
			answer.countDown();
			// the upload's thread has handed its answer to the main looper once it has left the request
			waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
					.noneMatch(frame -> frame.getClassName().equals(AsyncHttpRequest.class.getName())));
			content(main);
		} finally {
			server.stop(0);
		}
		// The late answer must not open a dialog or end the activity.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.isFinishing());
	}

	/** Clicks the upload button and returns the dialog that shows the server's answer. */
	private static AlertDialog answerTo(MainActivity main, int button) {
		// Resetting first means waitFor only sees the dialog opened by this click.
		ShadowAlertDialog.reset();
		main.findViewById(button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
