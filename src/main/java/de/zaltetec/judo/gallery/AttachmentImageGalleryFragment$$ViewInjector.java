/*
 * Binds the gallery and the indicator row of an AttachmentImageGalleryFragment from the required
 * ids attachment_gallery and attachment_gallery_indicators; reset sets both fields back to null.
 */
package de.zaltetec.judo.gallery;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

import us.feras.ecogallery.EcoGallery;

public class AttachmentImageGalleryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AttachmentImageGalleryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attachment_gallery, "field 'mGallery'");
    target.mGallery = (EcoGallery) view;
    view = finder.findRequiredView(source, R.id.attachment_gallery_indicators, "field 'mIndicators'");
    target.mIndicators = (LinearLayout) view;
  }

  public static void reset(AttachmentImageGalleryFragment target) {
    target.mGallery = null;
    target.mIndicators = null;
  }
}
