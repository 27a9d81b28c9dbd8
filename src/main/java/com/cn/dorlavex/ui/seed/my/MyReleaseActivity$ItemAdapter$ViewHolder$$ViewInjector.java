/*
 * Binds the nine views of one MyReleaseActivity list row into a ViewHolder: eight labels and
 * images found by id and cast to their field types, and one plain View stored as it is.
 * ItemAdapter's ViewHolder constructor reaches this through ButterKnife.inject once per inflated
 * row, so every id here must exist in that row layout. findRequiredView fails if any view is
 * missing, and castView fails if a view has the wrong type. reset is the reverse step and nulls
 * every field that inject assigned.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MyReleaseActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.MyReleaseActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvBigTitle, "field 'tvBigTitle'");
    target.tvBigTitle = (TextView) finder.castView(view, R.id.tvBigTitle, "field 'tvBigTitle'");
    view = (View) finder.findRequiredView(source, R.id.tvReview, "field 'tvReview'");
    target.tvReview = (TextView) finder.castView(view, R.id.tvReview, "field 'tvReview'");
    view = (View) finder.findRequiredView(source, R.id.ivBottomLine, "field 'ivBottomLine'");
    target.ivBottomLine = (ImageView) finder.castView(view, R.id.ivBottomLine, "field 'ivBottomLine'");
    view = (View) finder.findRequiredView(source, R.id.tvPraise, "field 'tvPraise'");
    target.tvPraise = (TextView) finder.castView(view, R.id.tvPraise, "field 'tvPraise'");
    view = (View) finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = (View) finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = (TextView) finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = (View) finder.findRequiredView(source, R.id.isPublic, "field 'isPublic'");
    target.isPublic = (TextView) finder.castView(view, R.id.isPublic, "field 'isPublic'");
    view = (View) finder.findRequiredView(source, R.id.ivBigIcon, "field 'ivBigIcon'");
    target.ivBigIcon = (ImageView) finder.castView(view, R.id.ivBigIcon, "field 'ivBigIcon'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    view = (View) finder.findRequiredView(source, R.id.llDoverbLayout, "field 'llDoverbLayout'");
    target.llDoverbLayout = view;
  }

  /**
   * Nulls every field that inject set, so the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.tvBigTitle = null;
    target.tvReview = null;
    target.ivBottomLine = null;
    target.tvPraise = null;
    target.tvTime = null;
    target.tvCollect = null;
    target.isPublic = null;
    target.ivBigIcon = null;
    target.llDoverbLayout = null;
  }
}
