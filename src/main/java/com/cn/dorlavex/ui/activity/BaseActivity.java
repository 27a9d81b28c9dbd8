package com.cn.dorlavex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base of every action-bar screen. Subclasses use mActivity as their Context, rootView as the
 * parent of popups, and actionbarHeigh to size their own title bars. Their @InjectView and
 * @OnClick members are bound here, once the content view is set.
 */
public class BaseActivity extends SherlockActivity {
    protected Activity mActivity;
    protected View rootView;
    /** Action bar height in px, read from the theme so it is known even while the bar is hidden. */
    protected int actionbarHeigh;

    /**
     * Does not touch the window decor: BaseFloatActionBarActivity still requests a window feature
     * after this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionbarHeigh = TypedValue.complexToDimensionPixelSize(typedValue.data,
                    getResources().getDisplayMetrics());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Activity-wide binding, so ids in the action bar's custom title are found too.
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootView = view;
        ButterKnife.inject(this);
    }
}
