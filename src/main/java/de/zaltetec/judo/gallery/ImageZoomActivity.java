/*
 * Shows one image with its caption at full screen. onCreate binds the views, reads the image
 * location and text from the launching intent and sets up the action bar, and each onResume loads
 * the image. A location that looks like a web address goes through ImageLoader; any other is
 * decoded as a local file at half size. The home icon and the back key both finish the activity.
 */
package de.zaltetec.judo.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.matabii.dev.scaleimageview.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.zaltetec.judo.R;

/**
 * Activity to show the selected image with a zoom function which is provided by
 * the ScaleImageView.
 */
public class ImageZoomActivity extends Activity {

    /**
     * Intent extra keys; AttachmentImageGalleryFragment fills both when it starts this activity.
     */
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_IMAGE_TEXT = "image_text";
    @InjectView(R.id.image_zoom_image) ScaleImageView image;
    @InjectView(R.id.image_zoom_text) TextView text;

    private String imageText;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_zoom);
        ButterKnife.inject(this);

        getExtraData();
        setActionBar();
    }

    private void setActionBar() {
        // Apply the custom navigation elemnts.
        getActionBar().setTitle(" ");
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // With the home button enabled, a tap on the icon arrives as android.R.id.home in
        // onOptionsItemSelected; the back-arrow drawable replaces the app icon.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setIcon(R.drawable.ic_action_navigation_previous_item);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    private void navigateBack() {
        ImageZoomActivity.this.finish();
    }

    private void getExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The caption is read only when a URL extra exists; without one both fields stay null
            // and initContentView does nothing.
            if (extras.containsKey(EXTRA_IMAGE_URL)) {
                imageUrl = extras.getString(EXTRA_IMAGE_URL);

                imageText = extras.getString(EXTRA_IMAGE_TEXT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initContentView();
    }

    private void initContentView() {
        if (imageUrl != null) {
            // If the given String doesn't contains http or www, then it is a local image.
            if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                // E.g. a path like /sdcard/a.png contains neither substring and is decoded from
                // disk, while any value containing "www" goes to ImageLoader.
                resizeImage(image, imageUrl);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imageUrl, image);
            }

            text.setBackgroundColor(Color.TRANSPARENT);
            text.setText((imageText == null) ? "" : imageText);
        }
    }

    private void resizeImage(ImageView image, String imagePath) {
        //Get the dimensions of the image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        // This pass fills only the size fields of bmOptions and allocates no pixels.
        BitmapFactory.decodeFile(imagePath, bmOptions);

        bmOptions.inJustDecodeBounds = false;
        // A sample size of 2 halves each side, e.g. a 2000×1500 file becomes 1000×750, a quarter
        // of the pixels.
        bmOptions.inSampleSize = 2;
        bmOptions.inPurgeable = true;

        // decodeFile returns null when the file cannot be decoded, and that leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        // Show the downsampled image
        image.setImageBitmap(bitmap);
    }
}
