/*
 * Binds the seven view fields of ProductReferenceUploadFragment by looking up their ids in the
 * given source, casting each view to the field's type. reset sets the same fields back to null.
 */
package de.zaltetec.judo.product.reference.upload;

import android.view.View;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ProductReferenceUploadFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.product.reference.upload.ProductReferenceUploadFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the affected
    // field in that failure. Each cast must match the view type in the layout.
    view = finder.findRequiredView(source, R.id.product_reference_location, "field 'mLocation'");
    target.mLocation = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.product_reference_object, "field 'mObject'");
    target.mObject = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.product_reference_object_description, "field 'mObjectDescription'");
    target.mObjectDescription = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.product_reference_owner, "field 'mOwner'");
    target.mOwner = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.product_reference_plumber, "field 'mPlumber'");
    target.mPlumber = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.product_reference_send, "field 'mSend'");
    target.mSend = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.product_reference_title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
  }

  /**
   * Clearing the fields stops the fragment from keeping references to views that have been
   * discarded.
   */
  public static void reset(de.zaltetec.judo.product.reference.upload.ProductReferenceUploadFragment target) {
    target.mLocation = null;
    target.mObject = null;
    target.mObjectDescription = null;
    target.mOwner = null;
    target.mPlumber = null;
    target.mSend = null;
    target.mTitle = null;
  }
}
