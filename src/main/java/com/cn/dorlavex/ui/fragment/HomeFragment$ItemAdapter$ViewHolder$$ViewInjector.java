/*
 * Fills a home list row's view holder: each of its seven fields is looked up by id in the row
 * view, cast to the field's declared type and assigned, and reset clears all seven.
 */
package com.cn.dorlavex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;

public class HomeFragment$ItemAdapter$ViewHolder$$ViewInjector<T extends HomeFragment.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The source is the row view that the ViewHolder constructor passes to ButterKnife.inject, so
   * every lookup searches only inside that one row.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_commentCount, "field 'tv_commentCount'");
    target.tv_commentCount = (TextView) finder.castView(view, R.id.tv_commentCount, "field 'tv_commentCount'");
    view = (View) finder.findRequiredView(source, R.id.tv_praiseCount, "field 'tv_praiseCount'");
    target.tv_praiseCount = (TextView) finder.castView(view, R.id.tv_praiseCount, "field 'tv_praiseCount'");
    view = (View) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    // Both image ids must hold RoundImageViewByXfermode views in the row layout, or the cast step
    // fails with a message naming the field.
    target.iv_head = (RoundImageViewByXfermode) finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = (View) finder.findRequiredView(source, R.id.iv_homebg, "field 'iv_homebg'");
    target.iv_homebg = (RoundImageViewByXfermode) finder.castView(view, R.id.iv_homebg, "field 'iv_homebg'");
    view = (View) finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = (View) finder.findRequiredView(source, R.id.tvBigTitle, "field 'tvBigTitle'");
    target.tvBigTitle = (TextView) finder.castView(view, R.id.tvBigTitle, "field 'tvBigTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_collectCount, "field 'tv_collectCount'");
    target.tv_collectCount = (TextView) finder.castView(view, R.id.tv_collectCount, "field 'tv_collectCount'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views; inject has to run again
   * before the holder is used.
   */
  @Override public void reset(T target) {
    target.tv_commentCount = null;
    target.tv_praiseCount = null;
    target.iv_head = null;
    target.iv_homebg = null;
    target.tvTime = null;
    target.tvBigTitle = null;
    target.tv_collectCount = null;
  }
}
