package de.zaltetec.judo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.query.Select;

import java.util.function.BooleanSupplier;

import cms.CmsServer;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.SynchronizationManager;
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
}
