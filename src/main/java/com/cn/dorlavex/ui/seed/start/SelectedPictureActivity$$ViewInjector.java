/*
 * Binds the selected-picture screen's views to SelectedPictureActivity. inject looks up each
 * required view by id in the source and stores the location label and the picture container in the
 * target's fields. It also sends debounced clicks from the location label and both title buttons
 * to the target's single onClicked handler, and reset clears the two stored fields.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class SelectedPictureActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.SelectedPictureActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so a missing view is reported against
    // either binding; this same view then gets the click listener below.
    view = finder.findRequiredView(source, R.id.tvLocationPositon, "field 'tvLocationPositon' and method 'onClicked'");
    target.tvLocationPositon = finder.castView(view, R.id.tvLocationPositon, "field 'tvLocationPositon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llSelectedPictureContain, "field 'llSelectedPictureContain'");
    target.llSelectedPictureContain = finder.castView(view, R.id.llSelectedPictureContain, "field 'llSelectedPictureContain'");
    // The title buttons are not kept in fields; they are looked up only so a listener can be
    // attached to each.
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
    target.llSelectedPictureContain = null;
  }
}
