/*
 * Fills five view fields of a CommentActivity from the layout by id through the ButterKnife
 * finder, casting each view to its field's type, and hooks the send button's clicks to onClicked.
 * Because findRequiredView is used, inject fails if any of these ids is missing from the source.
 * reset nulls the same five fields, so the activity must not touch them after it.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CommentActivity$$ViewInjector<T extends CommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_noData, "field 'll_noData'");
    target.ll_noData = finder.castView(view, R.id.ll_noData, "field 'll_noData'");
    // The bt_send view goes into the field named tv_send and also gets the click listener; the
    // debouncing listener drops a repeat click that arrives before the first is handled, so a
    // quick double tap calls onClicked once.
    view = finder.findRequiredView(source, R.id.bt_send, "field 'tv_send' and method 'onClicked'");
    target.tv_send = finder.castView(view, R.id.bt_send, "field 'tv_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.et_reply, "field 'et_reply'");
    target.et_reply = finder.castView(view, R.id.et_reply, "field 'et_reply'");
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = finder.castView(view, R.id.rl, "field 'rl'");
  }

  @Override public void reset(T target) {
    target.ll_noData = null;
    target.tv_send = null;
    target.mPullRefreshListView = null;
    target.et_reply = null;
    target.rl = null;
  }
}
