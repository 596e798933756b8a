/*
 * Shows one Video with its title, its description and a preview image loaded from the thumb
 * image's content. Tapping the preview opens the video's content URL through an ACTION_VIEW
 * intent. The caller hands the video in through setVideo before display. onSaveInstanceState
 * stores its uid, and onCreate fetches the video again from DataManager after recreation.
 * onCreateView binds the views and onResume fills them through initContentViews each time the
 * fragment resumes.
 */
package de.zaltetec.judo.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.Attachment;
import de.zaltetec.judo.models.Video;

/**
 * Detailed view for a video and its thumb image
 * 
 */
public class VideoDetailFragment extends Fragment {
	@InjectView(R.id.video_detail_title) TextView title;
	@InjectView(R.id.video_detail_text) TextView text;
	@InjectView(R.id.video_detail_video) ImageView videoPreview;
	@InjectView(R.id.item_loading) ProgressBar progress;
	
	/**
	 * Must be set through setVideo before the fragment is shown; a re-created fragment reads it
	 * again in onCreate.
	 */
	private Video video;

	public Video getVideo() {
		return video;
	}

	/**
	 * Initializes the loading of the Thumb Image
	 */
	private void initContentViews() {
		title.setText(video.getTitle());
		text.setText(video.getDescription() != null ? video.getDescription() : "");
		
		final Attachment videoAttachment = video.getVideo();
		// Without a video attachment, neither the preview image nor the click handler is set up;
		// title and description are still shown.
		if (videoAttachment != null) {
			// Options: clear the view before loading, cache on disk, scale exactly to the view,
			// decode as RGB_565 (two bytes per pixel instead of four) and fade in over 300 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
											.resetViewBeforeLoading(true)
											.cacheOnDisk(true)
											.imageScaleType(ImageScaleType.EXACTLY)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.displayer(new FadeInBitmapDisplayer(300))
											.build();
			
			// Without a thumb image a null URI is passed in. The listener shows the progress bar
			// when loading starts and hides it on completion, failure or cancellation.
			ImageLoader.getInstance().displayImage(video.getThumbImage() != null ? video.getThumbImage().getContent() : null, videoPreview, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					progress.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					progress.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					progress.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					progress.setVisibility(View.GONE);
				}
			});

			// A video attachment without content still gets its preview image but no click
			// handler.
			if (videoAttachment.getContent() != null) {
				videoPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoAttachment.getContent())));
					}
				});
			}
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_detail, null);
		ButterKnife.inject(this, view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the framework without setVideo: read again by the uid saved below.
		if (video == null && savedInstanceState != null) {
			// If no uid was saved, getLong returns 0, and that value is looked up.
			video = DataManager.getInstance().getVideoForId(savedInstanceState.getLong("uid"));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (video != null) {
			outState.putLong("uid", video.getUid());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initContentViews();
	}
	
	public void setVideo(Video video) {
		this.video = video;
	}
}
