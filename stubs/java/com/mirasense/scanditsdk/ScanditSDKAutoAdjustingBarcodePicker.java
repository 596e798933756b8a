/* Stand-in for the Scandit barcode SDK's ScanditSDKAutoAdjustingBarcodePicker
 * (com.mirasense.scanditsdk, not served by any registry; the real one drives the camera, a
 * device not available here). A plain black view. No camera: a scan arrives only through
 * deliverScan(barcode, symbology), which passes it to the overlay's listeners while scanning is
 * started. The overlay's display settings have nothing to show here and are kept by no one. */
package com.mirasense.scanditsdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.mirasense.scanditsdk.interfaces.ScanditSDK;
import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;
import com.mirasense.scanditsdk.interfaces.ScanditSDKOverlay;

import java.util.ArrayList;
import java.util.List;

public class ScanditSDKAutoAdjustingBarcodePicker extends FrameLayout implements ScanditSDK {

    private final List<ScanditSDKListener> mListeners = new ArrayList<ScanditSDKListener>();
    private boolean mScanning;

    private final ScanditSDKOverlay mOverlay = new ScanditSDKOverlay() {
        @Override
        public void addListener(ScanditSDKListener listener) {
            if (!mListeners.contains(listener)) mListeners.add(listener);
        }

        @Override
        public void showSearchBar(boolean show) {
        }

        @Override
        public void drawViewfinder(boolean draw) {
        }

        @Override
        public void setBeepEnabled(boolean enabled) {
        }

        @Override
        public void setVibrateEnabled(boolean enabled) {
        }
    };

    public ScanditSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraType) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void startScanning() {
        mScanning = true;
    }

    @Override
    public void stopScanning() {
        mScanning = false;
    }

    @Override
    public ScanditSDKOverlay getOverlayView() {
        return mOverlay;
    }

    /**
     * Delivers a scanned code to the overlay's listeners. Returns false (and delivers nothing)
     * while scanning is not started.
     */
    public boolean deliverScan(String barcode, String symbology) {
        if (!mScanning) return false;
        for (ScanditSDKListener listener : new ArrayList<ScanditSDKListener>(mListeners)) {
            listener.didScanBarcode(barcode, symbology);
        }
        return true;
    }
}
