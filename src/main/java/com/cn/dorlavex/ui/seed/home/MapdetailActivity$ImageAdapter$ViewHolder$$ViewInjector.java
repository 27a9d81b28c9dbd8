/*
 * Binds the four views of one horizontal list item onto a ViewHolder. inject runs from the
 * holder's constructor over a freshly inflated item view, looking up each id and casting it to the
 * field's type, and reset clears all four fields back to null.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MapdetailActivity$ImageAdapter$ViewHolder$$ViewInjector<T extends com.cn.dorlavex.ui.seed.home.MapdetailActivity.ImageAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.llContentLayout, "field 'llContentLayout'");
    // llContentLayout is kept as a plain View; the adapter reads its layout params as LinearLayout
    // params to set the item margins.
    target.llContentLayout = view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.ivNoData, "field 'ivNoData'");
    target.ivNoData = finder.castView(view, R.id.ivNoData, "field 'ivNoData'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.llContentLayout = null;
    target.ivIcon = null;
    target.ivNoData = null;
  }
}
