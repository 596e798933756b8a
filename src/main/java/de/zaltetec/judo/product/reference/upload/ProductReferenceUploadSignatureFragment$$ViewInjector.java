/*
 * Binds the signature fragment's four view fields, two buttons, the gesture pad and the title
 * text, by looking each up by resource id under the given source and casting it. reset sets all
 * four back to null.
 */
package de.zaltetec.judo.product.reference.upload;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.zaltetec.judo.R;

public class ProductReferenceUploadSignatureFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.zaltetec.judo.product.reference.upload.ProductReferenceUploadSignatureFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_reference_delete_signature, "field 'mDeleteSignature'");
    target.mDeleteSignature = (Button) view;
    view = finder.findRequiredView(source, R.id.product_reference_set_signature, "field 'mSetSignature'");
    target.mSetSignature = (Button) view;
    // The pad is cast to GestureOverlayView, so the layout's signaturePad element must be that
    // type or the cast fails during inject.
    view = finder.findRequiredView(source, R.id.signaturePad, "field 'mSignaturePad'");
    target.mSignaturePad = (GestureOverlayView) view;
    view = finder.findRequiredView(source, R.id.product_reference_signature_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(de.zaltetec.judo.product.reference.upload.ProductReferenceUploadSignatureFragment target) {
    target.mDeleteSignature = null;
    target.mSetSignature = null;
    target.mSignaturePad = null;
    target.mTitle = null;
  }
}
