package de.zaltetec.judo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;


import cms.CmsServer;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.SynchronizationManager;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Locale;

/**
 * Helpers shared by the tests: waiting for the app's background tasks while the main looper runs.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the CMS stand-in on this machine and points the app at it. */
	public static CmsServer startCms() {
		CmsServer cms = CmsServer.start(0);
		System.setProperty("judo.cms.url", cms.getBaseUrl());
		return cms;
	}

	public static void stopCms(CmsServer cms) {
		if (cms != null)
			cms.stop();
		System.clearProperty("judo.cms.url");
	}

	/** Starts a server on this machine that answers every request with these bytes, then breaks the connection. */
	public static HttpServer brokenOffServer(byte[] sent) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(sent);
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		server.start();
		return server;
	}

	/** Syncs the locales and the content of one locale from the CMS through the app's own sync. */
	public static void syncContent(String iso) {
		SynchronizationManager sync = new SynchronizationManager();
		sync.synchronizeInitData();
		Locale locale = new Select().from(Locale.class).where("iso = ?", iso).executeSingle();
		DataManager.getInstance().setCurrentLocale(locale);
		sync.synchronizeContentData(0, 100, (done, total) -> { });
	}

	/** Runs the main looper until the condition holds, failing after 60 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the drawer entry and returns the pager of its screen once the pager has its items. */
	public static ViewPager openPager(MainActivity main, int drawerPosition) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, drawerPosition, 0);
		return shownPager(main);
	}

	/** Runs the main looper and returns the pager of the screen shown once the pager has its items. */
	public static ViewPager shownPager(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = main.findViewById(R.id.pager_pager);
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/** Moves the pager to the item and returns the item's view. */
	public static View pagerItem(ViewPager pager, int index) {
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	/** The text of the text view with this id below the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
