/*
 * Connects PersonalInfoActivity to its layout. inject looks up each view by id in the source and
 * stores five of them in the activity's fields. It also routes clicks on five views to the single
 * onClicked method, which tells them apart by view id. reset clears the stored fields again.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;

public class PersonalInfoActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.PersonalInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field and method in its message, when the id is not in
    // the layout, so a missing view shows up at injection rather than later as a null field.
    view = finder.findRequiredView(source, R.id.ivRightBtn, "field 'ivRightBtn' and method 'onClicked'");
    // The field is declared as a plain View, so it is assigned without castView. The other fields
    // are cast to their declared types.
    target.ivRightBtn = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so one tap can't start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivHeadInfo, "field 'ivHeadInfo' and method 'onClicked'");
    target.ivHeadInfo = finder.castView(view, R.id.ivHeadInfo, "field 'ivHeadInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etPersonalSignName, "field 'etPersonalSignName'");
    target.etPersonalSignName = finder.castView(view, R.id.etPersonalSignName, "field 'etPersonalSignName'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etNick, "field 'etNick'");
    target.etNick = finder.castView(view, R.id.etNick, "field 'etNick'");
    // tvTitle, ivLeftBtn and llReselectHeadIcon only get click listeners and no field. They are
    // looked up again for each injection.
    view = finder.findRequiredView(source, R.id.tvTitle, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llReselectHeadIcon, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  /**
   * reset nulls only the five fields. Listeners already set on the views stay attached.
   */
  @Override public void reset(T target) {
    target.ivRightBtn = null;
    target.ivHeadInfo = null;
    target.etPersonalSignName = null;
    target.etEmail = null;
    target.etNick = null;
  }
}
