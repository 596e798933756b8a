/*
 * Shows a drawing pad where either the owner or the plumber signs, chosen by setType before the
 * fragment is shown. Each onResume sets the title, shows a confirmation dialog whose no button
 * finishes the host activity, and wires the clear and save buttons. Saving writes the pad's
 * drawing cache to a PNG in the external cache directory. It then stores that path on the
 * activity's shared upload item and asks the activity to go to the next step. The host must be a
 * ProductReferenceUploadActivity, because getReference and saveSignature cast to it.
 */
package de.zaltetec.judo.product.reference.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;

import java.io.File;
import java.io.FileOutputStream;

public class ProductReferenceUploadSignatureFragment extends Fragment {

	/**
	 * Only TYPE_OWNER is tested anywhere; every other mType value is handled as the plumber.
	 */
	public static final int	TYPE_OWNER		= 0;
	public static final int	TYPE_PLUMBER	= 1;

	@InjectView(R.id.product_reference_delete_signature)
	Button					mDeleteSignature;
	@InjectView(R.id.product_reference_set_signature)
	Button					mSetSignature;
	@InjectView(R.id.signaturePad)
	GestureOverlayView		mSignaturePad;
	@InjectView(R.id.product_reference_signature_title)
	TextView				mTitle;
	/**
	 * Defaults to 0, which is TYPE_OWNER, when setType is never called.
	 */
	private int				mType;

	private void initContentViews() {
		mTitle.setText(DataManager.getInstance().getTranslationValue(mType == TYPE_OWNER ? "product_reference_signature_owner" : "product_reference_signature_plumber"));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(DataManager.getInstance().getTranslationValue(mType == TYPE_OWNER ? "product_reference_dialog_confirm_rights_title_owner" : "product_reference_dialog_confirm_rights_title_plumber"));
		builder.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_confirm_rights_text"));
		builder.setPositiveButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_confirm_rights_yes"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_confirm_rights_no"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				getActivity().finish();
			}
		});

		AlertDialog dialog = builder.create();
		// A touch outside the dialog does not close it, so the user has to answer through the
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		mDeleteSignature.setText(DataManager.getInstance().getTranslationValue("product_reference_signature_delete"));
		mDeleteSignature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing with a fade offset of 0 removes the strokes at once; the old offset is
				// restored afterwards so later gestures fade as before.
				long oldFadeOffset = mSignaturePad.getFadeOffset();
				mSignaturePad.setFadeOffset(0);
				mSignaturePad.clear(true);
				mSignaturePad.setFadeOffset(oldFadeOffset);
			}
		});

		mSetSignature.setText(DataManager.getInstance().getTranslationValue("product_reference_signature_save"));
		mSetSignature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_reference_signature, null);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the confirmation dialog appears again and the listeners are set
		// again each time the fragment comes back.
		initContentViews();
	}

	/**
	 * Save the screenshot into a new png file and continue with upload process.
	 */
	public void saveSignature() {
		try {
			mSignaturePad.setDrawingCacheEnabled(true);
			Bitmap bm = Bitmap.createBitmap(mSignaturePad.getDrawingCache());

			// Uses a fixed name per type, for example signature_owner.png, so a new save for the
			// same role overwrites the earlier file.
			File f = new File(getActivity().getExternalCacheDir() + File.separator + (mType == TYPE_OWNER ? "signature_owner" : "signature_plumber") + ".png");

			// Do the magic to create a new file
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			if (mType == TYPE_OWNER) {
				getReference().setOwnerSignaturePath(f.getAbsolutePath());
			} else {
				getReference().setPlumberSignaturePath(f.getAbsolutePath());
			}
			((ProductReferenceUploadActivity) getActivity()).triggerNextStep();
		} catch (Exception e) {
			// Any failure, including I/O or the cast to the host activity, is only logged; the
			// signature path stays unset and the flow does not advance.
			DebugLog.i(e.toString());
		}
	}

	private ProductReferenceUploadItem getReference() {
		return ((ProductReferenceUploadActivity) getActivity()).getReference();
	}

	/**
	 * Must be called before the fragment resumes, since the title, the dialog text and the file
	 * name all read mType.
	 */
	public void setType(int type) {
		mType = type;
	}
}
