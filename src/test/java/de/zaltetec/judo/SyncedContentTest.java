package de.zaltetec.judo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;

import cms.CmsServer;

/** The base of the tests that run on the content synced from the CMS stand-in (de_DE). */
public abstract class SyncedContentTest {

	protected CmsServer cms;

	@Before
	public void startCmsAndSyncContent() {
		cms = TestSupport.startCms();
		TestSupport.syncContent("de_DE");
	}

	@After
	public void stopCms() {
		TestSupport.stopCms(cms);
	}

	/** Runs the main looper, then returns the fragment the activity shows in its content frame. */
	protected static Fragment content(FragmentActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
