package de.zaltetec.judo.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.zaltetec.judo.R;

/**
 * Fragment holding the display layout for each MenuPagerItem.
 * 
 */
public class MenuPagerItemFragment extends Fragment {

	/**
	 * Data for creating the pager item.
	 */
	private MenuPagerItem pagerItem;

	/**
	 * Listener for the click event on the item.
	 */
	private View.OnClickListener onItemClickListener;

	/**
	 * Listener for the long click event on the item.
	 */
	private View.OnLongClickListener onLongClickListener;

	/**
	 * Layout resource to use for the item layout.
	 */
	private int pagerItemResource = R.layout.item_menu_main;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout comes from pagerItemResource, so setPagerItemResource only has an effect when
		// called before the view is created.
		return inflater.inflate(pagerItemResource, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		// This runs on every resume, so listeners, icon and texts are bound again each time. The
		// pager item must be set before this point, because it is read below without a null check.
		super.onResume();

		// set up listener and layout objects
		getView().setOnClickListener(onItemClickListener);
		// The listeners are read here, not when they are set, so a listener set after the fragment
		// has resumed is applied on the next resume.
		getView().setOnLongClickListener(getOnLongClickListener());
		ImageView icon = (ImageView) getView().findViewById(R.id.item_icon);
		final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.item_loading);
		TextView label = (TextView) getView().findViewById(R.id.item_label);
		TextView subtitle = (TextView) getView().findViewById(R.id.item_subtitle);

		// set the icon
		if (getPagerItem().getIcon() > 0) {
			// load the resource
			icon.setImageResource(getPagerItem().getIcon());
		} else if (getPagerItem().getIconUrl() != null) {
			// load the icon from the url
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			// A positive icon resource takes precedence, and the URL is loaded only when the
			// resource is zero or negative. resetViewBeforeLoading clears the previous image
			// first, and RGB_565 uses two bytes per pixel instead of four.
			ImageLoader.getInstance().displayImage(getPagerItem().getIconUrl(), icon, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Failure, completion and cancel all hide the progress bar, so it is
							// not left showing after any of them.
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progress.setVisibility(View.GONE);
						}
					});
		} else {
			// hide the image if there is no resource or url specified
			icon.setVisibility(View.INVISIBLE);
		}

		// set the label and subtitle
		label.setText(getPagerItem().getTitle());

		// A null or empty subtitle hides the view. INVISIBLE keeps the view's space in the layout,
		// unlike GONE.
		if (getPagerItem().getSubtitle() != null && getPagerItem().getSubtitle().length() > 0) {
			// set the subtitle
			subtitle.setText(getPagerItem().getSubtitle());
		} else {
			// hide the subtitle view
			subtitle.setVisibility(View.INVISIBLE);
		}

	}

	public void setOnClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setPagerItemResource(int pagerItemResource) {
		this.pagerItemResource = pagerItemResource;
	}

	public MenuPagerItem getPagerItem() {
		return pagerItem;
	}

	public void setPagerItem(MenuPagerItem pagerItem) {
		this.pagerItem = pagerItem;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * See the setter for documentation.
	 */
	public View.OnLongClickListener getOnLongClickListener() {
		return onLongClickListener;
	}

	/**
	 * Sets an OnLongClickListener for the fragment.
	 * 
	 * @param onLongClickListener
	 */
	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

}
