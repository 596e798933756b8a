/*
 * Binds the zoomable image view and the caption text of an ImageZoomActivity from their required
 * ids; reset clears both references to null.
 */
package de.zaltetec.judo.gallery;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.matabii.dev.scaleimageview.ScaleImageView;

import de.zaltetec.judo.R;

public class ImageZoomActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ImageZoomActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_zoom_image, "field 'image'");
    target.image = (ScaleImageView) view;
    view = finder.findRequiredView(source, R.id.image_zoom_text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(ImageZoomActivity target) {
    target.image = null;
    target.text = null;
  }
}
