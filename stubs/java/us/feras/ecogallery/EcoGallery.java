/* Stand-in for the EcoGallery library's EcoGallery widget (us.feras.ecogallery, not served by
 * any registry): a horizontally scrolling row of the adapter's views. The selected item is
 * scrolled to the centre; selection changes (setSelection, or the user scrolling another item
 * to the centre) are reported to the OnItemSelectedListener, and clicks / long clicks on an
 * item go to the item click listeners with that item's position and id. Items whose own
 * layout width is match_parent are as wide as the gallery, one per page. */
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EcoGallery extends EcoGalleryAdapterView<Adapter> {

    private final LinearLayout mRow;
    /** Items whose own layout width is match_parent: they are made as wide as the gallery. */
    private final List<View> mFullWidth = new ArrayList<View>();
    private Adapter mAdapter;
    private int mSelected = INVALID_POSITION;
    /** The position last reported to the OnItemSelectedListener. */
    private int mReported = INVALID_POSITION;
    /** True while scrolling comes from the user's touch (or its fling), not from setSelection. */
    private boolean mUserScroll;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mSelected = INVALID_POSITION;
        mReported = INVALID_POSITION;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelected;
    }

    public View getSelectedView() {
        return mSelected < 0 ? null : mRow.getChildAt(mSelected);
    }

    /** Selects the item at position (ignored when out of range), scrolls to it and reports it. */
    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= getCount()) return;
        mSelected = position;
        scrollToSelected();
        reportSelection();
    }

    /** Rebuilds the row from the adapter, keeping the selection within range. */
    private void populate() {
        mRow.removeAllViews();
        mFullWidth.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View child = mAdapter.getView(i, null, mRow);
            ViewGroup.LayoutParams own = child.getLayoutParams();
            boolean fill = own != null && own.width == LayoutParams.MATCH_PARENT;
            if (fill) mFullWidth.add(child);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    own == null || fill ? LayoutParams.WRAP_CONTENT : own.width, LayoutParams.MATCH_PARENT);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return performItemLongClick(child, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(child, lp);
        }
        if (count == 0) mSelected = INVALID_POSITION;
        else mSelected = Math.min(Math.max(mSelected, 0), count - 1);
        scrollToSelected();
        reportSelection();
    }

    /** Tells the OnItemSelectedListener about the selection if it differs from the last report. */
    private void reportSelection() {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener == null || mSelected == mReported) return;
        mReported = mSelected;
        if (mSelected == INVALID_POSITION) {
            listener.onNothingSelected(this);
        } else {
            listener.onItemSelected(this, mRow.getChildAt(mSelected), mSelected, mAdapter.getItemId(mSelected));
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        mReported = INVALID_POSITION; // the new listener has been told nothing yet
    }

    private void scrollToSelected() {
        View child = getSelectedView();
        if (child == null || getWidth() == 0) return;
        mUserScroll = false;
        scrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Items whose own width is match_parent get the gallery's width.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        boolean changed = false;
        for (View child : mFullWidth) {
            if (width > 0 && child.getLayoutParams().width != width) {
                child.getLayoutParams().width = width;
                changed = true;
            }
        }
        if (changed) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mUserScroll) scrollToSelected();
        reportSelection();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mUserScroll = true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mUserScroll = true;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mUserScroll || mRow.getChildCount() == 0) return;
        // The item nearest the centre becomes the selected one.
        int centre = l + getWidth() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View child = mRow.getChildAt(i);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - centre);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        mSelected = best;
        reportSelection();
    }
}
