/*
 * Fills a grid cell holder's icon and checkmark image views from an inflated cell. The grid builds
 * this holder for the camera cell and for picture cells alike, so both ids must exist in both cell
 * layouts. reset drops the two references.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class TakePictureActivity$ItemGridAdapter$ViewHolder$$ViewInjector<T extends TakePictureActivity.ItemGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = (ImageView) finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.cbSelected, "field 'cbSelected'");
    target.cbSelected = (ImageView) finder.castView(view, R.id.cbSelected, "field 'cbSelected'");
  }

  @Override public void reset(T target) {
    target.ivIcon = null;
    target.cbSelected = null;
  }
}
