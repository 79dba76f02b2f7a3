// Stand-in for antistatic.spinnerwheel.AbstractWheel (android-spinnerwheel library, not served by
// any registry). Written from this app's callers only: a vertical wheel that shows its adapter's
// item views around the current item, moves the current item one row per row height dragged
// (wrapping when cyclic), and reports every drag to its OnWheelScrollListeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {
    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private int visibleItems = 5;
    private Interpolator interpolator;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;

    public AbstractWheel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        setCurrentItem(currentItem);
    }

    /** Out-of-range values wrap when cyclic and are clamped otherwise; an empty wheel stays at 0. */
    public void setCurrentItem(int index) {
        // The library instead ignores an out-of-range index on a non-cyclic wheel, and any call
        // while the adapter is empty, leaving the current item as it was.
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            currentItem = ((index % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        fillItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        fillItems();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        fillItems();
    }

    /** Stored only: this stand-in moves row by row without animation. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Shows visibleItems rows with the current item in the middle. Past the ends of a non-cyclic
     * wheel the rows are kept as invisible space; rows other than the current one are dimmed.
     */
    private void fillItems() {
        removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            boolean inRange = i >= 0 && i < count;
            int index = cyclic ? ((i % count) + count) % count : (inRange ? i : currentItem);
            // Passing a null convertView every time means each refill inflates fresh views, where
            // the library hands back recycled ones.
            View item = viewAdapter.getItem(index, null, this);
            item.setVisibility(cyclic || inRange ? VISIBLE : INVISIBLE);
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item);
        }
    }

    private void moveBy(int rows) {
        int count = getItemsCount();
        int next = currentItem + rows;
        if (count == 0 || (!cyclic && (next < 0 || next >= count))) {
            return;
        }
        setCurrentItem(next);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = visibleItems > 0 ? getHeight() / visibleItems : 0;
                if (rowHeight > 0) {
                    // Dragging up brings the following items into the middle.
                    while (lastY - event.getY() >= rowHeight) {
                        moveBy(1);
                        lastY -= rowHeight;
                    }
                    while (event.getY() - lastY >= rowHeight) {
                        moveBy(-1);
                        lastY += rowHeight;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fired the moment the finger lifts, with no fling or snap to a row; the library
                // reports the end only after its scroll animation settles.
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return true;
        }
    }
}
