// Stand-in for the FadingActionBar library's FadingActionBarHelper: puts a header with its overlay
// at the top of the content layout's list (android.R.id.list) and fades the action bar's
// background in as the header scrolls away; reports list drags and the list's end to ITouchCallback.
package com.manuelpeinado.fadingactionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class FadingActionBarHelper {
    private int mActionBarBackgroundResId;
    private int mContentLayoutResId;
    private View mHeaderView;
    private View mHeaderOverlayView;
    private FrameLayout mHeaderContainer;
    private ListView mListView;
    private ActionBar mActionBar;
    private Drawable mActionBarBackground;
    private ITouchCallback mTouchCallback;
    private int mTouchSlop;
    private float mLastY;
    private boolean mAtBottom;
    private boolean mRequestLayoutByList;

    public FadingActionBarHelper actionBarBackground(int drawableResId) {
        mActionBarBackgroundResId = drawableResId;
        return this;
    }

    public FadingActionBarHelper headerView(View view) {
        mHeaderView = view;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutResId) {
        mContentLayoutResId = layoutResId;
        return this;
    }

    public FadingActionBarHelper headerOverlayView(View view) {
        mHeaderOverlayView = view;
        return this;
    }

    /**
     * A FrameLayout holding the content layout, whose list gets the header, covered by its
     * overlay, as its one header row.
     */
    public View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        View content = LayoutInflater.from(context).inflate(mContentLayoutResId, root, false);
        root.addView(content);
        mHeaderContainer = new FrameLayout(context);
        mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer.addView(mHeaderOverlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView = (ListView) content.findViewById(android.R.id.list);
        mListView.addHeaderView(mHeaderContainer, null, false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnTouchListener(mOnTouchListener);
        return root;
    }

    /**
     * Gives the action bar the background, fully transparent while the whole header shows.
     */
    public void initActionBar(Activity activity) {
        mActionBar = activity.getActionBar();
        mActionBarBackground = activity.getResources().getDrawable(mActionBarBackgroundResId).mutate();
        mActionBar.setBackgroundDrawable(mActionBarBackground);
        updateActionBarAlpha();
    }

    public void setTouchCallback(ITouchCallback touchCallback) {
        mTouchCallback = touchCallback;
    }

    /**
     * Marks the next position change as the list's own jump (setSelection), not the user's: it
     * updates the fade but reports nothing.
     */
    public void setRequestLayoutByList(boolean requestLayoutByList) {
        mRequestLayoutByList = requestLayoutByList;
    }

    /**
     * The header's picture has changed: lay the header out again; the fade follows on the list's
     * next layout.
     */
    public void updateBigImage() {
        mHeaderContainer.requestLayout();
    }

    public void release() {
        mListView.setOnScrollListener(null);
        mListView.setOnTouchListener(null);
        mListView = null;
        mHeaderContainer = null;
        mHeaderView = null;
        mHeaderOverlayView = null;
        mActionBar = null;
        mActionBarBackground = null;
        mTouchCallback = null;
    }

    /**
     * Opaque once the header has scrolled up under the action bar, in proportion before that.
     */
    private void updateActionBarAlpha() {
        if (mActionBarBackground == null) {
            return;
        }
        int alpha = 255;
        if (mListView.getFirstVisiblePosition() == 0) {
            int range = mHeaderContainer.getHeight() - mActionBar.getHeight();
            int scrolled = mListView.getChildCount() > 0 ? -mListView.getChildAt(0).getTop() : 0;
            alpha = range <= 0 ? 0 : Math.max(0, Math.min(255, scrolled * 255 / range));
        }
        mActionBarBackground.setAlpha(alpha);
    }

    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateActionBarAlpha();
            boolean atBottom = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            if (atBottom && !mAtBottom && !mRequestLayoutByList) {
                mTouchCallback.ReachBottom();
            }
            mAtBottom = atBottom;
            mRequestLayoutByList = false;
        }
    };

    /**
     * Each finger move of a touch slop reports its direction: true when the finger goes down, back
     * towards the top of the list, false when it goes up, on through the list.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - mLastY;
                    if (Math.abs(dy) >= mTouchSlop) {
                        mTouchCallback.TouchMove(dy > 0);
                        mLastY = event.getY();
                    }
                    break;
            }
            return false;
        }
    };
}
