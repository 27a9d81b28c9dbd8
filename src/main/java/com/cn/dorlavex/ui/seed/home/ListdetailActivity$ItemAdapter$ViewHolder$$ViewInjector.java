/*
 * Binds the twelve view fields of one list-row ViewHolder to views inside a row layout, through
 * ButterKnife's Injector contract. The ViewHolder constructor hands its inflated row to
 * ButterKnife.inject. Plain View fields take the found view directly, while typed fields go
 * through castView. reset nulls every field that inject sets.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class ListdetailActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends com.cn.dorlavex.ui.seed.home.ListdetailActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if a row layout lacks any of these ids, inject fails with the
    // quoted field name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.tvPlayedTime, "field 'tvPlayedTime'");
    // castView converts the view to the field's declared type (TextView, ImageButton, SeekBar or
    // ImageView). If the view under the id has another type, it fails with the same description.
    target.tvPlayedTime = finder.castView(view, R.id.tvPlayedTime, "field 'tvPlayedTime'");
    view = finder.findRequiredView(source, R.id.ibDoPaly, "field 'ibDoPaly'");
    target.ibDoPaly = finder.castView(view, R.id.ibDoPaly, "field 'ibDoPaly'");
    view = finder.findRequiredView(source, R.id.vPlaceholder, "field 'vPlaceholder'");
    target.vPlaceholder = view;
    view = finder.findRequiredView(source, R.id.tvPlacePictureTotal, "field 'tvPlacePictureTotal'");
    target.tvPlacePictureTotal = finder.castView(view, R.id.tvPlacePictureTotal, "field 'tvPlacePictureTotal'");
    view = finder.findRequiredView(source, R.id.rlPictureLayout, "field 'rlPictureLayout'");
    target.rlPictureLayout = view;
    view = finder.findRequiredView(source, R.id.tvTxtDetail, "field 'tvTxtDetail'");
    target.tvTxtDetail = finder.castView(view, R.id.tvTxtDetail, "field 'tvTxtDetail'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.adjProgress, "field 'adjProgress'");
    target.adjProgress = finder.castView(view, R.id.adjProgress, "field 'adjProgress'");
    view = finder.findRequiredView(source, R.id.ivPlacePicture, "field 'ivPlacePicture'");
    target.ivPlacePicture = finder.castView(view, R.id.ivPlacePicture, "field 'ivPlacePicture'");
    view = finder.findRequiredView(source, R.id.llAudioLayout, "field 'llAudioLayout'");
    target.llAudioLayout = view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'");
    target.tvTotalTime = finder.castView(view, R.id.tvTotalTime, "field 'tvTotalTime'");
  }

  /**
   * Once cleared, the holder no longer keeps the row's views alive, and it must be injected again
   * before its fields are read.
   */
  @Override public void reset(T target) {
    target.tvPlayedTime = null;
    target.ibDoPaly = null;
    target.vPlaceholder = null;
    target.tvPlacePictureTotal = null;
    target.rlPictureLayout = null;
    target.tvTxtDetail = null;
    target.tvTime = null;
    target.adjProgress = null;
    target.ivPlacePicture = null;
    target.llAudioLayout = null;
    target.tvName = null;
    target.tvTotalTime = null;
  }
}
