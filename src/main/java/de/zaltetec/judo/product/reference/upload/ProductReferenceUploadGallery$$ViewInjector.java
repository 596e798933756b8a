/*
 * Binds the gallery fragment's two view fields to views under the given source: inject looks up
 * each required view by resource id and casts it to the field's type, and reset sets both fields
 * back to null.
 */
package de.zaltetec.judo.product.reference.upload;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

import us.feras.ecogallery.EcoGallery;

public class ProductReferenceUploadGallery$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.product.reference.upload.ProductReferenceUploadGallery target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attachment_gallery, "field 'mGallery'");
    target.mGallery = (EcoGallery) view;
    view = finder.findRequiredView(source, R.id.attachment_gallery_indicators, "field 'mIndicators'");
    target.mIndicators = (LinearLayout) view;
  }

  public static void reset(de.zaltetec.judo.product.reference.upload.ProductReferenceUploadGallery target) {
    target.mGallery = null;
    target.mIndicators = null;
  }
}
