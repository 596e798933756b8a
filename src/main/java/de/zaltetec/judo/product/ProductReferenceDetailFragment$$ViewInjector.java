/*
 * Binds the reference title and text views of a ProductReferenceDetailFragment by id from the
 * given source, failing if either is missing, and nulls both fields in reset.
 */
package de.zaltetec.judo.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ProductReferenceDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductReferenceDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reference_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.reference_text, "field 'mText'");
    target.mText = (TextView) view;
  }

  public static void reset(ProductReferenceDetailFragment target) {
    target.mTitle = null;
    target.mText = null;
  }
}
