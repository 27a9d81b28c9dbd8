// Stand-in for the HListView library's HListView: a horizontal strip that shows every view of its
// adapter side by side, scrolls sideways, follows the adapter's data changes and reports item clicks.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AbsHListView {
    private final LinearLayout mItems;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mItems.indexOfChild(v);
            performItemClick(v, position, mAdapter.getItemId(position));
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fill();
    }

    /**
     * The strip draws no dividers between its items.
     */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    /**
     * Asks the adapter for every item again, handing back the view that stood at the same place.
     */
    private void fill() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < mItems.getChildCount(); i++) {
            old.add(mItems.getChildAt(i));
        }
        mItems.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, i < old.size() ? old.get(i) : null, mItems);
            view.setOnClickListener(mItemClickListener);
            mItems.addView(view);
        }
    }
}
