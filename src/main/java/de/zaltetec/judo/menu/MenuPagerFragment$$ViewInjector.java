/*
 * Binds the views of an inflated MenuPagerFragment layout to that fragment's fields, and clears
 * them again. MenuPagerFragment.onCreateView calls inject right after inflating, so the fields are
 * set before the loading task uses them.
 */
package de.zaltetec.judo.menu;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class MenuPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.menu.MenuPagerFragment target, Object source) {
    View view;
    // The breadcrumb view goes to both breadCrumb and mTitle, so after injection the two fields
    // point at the same TextView.
    view = finder.findRequiredView(source, R.id.pager_breadcrumb, "field 'breadCrumb' and field 'mTitle'");
    target.breadCrumb = (TextView) view;
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager_indicators, "field 'mIndicators'");
    target.mIndicators = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pager_empty_list_text, "field 'mEmptyList'");
    target.mEmptyList = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  /**
   * Sets all five view fields to null, mTitle included.
   */
  public static void reset(de.zaltetec.judo.menu.MenuPagerFragment target) {
    target.breadCrumb = null;
    target.mTitle = null;
    target.mIndicators = null;
    target.mEmptyList = null;
    target.mViewPager = null;
  }
}
