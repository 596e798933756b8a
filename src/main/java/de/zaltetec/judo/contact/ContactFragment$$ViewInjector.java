/*
 * Binds ContactFragment's two view fields for ButterKnife. inject looks up each id in source as a
 * required view and casts it to the field's type. reset sets both fields back to null.
 */
package de.zaltetec.judo.contact;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ContactFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_root, "field 'contactRoot'");
    target.contactRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.contact_title, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(ContactFragment target) {
    target.contactRoot = null;
    target.title = null;
  }
}
