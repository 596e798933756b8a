/*
 * Binds the four press release detail views from an inflated layout onto the fragment's
 * package-private fields, and clears them again. inject looks up each id through the finder and
 * casts the result to the field's widget type. reset sets the same four fields back to null.
 */
package de.zaltetec.judo.current;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

// Generated code from Butter Knife. Do not modify!
public class PressReleaseDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.current.PressReleaseDetailFragment target, Object source) {
    View view;
    // The third argument only names the field in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.current_press_release_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_press_release_date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_press_release_description, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_press_release_open_article, "field 'openArticle'");
    target.openArticle = (Button) view;
  }

  public static void reset(de.zaltetec.judo.current.PressReleaseDetailFragment target) {
    target.title = null;
    target.date = null;
    target.description = null;
    target.openArticle = null;
  }
}
