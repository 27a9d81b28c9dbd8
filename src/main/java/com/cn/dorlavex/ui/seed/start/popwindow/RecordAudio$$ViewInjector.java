/*
 * Binds a RecordAudio to its inflated layout. The minute and second labels and the state button go
 * into the target's fields. Clicks on the state, cancel and save buttons all go to target.onClick,
 * which tells them apart by view id. Each lookup is required and fails if the id is absent.
 */
package com.cn.dorlavex.ui.seed.start.popwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class RecordAudio$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.popwindow.RecordAudio> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvMinute, "field 'tvMinute'");
    target.tvMinute = finder.castView(view, R.id.tvMinute, "field 'tvMinute'");
    view = finder.findRequiredView(source, R.id.ivState, "field 'ivState' and method 'onClick'");
    target.ivState = finder.castView(view, R.id.ivState, "field 'ivState'");
    // Debounced, so a quick double tap on the state button is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSecond, "field 'tvSecond'");
    target.tvSecond = finder.castView(view, R.id.tvSecond, "field 'tvSecond'");
    // Cancel and save get only click handlers, so reset clears just the three fields.
    view = finder.findRequiredView(source, R.id.ibCancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibSave, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.tvMinute = null;
    target.ivState = null;
    target.tvSecond = null;
  }
}
