/*
 * Tests the PDF activity, which receives a URL in the "pdf" intent extra. It downloads the file
 * into the external cache, showing a progress dialog, and hands the cached file to a viewer as
 * application/pdf. Each test serves a temporary folder through a CmsServer on a free port and
 * stops it afterwards. The cases cover a normal download, being offline with and without a cached
 * copy, no installed viewer, a file missing on the server, and a connection that breaks off. The
 * cached file is shared between cases within a test, so the order of steps there matters.
 */
package de.zaltetec.judo.pdf;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.zaltetec.pdf.OpenPDFAsync;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cms.CmsServer;
import de.zaltetec.judo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OpenPdfTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CmsServer cms;
	/**
	 * 5000 zero bytes; the cached file must match them byte for byte after a complete download.
	 */
	private final byte[] pdf = new byte[5000];
	/**
	 * Both URLs used here end in big.pdf and are expected to land in this one cache file.
	 */
	private final File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "big.pdf");

	@Before
	public void setUp() throws Exception {
		// the stand-in serving a PDF of some KiB, so that the progress counts
		Files.write(folder.newFolder("files").toPath().resolve("big.pdf"), pdf);
		// Port 0 lets the system choose a free port, read back by getPort. The folder root is
		// served, so /files/big.pdf maps to the file written above.
		cms = CmsServer.start(0, folder.getRoot().toPath());
	}

	@After
	public void tearDown() {
		// Stopping frees the port and the server thread before the next test starts its own
		// server.
		cms.stop();
	}

	private OpenPDFAsync open() {
		return open("http://127.0.0.1:" + cms.getPort() + "/files/big.pdf");
	}

	private OpenPDFAsync open(String url) {
		Intent intent = new Intent().putExtra("pdf", url);
		return Robolectric.buildActivity(OpenPDFAsync.class, intent).setup().get();
	}

	@Test
	public void downloadsThePdfWithProgressIntoTheCacheAndOpensItInAViewer() throws Exception {
		OpenPDFAsync activity = open();
		// The download runs off the main thread, so this polls until the activity finishes after
		// handing the file on.
		waitFor(activity::isFinishing);
		assertArrayEquals(pdf, Files.readAllBytes(cached.toPath()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Maximum and progress being equal shows that the dialog reached the end of the download.
		assertEquals(4, progress.getMax());
		assertEquals(4, progress.getProgress());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(cached), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void offlineOpensTheCachedCopyOrCloses_withoutViewerItsDialogShows() throws Exception {
		// A null active network makes the device appear offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		OpenPDFAsync activity = open();
		// Offline with nothing cached, the activity finishes at once, without waiting and without
		// starting a viewer.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Files.write(cached.toPath(), pdf);
		activity = open();
		assertEquals(Uri.fromFile(cached), shadowOf(activity).getNextStartedActivity().getData());
		// The cached copy is opened without any request reaching the server.
		assertTrue(cms.getRequests().isEmpty());

		// With activity checking on, a started intent that no installed activity resolves throws
		// ActivityNotFoundException, which makes the device appear to have no PDF viewer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(OpenPDFAsync.TEXT_ERROR_NOREADER_MESSAGE, shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aPdfTheServerLacksClosesTheActivityWithoutAViewer() throws Exception {
		// The server now lacks the file, so the download fails and there is nothing to cache or
		// open.
		Files.delete(folder.getRoot().toPath().resolve("files/big.pdf"));
		OpenPDFAsync activity = open();
		waitFor(activity::isFinishing);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aBrokenOffDownloadKeepsTheCachedCopyAndOpensIt() throws Exception {
		Files.write(cached.toPath(), pdf);
		// a server that breaks the connection after 1000 bytes of the PDF
		HttpServer server = TestSupport.brokenOffServer(Arrays.copyOf(pdf, 1000));
		OpenPDFAsync activity = open("http://127.0.0.1:" + server.getAddress().getPort() + "/big.pdf");
		waitFor(activity::isFinishing);
		// Stopped only after the activity finished, so the broken-off transfer really took place;
		// 0 means no grace period.
		server.stop(0);
		// The partial 1000 bytes did not replace the full cached copy, which is then opened
		// instead.
		assertArrayEquals(pdf, Files.readAllBytes(cached.toPath()));
		assertEquals(Uri.fromFile(cached), shadowOf(activity).getNextStartedActivity().getData());
	}
}
