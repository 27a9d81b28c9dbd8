/*
 * Binds the eight views of one collect list row into a ViewHolder by id, and reset nulls them all.
 * Each view but one goes through castView to the field's declared type. The ViewHolder constructor
 * runs this binding once per newly inflated row, so every id must exist in the row layout, since
 * findRequiredView is used for all of them.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MyCollectActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.MyCollectActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvReview, "field 'tvReview'");
    target.tvReview = finder.castView(view, R.id.tvReview, "field 'tvReview'");
    view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = finder.findRequiredView(source, R.id.ivBigIcon, "field 'ivBigIcon'");
    target.ivBigIcon = finder.castView(view, R.id.ivBigIcon, "field 'ivBigIcon'");
    // The field is declared as a plain View, so the found view is assigned directly with no
    // castView step.
    view = finder.findRequiredView(source, R.id.llDoverbLayout, "field 'llDoverbLayout'");
    target.llDoverbLayout = view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ivBottomLine, "field 'ivBottomLine'");
    target.ivBottomLine = finder.castView(view, R.id.ivBottomLine, "field 'ivBottomLine'");
    view = finder.findRequiredView(source, R.id.tvPraise, "field 'tvPraise'");
    target.tvPraise = finder.castView(view, R.id.tvPraise, "field 'tvPraise'");
    view = finder.findRequiredView(source, R.id.tvBigTitle, "field 'tvBigTitle'");
    target.tvBigTitle = finder.castView(view, R.id.tvBigTitle, "field 'tvBigTitle'");
  }

  /**
   * This clears only the holder's references; the row views themselves are untouched.
   */
  @Override public void reset(T target) {
    target.tvReview = null;
    target.tvCollect = null;
    target.ivBigIcon = null;
    target.llDoverbLayout = null;
    target.tvTime = null;
    target.ivBottomLine = null;
    target.tvPraise = null;
    target.tvBigTitle = null;
  }
}
