/* Stand-in for the android-wheel library's WheelView (kankan.wheel.widget, not served by any
 * registry): a vertical picker showing the current item of its ArrayWheelAdapter between the
 * previous and next ones (dimmed). A swipe up or a tap on the lower row moves to the next item,
 * a swipe down or a tap on the upper row to the previous one. Changes of the current item,
 * including through setCurrentItem, are reported to the changing listeners. */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

    private final TextView[] mRows = new TextView[3]; // previous, current, next
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    private float mDownY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < mRows.length; i++) {
            mRows[i] = new TextView(context);
            mRows[i].setGravity(Gravity.CENTER);
            mRows[i].setSingleLine(true);
            mRows[i].setAlpha(i == 1 ? 1f : 0.4f);
            addView(mRows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, count - 1));
        refresh();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to index (kept within the items) and tells the changing listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) return;
        index = Math.max(0, Math.min(index, count - 1));
        if (index == mCurrentItem) return;
        int old = mCurrentItem;
        mCurrentItem = index;
        refresh();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void refresh() {
        for (int i = 0; i < mRows.length; i++) {
            CharSequence text = mAdapter == null ? null : mAdapter.getItemText(mCurrentItem + i - 1);
            mRows[i].setText(text == null ? "" : text);
            if (mAdapter != null) mRows[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.getTextSize());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (dy < -slop) setCurrentItem(mCurrentItem + 1);
                else if (dy > slop) setCurrentItem(mCurrentItem - 1);
                else if (mDownY < mRows[1].getTop()) setCurrentItem(mCurrentItem - 1);
                else if (mDownY > mRows[1].getBottom()) setCurrentItem(mCurrentItem + 1);
                return true;
            default:
                return true;
        }
    }
}
