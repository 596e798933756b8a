/* Stand-in for the android-wheel library's ArrayWheelAdapter (kankan.wheel.widget.adapters, not
 * served by any registry): the items of a WheelView taken from an array, shown as their
 * toString() text in the given text size (sp). */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    public static final int DEFAULT_TEXT_SIZE = 24;

    private final Context context;
    private final T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** Text of the item at index, or null when the index is out of range. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
