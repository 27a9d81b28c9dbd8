/*
 * Binds the views of SaveRecordActivity's layout to its fields and sends clicks from four of them
 * to its single onClicked handler. Each id is looked up in source through ButterKnife's Finder,
 * which fails when a required id is absent, so inject must run after the layout is in place. reset
 * clears the same ten fields, so the activity stops holding references to the views.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class SaveRecordActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.SaveRecordActivity> implements ButterKnife.Injector<T> {

  /**
   * Each lookup passes a description naming the field or method, which ButterKnife uses in the
   * error raised when the id is missing; castView then narrows the view to the field's declared
   * type, while fields declared as plain View take the found view directly.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.etTitle, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.etTitle, "field 'etTitle'");
    view = (View) finder.findRequiredView(source, R.id.llPublicLayout, "field 'llPublicLayout'");
    target.llPublicLayout = view;
    view = (View) finder.findRequiredView(source, R.id.rlCoverLayout, "field 'rlCoverLayout'");
    target.rlCoverLayout = view;
    view = (View) finder.findRequiredView(source, R.id.btReselectPhoto, "field 'btReselectPhoto' and method 'onClicked'");
    target.btReselectPhoto = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still
    // pending, so a quick double tap on the reselect button opens the picture screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ivPulicSlide, "field 'ivPulicSlide'");
    target.ivPulicSlide = view;
    view = (View) finder.findRequiredView(source, R.id.cbPublic, "field 'cbPublic'");
    target.cbPublic = finder.castView(view, R.id.cbPublic, "field 'cbPublic'");
    view = (View) finder.findRequiredView(source, R.id.tvSelectPhotoTip, "field 'tvSelectPhotoTip'");
    target.tvSelectPhotoTip = finder.castView(view, R.id.tvSelectPhotoTip, "field 'tvSelectPhotoTip'");
    view = (View) finder.findRequiredView(source, R.id.cbRelease, "field 'cbRelease'");
    target.cbRelease = finder.castView(view, R.id.cbRelease, "field 'cbRelease'");
    view = (View) finder.findRequiredView(source, R.id.llCover, "field 'llCover'");
    target.llCover = finder.castView(view, R.id.llCover, "field 'llCover'");
    view = (View) finder.findRequiredView(source, R.id.ibSelectPhoto, "field 'ibSelectPhoto' and method 'onClicked'");
    target.ibSelectPhoto = finder.castView(view, R.id.ibSelectPhoto, "field 'ibSelectPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    // ivLeftBtn and ivRightBtn get only a listener and no field, so onClicked tells them apart
    // through view.getId() rather than through a reference.
    view = (View) finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ivRightBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClicked(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields inject assigned; the click listeners set on the views stay attached.
   */
  @Override public void reset(T target) {
    target.etTitle = null;
    target.llPublicLayout = null;
    target.rlCoverLayout = null;
    target.btReselectPhoto = null;
    target.ivPulicSlide = null;
    target.cbPublic = null;
    target.tvSelectPhotoTip = null;
    target.cbRelease = null;
    target.llCover = null;
    target.ibSelectPhoto = null;
  }
}
