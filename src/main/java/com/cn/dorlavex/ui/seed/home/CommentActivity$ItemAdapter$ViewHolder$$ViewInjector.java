/*
 * Fills the five view fields of a comment row's ViewHolder from the row view by id, and reset sets
 * them back to null. The ViewHolder constructor reaches inject through ButterKnife.inject with the
 * inflated row as the source, so every row layout must contain all five ids.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class CommentActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends CommentActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.split, "field 'split'");
    // split is only shown or hidden, so it stays a plain View with no cast.
    target.split = view;
    view = finder.findRequiredView(source, R.id.tv_authorName, "field 'tv_authorName'");
    target.tv_authorName = finder.castView(view, R.id.tv_authorName, "field 'tv_authorName'");
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.ivHead, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
  }

  @Override public void reset(T target) {
    target.split = null;
    target.tv_authorName = null;
    target.ivHead = null;
    target.tv_content = null;
    target.tv_time = null;
  }
}
