package com.cn.dorlavex.ui.activity;

import android.os.Bundle;

import com.amap.api.maps2d.MapView;
import com.cn.dorlavex.R;

/**
 * A custom-title screen whose layout holds a MapView with id mapView. Unlike BaseMapActivity, the
 * map is created here in setContentView, so the subclass can call mapView.getMap() right after it.
 */
public class BaseMapCustomTitleActivity extends BaseCustomTitleActivity {
    protected MapView mapView;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
