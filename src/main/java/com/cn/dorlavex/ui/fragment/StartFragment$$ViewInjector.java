/*
 * Binds the views of the start screen's layout to fields of a StartFragment and routes their
 * clicks to its single onClicked handler. inject looks each id up in the source through the finder
 * and casts the view when the field has a narrower type. It then attaches a debouncing listener
 * that forwards the clicked view, so onClicked has to branch on the view id. reset later drops the
 * field references but leaves the listeners on the views.
 */
package com.cn.dorlavex.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

/**
 * The bound T lets the same injector fill the fields of StartFragment or of any subclass of it.
 */
public class StartFragment$$ViewInjector<T extends StartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source. The
    // description string names the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.flMidMakeStartPan, "field 'flMidMakeStartPan'");
    target.flMidMakeStartPan = view;
    view = finder.findRequiredView(source, R.id.ibMakeAudio, "field 'ibMakeAudio' and method 'onClicked'");
    // castView converts the view to the field's type and reports the id and field name if the view
    // is of another class.
    target.ibMakeAudio = (ImageButton) finder.castView(view, R.id.ibMakeAudio, "field 'ibMakeAudio'");
    // DebouncingOnClickListener ignores a repeat click that arrives before it has re-enabled
    // itself after the previous one, so a fast double tap reaches onClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibStop, "field 'ibStop' and method 'onClicked'");
    target.ibStop = (ImageButton) finder.castView(view, R.id.ibStop, "field 'ibStop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibMakePicture, "field 'ibMakePicture' and method 'onClicked'");
    target.ibMakePicture = (ImageButton) finder.castView(view, R.id.ibMakePicture, "field 'ibMakePicture'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    // Setting a listener makes this panel clickable, so taps on it stop here and land in the
    // default branch of onClicked instead of reaching views beneath it.
    view = finder.findRequiredView(source, R.id.rlMakePan, "field 'rlMakePan' and method 'onClicked'");
    target.rlMakePan = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibStart, "field 'ibStart' and method 'onClicked'");
    target.ibStart = (ImageButton) finder.castView(view, R.id.ibStart, "field 'ibStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibCenter, "field 'ibCenter' and method 'onClicked'");
    target.ibCenter = (ImageButton) finder.castView(view, R.id.ibCenter, "field 'ibCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivRightBtn, "field 'ivRightBtn' and method 'onClicked'");
    // Here the cast is to TextView, matching the field's declared type.
    target.ivRightBtn = (TextView) finder.castView(view, R.id.ivRightBtn, "field 'ivRightBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibMakeTxt, "field 'ibMakeTxt' and method 'onClicked'");
    target.ibMakeTxt = (ImageButton) finder.castView(view, R.id.ibMakeTxt, "field 'ibMakeTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibPauseResum, "field 'ibPauseResum' and method 'onClicked'");
    target.ibPauseResum = (ImageButton) finder.castView(view, R.id.ibPauseResum, "field 'ibPauseResum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llPauseStopPan, "field 'llPauseStopPan'");
    target.llPauseStopPan = view;
    // ibLocation and ibSatellite have no field; they are looked up only so their clicks can be
    // forwarded.
    view = finder.findRequiredView(source, R.id.ibLocation, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibSatellite, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; after this the fragment must not use those fields until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.flMidMakeStartPan = null;
    target.ibMakeAudio = null;
    target.ibStop = null;
    target.ibMakePicture = null;
    target.rlMakePan = null;
    target.ibStart = null;
    target.ibCenter = null;
    target.ivRightBtn = null;
    target.ibMakeTxt = null;
    target.ibPauseResum = null;
    target.llPauseStopPan = null;
  }
}
