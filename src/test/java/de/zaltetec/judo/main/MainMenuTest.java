/*
 * Drives MainActivity over content synced from a local CmsServer and checks navigation and the
 * product area against the fixed test catalogue. The areas covered are drawer entries, home and
 * back handling, the catalogue pager and breadcrumb, search, and the product detail sections.
 * Favourites, the gallery and zoom screen, and directly hosted detail fragments are covered too.
 * The helpers look views up in the current content fragment. They wait for a pager adapter or the
 * empty-list text, and run the main looper after each click, so fragment transactions and
 * back-stack depth are settled before assertions. settle additionally waits for the screens'
 * background loading tasks.
 */
package de.zaltetec.judo.main;

import static de.zaltetec.judo.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zaltetec.pdf.OpenPDFAsync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.ImageZoomActivity;
import de.zaltetec.judo.menu.MenuPagerAdapter;
import de.zaltetec.judo.menu.MenuPagerItemFragment;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.product.ProductCategoryDetailFragment;
import de.zaltetec.judo.product.ProductDocumentListFragment;
import de.zaltetec.judo.product.ProductInstallationImageFragment;

/** The main screen and its product area, with the content synced from the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends SyncedContentTest {

	/**
	 * A fresh activity is built for every test in setUp.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Searches only the view of the fragment now in the content frame, not the whole activity.
	 */
	private View view(int id) {
		return content(main).getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The back-stack depth; 0 means a top-level screen opened from the drawer.
	 */
	private int depth() {
		return main.getSupportFragmentManager().getBackStackEntryCount();
	}

	/**
	 * popBackStack is asynchronous, so the looper must run before the previous screen is in place.
	 */
	private void back() {
		main.getSupportFragmentManager().popBackStack();
		idle();
	}

	/** The titles of the pager screen's items once loaded, in pager order. */
	private List<String> titles() {
		// A screen is loaded once its pager has an adapter or it shows the empty-list text. With
		// no results the adapter stays null and the list returned is empty.
		waitFor(() -> content(main).getView() != null && (((ViewPager) view(R.id.pager_pager)).getAdapter() != null
				|| view(R.id.pager_empty_list_text).getVisibility() == View.VISIBLE));
		MenuPagerAdapter adapter = (MenuPagerAdapter) ((ViewPager) view(R.id.pager_pager)).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((MenuPagerItemFragment) adapter.getItem(i)).getPagerItem().getTitle());
		return titles;
	}

	/** Swipes to the item and taps (or holds) it. */
	private void click(String title, boolean hold) {
		((ViewPager) view(R.id.pager_pager)).setCurrentItem(titles().indexOf(title), false);
		// Lets the pager create and resume the page fragment for the selected position.
		idle();
		// Pages other than the selected one may also be attached, so only the resumed page whose
		// title matches is clicked.
		for (Fragment page : content(main).getChildFragmentManager().getFragments())
			if (page.isResumed() && title.equals(((MenuPagerItemFragment) page).getPagerItem().getTitle())) {
				if (hold)
					page.getView().performLongClick();
				else
					page.getView().performClick();
				idle();
				return;
			}
		throw new AssertionError("no item " + title);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/**
	 * The gallery's first child is the container holding one view per image, so its child count is
	 * the number of images.
	 */
	private ViewGroup galleryItems(int frame) {
		return (ViewGroup) ((ViewGroup) view(frame).findViewById(R.id.attachment_gallery)).getChildAt(0);
	}

	/** Waits until the loading tasks started so far (run one after another) are done. */
	private static void settle() {
		// the pending fragment transactions first, so that the tasks their screens start are queued
		shadowOf(Looper.getMainLooper()).idle();
		AtomicBoolean done = new AtomicBoolean();
		// Queued behind the earlier loading tasks. Because they run one after another, this
		// no-op's onPostExecute on the main looper means all of them have finished.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done.set(true);
			}
		}.execute();
		waitFor(done::get);
	}

	/** Lets the drawer slide to its end, as the screen's redraws would. */
	private boolean drawerOpenAfterSlide() {
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		// 50 steps of 20 ms advance the clock by one second, enough for the drawer animation to
		// finish.
		for (int i = 0; i < 50; i++) {
			layout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return layout.isDrawerOpen(Gravity.START);
	}

	private boolean searchShown() {
		return shadowOf(main).getOptionsMenu().findItem(R.id.action_search).isVisible();
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		ListView drawer = main.findViewById(R.id.left_drawer);
		List<String> screens = new ArrayList<>();
		// Opening each drawer entry in turn must replace the top screen without adding to the back
		// stack.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			drawer.performItemClick(null, i, 0);
			settle();
			screens.add(content(main).getClass().getSimpleName());
			assertEquals(0, depth());
		}
		assertEquals(asList("ProductCategoryFragment", "FavouriteProductsFragment", "PlanningMenuFragment",
				"TopicsMenuFragment", "VideoMenuFragment", "PressReleaseMenuFragment", "TradefairMenuFragment",
				"ContactFragment", "QRReaderMenuFragment", "SettingsFragment", "LegalNoticeStartFragment", "DebugFragment"), screens);
	}

	@Test
	public void homeTogglesTheDrawerOnTopAndGoesBackBelow_backPopsOneScreen_searchOnlyOnTop() {
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		// On a top screen, the first home press opens the drawer and the second closes it.
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(drawerOpenAfterSlide());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(drawerOpenAfterSlide());
		assertTrue(searchShown());

		// Opening a category and then a topic leaves two screens on the back stack. Below the top,
		// search is hidden and the drawer is locked closed.
		click("Filter", false);
		click("Warum filtern?", false);
		assertEquals(2, depth());
		assertFalse(searchShown());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(Gravity.START));
		// Below the top, home goes back one screen instead of opening the drawer.
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(1, depth());
		assertFalse(drawerOpenAfterSlide());

		// Back pops the last remaining screen without finishing the activity, which brings back
		// search and unlocks the drawer.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(0, depth());
		assertFalse(main.isFinishing());
		assertTrue(searchShown());
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.START));
	}

	@Test
	public void catalogueListsTopicCategoriesProductsAndOpensTheClickedOneWithBreadcrumb() {
		// The top-level catalogue shows the three categories in the server's order, under the
		// "Produkte" breadcrumb.
		assertEquals(asList("Filter", "Enthärtung", "Dosiertechnik"), titles());
		assertEquals("Produkte", text(R.id.pager_breadcrumb));
		click("Dosiertechnik", false);
		assertEquals(asList("Dosierpumpe DP-5"), titles());
		back();
		click("Filter", false);
		// A category lists its topic first, then its subcategories, then its products.
		assertEquals(asList("Warum filtern?", "Rückspülfilter", "Kompaktfilter", "Kompaktfilter KF-1"), titles());
		click("Warum filtern?", false);
		assertEquals("Warum filtern?", text(R.id.topic_image_title));
		back();
		click("Kompaktfilter", false);
		assertEquals(asList("Kompaktfilter KF-1"), titles());
		back();
		click("Kompaktfilter KF-1", false);
		assertEquals("Kompaktfilter KF-1", text(R.id.product_text));
		back();
		click("Rückspülfilter", false);
		assertEquals(asList("Rückspülfilter RF-20", "Rückspülfilter RF-32"), titles());
		assertEquals("Produkte > Filter > Rückspülfilter", text(R.id.pager_breadcrumb));
	}

	@Test
	public void searchFindsProductsByNameDescriptionOrKeywords() {
		// The first entry of each row is the query and the rest are the expected titles. A row
		// with only a query, like "Osmose", expects no hits.
		for (String[] hit : new String[][] { { "rf-32", "Rückspülfilter RF-32" }, { "Druckminderer", "Kompaktfilter KF-1" },
				{ "weichwasser", "Enthärtungsanlage EA-40" }, { "Osmose" } }) {
			((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(hit[0], true);
			idle();
			assertEquals(asList(hit).subList(1, hit.length), titles());
			// subList(1, 1) gives an empty list for the no-hit row, and only then must the
			// empty-list message show.
			assertEquals(hit.length == 1 ? "Keine Einträge vorhanden." : "", text(R.id.pager_empty_list_text));
			// Each search opens its own screen, which is popped before the next query.
			back();
		}
	}

	private List<String> shownButtons() {
		List<String> shown = new ArrayList<>();
		// The section buttons are the siblings of the description view from index 2 on; the
		// visible ones are collected in layout order.
		ViewGroup buttons = (ViewGroup) view(R.id.product_description).getParent();
		for (int i = 2; i < buttons.getChildCount(); i++)
			if (buttons.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.add(((TextView) buttons.getChildAt(i)).getText().toString());
		return shown;
	}

	private String openedPdf() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenPDFAsync.class.getName(), intent.getComponent().getClassName());
		// Keeps only the file name after the last slash of the PDF path.
		return intent.getStringExtra("pdf").replaceAll(".*/", "");
	}

	@Test
	public void productDetailShowsOnlySectionsWithContentEachOpeningItsScreen() {
		click("Filter", false);
		click("Rückspülfilter", false);
		click("Rückspülfilter RF-32", false);
		// RF-32 has no shipment contents, prospects, manuals, installation schemes or references,
		// so only three buttons are visible.
		assertEquals(asList("Beschreibung", "Datenblätter", "Referenz hochladen"), shownButtons());
		back();
		click("Rückspülfilter RF-20", false);
		assertEquals(asList("Beschreibung", "Lieferumfang", "Prospekte", "Datenblätter", "Anleitungen", "Einbauschemata",
				"Referenzen", "Referenz hochladen"), shownButtons());
		click(R.id.product_shipment);
		assertEquals("Filter, Anschlussflansch, Anleitung", ((TextView) ((ViewGroup) content(main).getView()).getChildAt(0)).getText().toString());
		back();
		click(R.id.product_datasheet);
		ListView documents = ((ProductDocumentListFragment) content(main)).getListView();
		// Item 1 is the second datasheet, so its click opens datasheet_2.pdf.
		assertEquals("Datenblatt RF-20 Zubehör", documents.getAdapter().getItem(1));
		documents.performItemClick(null, 1, 1);
		assertEquals("datasheet_2.pdf", openedPdf());
		back();
		click(R.id.product_prospect); // the only prospect opens straight away
		assertEquals("prospect.pdf", openedPdf());
		click(R.id.product_reference);
		click("Mehrfamilienhaus Musterstadt", false);
		assertEquals("Sanierung der Hauswasserversorgung mit Filter und Enthärtung.", text(R.id.reference_text));
		assertEquals(2, galleryItems(R.id.reference_gallery_frame).getChildCount());
	}

	@Test
	public void favouriteToggleIsSavedAndListedAndRemovedAfterConfirmation() {
		click("Filter", false);
		click("Kompaktfilter KF-1", false);
		// Marks the product as a favourite; the menu icon must switch to the filled drawable.
		shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_favourite, 0);
		idle();
		assertEquals(R.drawable.ic_action_rating_important,
				shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.action_favourite).getIcon()).getCreatedFromResId());
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 0);
		// Drawer entry 1 lists the favourites, which now hold this one product.
		assertEquals(asList("Kompaktfilter KF-1"), titles());
		click("Kompaktfilter KF-1", false);
		assertEquals("Kompaktfilter KF-1", text(R.id.product_text));
		back();
		// A long press asks for confirmation; only the positive button removes the favourite, and
		// the list then becomes empty.
		click("Kompaktfilter KF-1", true);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Produkt aus den Favoriten entfernen?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(asList(), titles());
		assertEquals(0, DataManager.getInstance().getFavouriteProducts().size());
	}

	@Test
	public void favouritesShowTheirNewListAfterTheDetailChangedIt() {
		// An empty search string returns every product, so all of them become favourites.
		for (Product product : DataManager.getInstance().getProductsForSearchString("")) {
			product.setFavourite(true);
			product.save();
		}
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 0);
		List<String> all = titles();
		// Removing the first product from its detail screen and going back must reload the
		// favourites list without it.
		click(all.get(0), false);
		shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_favourite, 0);
		back();
		assertEquals(all.subList(1, all.size()), titles());
	}

	@Test
	public void galleryShowsTheImagesAndTheZoomScreenThePictureWithItsCaption() {
		click("Filter", false);
		click("Kompaktfilter KF-1", false);
		// Tapping the first gallery image starts ImageZoomActivity with the image URL. The zoom
		// screen built from that intent shows the caption and loads the picture.
		galleryItems(R.id.product_gallery_frame).getChildAt(0).performClick();
		Intent zoom = shadowOf(main).getNextStartedActivity();
		assertTrue(zoom.getStringExtra(ImageZoomActivity.EXTRA_IMAGE_URL).endsWith("/files/product_compact.png"));
		ImageZoomActivity activity = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
		assertEquals("KF-1", ((TextView) activity.findViewById(R.id.image_zoom_text)).getText().toString());
		waitFor(() -> ((ImageView) activity.findViewById(R.id.image_zoom_image)).getDrawable() != null);
	}

	/**
	 * Puts the fragment into the content frame on the back stack, and runs the looper so the
	 * transaction commits.
	 */
	private void host(Fragment fragment) {
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		idle();
	}

	@Test
	public void categoryDetailAndInstallationImagesOpenInTheMainFrame() {
		ProductCategoryDetailFragment category = new ProductCategoryDetailFragment();
		// Category 101 is "Filter". Its detail screen shows the title, the text and one gallery
		// image.
		category.setCategory(DataManager.getInstance().getCategoryForId(101));
		host(category);
		assertEquals("Filter", text(R.id.product_category_title));
		assertEquals("Filter für jede Hausinstallation.", text(R.id.product_category_text));
		assertEquals(1, galleryItems(R.id.product_gallery_frame).getChildCount());
		ProductInstallationImageFragment installation = new ProductInstallationImageFragment();
		// The productImage attachments of module "product" for id 101, shown here as two
		// installation images.
		installation.setInstallationImages(DataManager.getInstance().getAttachmentsForModule("product", 101, Attachment.AttachmentType.productImage));
		host(installation);
		assertEquals(2, galleryItems(R.id.product_installation_images).getChildCount());
	}
}
