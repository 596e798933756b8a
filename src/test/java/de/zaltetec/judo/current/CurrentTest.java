/*
 * Tests the press release and trade fair pagers on de_DE content, with the default time zone set
 * to Berlin. It checks list dates, detail texts, the PDF and link buttons and when they are
 * hidden, past fairs left out, and details that survive recreation. pager opens a drawer entry or
 * pops the back stack to the list. click opens an item's detail and returns the view of the
 * content frame.
 */
package de.zaltetec.judo.current;

import static de.zaltetec.judo.TestSupport.openPager;
import static de.zaltetec.judo.TestSupport.pagerItem;
import static de.zaltetec.judo.TestSupport.shownPager;
import static de.zaltetec.judo.TestSupport.text;
import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zaltetec.pdf.OpenPDFAsync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.models.Tradefair;

@RunWith(RobolectricTestRunner.class)
public class CurrentTest extends SyncedContentTest {

	/**
	 * The JVM's default zone is kept here and restored in tearDown, because setUp changes it for
	 * all later code in the same JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		// the CMS's dates carry German offsets
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** Opens the drawer entry (or goes back) and returns the pager once it has its items. */
	private ViewPager pager(int drawerPosition) {
		// A negative position means going back: popping the back stack returns from a detail to
		// its list.
		if (drawerPosition >= 0)
			return openPager(main, drawerPosition);
		main.getSupportFragmentManager().popBackStack();
		return shownPager(main);
	}

	private View click(ViewPager pager, int index) {
		pagerItem(pager, index).performClick();
		// The item click replaces the fragment in the content frame, and content idles the looper
		// first so the detail is already shown.
		return content(main).getView();
	}

	@Test
	public void pressReleasesListDatesAndTheDetailShowsHtmlAndTheArticlePdfWhenThereIsOne() {
		ViewPager pager = pager(5);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("02.05.2024", text(pagerItem(pager, 0), R.id.item_subtitle));
		View detail = click(pager, 0);
		assertEquals("Neuer Rückspülfilter vorgestellt", text(detail, R.id.current_press_release_title));
		assertEquals("02.05.2024", text(detail, R.id.current_press_release_date));
		assertEquals("Der RF-20 ist ab sofort erhältlich.\nEr spült sich automatisch zurück.",
				text(detail, R.id.current_press_release_description));
		detail.findViewById(R.id.current_press_release_open_article).performClick();
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenPDFAsync.class.getName(), pdf.getComponent().getClassName());
		// The expected url is the server's base url with "/api/get/" replaced by the path of the
		// article file.
		assertEquals(cms.getBaseUrl().replace("/api/get/", "/files/press_article.pdf"), pdf.getStringExtra("pdf"));

		// Back in the list, the second release has no article, so its button is gone.
		detail = click(pager(-1), 1);
		assertEquals("20.11.2023", text(detail, R.id.current_press_release_date));
		assertEquals(View.GONE, detail.findViewById(R.id.current_press_release_open_article).getVisibility());
	}

	@Test
	public void tradefairsShowUpcomingOnesWithImagePlaceDatesAndTheLinkWhenThereIsOne() {
		ViewPager pager = pager(6);
		// the fair of 2001 is over
		assertEquals(2, pager.getAdapter().getCount());
		View detail = click(pager, 0);
		assertEquals("Wasser-Messe 2099", text(detail, R.id.current_tradefair_title));
		assertEquals("Messehalle 3, Musterstadt", text(detail, R.id.current_tradefair_location));
		assertEquals("10.03.2099 - 13.03.2099", text(detail, R.id.current_tradefair_date));
		// The image loads in the background, so the test polls until the drawable is set.
		waitFor(() -> ((ImageView) detail.findViewById(R.id.current_tradefair_image)).getDrawable() != null);
		detail.findViewById(R.id.current_tradefair_link).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.org/fair-2099", link.getDataString());

		// The second fair has no link, so its link button is hidden.
		View other = click(pager(-1), 1);
		assertEquals(View.GONE, other.findViewById(R.id.current_tradefair_link).getVisibility());
	}

	@Test
	public void detailsRecreatedByTheFrameworkShowTheirItemAgain() {
		click(pager(5), 0);
		// recreate destroys the activity and builds a new one from its saved state. The detail
		// must show its item again without a new click.
		main = controller.recreate().get();
		assertEquals("Neuer Rückspülfilter vorgestellt", text(content(main).getView(), R.id.current_press_release_title));
		click(pager(6), 0);
		main = controller.recreate().get();
		assertEquals("Wasser-Messe 2099", text(content(main).getView(), R.id.current_tradefair_title));
	}

	@Test
	public void aFairThatEndedAMinuteAgoIsLeftOutAndClicksOpenTheListedFairs() {
		// The end is one minute in the past, written as yyyy-MM-dd HH:mm:ss Z in the same form the
		// fair JSON uses.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date(System.currentTimeMillis() - 60000));
		// Only id, orderId and the end are set, so this fair matters only through its end time.
		new Gson().fromJson("{\"id\":199,\"orderId\":0,\"endDatetime\":\"" + end + "\"}",
				Tradefair.class).saveModel();
		ViewPager pager = pager(6);
		// The count stays at 2, so the fair that just ended is not listed, and the first item
		// still opens the 2099 fair.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Wasser-Messe 2099", text(click(pager, 0), R.id.current_tradefair_title));
	}
}
