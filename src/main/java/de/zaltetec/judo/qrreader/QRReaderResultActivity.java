package de.zaltetec.judo.qrreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.DetailActivity;
import de.zaltetec.judo.R;
import de.zaltetec.judo.current.PressReleaseDetailFragment;
import de.zaltetec.judo.data.DataManager;
import de.zaltetec.judo.models.PressRelease;
import de.zaltetec.judo.models.Product;
import de.zaltetec.judo.models.Topic;
import de.zaltetec.judo.models.Video;
import de.zaltetec.judo.product.ProductDetailFragment;
import de.zaltetec.judo.topic.TopicDetailFragment;
import de.zaltetec.judo.video.VideoDetailFragment;

import java.util.Locale;

//TODO: Ziemlich kompakte Version, sollte noch hübscher gemacht werden
public class QRReaderResultActivity extends DetailActivity {



    //For codecheck
    public static final String URL_QR_PRODUCT = "JUDO-App_IDProdukt";
    public static final String URL_QR_HLITES = "JUDO-App_IDHighlight";
    public static final String URL_QR_MEDIA = "JUDO-App_IDVideo";
    public static final String URL_QR_PRESS = "JUDO-App_IDPresse";

    public static final String EXTRA_BARCODE_TYPE = "barcode_type";
    public static final String EXTRA_BARCODE_RESULT = "barcode_result";

    //result from the reader
    private String mResult;
    private String mType;


    @Override
    protected void initStartFragment(){
        getIntentExtras();
        //get the homebutton in action bar to return into the app
        getActionBar().setHomeButtonEnabled(true);

        //Check if there was a result, if not finish
        if(mResult != null){
            DebugLog.i("Code-Type:" + (mType != null ? mType : ""));

            boolean isPossibleInternCode = false;
            String firstHalf = null;
            String secondHalf = null;


            isPossibleInternCode = mResult.contains("=");

            //If we have a possible intern code we divide the mResult for better comparing
            if (isPossibleInternCode) {
                firstHalf = mResult.substring(0, mResult.lastIndexOf("="));
                secondHalf = mResult.substring(mResult.lastIndexOf("=") + 1);
            }

            //Check if result is a product
            if(firstHalf != null && secondHalf != null && firstHalf.contains(URL_QR_PRODUCT)) {
                Product product = DataManager.getInstance().getProductForId(Long.parseLong(secondHalf));
                if(product != null) {
                    ProductDetailFragment productDetailFragment = new ProductDetailFragment();
                    productDetailFragment.setProduct(product);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, productDetailFragment)
                            .commit();
                } else {
                    showDefaultResult();
                }
            }

            //Check if the result is a hilite
            else if(firstHalf != null && secondHalf != null && firstHalf.contains(URL_QR_HLITES)) {
                Topic topic = DataManager.getInstance().getTopicForId(Long.parseLong(secondHalf));
                if(topic != null) {
                    TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
                    topicDetailFragment.setTopic(topic);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, topicDetailFragment)
                            .commit();
                } else {
                    showDefaultResult();
                }
            }

            //Check if the result is a Video
            else if(firstHalf != null && secondHalf != null && firstHalf.contains(URL_QR_MEDIA)) {
                Video video = DataManager.getInstance().getVideoForId(Long.parseLong(secondHalf));
                if(video != null) {
                    VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
                    videoDetailFragment.setVideo(video);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, videoDetailFragment)
                            .commit();
                } else {
                    showDefaultResult();
                }
            }

            //Check if the result is a PressRelease
            else if (firstHalf != null && secondHalf != null && firstHalf.contains(URL_QR_PRESS)) {
                PressRelease pressRelease = DataManager.getInstance().getPressReleaseForId(Long.parseLong(secondHalf));
                if(pressRelease != null) {
                    PressReleaseDetailFragment pressDetailFragment = new PressReleaseDetailFragment();
                    pressDetailFragment.setPressRelease(pressRelease);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, pressDetailFragment)
                            .commit();
                } else {
                    showDefaultResult();
                }
            }

            //We thought we have an internal qr-code but it's another
            else {
                showDefaultResult();
            }
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if(item.getItemId() == android.R.id.home){
            finish();
            handled = true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void showDefaultResult(){
        //If we are here we have to show the result in the QRCoderesult view
        //and check what we have
        if (mResult.startsWith("www")) {
            mResult = "http://" + mResult;
        } else if (mResult.toLowerCase(Locale.getDefault()).startsWith("tel")) {
            mResult = mResult.toLowerCase(Locale.getDefault());
        }

        Uri resultUri = Uri.parse(mResult);

        try {
            Intent openIntent = new Intent(Intent.ACTION_VIEW, resultUri);
            startActivity(openIntent);
            finish();

        }catch(ActivityNotFoundException ex){
            //An exception here occurs when no activity can handle the intent.
            //If so, we need to handle it like text

            //Use a webview for "declinable" text
            WebView htmlDisplay = new WebView(this);
            setContentView(htmlDisplay);
            //This Loadstring load the resultmResult as simple text
            //if we would load with loadURL, than the mResult is interpreted as url and can crash
            //if the entry is only nonsense
            htmlDisplay.loadDataWithBaseURL("fake.url", TextUtils.htmlEncode(mResult), "text/html", "utf-8", null);
            htmlDisplay.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void getIntentExtras(){
        if(getIntent().hasExtra(EXTRA_BARCODE_RESULT))
            mResult = getIntent().getStringExtra(EXTRA_BARCODE_RESULT);
        if(getIntent().hasExtra(EXTRA_BARCODE_TYPE))
            mType = getIntent().getStringExtra(EXTRA_BARCODE_TYPE);
    }
}
