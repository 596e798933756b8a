/*
 * Binds each view field of SettingsUserProfileFragment to its widget inside a given source view,
 * and clears those fields again. inject looks up thirteen ids through the ButterKnife finder and
 * casts each result to the field's widget type. reset sets the same thirteen fields back to null.
 * The fragment calls inject right after inflating its layout, so the fields are filled before
 * setViews reads them.
 */
package de.zaltetec.judo.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class SettingsUserProfileFragment$$ViewInjector {
  /**
   * The quoted field name passed with each id is what the finder uses to describe a view it cannot
   * find. Each cast throws ClassCastException if the layout holds a different widget type under
   * that id, for example a TextView at settings_name.
   */
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.settings.SettingsUserProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_label, "field 'profileLabel'");
    target.profileLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_label_hint, "field 'profileHint'");
    target.profileHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_button_save, "field 'saveProfile'");
    target.saveProfile = (Button) view;
    view = finder.findRequiredView(source, R.id.settings_name, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_lastname, "field 'lastname'");
    target.lastname = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_company, "field 'company'");
    target.company = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_street, "field 'street'");
    target.street = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_zip, "field 'zip'");
    target.zip = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_city, "field 'city'");
    target.city = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_emailsignature, "field 'emailSignature'");
    target.emailSignature = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_tax_id, "field 'taxId'");
    target.taxId = (EditText) view;
    view = finder.findRequiredView(source, R.id.settings_customer_nr, "field 'customerNumber'");
    target.customerNumber = (EditText) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so the fragment keeps no references to the views of
   * a discarded layout. After this call, any code such as setViews that uses these fields would
   * throw NullPointerException until inject runs again.
   */
  public static void reset(de.zaltetec.judo.settings.SettingsUserProfileFragment target) {
    target.profileLabel = null;
    target.profileHint = null;
    target.saveProfile = null;
    target.name = null;
    target.lastname = null;
    target.company = null;
    target.street = null;
    target.zip = null;
    target.city = null;
    target.email = null;
    target.emailSignature = null;
    target.taxId = null;
    target.customerNumber = null;
  }
}
