package de.zaltetec.judo.product.reference.upload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.gallery.ImageZoomActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * Fragment that shows the image paths of one upload item in a horizontal gallery, with a row of
 * dot indicators. Images are added from the camera or the media picker, up to five, and removed by
 * long press.
 */
@SuppressLint("InlinedApi")
public class ProductReferenceUploadGallery extends Fragment implements
		EcoGalleryAdapterView.OnItemLongClickListener, EcoGalleryAdapterView.OnItemClickListener,
		EcoGalleryAdapterView.OnItemSelectedListener {

	/**
	 * This and REQUEST_IMAGE_CAMERA tell the two result sources apart in onActivityResult, so the
	 * two values must differ.
	 */
	private static final int REQUEST_IMAGE_GALLERY = 110;

	@InjectView(R.id.attachment_gallery)
	protected EcoGallery mGallery;
	@InjectView(R.id.attachment_gallery_indicators)
	protected LinearLayout mIndicators;

	protected ProductReferenceUploadImageAdapter mAdapter;
	protected ArrayList<View> mIndicatorViews;
	protected ProductReferenceUploadItem mReference;

	protected static final int REQUEST_IMAGE_CAMERA = 100;
	String mCurrentPhotoPath;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The camera may return to a recreated fragment. Without the saved file path, the photo it
		// wrote could not be found again.
		if (savedInstanceState != null) {
			mReference = (ProductReferenceUploadItem) savedInstanceState.getSerializable("reference");
			mCurrentPhotoPath = savedInstanceState.getString("cameraFile");
		}
		// This needs mReference to be set already, either by setProductReference or from the
		// restored state. It also needs the view, because initGalleryView uses getView() and the
		// injected views.
		initGalleryView();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// coming from camera or gallery to add image to attachments
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CAMERA) {
				// get image from camera Intent and find out file
				File tmpFile = new File(mCurrentPhotoPath);
				// The camera writes into the file made by createImageFile. A result is skipped
				// only when nothing exists at that path.
				if (tmpFile.exists()) {
					// set this file to attachments and update UI
					mReference.getImagePaths().add(tmpFile.getAbsolutePath());
					updateGallery();
				}
			} else if (requestCode == REQUEST_IMAGE_GALLERY) {
				// get a URI to an image from the intent and query database to find the path
				Uri originalUri = data.getData();
				// The DATA column holds a file-system path, which the adapter needs because it
				// decodes with BitmapFactory.decodeFile.
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor cursor = getActivity().getContentResolver().query(originalUri, filePath, null, null, null);
				cursor.moveToFirst();
				String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));

				cursor.close();
				// The path is appended to the same list the adapter holds, so a refresh is enough
				// to show the new image.
				mReference.getImagePaths().add(imagePath);
				updateGallery();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reference_gallery, null);
		ButterKnife.inject(this, view);
		return view;
	}

	// Gallery listeners

	@Override
	public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ImageZoomActivity.class);
		// The gallery position is used directly as the list index.
		intent.putExtra("image_url", mReference.getImagePaths().get(position));
		intent.putExtra("image_text", "");
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view, final int position, long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_delete_text"));
		builder.setPositiveButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_delete_yes"),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position was captured when the dialog opened. Removing from the shared list
				// also removes the image from the adapter.
				mReference.getImagePaths().remove(position);
				updateGallery();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_delete_no"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

		// consume the event to prevent another reaction for it
		return true;
	}

	@Override
	public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
		updateIndicator(position);
	}

	@Override
	public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

	}

	// gallery

	/**
	 * Add the correct count of indicators and reset current position
	 * 
	 * @param count
	 *            number of attachments
	 */
	protected void addIndicators(int count) {
		mIndicators.removeAllViews();
		mIndicatorViews = new ArrayList<View>();
		// Converts 10 dp to pixels for this screen, e.g. 20 px at density 2.0. The margins below
		// are raw pixels, not dp.
		int indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		lp.setMargins(3, 1, 3, 1);
		for (int i = 0; i < count; i++) {
			View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.item_indicator, null);
			mIndicators.addView(indicator, i, lp);
			mIndicatorViews.add(i, indicator);
		}
		// Rebuilding the indicators always highlights the first one, whichever image the gallery
		// shows.
		updateIndicator(0);
	}

	/**
	 * Creates a file with timestamp in the name and JPG as extension
	 * @return File the new file
	 * @throws IOException
	 */
	private File createImageFile() throws IOException {
		// create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		// This is a public directory, so the camera app can write the photo through a file URI.
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile puts a random number before ".jpg", so two photos taken in the same
		// second get different names.
		File image = File.createTempFile(imageFileName,  /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Save a file: path for use with ACTION_VIEW intents
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	protected void initGalleryView() {
		// This runs once per fragment instance, and only after onCreateView, because getView()
		// must return the inflated layout.
		if (mAdapter == null) {

			mAdapter = new ProductReferenceUploadImageAdapter(getActivity(), mReference.getImagePaths());
			mGallery.setAdapter(mAdapter);

			mGallery.setOnItemClickListener(this);
			mGallery.setOnItemSelectedListener(this);
			mGallery.setOnItemLongClickListener(this);

			addIndicators(mAdapter.getCount());
			updateGallery();

			ImageView addImage = (ImageView) getView().findViewById(
					R.id.reference_add_image);
			addImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNewImageDialog();
				}
			});

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("reference", mReference);
		outState.putString("cameraFile", mCurrentPhotoPath);
	}

	public void setProductReference(ProductReferenceUploadItem reference) {
		mReference = reference;
	}

	private void showNewImageDialog() {
		// Five images per item is the limit. When it is reached, the add dialog is replaced by a
		// notice.
		if (mReference.getImagePaths().size() < 5) {
			AlertDialog.Builder getImageFrom = new AlertDialog.Builder(
					getActivity());
			final CharSequence[] opsChars = {
					DataManager.getInstance().getTranslationValue("product_reference_image_select_camera"),
					DataManager.getInstance().getTranslationValue("product_reference_image_select_gallery")};

			getImageFrom.setItems(opsChars, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The value of which follows the order of opsChars: 0 is camera, 1 is gallery.
					if (which == 0) {
						// use camera to create picture
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Ensure that there's a camera activity to handle the intent
						if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
							// Create the File where the photo should go
							File photoFile = null;
							try {
								photoFile = createImageFile();
							} catch (IOException ex) {
								DebugLog.e(ex.toString());
							}

							// Continue only if the File was successfully created
							if (photoFile != null) {
								// The camera writes the full image to this file. mCurrentPhotoPath
								// was set by createImageFile so that onActivityResult can find it.
								takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAMERA);
							}
						}
					} else if (which == 1) {
						Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
					}
					dialog.dismiss();
				}
			});
			getImageFrom.create().show();
		} else {
			// max count of 5 pictures is reached

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_max_items_text"));
			builder.setNeutralButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_max_items_ok"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	private void updateGallery() {
		// The indicators are rebuilt on every change because the count may differ. This also
		// resets the highlight to the first one.
		mAdapter.notifyDataSetChanged();
		addIndicators(mAdapter.getCount());
	}

	/**
	 * Make the indicator on position selected.
	 * Needs {@link #addIndicators(int)} to be called before
	 * @param position position of indicator to select
	 */
	protected void updateIndicator(int position) {
		// without attachments there are no indicators to select

		if (mIndicatorViews.size() > 0 && position < mIndicatorViews.size()) {
			// reset all indicators
			for (View view : mIndicatorViews) {
				view.setBackgroundResource(R.drawable.indicator);
			}

			// display the selected indicator
			mIndicatorViews.get(position).setBackgroundResource(R.drawable.indicator_sel);
		}
	}

	// Adapter

	public class ProductReferenceUploadImageAdapter extends BaseAdapter {

		private Context context;
		private List<String> items;

		public ProductReferenceUploadImageAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, null);
			}
			// The caption is hidden on every view, including recycled ones.
			convertView.findViewById(R.id.item_gallery_image_text).setVisibility(View.GONE);
			ImageView image = (ImageView) convertView.findViewById(R.id.item_gallery_image_image);
			// A null path leaves the image view untouched. A recycled view then keeps its earlier
			// image.
			if (items.get(position) != null) {
				resizeImage(image, items.get(position));
			}

			return convertView;
		}

		/**
		 * Loads the image from path and resized it
		 * @param image ImageView to place image into
		 * @param imagePath path to image to load
		 */
		private void resizeImage(ImageView image, String imagePath) {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// First we get the the dimensions of the file on disk
			bmOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the size fields of bmOptions are filled and no
			// pixels are allocated.
			BitmapFactory.decodeFile(imagePath, bmOptions);
			bmOptions.inJustDecodeBounds = false;
			// Set this to the approximate value you need. 1, 2, 4, 16 etc.
			bmOptions.inSampleSize = 4;
			bmOptions.inPurgeable = true; // Tell to gc that whether it needs free
											// memory, the Bitmap can be cleared

			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
			image.setImageBitmap(bitmap);
		}
	}
}
