/*
 * Binds the detail screen's eight buttons and its title text view onto the fields of a
 * ProductDetailFragment, looking each one up by resource id in the given source, and clears them
 * again in reset. inject must run once the layout exists, since every lookup is required. The text
 * passed with each id names the field for the error raised when that view is missing. reset nulls
 * every field so the fragment holds no views once they are released.
 */
package de.zaltetec.judo.product;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ProductDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_datasheet, "field 'mDatasheet'");
    // The cast assumes the layout declares product_datasheet as a Button; any other view type
    // fails here with a ClassCastException.
    target.mDatasheet = (Button) view;
    view = finder.findRequiredView(source, R.id.product_description, "field 'mDescription'");
    target.mDescription = (Button) view;
    view = finder.findRequiredView(source, R.id.product_manual, "field 'mManual'");
    target.mManual = (Button) view;
    view = finder.findRequiredView(source, R.id.product_prospect, "field 'mProspect'");
    target.mProspect = (Button) view;
    view = finder.findRequiredView(source, R.id.product_shipment, "field 'mShipment'");
    target.mShipment = (Button) view;
    view = finder.findRequiredView(source, R.id.product_installation_images, "field 'mInstallationScheme'");
    target.mInstallationScheme = (Button) view;
    view = finder.findRequiredView(source, R.id.product_reference, "field 'mReference'");
    target.mReference = (Button) view;
    view = finder.findRequiredView(source, R.id.product_reference_upload, "field 'mReferenceUpload'");
    target.mReferenceUpload = (Button) view;
    view = finder.findRequiredView(source, R.id.product_text, "field 'mText'");
    target.mText = (TextView) view;
  }

  public static void reset(ProductDetailFragment target) {
    target.mDatasheet = null;
    target.mDescription = null;
    target.mManual = null;
    target.mProspect = null;
    target.mShipment = null;
    target.mInstallationScheme = null;
    target.mReference = null;
    target.mReferenceUpload = null;
    target.mText = null;
  }
}
