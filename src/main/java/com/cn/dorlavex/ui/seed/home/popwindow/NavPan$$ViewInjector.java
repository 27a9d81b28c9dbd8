/*
 * Binds NavPan's realLayout and listView fields to views found in the inflated popup layout, and
 * clears both references on reset.
 */
package com.cn.dorlavex.ui.seed.home.popwindow;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class NavPan$$ViewInjector<T extends NavPan> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.realLayout, "field 'realLayout'");
    target.realLayout = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    // The found view is cast to ListView; a missing id or a view of the wrong type fails with the
    // quoted field description.
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.realLayout = null;
    target.listView = null;
  }
}
