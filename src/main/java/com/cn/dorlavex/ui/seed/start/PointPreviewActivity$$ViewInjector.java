/*
 * Binds the views of PointPreviewActivity's layout to its fields and wires up its click handling.
 * inject looks up each id in source through finder, casts the view to the field's type and stores
 * it on target. For nine ids it also attaches a DebouncingOnClickListener that forwards the
 * clicked view to target.OnClicked, which switches on the view id. reset nulls the seventeen view
 * fields again but leaves the click listeners on the views.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class PointPreviewActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.PointPreviewActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error that quotes the description string when an id is absent
   * from source, so every id listed here must exist in the layout; castView uses the same text
   * when the view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_photoNum, "field 'tv_photoNum'");
    target.tv_photoNum = finder.castView(view, R.id.tv_photoNum, "field 'tv_photoNum'");
    // When a view is bound to both a field and OnClicked, the field is assigned first and the
    // listener second, reusing the view already found instead of looking it up again.
    view = finder.findRequiredView(source, R.id.iv_editrecord, "field 'iv_edit_record' and method 'OnClicked'");
    target.iv_edit_record = finder.castView(view, R.id.iv_editrecord, "field 'iv_edit_record'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap reaches OnClicked only once.
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_edittext, "field 'iv_edit_text' and method 'OnClicked'");
    target.iv_edit_text = finder.castView(view, R.id.iv_edittext, "field 'iv_edit_text'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_editbg, "field 'iv_editbg'");
    target.iv_editbg = finder.castView(view, R.id.iv_editbg, "field 'iv_editbg'");
    view = finder.findRequiredView(source, R.id.iv_Right, "field 'iv_right'");
    target.iv_right = finder.castView(view, R.id.iv_Right, "field 'iv_right'");
    view = finder.findRequiredView(source, R.id.adjProgress, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.adjProgress, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.iv_Left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_Left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.tvPlayedTime, "field 'tv_curtime'");
    target.tv_curtime = finder.castView(view, R.id.tvPlayedTime, "field 'tv_curtime'");
    view = finder.findRequiredView(source, R.id.tvLocationPosition, "field 'tvLocationPosition' and method 'OnClicked'");
    target.tvLocationPosition = finder.castView(view, R.id.tvLocationPosition, "field 'tvLocationPosition'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'iv_edit' and method 'OnClicked'");
    target.iv_edit = finder.castView(view, R.id.iv_edit, "field 'iv_edit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ibDoPaly, "field 'iv_paly' and method 'OnClicked'");
    target.iv_paly = finder.castView(view, R.id.ibDoPaly, "field 'iv_paly'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llAudioLayout, "field 'rlAudioLayout'");
    // rlAudioLayout is declared as a plain View, so the found view is stored without castView.
    target.rlAudioLayout = view;
    view = finder.findRequiredView(source, R.id.iv_editphoto, "field 'iv_edit_photo' and method 'OnClicked'");
    target.iv_edit_photo = finder.castView(view, R.id.iv_editphoto, "field 'iv_edit_photo'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTotalTime, "field 'tv_totaltime'");
    target.tv_totaltime = finder.castView(view, R.id.tvTotalTime, "field 'tv_totaltime'");
    view = finder.findRequiredView(source, R.id.rlPictureLayout, "field 'rlPictureLayout'");
    target.rlPictureLayout = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'OnClicked'");
    target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    // ivLeftBtn and ivRightBtn have no field; they are looked up only to attach the listener, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'OnClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivRightBtn, "method 'OnClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; listeners already set on views stay attached and keep a
   * reference to target through the captured final parameter.
   */
  @Override public void reset(T target) {
    target.tv_photoNum = null;
    target.iv_edit_record = null;
    target.iv_edit_text = null;
    target.iv_editbg = null;
    target.iv_right = null;
    target.mSeekBar = null;
    target.iv_left = null;
    target.tv_curtime = null;
    target.tvLocationPosition = null;
    target.iv_edit = null;
    target.iv_paly = null;
    target.rlAudioLayout = null;
    target.iv_edit_photo = null;
    target.tv_totaltime = null;
    target.rlPictureLayout = null;
    target.tv_content = null;
    target.iv_photo = null;
  }
}
