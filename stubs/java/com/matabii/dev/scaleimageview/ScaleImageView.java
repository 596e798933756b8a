/* Stand-in for the ScaleImageView library (com.matabii.dev.scaleimageview, not served by any
 * registry): an ImageView that fits its image into the view, then zooms by pinch or double tap
 * (a second double tap fits it again) and pans by dragging, through the image matrix. */
package com.matabii.dev.scaleimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mFitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > mFitScale * 1.05f) fit();
                else zoom(2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mMatrix.postTranslate(-dx, -dy);
                setImageMatrix(mMatrix);
                return true;
            }
        });
        fit();
    }

    /** Current zoom factor of the image (1 is the image's own size). */
    public float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Scales by factor around (x, y), kept between the fitted size and MAX_ZOOM times it. */
    public void zoom(float factor, float x, float y) {
        float target = Math.max(mFitScale, Math.min(getScale() * factor, mFitScale * MAX_ZOOM));
        mMatrix.postScale(target / getScale(), target / getScale(), x, y);
        setImageMatrix(mMatrix);
    }

    /** Shows the whole image, centred in the view. */
    public void fit() {
        Drawable d = getDrawable();
        if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        mFitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit(); // also reached by setImageBitmap; mMatrix is still null while super() runs
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
        return true;
    }
}
