/*
 * Binds the picture screen's widgets from its layout into the activity's fields and sends taps on
 * five of them to the activity's single onClicked handler. inject looks up each id, casts it to
 * the field's widget type, and attaches a debouncing click listener to the tappable ones. reset
 * clears the stored fields so the activity stops holding views. The two title-bar image buttons
 * get a listener but no field, so reset has nothing of theirs to clear.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class TakePictureActivity$$ViewInjector<T extends TakePictureActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to the view just
    // fetched, before the next lookup overwrites it.
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout, so
    // a renamed id shows up as an error naming the field and the method.
    view = finder.findRequiredView(source, R.id.txPreview, "field 'txPreview' and method 'onClicked'");
    target.txPreview = (TextView) finder.castView(view, R.id.txPreview, "field 'txPreview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Every listener forwards to the same method, which tells the sources apart by view id.
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
    // No cast is needed because the field is a plain View.
    target.llLoading = view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.ivIndication, "field 'ivIndication'");
    target.ivIndication = (ImageView) finder.castView(view, R.id.ivIndication, "field 'ivIndication'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClicked'");
    target.tvCancel = (TextView) finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvScreen, "field 'tvScreen' and method 'onClicked'");
    target.tvScreen = (TextView) finder.castView(view, R.id.tvScreen, "field 'tvScreen'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    // This id is only wired for clicks and has no field.
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivRightBtn, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.txPreview = null;
    target.llLoading = null;
    target.gridView = null;
    target.ivIndication = null;
    target.listView = null;
    target.tvCancel = null;
    target.tvScreen = null;
  }
}
