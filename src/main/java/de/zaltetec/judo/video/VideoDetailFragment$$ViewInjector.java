/*
 * Binds the views of a VideoDetailFragment from an inflated source. inject looks up the required
 * ids video_detail_text, video_detail_title, video_detail_video and item_loading and casts them
 * into text, title, videoPreview and progress. reset sets all four fields back to null.
 */
package de.zaltetec.judo.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

/**
 * Generated class from Butter Knife.  Do not modify!
 */
public class VideoDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.video.VideoDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_detail_text, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_detail_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_detail_video, "field 'videoPreview'");
    target.videoPreview = (ImageView) view;
    // item_loading becomes the progress bar that VideoDetailFragment shows while the preview image
    // loads.
    view = finder.findRequiredView(source, R.id.item_loading, "field 'progress'");
    target.progress = (ProgressBar) view;
  }

  public static void reset(de.zaltetec.judo.video.VideoDetailFragment target) {
    target.text = null;
    target.title = null;
    target.videoPreview = null;
    target.progress = null;
  }
}
