package com.cn.dorlavex.ui.activity;

import android.os.Bundle;

import com.amap.api.maps2d.MapView;
import com.cn.dorlavex.R;

/**
 * A screen whose layout holds a MapView with id mapView. The subclass calls mapView.onCreate
 * itself right after setContentView; the rest of the map's lifecycle is forwarded here.
 */
public class BaseMapActivity extends BaseActivity {
    protected MapView mapView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mapView = (MapView) findViewById(R.id.mapView);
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
