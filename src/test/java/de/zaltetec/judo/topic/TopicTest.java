/*
 * Robolectric tests of the topic detail opened from the pager of drawer entry 3, with texts,
 * gallery and links taken from the synced content. setUp builds a main activity for each test.
 * openTopic clicks a pager item and returns the view of the content fragment shown afterwards. The
 * second test removes one topic's links first and then recreates the activity.
 */
package de.zaltetec.judo.topic;

import static de.zaltetec.judo.TestSupport.openPager;
import static de.zaltetec.judo.TestSupport.pagerItem;
import static de.zaltetec.judo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.zaltetec.pdf.OpenPDFAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.AttachmentModuleLink;
import us.feras.ecogallery.EcoGallery;

@RunWith(RobolectricTestRunner.class)
public class TopicTest extends SyncedContentTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private View openTopic(int index) {
		pagerItem(openPager(main, 3), index).performClick();
		return content(main).getView();
	}

	@Test
	public void topicDetailShowsGalleryAndItsLinksOpenPdfsInTheAppAndOthersByView() {
		View detail = openTopic(0);
		assertEquals("Warum filtern?", text(detail, R.id.topic_image_title));
		assertEquals("Partikel im Trinkwasser schädigen Armaturen. Ein Filter schützt die Installation.",
				text(detail, R.id.topic_image_text));
		assertEquals(1, ((EcoGallery) detail.findViewById(R.id.attachment_gallery)).getCount());
		assertEquals("Links (2)", text(detail, R.id.topic_links));

		detail.findViewById(R.id.topic_links).performClick();
		ListView list = ((LinkListFragment) content(main)).getListView();
		// The adapter builds the first row directly, so its label is read without a layout pass.
		assertEquals("Broschüre Filtration", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenPDFAsync.class.getName(), pdf.getComponent().getClassName());
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/topic_brochure.pdf"), pdf.getStringExtra("pdf"));
		// The other link is handed to a view intent.
		list.performItemClick(null, 1, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.org/filtration", web.getDataString());
	}

	@Test
	public void aTopicWithoutLinksHidesTheLinksButton() {
		// Deletes the links of topic 102, the topic opened below at index 1.
		new Delete().from(AttachmentModuleLink.class).where("module = ? AND moduleItemId = ?", "topic", 102).execute();
		View detail = openTopic(1);
		assertEquals("Wasserhärte", text(detail, R.id.topic_image_title));
		assertEquals(View.GONE, detail.findViewById(R.id.topic_links).getVisibility());
		// recreated by the framework, the detail shows its topic again
		main = controller.recreate().get();
		assertEquals("Wasserhärte", text(content(main).getView(), R.id.topic_image_title));
	}
}
