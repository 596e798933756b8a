/*
 * Robolectric tests of the video detail opened from the pager of drawer entry 4, whose list holds
 * two videos; both tests open the second one. The first test checks the thumbnail fetched from the
 * cms server and the view intent for the video file. The second test removes attachment 140 and
 * then recreates the activity.
 */
package de.zaltetec.judo.video;

import static de.zaltetec.judo.TestSupport.openPager;
import static de.zaltetec.judo.TestSupport.pagerItem;
import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Attachment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends SyncedContentTest {

	@Test
	public void videoDetailShowsTheThumbnailWhoseClickViewsTheVideoFile() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = openPager(main, 4);
		assertEquals(2, pager.getAdapter().getCount());
		pagerItem(pager, 1).performClick();

		View detail = content(main).getView();
		assertEquals("Montage der Enthärtungsanlage", ((TextView) detail.findViewById(R.id.video_detail_title)).getText().toString());
		assertEquals("Schritt für Schritt erklärt.", ((TextView) detail.findViewById(R.id.video_detail_text)).getText().toString());
		ImageView thumbnail = detail.findViewById(R.id.video_detail_video);
		// The thumbnail arrives asynchronously, so the test waits for a drawable and then looks
		// for the image path in the server's request log.
		waitFor(() -> thumbnail.getDrawable() != null);
		assertTrue(cms.getRequests().stream().anyMatch(r -> r.get("path").equals("/files/video_thumb.png")));
		thumbnail.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/sample.mp4"), view.getDataString());
	}

	@Test
	public void aVideoWithoutThumbnailOpensAndItsDetailIsShownAgainWhenRecreated() {
		// Without attachment 140 the detail has no thumbnail, as the test's name says, yet a click
		// on the view still opens the video.
		new Delete().from(Attachment.class).where("uid = ?", 140).execute();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		pagerItem(openPager(controller.get(), 4), 1).performClick();
		content(controller.get()).getView().findViewById(R.id.video_detail_video).performClick();
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/sample.mp4"), shadowOf(controller.get()).getNextStartedActivity().getDataString());
		MainActivity main = controller.recreate().get();
		assertEquals("Montage der Enthärtungsanlage", ((TextView) content(main).getView().findViewById(R.id.video_detail_title)).getText().toString());
	}
}
