/*
 * Binds the feedback text field and submit button of FeedbackActivity, routing submit clicks to
 * its onClick through a listener that ignores rapid repeat taps; reset clears both fields.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = (TextView) finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The submit button is wired before the text field is looked up; both ids are required and
    // fail with the quoted description if absent.
    view = finder.findRequiredView(source, R.id.etInfo, "field 'etInfo'");
    target.etInfo = (EditText) finder.castView(view, R.id.etInfo, "field 'etInfo'");
  }

  @Override public void reset(T target) {
    target.tvSubmit = null;
    target.etInfo = null;
  }
}
