package de.zaltetec.judo.topic;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.zaltetec.pdf.OpenPDFAsync;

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
import de.zaltetec.judo.models.AttachmentModuleLink;
import us.feras.ecogallery.EcoGallery;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	private CmsServer cms;
	private MainActivity main;

	@Before
	public void setUp() {
		cms = TestSupport.startCms();
		TestSupport.syncContent("de_DE");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopCms(cms);
	}

	private Fragment content() {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View openTopic(int index) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 0);
		ViewPager pager = content().getView().findViewById(R.id.pager_pager);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(index, false);
		content();
		((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView().performClick();
		return content().getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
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
		ListView list = ((LinkListFragment) content()).getListView();
		assertEquals("Broschüre Filtration", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenPDFAsync.class.getName(), pdf.getComponent().getClassName());
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/topic_brochure.pdf"), pdf.getStringExtra("pdf"));
		list.performItemClick(null, 1, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.org/filtration", web.getDataString());
	}

	@Test
	public void aTopicWithoutLinksHidesTheLinksButton() {
		new Delete().from(AttachmentModuleLink.class).where("module = ? AND moduleItemId = ?", "topic", 102).execute();
		View detail = openTopic(1);
		assertEquals("Wasserhärte", text(detail, R.id.topic_image_title));
		assertEquals(View.GONE, detail.findViewById(R.id.topic_links).getVisibility());
	}
}
