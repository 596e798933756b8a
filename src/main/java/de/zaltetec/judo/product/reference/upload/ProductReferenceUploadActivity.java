/*
 * Runs a multi-step upload of a product reference: a form step, an owner signature step, an
 * optional plumber signature step, and then a multipart POST to the server. The steps share one
 * ProductReferenceUploadItem and an integer step counter. Both are saved into the instance-state
 * bundle and restored in onCreate, so a recreated activity shows the same step again. Fragments
 * read the item through getReference and move the flow on by calling triggerNextStep. When no step
 * is left, sendReference uploads the metadata and files with a progress dialog, and either result
 * dialog closes the activity.
 */
package de.zaltetec.judo.product.reference.upload;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.DetailActivity;
import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.RESTClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class ProductReferenceUploadActivity extends DetailActivity {

    // Reference which is submitted
    private ProductReferenceUploadItem mReference;
    // Step of submit process
    private int mCurrentStep;
    // Progress Dialog
    private ProgressDialog progressDialog;

    /**
     * Retrieve metadata.
     *
     * @param savedInstanceState
     */
    private void getMetadata(final Bundle savedInstanceState) {
        // A null bundle means a first launch, so the item is built from the intent extras.
        // Otherwise this is a recreation, for example after the forced landscape switch, and the
        // item and step come back from the bundle.
        if (savedInstanceState == null) {
            // Get arguments from intent
            final Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                mReference = new ProductReferenceUploadItem();
                // If a non-null extras bundle has no "productId", getLong returns 0.
                mReference.setProductUid(bundle.getLong("productId"));
                mCurrentStep = 0;
            } else {
                finish();
            }
        } else {
            // Restore instance data
            mReference = (ProductReferenceUploadItem) savedInstanceState.getSerializable("reference");
            // Restoring the step here lets setCurrentFragment pick the signature fragment again
            // after the orientation change in triggerNextStep.
            mCurrentStep = savedInstanceState.getInt("currentStep");
        }
    }

    public ProductReferenceUploadItem getReference() {
        return mReference;
    }

    /**
     * Left empty because onCreate chooses the fragment from mCurrentStep through
     * setCurrentFragment.
     */
    @Override
    protected void initStartFragment() {
        // Fragments are set by setCurrentFragment()
    }

    /**
     * Check whether plumber is set or not
     * @return True if set, false if not
     */
    public boolean isPlumber() {
        // The form fragment always stores "" + text, so an empty plumber field counts as not set
        // and triggerNextStep skips the plumber signature step.
        return mReference.getPlumber() != null
                && mReference.getPlumber().length() > 0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Don't allow the display to be turned off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This layout provides R.id.content_frame, which setCurrentFragment fills with the
        // fragment for the current step.
        setContentView(R.layout.activity_more);

        setActionBar();

        // This must run before setCurrentFragment because that method reads the mCurrentStep set
        // here.
        getMetadata(savedInstanceState);

        setCurrentFragment();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // The keys "reference" and "currentStep" must match the ones getMetadata reads back.
        super.onSaveInstanceState(outState);
        // Request the ProductReferenceUploadItem to be saved
        outState.putSerializable("reference", mReference);
        // Request the progress state to be saved
        outState.putInt("currentStep", mCurrentStep);
    }

    /**
     * Prepare and send reference to server.
     */
    private void sendReference() {
        progressDialog = new ProgressDialog(ProductReferenceUploadActivity.this);
        // The horizontal style lets onProgress show bytes written against the total size.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(DataManager.getInstance()
                .getTranslationValue("product_reference_dialog_sending"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Short pause after showing the progress dialog, before the upload is prepared
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            DebugLog.e(e.toString());
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The header carries the ISO code of the app's current locale with the request.
        client.addHeader("Accept-Language", DataManager.getInstance().getCurrentLocale().getIso());

        RequestParams params = new RequestParams();
        // The item's JSON goes in the "metadata" field, and each file below becomes a further
        // multipart part.
        params.add("metadata", mReference.getJsonString());

        // Owner
        if (mReference.getOwnerSignaturePath() != null
                && mReference.getOwnerSignaturePath().length() > 0) {
            String imageLink = mReference.getOwnerSignaturePath();
            File myFile = new File(imageLink);
            try {
                // If the file is missing, the error is only logged and the upload goes ahead
                // without the signature part.
                params.put("signature_owner", myFile);
            } catch (FileNotFoundException e) {
                DebugLog.e(e.toString());
            }
        }

        // Plumber
        if (mReference.getPlumberSignaturePath() != null
                && mReference.getPlumberSignaturePath().length() > 0) {
            String imageLink = mReference.getPlumberSignaturePath();
            File myFile = new File(imageLink);
            try {
                params.put("signature_plumber", myFile);
            } catch (FileNotFoundException e) {
                DebugLog.e(e.toString());
            }
        }

        // Images
        for (int i = 0; i < mReference.getImagePaths().size(); i++) {
            String imageLink = mReference.getImagePaths().get(i);
            if (imageLink != null) {
                File myFile = new File(imageLink);
                try {
                    params.put("image_" + (i + 1), myFile);
                } catch (FileNotFoundException e) {
                    DebugLog.e(e.toString());
                }
            }
        }

        ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Called when the request succeeded
                String content = "null";
                try {
                    // The body is decoded only for the log line; if decoding fails, content keeps
                    // the literal "null".
                    content = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Content is only used for logging
                }
                DebugLog.i("Status: " + statusCode + ", Header: " + headers[0].toString() + ", Content: " + content);

                // The progress dialog is dismissed before the result dialog so that only one
                // dialog is shown at a time.
                progressDialog.dismiss();
                AlertDialog.Builder adb = new AlertDialog.Builder(ProductReferenceUploadActivity.this);
                adb.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_successfully_added_text"));
                adb.setNeutralButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_successfully_added_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close the activity as there is nothing more to do here
                        finish();
                    }
                });
                adb.create().show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Called when the request failed
                String content = "null";
                try {
                    content = new String(errorResponse, "UTF-8");
                } catch (UnsupportedEncodingException | NullPointerException ex) {
                    // We need to catch NullPointerException as errorResponse might be null
                }
                // Headers may be null or empty on failure, so the first header is read only when
                // one exists.
                String header = (headers != null && headers.length > 0) ? headers[0].toString() : "null";
                DebugLog.e("Status: " + statusCode + ", Header: " + header + ", Content: " + content);
                progressDialog.dismiss();
                AlertDialog.Builder adb = new AlertDialog.Builder(ProductReferenceUploadActivity.this);
                adb.setMessage(DataManager.getInstance().getTranslationValue("product_reference_dialog_error_submit_failed_text"));
                adb.setNeutralButton(DataManager.getInstance().getTranslationValue("product_reference_dialog_error_submit_failed_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close the activity as there is nothing more to do here
                        finish();
                    }
                });
                adb.create().show();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Called to inform about current state of upload.
                progressDialog.setMax(totalSize);
                progressDialog.setProgress(bytesWritten);
            }
        };

        // The request runs asynchronously, so this method returns at once and the outcome arrives
        // in the handler callbacks above.
        client.post(RESTClient.getReferencePostUrl(), params, responseHandler);
    }

    /**
     * Sets options of actionbar.
     */
    @Override
    protected void setActionBar() {
        final ActionBar actionBar = getActionBar();
        // The up indicator and title are hidden, and the home button is enabled with a
        // previous-item icon instead.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_action_navigation_previous_item);
    }

    /**
     * Set current fragment here
     */
    private void setCurrentFragment() {
        // Step 0 is the form, step 1 the owner signature and step 2 the plumber signature; any
        // other value commits nothing. Each replace swaps the single fragment in content_frame
        // without adding to the back stack.
        if (mCurrentStep == 0) {
            ProductReferenceUploadFragment f = new ProductReferenceUploadFragment();

            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_frame, f)
                    .commit();
        } else if (mCurrentStep == 1) {
            ProductReferenceUploadSignatureFragment f = new ProductReferenceUploadSignatureFragment();
            f.setType(ProductReferenceUploadSignatureFragment.TYPE_OWNER);

            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_frame, f)
                    .commit();
        } else if (mCurrentStep == 2) {
            ProductReferenceUploadSignatureFragment f = new ProductReferenceUploadSignatureFragment();
            f.setType(ProductReferenceUploadSignatureFragment.TYPE_PLUMBER);

            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_frame, f)
                    .commit();
        }
    }

    /**
     * Trigger next step from current position.
     */
    public void triggerNextStep() {
        // Example flow: the form finishes and the step becomes 1, the owner signature. After that
        // the step becomes 2, which shows the plumber signature if isPlumber is true and uploads
        // otherwise. After the plumber signature the step becomes 3, which uploads.
        mCurrentStep++;
        if (mCurrentStep == 1) {
            // The orientation change recreates the activity, and onCreate then restores
            // mCurrentStep from the saved state and shows the step 1 fragment. Already in
            // landscape, nothing is recreated, so the fragment is set here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The current configuration is checked after the request, so the fragment is shown
            // here only when no recreation is coming.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setCurrentFragment();
            }
        } else if (mCurrentStep == 2 && isPlumber()) {
            setCurrentFragment();
        } else {
            sendReference();
        }
    }
}
