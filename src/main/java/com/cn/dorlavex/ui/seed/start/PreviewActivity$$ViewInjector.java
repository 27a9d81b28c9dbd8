/*
 * Binds the preview screen's views to the activity's fields and routes its clicks to one handler.
 * inject looks up each view by id in source, casts it where the field has a narrower type, and
 * stores it on target. Five of the views also get a debouncing click listener that forwards the
 * clicked view to target.onClicked, which then switches on its id. reset later clears the eight
 * stored fields.
 */
package com.cn.dorlavex.ui.seed.start;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class PreviewActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.PreviewActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the id is missing from source, so every view listed here must
   * exist in the layout; the quoted text only names the field or method for that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivTxtPreview, "field 'ivTxtPreview'");
    target.ivTxtPreview = finder.castView(view, R.id.ivTxtPreview, "field 'ivTxtPreview'");
    view = finder.findRequiredView(source, R.id.tvFinish, "field 'tvFinish' and method 'onClicked'");
    target.tvFinish = finder.castView(view, R.id.tvFinish, "field 'tvFinish'");
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a fast double tap reaches onClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivBackBtnPreview, "field 'ivBackBtnPreview' and method 'onClicked'");
    target.ivBackBtnPreview = finder.castView(view, R.id.ivBackBtnPreview, "field 'ivBackBtnPreview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cbSelected, "field 'cbSelected'");
    target.cbSelected = finder.castView(view, R.id.cbSelected, "field 'cbSelected'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ivDeleteBtnPreview, "field 'ivDeleteBtnPreview' and method 'onClicked'");
    target.ivDeleteBtnPreview = finder.castView(view, R.id.ivDeleteBtnPreview, "field 'ivDeleteBtnPreview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlBottomLayout, "field 'rlBottomLayout'");
    // These two fields are declared as plain View, so the found view is stored without a cast.
    target.rlBottomLayout = view;
    view = finder.findRequiredView(source, R.id.llPreviewTitle, "field 'llPreviewTitle'");
    target.llPreviewTitle = view;
    // fullScreenLayout and ivRotate have no field on the activity; only their click listener is
    // bound.
    view = finder.findRequiredView(source, R.id.fullScreenLayout, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivRotate, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.ivTxtPreview = null;
    target.tvFinish = null;
    target.ivBackBtnPreview = null;
    target.cbSelected = null;
    target.viewPager = null;
    target.ivDeleteBtnPreview = null;
    target.rlBottomLayout = null;
    target.llPreviewTitle = null;
  }
}
