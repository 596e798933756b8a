package de.zaltetec.judo.video;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.CmsServer;
import de.zaltetec.judo.R;
import de.zaltetec.judo.TestSupport;
import de.zaltetec.judo.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private CmsServer cms;

	@Before
	public void setUp() {
		cms = TestSupport.startCms();
		TestSupport.syncContent("de_DE");
	}

	@After
	public void tearDown() {
		TestSupport.stopCms(cms);
	}

	@Test
	public void videoDetailShowsTheThumbnailWhoseClickViewsTheVideoFile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = main.findViewById(R.id.pager_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		View detail = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("Montage der Enthärtungsanlage", ((TextView) detail.findViewById(R.id.video_detail_title)).getText().toString());
		assertEquals("Schritt für Schritt erklärt.", ((TextView) detail.findViewById(R.id.video_detail_text)).getText().toString());
		ImageView thumbnail = detail.findViewById(R.id.video_detail_video);
		waitFor(() -> thumbnail.getDrawable() != null);
		assertTrue(cms.getRequests().stream().anyMatch(r -> r.get("path").equals("/files/video_thumb.png")));
		thumbnail.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/sample.mp4"), view.getDataString());
	}
}
