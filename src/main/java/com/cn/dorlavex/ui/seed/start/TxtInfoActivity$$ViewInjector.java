/*
 * Binds the text-note screen's views to TxtInfoActivity. inject stores the location label, the
 * input field and the main panel in the target's fields. It sends debounced clicks from the
 * location label and both title buttons to the target's onClicked handler, and reset nulls the
 * three stored fields.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class TxtInfoActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.TxtInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvLocationPositon, "field 'tvLocationPositon' and method 'onClicked'");
    target.tvLocationPositon = finder.castView(view, R.id.tvLocationPositon, "field 'tvLocationPositon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etInfo, "field 'etInfo'");
    target.etInfo = finder.castView(view, R.id.etInfo, "field 'etInfo'");
    view = finder.findRequiredView(source, R.id.txtinfoMainPan, "field 'txtinfoMainPan'");
    // The panel is kept as a plain View, so it is assigned without a cast.
    target.txtinfoMainPan = view;
    // The title buttons only get listeners and are not stored in fields.
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivRightBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.tvLocationPositon = null;
    target.etInfo = null;
    target.txtinfoMainPan = null;
  }
}
