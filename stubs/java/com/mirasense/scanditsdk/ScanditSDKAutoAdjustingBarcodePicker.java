/* Stand-in for the Scandit barcode SDK's ScanditSDKAutoAdjustingBarcodePicker
 * (com.mirasense.scanditsdk, not served by any registry; the real one drives the camera, a
 * device not available here). A plain dark view with an optional viewfinder frame and search
 * bar. No camera: a scan arrives only through deliverScan(barcode, symbology), which passes it
 * to the overlay's listeners while scanning is started. The camera type is one of
 * android.hardware.Camera.CameraInfo.CAMERA_FACING_*. */
package com.mirasense.scanditsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirasense.scanditsdk.interfaces.ScanditSDK;
import com.mirasense.scanditsdk.interfaces.ScanditSDKListener;
import com.mirasense.scanditsdk.interfaces.ScanditSDKOverlay;

import java.util.ArrayList;
import java.util.List;

public class ScanditSDKAutoAdjustingBarcodePicker extends FrameLayout implements ScanditSDK {

    private final Overlay mOverlay;
    private boolean mScanning;

    public ScanditSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraType) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mOverlay = new Overlay(context);
        addView(mOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
     * Delivers a scanned code to the overlay's listeners, with beep / vibration if enabled.
     * Returns false (and delivers nothing) while scanning is not started.
     */
    public boolean deliverScan(String barcode, String symbology) {
        if (!mScanning) return false;
        mOverlay.feedback();
        for (ScanditSDKListener listener : mOverlay.listeners()) {
            listener.didScanBarcode(barcode, symbology);
        }
        return true;
    }

    /** The overlay: viewfinder frame, search bar (manual entry) and feedback settings. */
    private static final class Overlay extends FrameLayout implements ScanditSDKOverlay {
        private final List<ScanditSDKListener> mListeners = new ArrayList<ScanditSDKListener>();
        private final Paint mPaint = new Paint();
        private final EditText mSearchBar;
        private boolean mViewfinder = true;
        private boolean mBeep = true;
        private boolean mVibrate = true;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            mSearchBar = new EditText(context);
            mSearchBar.setSingleLine(true);
            mSearchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mSearchBar.setBackgroundColor(Color.WHITE);
            mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String entry = v.getText().toString();
                    for (ScanditSDKListener listener : listeners()) listener.didManualSearch(entry);
                    return true;
                }
            });
            addView(mSearchBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }

        List<ScanditSDKListener> listeners() {
            return new ArrayList<ScanditSDKListener>(mListeners);
        }

        @Override
        public void addListener(ScanditSDKListener listener) {
            if (!mListeners.contains(listener)) mListeners.add(listener);
        }

        @Override
        public void showSearchBar(boolean show) {
            mSearchBar.setVisibility(show ? VISIBLE : GONE);
        }

        @Override
        public void drawViewfinder(boolean draw) {
            mViewfinder = draw;
            invalidate();
        }

        @Override
        public void setBeepEnabled(boolean enabled) {
            mBeep = enabled;
        }

        @Override
        public void setVibrateEnabled(boolean enabled) {
            mVibrate = enabled;
        }

        /** Beep and vibrate as enabled; failures (no audio, no VIBRATE permission) are ignored. */
        void feedback() {
            try {
                if (mBeep) new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException ignored) {
            }
            try {
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (mVibrate && vibrator != null) vibrator.vibrate(200);
            } catch (RuntimeException ignored) {
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!mViewfinder) return;
            float w = getWidth(), h = getHeight(), side = Math.min(w, h) * 0.6f;
            canvas.drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, mPaint);
        }
    }
}
