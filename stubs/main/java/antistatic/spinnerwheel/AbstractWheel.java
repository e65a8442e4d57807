package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the spinner wheel library (not served by any registry here). Shows the visible
 * items of its adapter around the current one, which is marked. A drag, or a tap on another item,
 * moves the current item: the scrolling listeners hear of the start, the item changes, then they
 * hear of the end.
 */
public abstract class AbstractWheel extends LinearLayout {
    private static final int CURRENT_ITEM_BACKGROUND = 0x40808080;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 3;
    private int currentItem;
    private float downY;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Moves to the item, kept within the adapter's items, and tells the changing listeners when
     * it changed.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void showItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem - visibleItems / 2 + row;
            View item = viewAdapter.getItem(index, this);
            if (index == currentItem) {
                item.setBackgroundColor(CURRENT_ITEM_BACKGROUND);
            } else {
                item.setAlpha(0.5f);
            }
            addView(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            float itemHeight = Math.max(1f, (float) getHeight() / getChildCount());
            float dy = event.getY() - downY;
            boolean drag = Math.abs(dy) > touchSlop;
            int target;
            if (drag) {
                int steps = Math.round(dy / itemHeight);
                target = currentItem - (steps != 0 ? steps : (dy > 0 ? 1 : -1));
            } else {
                target = currentItem - visibleItems / 2 + (int) (event.getY() / itemHeight);
            }
            if (drag || target != currentItem) {
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                // The item changes at once here, with no scroll animation between the two listener
                // calls, unlike the library's wheel, which animates its scrolling.
                setCurrentItem(target);
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
            }
        }
        return true;
    }
}
