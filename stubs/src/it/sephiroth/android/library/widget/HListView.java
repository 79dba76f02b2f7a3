// Stand-in for it.sephiroth.android.library.widget.HListView (HListView library, not served by any
// registry). Written from this app's callers only: a horizontally scrolling row of the adapter's
// item views, rebuilt when the adapter reports a change, with item taps reported to the
// OnItemClickListener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final LinearLayout row;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        row.removeAllViews();
        fillRow();
    }

    /**
     * Asks the adapter for every item view, handing back the view already at that place. Each item
     * sits in its own cell that reports taps, so a click listener the adapter sets on the item
     * itself is left alone (and takes the tap first).
     */
    private void fillRow() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Builds a view for every item at once, not only the visible ones as HListView does, so
        // getView runs for each item on every change, however long the list.
        for (int i = 0; i < count; i++) {
            FrameLayout cell;
            if (i < row.getChildCount()) {
                cell = (FrameLayout) row.getChildAt(i);
            } else {
                cell = new FrameLayout(getContext());
                final FrameLayout tapped = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = row.indexOfChild(tapped);
                        performItemClick(tapped.getChildAt(0), position, adapter.getItemId(position));
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            // The parent given to getView is the item's FrameLayout cell, not the HListView itself
            // as in the library, so views inflated against it get FrameLayout layout params.
            View item = adapter.getView(i, old, cell);
            if (item != old) {
                cell.removeAllViews();
                cell.addView(item);
            }
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
