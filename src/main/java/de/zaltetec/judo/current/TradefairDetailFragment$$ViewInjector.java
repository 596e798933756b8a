/*
 * Binds the six tradefair detail views from an inflated layout onto the fragment's package-private
 * fields, and clears them again. inject looks up each id through the finder and casts the result
 * to the field's widget type. reset sets the same six fields back to null.
 */
package de.zaltetec.judo.current;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

// Generated code from Butter Knife. Do not modify!
public class TradefairDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.current.TradefairDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_tradefair_title, "field 'title'");
    target.title = (TextView) view;
    // Unlike the TextView and Button fields, this one is cast to ImageView, so a view of another
    // type at this id fails the cast.
    view = finder.findRequiredView(source, R.id.current_tradefair_image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.current_tradefair_location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_tradefair_date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_tradefair_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.current_tradefair_link, "field 'link'");
    target.link = (Button) view;
  }

  public static void reset(de.zaltetec.judo.current.TradefairDetailFragment target) {
    target.title = null;
    target.image = null;
    target.location = null;
    target.date = null;
    target.content = null;
    target.link = null;
  }
}
