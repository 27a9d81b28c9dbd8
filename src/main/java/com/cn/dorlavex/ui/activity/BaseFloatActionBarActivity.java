/*
 * Gives subclasses an action bar that floats over the content. Each setContentView wraps the given
 * layout in content_android, whose titleLayout is sized to actionbarHeigh to leave room for the
 * overlaid bar. titleLayout is kept so subclasses can reach it.
 */
package com.cn.dorlavex.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cn.dorlavex.R;

public class BaseFloatActionBarActivity extends BaseActivity {
    protected View titleLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the overlay feature the action bar draws over the window content rather than above
        // it, which is why setContentView reserves titleLayout.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // From API 18 the framework bar can take a custom up indicator directly. Older versions
        // instead use the support bar with a transparent icon and logo, so only the up arrow
        // shows.
        if (Build.VERSION.SDK_INT >= 18) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.menu_back_bg);
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(R.drawable.transparent);
            getSupportActionBar().setLogo(R.drawable.transparent);
        }
        // Below API 14 the support bar's main and split backgrounds are set transparent.
        if (Build.VERSION.SDK_INT < 14) {
            Drawable bg = this.getResources().getDrawable(R.drawable.transparent);
            getSupportActionBar().setBackgroundDrawable(bg);
            getSupportActionBar().setSplitBackgroundDrawable(bg);
        }


    }

    /**
     * The new layout is inflated and added after titleLayout in the wrapper, filling it in both
     * directions. The wrapper, not the given layout, becomes the activity's content.
     */
    @Override
    public void setContentView(int layoutResId) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.content_android, null);
        this.titleLayout = contentView.findViewById(R.id.titleLayout);
        this.titleLayout.getLayoutParams().height = actionbarHeigh;
        View subcontentView = LayoutInflater.from(this).inflate(layoutResId, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subcontentView.setLayoutParams(lp);
        contentView.addView(subcontentView);
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(View subcontentView) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.content_android, null);
        this.titleLayout = contentView.findViewById(R.id.titleLayout);
        this.titleLayout.getLayoutParams().height = actionbarHeigh;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subcontentView.setLayoutParams(lp);
        contentView.addView(subcontentView);
        super.setContentView(contentView);
    }


}
