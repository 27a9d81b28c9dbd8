/*
 * Binds a list row's ViewHolder to the row's views: inject finds each of the nine views by id and
 * stores it in the matching field, and reset sets all nine back to null. ButterKnife.inject in the
 * ViewHolder constructor runs this, so the fields are filled before that constructor hides
 * llDoverbLayout.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MyTourismActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends MyTourismActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvPraise, "field 'tvPraise'");
    target.tvPraise = finder.castView(view, R.id.tvPraise, "field 'tvPraise'");
    view = finder.findRequiredView(source, R.id.llDoverbLayout, "field 'llDoverbLayout'");
    // The field is typed View, so the found view is stored as it is, with no castView type cast.
    target.llDoverbLayout = view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ivBottomLine, "field 'ivBottomLine'");
    target.ivBottomLine = finder.castView(view, R.id.ivBottomLine, "field 'ivBottomLine'");
    // The layout id isPublic feeds the field tvPublic; the two names differ, so a rename of either
    // must update both the id and the message string.
    view = finder.findRequiredView(source, R.id.isPublic, "field 'tvPublic'");
    target.tvPublic = finder.castView(view, R.id.isPublic, "field 'tvPublic'");
    view = finder.findRequiredView(source, R.id.tvReview, "field 'tvReview'");
    target.tvReview = finder.castView(view, R.id.tvReview, "field 'tvReview'");
    view = finder.findRequiredView(source, R.id.tvCollect, "field 'tvCollect'");
    target.tvCollect = finder.castView(view, R.id.tvCollect, "field 'tvCollect'");
    view = finder.findRequiredView(source, R.id.ivBigIcon, "field 'ivBigIcon'");
    target.ivBigIcon = finder.castView(view, R.id.ivBigIcon, "field 'ivBigIcon'");
    view = finder.findRequiredView(source, R.id.tvBigTitle, "field 'tvBigTitle'");
    target.tvBigTitle = finder.castView(view, R.id.tvBigTitle, "field 'tvBigTitle'");
  }

  /**
   * Each field set in inject is cleared here, so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.tvPraise = null;
    target.llDoverbLayout = null;
    target.tvTime = null;
    target.ivBottomLine = null;
    target.tvPublic = null;
    target.tvReview = null;
    target.tvCollect = null;
    target.ivBigIcon = null;
    target.tvBigTitle = null;
  }
}
