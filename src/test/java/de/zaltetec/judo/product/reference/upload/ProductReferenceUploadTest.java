/*
 * Tests the product reference upload activity, from the product detail screen to the multipart
 * upload on the CMS. Its form takes an object name, owner, location and plumber, plus up to five
 * images from the camera or the gallery. A valid send requests landscape and moves on to a
 * signature pad, and a dialog reports the outcome and closes the activity. setUp stores a full
 * user profile, which the profile dialogs use to fill owner and location. The helpers imitate the
 * device's parts: a media content provider answers gallery picks, a camera activity is registered
 * and writes a real PNG, touch events draw a stroke, and a configuration change recreates the
 * activity when it turns to landscape.
 */
package de.zaltetec.judo.product.reference.upload;

import static de.zaltetec.judo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeSet;

import cms.CmsServer;
import de.zaltetec.judo.R;
import de.zaltetec.judo.SyncedContentTest;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.ImageZoomActivity;
import de.zaltetec.judo.main.MainActivity;
import de.zaltetec.judo.menu.MenuPagerAdapter;
import de.zaltetec.judo.menu.MenuPagerItemFragment;
import de.zaltetec.judo.models.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ProductReferenceUploadTest extends SyncedContentTest {

	@Before
	public void setUp() {
		// Every field is set because the metadata carries the whole user. The owner text joins
		// name and surname, then a comma and the company; the location joins zip and city with a
		// space.
		UserProfile profile = new UserProfile();
		profile.setName("Anna");
		profile.setLastname("Berg");
		profile.setCompany("Berg Haustechnik");
		profile.setStreet("Ringstr. 1");
		profile.setZip("12345");
		profile.setCity("Neustadt");
		profile.setEmail("anna@example.org");
		profile.setCustomerNumber("K-7");
		profile.saveModel();
	}

	@Test
	public void uploadFromProductDetailThroughBothSignaturesReachesTheCms() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen is paged by item titles: first the category, then the product whose id,
		// 104, later appears in the metadata.
		openPagerItem(main, "Enthärtung");
		openPagerItem(main, "Enthärtungsanlage EA-40");
		main.findViewById(R.id.product_reference_upload).performClick();
		// The upload button starts the upload activity, and that intent is used to build it, so it
		// carries the product.
		Intent started = shadowOf(main).getNextStartedActivity();
		ActivityController<ProductReferenceUploadActivity> controller =
				Robolectric.buildActivity(ProductReferenceUploadActivity.class, started).setup();
		ProductReferenceUploadActivity upload = controller.get();

		// A yes fills owner and location from the stored profile. A no leaves the plumber empty so
		// it can be typed in.
		profileDialog(upload, R.id.product_reference_owner, DialogInterface.BUTTON_POSITIVE);
		profileDialog(upload, R.id.product_reference_location, DialogInterface.BUTTON_POSITIVE);
		profileDialog(upload, R.id.product_reference_plumber, DialogInterface.BUTTON_NEGATIVE);
		((EditText) upload.findViewById(R.id.product_reference_plumber)).setText("Max Rohr");
		((EditText) upload.findViewById(R.id.product_reference_object)).setText("Haus Sonnenweg");
		File photo = takePhoto(upload);
		// This send passes, so the activity asks for landscape, which turnToSignature checks and
		// then carries out.
		upload.findViewById(R.id.product_reference_send).performClick();

		upload = turnToSignature(controller);
		// Both an owner and a plumber are given, so two signatures are collected, one after the
		// other, on the recreated activity.
		sign(upload);
		sign(upload);

		AlertDialog done = waitForDialog("product_reference_dialog_successfully_added_text");
		Map<String, CmsServer.Part> parts = cms.getUploads().get(0);
		// A TreeSet sorts the part names, so the comparison does not depend on map order.
		assertEquals("[image_1, metadata, signature_owner, signature_plumber]", new TreeSet<>(parts.keySet()).toString());
		assertTrue(parts.get("signature_owner").data().length > 0 && parts.get("signature_plumber").data().length > 0);
		// The uploaded image part is byte for byte the file the camera step wrote.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), parts.get("image_1").data());
		JSONObject meta = new JSONObject(new String(parts.get("metadata").data(), "UTF-8"));
		// The object description was never filled and goes out as an empty string.
		assertEquals("{\"objectName\":\"Haus Sonnenweg\",\"objectDescription\":\"\",\"objectLocation\":\"12345 Neustadt\","
				+ "\"owner\":\"Anna Berg, Berg Haustechnik\",\"plumber\":\"Max Rohr\",\"productId\":104,"
				+ "\"user\":{\"name\":\"Anna\",\"surname\":\"Berg\",\"company\":\"Berg Haustechnik\",\"street\":\"Ringstr. 1\","
				+ "\"postalcode\":\"12345\",\"city\":\"Neustadt\",\"email\":\"anna@example.org\",\"customerId\":\"K-7\"}}",
				meta.toString());
		// The neutral button of the success dialog finishes the activity once the looper has run.
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(upload.isFinishing());
	}

	@Test
	public void theFormNeedsAnImageATitleAndAnOwnerAndHoldsFiveImages() {
		// MediaStore content URIs use the authority "media", so registering the test provider
		// there routes the activity's queries for picked images to it.
		Robolectric.buildContentProvider(Media.class).create("media");
		ProductReferenceUploadActivity upload = Robolectric.buildActivity(ProductReferenceUploadActivity.class,
				new Intent().putExtra("productId", 104L)).setup().get();
		EditText object = upload.findViewById(R.id.product_reference_object);
		EditText owner = upload.findViewById(R.id.product_reference_owner);
		object.setText("Haus");
		owner.setText("Anna");
		// Title and owner are set, but with no image yet the form is refused.
		assertRefused(upload);
		for (int i = 1; i <= 5; i++)
			pickFromGallery(upload, i);
		// A sixth add after five images shows the maximum-items message instead of the source
		// dialog.
		upload.findViewById(R.id.reference_add_image).performClick();
		assertEquals(text("product_reference_dialog_max_items_text"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Each child of the first gallery row shows one image in pick order, so child 1 shows the
		// second pick and child 0 the first.
		ViewGroup row = (ViewGroup) ((ViewGroup) upload.findViewById(R.id.attachment_gallery)).getChildAt(0);
		row.getChildAt(1).performClick();
		Intent zoom = shadowOf(upload).getNextStartedActivity();
		assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
		// The path comes from the test provider: "/sdcard/DCIM/" + "2" + ".jpg" for the second
		// pick.
		assertEquals("/sdcard/DCIM/2.jpg", zoom.getStringExtra("image_url"));
		// A long click followed by a yes removes the first image, leaving the four paths checked
		// below.
		row.getChildAt(0).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[/sdcard/DCIM/2.jpg, /sdcard/DCIM/3.jpg, /sdcard/DCIM/4.jpg, /sdcard/DCIM/5.jpg]", upload.getReference().getImagePaths().toString());

		// Clearing the title or the owner in turn, each time with images present, is refused as
		// well.
		object.setText("");
		assertRefused(upload);
		object.setText("Haus");
		owner.setText("");
		assertRefused(upload);
		owner.setText("Anna");
		upload.findViewById(R.id.product_reference_send).performClick();
		// With all three required parts present, the send moves on and requests landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, upload.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "land")
	public void onALandscapeDeviceAFormWithAPlumberButNoOwnerGoesOnToTheSignature() {
		Robolectric.buildContentProvider(Media.class).create("media");
		ProductReferenceUploadActivity upload = Robolectric.buildActivity(ProductReferenceUploadActivity.class,
				new Intent().putExtra("productId", 104L)).setup().get();
		((EditText) upload.findViewById(R.id.product_reference_object)).setText("Haus");
		((EditText) upload.findViewById(R.id.product_reference_plumber)).setText("Max Rohr");
		// A plumber but no owner still passes, together with one image and a title.
		pickFromGallery(upload, 1);
		upload.findViewById(R.id.product_reference_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(upload.findViewById(R.id.signaturePad));
	}

	@Test
	public void withoutPlumberTheOwnersSignatureSendsAndAFailureClosesTheUpload() throws Exception {
		// nothing listens on this port of this machine
		System.setProperty("judo.cms.url", "http://127.0.0.1:1/api/get/");
		ActivityController<ProductReferenceUploadActivity> controller = Robolectric.buildActivity(
				ProductReferenceUploadActivity.class, new Intent().putExtra("productId", 104L)).setup();
		ProductReferenceUploadActivity upload = controller.get();
		((EditText) upload.findViewById(R.id.product_reference_object)).setText("Haus");
		((EditText) upload.findViewById(R.id.product_reference_owner)).setText("Anna");
		takePhoto(upload);
		upload.findViewById(R.id.product_reference_send).performClick();
		upload = turnToSignature(controller);
		// Without a plumber only the owner's signature is collected, and it triggers the send.
		sign(upload);

		waitForDialog("product_reference_dialog_error_submit_failed_text").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(upload.isFinishing());
	}

	private static String text(String key) {
		return DataManager.getInstance().getTranslationValue(key);
	}

	/** Runs the main looper until the latest dialog shows this text. */
	private static AlertDialog waitForDialog(String key) {
		// String.valueOf turns a missing message into "null", which never equals a translation,
		// instead of throwing while polling.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text(key).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sends the form and expects the input error, with the form still the step shown. */
	private static void assertRefused(Activity upload) {
		upload.findViewById(R.id.product_reference_send).performClick();
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(text("product_reference_dialog_error_input"), shadowOf(error).getMessage().toString());
		// Dismissing lets the next call check for a newly shown dialog rather than this one.
		error.dismiss();
		// An unchanged, unspecified orientation shows the form is still the step on display.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, upload.getRequestedOrientation());
	}

	/** The step change turns the screen to landscape, which recreates the activity as Android does. */
	private static ProductReferenceUploadActivity turnToSignature(ActivityController<ProductReferenceUploadActivity> controller) {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A configuration change recreates the activity, so callers must use the returned instance
		// from then on; visible() attaches its window so the pad can take touches.
		return controller.configurationChange(landscape).visible().get();
	}

	/** Picks the gallery in the add dialog; the picker answers with a media uri. */
	private static void pickFromGallery(Activity upload, int id) {
		upload.findViewById(R.id.reference_add_image).performClick();
		// Item 1 of the add dialog is the gallery; item 0 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Taking the pending request lets receiveResult deliver the answer under that request's
		// code.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's media store: each image's file path. */
	public static class Media extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The row carries exactly one value, so it fits a query that asks for one column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Pages the current pager screen to the item with this title and clicks it. */
	private static void openPagerItem(MainActivity main, String title) {
		// The pager is filled asynchronously, and after each click the next screen replaces it, so
		// this waits until a page with the title exists.
		waitFor(() -> pageIndex(main, title) >= 0);
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		((ViewPager) content.getView().findViewById(R.id.pager_pager)).setCurrentItem(pageIndex(main, title), false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only pages that the pager has given a view can be clicked, and of those only the one
		// with the title.
		for (Fragment page : content.getChildFragmentManager().getFragments())
			if (page.getView() != null && title.equals(((MenuPagerItemFragment) page).getPagerItem().getTitle()))
				page.getView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pageIndex(MainActivity main, String title) {
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// While waitFor polls, the content fragment, its view or the pager may not exist yet, and
		// each case counts as not found.
		ViewPager pager = content == null || content.getView() == null ? null : content.getView().findViewById(R.id.pager_pager);
		if (pager == null || !(pager.getAdapter() instanceof MenuPagerAdapter))
			return -1;
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			if (title.equals(((MenuPagerItemFragment) ((MenuPagerAdapter) pager.getAdapter()).getItem(i)).getPagerItem().getTitle()))
				return i;
		return -1;
	}

	private static void profileDialog(Activity upload, int field, int button) {
		// Clicking the field opens a dialog whose yes fills it from the profile and whose no
		// leaves it as it is.
		upload.findViewById(field).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the camera in the add dialog; the camera app writes the photo and answers OK. */
	private static File takePhoto(Activity upload) throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// Registering an activity for the capture intent lets the camera option find an app to
		// start.
		shadowOf(upload.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// The activity points the photo file there, so the directory must exist before the PNG is
		// written.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		upload.findViewById(R.id.reference_add_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The activity's EXTRA_OUTPUT URI names the file that the camera is meant to write.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40 × 30 PNG, so the upload carries actual image bytes that can be compared.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// No data intent is returned, since the result is the file written to the output URI.
		shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return photo;
	}

	/** Confirms the rights, draws a stroke on the pad as a finger would and saves the signature. */
	private static void sign(Activity upload) {
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GestureOverlayView pad = upload.findViewById(R.id.signaturePad);
		long t = SystemClock.uptimeMillis();
		// One stroke runs from (10, 10) in ten moves 10 ms apart; the tenth move reaches (10 + 10
		// × 15, 10 + 10 × 8) = (160, 90), where the up event at t + 120 ends it.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 15, 10 + i * 8, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 160, 90, 0));
		// The overlay recorded the stroke, so the signature about to be saved is not empty.
		assertFalse(pad.getGesture().getStrokes().isEmpty());
		upload.findViewById(R.id.product_reference_set_signature).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
