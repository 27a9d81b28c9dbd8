/*
 * Replaces the action bar's home, title and up items with a custom title view inflated from
 * layout_title. It exposes that view and its right-hand button to subclasses. The custom view's
 * parent, if any, gets a transparent background and no padding, so the title layout fills the bar.
 */
package com.cn.dorlavex.ui.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.dorlavex.R;

public class BaseCustomTitleActivity extends BaseActivity {
	protected View titleView;
    protected TextView txRightBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = LayoutInflater.from(this).inflate(R.layout.layout_title, null);
        txRightBtn = (TextView) titleView.findViewById(R.id.ivRightBtn);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleView);
        // getParent is read after setCustomView, since the parent exists only once the view is
        // attached to the bar.
        View vParent = (View) titleView.getParent();
        if (vParent != null) {
        	vParent.setBackgroundResource(R.drawable.transparent);
        	vParent.setPadding(0, 0, 0, 0);
        }
    }
}
