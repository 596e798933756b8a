/*
 * Runs SynchronizationTask end to end against a local CmsServer and checks what ends up in the
 * database and the external cache. Each test starts the server, loads the locales with
 * synchronizeInitData and selects German before running a sync. The tests check four things: stale
 * rows are deleted, If-Modified-Since is sent on the next sync, files are downloaded in offline
 * mode, and a server change made during a download is not lost. A last test checks that an
 * interrupted file download leaves the previous local file in place.
 */
package de.zaltetec.judo.data;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import cms.CmsServer;
import de.zaltetec.judo.TestSupport;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.Product;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

	/**
	 * Holds a writable copy of the CMS data for the test that edits a product on the server. JUnit
	 * deletes it after each test.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();
	private CmsServer cms;
	private Context context;

	/**
	 * Locales must exist before one can be made current. The current locale (de_DE) then decides
	 * which language the later syncs request.
	 */
	@Before
	public void setUp() {
		cms = TestSupport.startCms();
		context = RuntimeEnvironment.getApplication();
		new SynchronizationManager().synchronizeInitData();
		Locale german = new Select().from(Locale.class).where("iso = 'de_DE'").executeSingle();
		DataManager.getInstance().setCurrentLocale(german);
	}

	@After
	public void tearDown() {
		TestSupport.stopCms(cms);
	}

	/**
	 * Blocks the test until the task's completion callback has set the flag, so assertions only
	 * run after the whole sync.
	 */
	private void runSynchronizationTask() {
		AtomicBoolean finished = new AtomicBoolean();
		new SynchronizationTask(context, () -> finished.set(true), null).execute();
		waitFor(finished::get);
	}

	@Test
	public void syncSavesTheLocalesContentDeletesStaleRowsAndSendsIfModifiedSinceNextTime() {
		// a product the CMS no longer lists
		Product stale = new Gson().fromJson("{\"id\":199,\"name\":\"old\"}", Product.class);
		// Id 199 is saved locally but not served, so after the sync it must have been deleted.
		stale.saveModel();

		runSynchronizationTask();

		List<Product> products = new Select().from(Product.class).execute();
		assertEquals(5, products.size());
		for (Product product : products)
			assertEquals("de_DE", product.getLocaleIso());
		assertNull(DataManager.getInstance().getProductForId(199));
		// The categories at the top level (parent 0) plus those under category 101 make up the 5
		// categories served.
		assertEquals(5, DataManager.getInstance().getCategoriesForParentId(0).size()
				+ DataManager.getInstance().getCategoriesForParentId(101).size());
		assertEquals(2, DataManager.getInstance().getContacts().size());
		// Saved by the first sync. The second sync must send this exact value back.
		long lastSync = DataManager.getInstance().getLastSyncTimestamp();
		assertTrue(lastSync > 0);

		// Clears the recorded requests, so the search below finds the second sync's product
		// request rather than the first one.
		cms.reset();
		runSynchronizationTask();
		Map<String, String> productRequest = cms.getRequests().stream()
				.filter(r -> r.get("path").endsWith("/product/")).findFirst().get();
		// The earlier timestamp goes out as If-Modified-Since, together with the current locale as
		// Accept-Language.
		assertEquals(String.valueOf(lastSync), productRequest.get("If-Modified-Since"));
		assertEquals("de_DE", productRequest.get("Accept-Language"));
		// nothing changed since: the rows stay
		assertEquals(5, new Select().from(Product.class).execute().size());
	}

	@Test
	public void offlineModeDownloadsImagesTheirThumbnailsAndPdfsIntoTheExternalCache() {
		DataManager.getInstance().setSynchronizeOffline(true);

		runSynchronizationTask();

		// Offline mode puts images, their "thumb_"-prefixed thumbnails and PDFs into the external
		// cache. The mp4 is expected not to be there.
		File cache = context.getExternalCacheDir();
		assertTrue(new File(cache, "product_filter_1.png").length() > 0);
		assertTrue(new File(cache, "thumb_product_filter_1.png").length() > 0);
		assertTrue(new File(cache, "prospect.pdf").length() > 0);
		assertFalse(new File(cache, "sample.mp4").exists());
	}

	@Test
	public void aChangeOnTheServerDuringTheOfflineDownloadIsFetchedByTheNextSync() throws Exception {
		// the CMS on a copy of its data, so that a product can change on it
		Path source = Paths.get("stubs/cms/data"), data = temp.getRoot().toPath();
		// Files.walk yields each directory before its contents, so every target directory already
		// exists when its files are copied. The source root itself maps to the empty relative
		// path, which is the temp root.
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator)
				Files.copy(path, data.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		TestSupport.stopCms(cms);
		// Port 0 lets the system pick a free port. The system property then points the app at this
		// server instead of the one from setUp.
		cms = CmsServer.start(0, data);
		System.setProperty("judo.cms.url", cms.getBaseUrl());
		Path products = data.resolve("product.json");
		AtomicBoolean changed = new AtomicBoolean();
		// Re-initialises DataManager with a context wrapper. Its first getExternalCacheDir call
		// happens during the offline sync's first download, and that call edits product.json on
		// the server.
		DataManager.getInstance().initialize(new ContextWrapper(context) {
			@Override
			public File getExternalCacheDir() {
				// at the first download, a second after the sync's start and a second before its end
				if (!changed.getAndSet(true)) {
					try {
						Thread.sleep(1100);
						// Renames the product RF-20 to RF-21 and replaces that fixed number in the
						// file with the current Unix seconds, as a change on the server would.
						Files.writeString(products, Files.readString(products).replace("RF-20", "RF-21")
								.replace("1750000000", String.valueOf(System.currentTimeMillis() / 1000)));
						Thread.sleep(1100);
					} catch (Exception e) {
						// Rethrown as an error so that a failed edit fails the test rather than
						// being lost inside the download.
						throw new AssertionError(e);
					}
				}
				return super.getExternalCacheDir();
			}
		});
		DataManager.getInstance().setSynchronizeOffline(true);
		runSynchronizationTask();
		// A second, normal sync. It must still fetch the product changed during the first one,
		// even though that change is older than the time the first sync finished.
		DataManager.getInstance().setSynchronizeOffline(false);
		runSynchronizationTask();

		assertTrue(DataManager.getInstance().getProductForId(101).getName().endsWith("RF-21"));
	}

	@Test
	public void aDownloadCutOffPartwayKeepsThePreviousLocalCopy() throws Exception {
		// Writes a known local copy. The server then sends only the start of a PDF before breaking
		// off, and downloadFileSync must leave the local copy unchanged.
		File local = new File(context.getExternalCacheDir(), "prospect.pdf");
		Files.writeString(local.toPath(), "previous copy");
		HttpServer server = TestSupport.brokenOffServer("%PDF-1.4".getBytes());
		RESTClient.downloadFileSync("http://127.0.0.1:" + server.getAddress().getPort() + "/files/prospect.pdf", local);
		server.stop(0);
		assertEquals("previous copy", Files.readString(local.toPath()));
	}
}
