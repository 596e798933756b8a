/*
 * Debug screen: onCreateView inflates the layout and binds its views and buttons, and each
 * onResume refreshes the default and current locale read from DataManager. The buttons dump the
 * database into the activity's external cache folder, mark up to ten non-favourite products as
 * favourites, clear all favourites, or post a fixed product reference to the live or test
 * endpoint. The upload builds a multipart request from JSON metadata and image files on external
 * storage. When the server answers, a dialog shows the status, headers and body, but only while
 * the fragment still has an activity.
 */
package de.zaltetec.judo.debug;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.R;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.data.DatabaseManager;
import de.zaltetec.judo.data.RESTClient;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.product.reference.upload.ProductReferenceUploadItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Debug fragment, only for debugging purposes.
 */
public class DebugFragment extends Fragment {

    /**
     * Filled by ButterKnife.inject in onCreateView; they are null before that and again after the
     * injector's reset.
     */
    @InjectView(R.id.debug_default_locale) TextView defaultLocale;
    @InjectView(R.id.debug_current_locale) TextView currentLocale;

    @OnClick(R.id.debug_dumpdb)
    void dumpDatabase() {
        DatabaseManager.writeDatabaseFileToFolder(getActivity().getExternalCacheDir(), false);
    }

    @OnClick(R.id.debug_addfav)
    void add10Favourites() {
        // Counts only the products it changes, so products that are already favourites are skipped
        // without using up the quota; e.g. if the first three are already favourites, products
        // four to thirteen get marked, and with fewer than ten non-favourites all of them are
        // marked.
        int count = 0;
        for (Product product : DataManager.getInstance().getProductsForSearchString("")) {
            // Checked before the next product is touched, so the loop ends right after the tenth
            // change has been saved.
            if (count == 10) {
                break;
            }

            if (!product.isFavourite()) {
                product.setFavourite(true);
                // Each change is written at once; there is no batch save.
                product.save();
                count++;
            }

        }
    }

    @OnClick(R.id.debug_delfav)
    void deleteFavourites() {
        for (Product product : DataManager.getInstance().getFavouriteProducts()) {
            // Each product from the favourites list is re-checked and saved only when its flag
            // really changes from true to false.
            if (product.isFavourite()) {
                product.setFavourite(false);
                product.save();
            }
        }
    }

    @OnClick(R.id.debug_refupload)
    void uploadReferenceLive() {
        uploadReference(RESTClient.getReferencePostUrl());
    }

    @OnClick(R.id.debug_refuploadtest)
    void uploadReferenceTest() {
        // The setting "judo.cms.test.url" (a system property) points the test upload at another server.
        uploadReference(System.getProperty("judo.cms.test.url", "http://test.example/api/get/ProductImageReference/"));
    }

    /**
     * Shared by both upload buttons, whose requests differ only in the target URL; the post is
     * asynchronous, so this returns before any response and the handler reacts later.
     */
    private void uploadReference(String serverUrl) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The server receives the ISO code of DataManager's current locale in the Accept-Language
        // header.
        client.addHeader("Accept-Language", DataManager.getInstance().getCurrentLocale().getIso());
        RequestParams params = new RequestParams();

        // Add Meta data
        ProductReferenceUploadItem referenceUploadItem = new ProductReferenceUploadItem();
        referenceUploadItem.setObjectDescription("Objektbeschreibung");
        referenceUploadItem.setObjectLocation("Objekt-Ort");
        referenceUploadItem.setObjectTitle("Objekt-Titel");
        referenceUploadItem.setOwner("Besitzer");
        // The metadata is fixed text plus a fixed product uid, so only the files on external
        // storage vary between runs.
        referenceUploadItem.setProductUid(2405L);

        // The item goes out as a JSON string in the plain form field "metadata", beside the file
        // parts.
        params.add("metadata", referenceUploadItem.getJsonString());

        // Add signature
        File myFile = new File (Environment.getExternalStorageDirectory().getPath(), "signature_owner.png");
        // A missing signature file is only logged, and the request is still sent without the
        // "signature_owner" part.
        try {
            params.put("signature_owner", myFile);
        } catch(FileNotFoundException e) {
            DebugLog.e(e.toString());
        }

        // Add images
        try {
            // Both images share one try, so a missing image1.png skips image2 as well and neither
            // is sent, while a missing image2.jpg still leaves image_1 attached.
            File myFile1 = new File (Environment.getExternalStorageDirectory().getPath(), "image1.png");
            params.put("image_1", myFile1);
            File myFile2 = new File (Environment.getExternalStorageDirectory().getPath(), "image2.jpg");
            params.put("image_2", myFile2);
        } catch(FileNotFoundException e) {
            DebugLog.e("FileNotFoundException", e);
        }


        // One handler serves both outcomes, and each builds the same dialog layout with the status
        // code in its title.
        ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Create response string.
                String response = "null";
                try {
                    // UTF-8 is a charset every Java runtime supports, so the body is decoded and
                    // the "null" text stays only if decoding fails.
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                // getActivity() is read when the response arrives; a fragment left before then has
                // no activity to show the dialog on.
                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder b  = new AlertDialog.Builder(getActivity());
                b.setTitle("Success - " + statusCode);

                String headerString = "";
                // Each header goes on its own line; e.g. two headers give "A: 1\nB: 2\n" ahead of
                // the body text.
                for (Header h : headers) {
                    headerString += h.toString() + "\n";
                }

                b.setMessage("Header: " + headerString + "\n\nContent: " + response);
                b.setNeutralButton("Ok", null);

                AlertDialog d = b.create();
                d.show();

                DebugLog.i("Status: " + statusCode + ", Header: " + headers[0].toString() + ", Content: " + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Create response string.
                String response = "null";
                try {
                    // A null body makes the String constructor throw NullPointerException, which
                    // is caught so the dialog shows "null" as the content.
                    response = new String(responseBody, "UTF-8");
                } catch (UnsupportedEncodingException | NullPointerException e) {
                }

                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder b  = new AlertDialog.Builder(getActivity());
                b.setTitle("Error - " + statusCode);

                // headers is null when no response came.
                String headerString = "";
                for (Header h : (headers != null) ? headers : new Header[0]) {
                    headerString += h.toString() + "\n";
                }

                b.setMessage("Header: " + headerString + "\n\nContent: " + response);
                b.setNeutralButton("Ok", null);

                AlertDialog d = b.create();
                d.show();

                // Logs only the first header, or "null" when no headers arrived.
                String header = (headers != null && headers.length > 0) ? headers[0].toString() : "null";
                DebugLog.e("Status: " + statusCode + ", Header: " + header + ", Content: " + response);
            }
        };

        // The multipart form is sent with the handler; both callbacks check getActivity() because
        // the fragment may have left its activity by then.
        client.post(serverUrl, params, handler);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and then bound by ButterKnife, so the locale fields and the
        // buttons are live before onResume runs.
        View view = inflater.inflate(R.layout.fragment_debug, null);

        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a locale changed on another screen shows up when the user comes
        // back.
        setDebugOutput();
    }

    /**
     * Each locale is shown by its display string, or as the text "null" when DataManager has none.
     */
    private void setDebugOutput() {
        // Default Locale
        defaultLocale.setText((DataManager.getInstance().getDefaultLocale() == null) ?
            "null" : DataManager.getInstance().getDefaultLocale().getDisplayString());

        // Current Locale
        currentLocale.setText((DataManager.getInstance().getCurrentLocale() == null) ?
            "null" : DataManager.getInstance().getCurrentLocale().getDisplayString());


    }
}
