/*
 * Puts the photoView view from the source into a PreviewImage during inject, throwing if the id is
 * missing, and nulls the field in reset. PreviewImage runs inject on its inflated popup content.
 */
package com.cn.dorlavex.ui.seed.my.popwindow;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

import uk.co.senab.photoview.PhotoView;

public class PreviewImage$$ViewInjector<T extends PreviewImage> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = (PhotoView) finder.castView(view, R.id.photoView, "field 'photoView'");
  }

  @Override public void reset(T target) {
    target.photoView = null;
  }
}
