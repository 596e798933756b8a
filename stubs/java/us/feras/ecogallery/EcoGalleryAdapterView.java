/* Stand-in for the EcoGallery library's EcoGalleryAdapterView (us.feras.ecogallery, not served
 * by any registry): the base of EcoGallery, holding its adapter type, the three listener
 * interfaces the app implements and their dispatch. */
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public abstract class EcoGalleryAdapterView<T extends Adapter> extends HorizontalScrollView {

    public static final int INVALID_POSITION = -1;

    public interface OnItemClickListener {
        void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemSelectedListener mOnItemSelectedListener;

    public EcoGalleryAdapterView(Context context) {
        super(context);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public abstract int getSelectedItemPosition();

    /** Number of items in the adapter; 0 without one. */
    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    /** Calls the item click listener; true if there was one. */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) return false;
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /** Calls the item long click listener; returns whether it consumed the long click. */
    protected boolean performItemLongClick(View view, int position, long id) {
        return mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(this, view, position, id);
    }
}
