/*
 * Is the first step of the reference upload. It collects the object title, description, location,
 * owner and plumber, hosts the image gallery, checks the input, and copies it into the item shared
 * with the host activity before calling triggerNextStep. The owner, plumber and location fields
 * start out non-focusable. Tapping one offers to fill it from the user profile, and any closing of
 * that dialog turns the field into a normal editable field. Views are bound in onCreateView and
 * set up again in onResume each time the fragment resumes.
 */
package de.zaltetec.judo.product.reference.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.UserProfile;

public class ProductReferenceUploadFragment extends Fragment {

    // Request code
    private static final int REQUEST_SUBMIT = 100;

    // Layout
    @InjectView(R.id.product_reference_title)
    TextView mTitle;
    @InjectView(R.id.product_reference_location)
    EditText mLocation;
    @InjectView(R.id.product_reference_object)
    EditText mObject;
    @InjectView(R.id.product_reference_object_description)
    EditText mObjectDescription;
    @InjectView(R.id.product_reference_owner)
    EditText mOwner;
    @InjectView(R.id.product_reference_plumber)
    EditText mPlumber;
    @InjectView(R.id.product_reference_send)
    Button mSend;

    /**
     * Init different layout parts with default values.
     */
    private void initContentViews() {
        mTitle.setText(DataManager.getInstance().getTranslationValue("product_reference_title"));
        mLocation.setHint(DataManager.getInstance().getTranslationValue("product_reference_location"));
        mObject.setHint(DataManager.getInstance().getTranslationValue("product_reference_object_title"));
        mObjectDescription.setHint(DataManager.getInstance().getTranslationValue("product_reference_object_description"));
        mOwner.setHint(DataManager.getInstance().getTranslationValue("product_reference_owner"));
        mPlumber.setHint(DataManager.getInstance().getTranslationValue("product_reference_plumber"));
        mSend.setText(DataManager.getInstance().getTranslationValue("product_reference_send"));
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReference();
            }
        });

        // Option for setting Owner data from user profile data
        mOwner.setFocusable(false);
        mOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileAutoCompleteDialog(mOwner);
            }
        });

        // Option for setting Plumber data from user profile data
        mPlumber.setFocusable(false);
        mPlumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileAutoCompleteDialog(mPlumber);
            }
        });

        // Option for setting Location data from user profile data
        mLocation.setFocusable(false);
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileAutoCompleteDialog(mLocation);
            }
        });

        // The gallery receives the same item whose image paths sendReference checks before letting
        // the user continue.
        ProductReferenceUploadGallery g = new ProductReferenceUploadGallery();
        g.setProductReference(getReference());
        // Since this runs from onResume, the gallery fragment is replaced each time this fragment
        // resumes.
        getFragmentManager().beginTransaction().replace(R.id.product_reference_gallery_frame, g).commit();
    }

    /**
     * Checks whether all information is given and updating reference with this information.
     */
    protected void sendReference() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so that it does not cover the error dialog or the next
        // step.
        imm.hideSoftInputFromWindow(mOwner.getWindowToken(), 0);

        // Some data is needed
        if (getReference().getImagePaths().size() > 0
                && mObject.getText().length() > 0
                && (mOwner.getText().length() > 0 || mPlumber.getText().length() > 0) ) {

            // We just update it before leaving
            getReference().setObjectTitle("" + mObject.getText());
            // Concatenating with "" turns the Editable into a String, so empty fields are stored
            // as "".
            getReference().setObjectDescription("" + mObjectDescription.getText());
            getReference().setObjectLocation("" + mLocation.getText());
            getReference().setOwner("" + mOwner.getText());
            getReference().setPlumber("" + mPlumber.getText());

            ((ProductReferenceUploadActivity) getActivity()).triggerNextStep();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_error_input"));
            adb.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            adb.create().show();
        }
    }

    /**
     * Returns used reference for this submit process.
     */
    private ProductReferenceUploadItem getReference() {
        // The cast assumes the host is ProductReferenceUploadActivity, which holds the shared
        // item.
        return ((ProductReferenceUploadActivity)getActivity()).getReference();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SUBMIT) {
            getFragmentManager().popBackStack();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Show a dialog if user wants to set the information from user profile to current field.
     * @param editText Given EditText where data should be set to
     */
    private void showProfileAutoCompleteDialog(final EditText editText) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_profile_complete"));
        adb.setPositiveButton(DataManager.getInstance()
                .getTranslationValue("product_reference_dialog_profile_complete_yes"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserProfile u = DataManager.getInstance().getCurrentUserProfile();
                String content = "";

                // The location field is recognised by reference identity and gets zip plus city;
                // the owner and plumber fields get the person's name.
                if (editText == mLocation) {
                    if (u.getZip() != null) {
                        // Example: zip "12345" and city "Town" give "12345 Town". A null zip gives
                        // " Town" with a leading space.
                        content += u.getZip();
                    }
                    if (u.getCity() != null) {
                        content += " " + u.getCity();
                    }
                } else {
                    if (u.getName() != null) {
                        content += u.getName();
                    }
                    if (u.getLastname() != null) {
                        content += " " + u.getLastname();
                    }
                    // Example: name "A", last name "B" and company "C" give "A B, C". An empty
                    // company adds nothing.
                    if (u.getCompany() != null && u.getCompany().length() > 0) {
                        content += ", " + u.getCompany();
                    }
                }

                editText.setText(content);
                // Both buttons call cancel rather than dismiss, so the cancel listener below runs
                // after either choice.
                dialog.cancel();
            }
        });

        adb.setNegativeButton(DataManager.getInstance()
                .getTranslationValue("product_reference_dialog_profile_complete_no"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // The field becomes an ordinary editable input and loses its click listener, so
                // the dialog is not offered again until onResume runs initContentViews and
                // restores it.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.setOnClickListener(null);
            }
        });

        adb.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // With a null root, the view is not attached here; the fragment manager adds the returned
        // view to the container.
        final View view = inflater.inflate(R.layout.fragment_product_reference,
                null);

        // find views
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running on every resume reapplies the hints, listeners, non-focusable state and gallery.
        // Text already typed remains because the fields only get hints.
        initContentViews();
    }
}
