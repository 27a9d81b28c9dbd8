/*
 * Fills a directory row holder's name label, count label and thumbnail from an inflated row. A
 * missing id makes the lookup fail with the quoted field name. reset drops all three references so
 * the holder no longer keeps the row's widgets.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class TakePictureActivity$ItemListAdapter$ViewHolder$$ViewInjector<T extends TakePictureActivity.ItemListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDirName, "field 'tvDirName'");
    target.tvDirName = (TextView) finder.castView(view, R.id.tvDirName, "field 'tvDirName'");
    view = finder.findRequiredView(source, R.id.tvFileNum, "field 'tvFileNum'");
    target.tvFileNum = (TextView) finder.castView(view, R.id.tvFileNum, "field 'tvFileNum'");
    view = finder.findRequiredView(source, R.id.ivThumb, "field 'ivThumb'");
    target.ivThumb = (ImageView) finder.castView(view, R.id.ivThumb, "field 'ivThumb'");
  }

  @Override public void reset(T target) {
    target.tvDirName = null;
    target.tvFileNum = null;
    target.ivThumb = null;
  }
}
