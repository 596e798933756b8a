/*
 * Binds the title and text views of the category detail layout onto
 * ProductCategoryDetailFragment's mTitle and mText, naming the field in the error when a view is
 * missing. reset clears both fields again.
 */
package de.zaltetec.judo.product;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ProductCategoryDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProductCategoryDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_category_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.product_category_text, "field 'mText'");
    target.mText = (TextView) view;
  }

  public static void reset(ProductCategoryDetailFragment target) {
    target.mTitle = null;
    target.mText = null;
  }
}
