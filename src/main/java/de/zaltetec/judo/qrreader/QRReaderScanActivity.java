package de.zaltetec.judo.qrreader;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mirasense.scanditsdk.ScanditSDKAutoAdjustingBarcodePicker;
import com.mirasense.scanditsdk.interfaces.ScanditSDK;
import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;

public class QRReaderScanActivity extends Activity implements ScanditSDKListener{

    //Scandit-Key
    public static final String sScanditSdkAppKey = "YOUR_SCANDIT_APP_KEY";

    //ScanResult request code
    public static final int REQUEST_CODE_SCAN = 100;

    /** The main object for recognizing a displaying barcodes. */
    private ScanditSDK mBarcodePicker;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeAndStartBarcodeScanning();
    }


    @Override
    protected void onResume() {
        mBarcodePicker.startScanning();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // stop scanning while we are in the pause state
        mBarcodePicker.stopScanning();
        super.onPause();
    }

    public void initializeAndStartBarcodeScanning() {

        //Get an reference to the present window of this app and set the FULLSCREEN flag
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //the same for NO_TITLE flag
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Every AutoAdjustingBarcodePicker must have, when it's created, a sdkKey.
        //Uses the back-facing camera
        ScanditSDKAutoAdjustingBarcodePicker scanditSDKBarcodePicker= new ScanditSDKAutoAdjustingBarcodePicker(
                this, sScanditSdkAppKey, Camera.CameraInfo.CAMERA_FACING_BACK);
        setContentView(scanditSDKBarcodePicker);
        mBarcodePicker = scanditSDKBarcodePicker;

        //Because a scanner should scan, not more and not less we add a listener which mean will be, when some is scanned, will be done.
        mBarcodePicker.getOverlayView().addListener(this);

        /**
         * TODO
         * Should a translation function be implemented in the first time?
         */
        //Show search bar text for miss entry should be disabled
        mBarcodePicker.getOverlayView().showSearchBar(false);

        //Draw an viewfinder to help resp. show were the scanned object is.
        mBarcodePicker.getOverlayView().drawViewfinder(true);

        //beep should be disabled, because we doesn't need it right now
        mBarcodePicker.getOverlayView().setBeepEnabled(false);

        //Vibrate to give haptic feedback on barcode scan
        mBarcodePicker.getOverlayView().setVibrateEnabled(true);


    }


    /**
     * Scan wasn't successfully so close and abort the scan, whats back to the Menu
     */
    @Override
    public void didCancel() {
        //Stop the scanner and set the ResultType to CANCELED
        mBarcodePicker.stopScanning();
        setResult(RESULT_CANCELED);

        finish();
    }

    /**
     * Will be back, if you press the backbutton...
     */
    @Override
    public void onBackPressed(){
        mBarcodePicker.stopScanning();
        //With this, we get an cancel result
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Manual entry is not used, the search bar is hidden
     */
    @Override
    public void didManualSearch(String entry) {
    }

    /**
     * Will be automatically called, if an barcode is scanned
     * @param barcode - The content of the scanned Barcode
     * @param symbology - The type of the Barcode resp. which encoding is used
     */
    @Override
    public void didScanBarcode(String barcode, String symbology) {
        Intent result = getIntent();

        result.putExtra(QRReaderResultActivity.EXTRA_BARCODE_TYPE, symbology);
        result.putExtra(QRReaderResultActivity.EXTRA_BARCODE_RESULT, barcode);

        setResult(RESULT_OK, result);

        finish();
    }
}
