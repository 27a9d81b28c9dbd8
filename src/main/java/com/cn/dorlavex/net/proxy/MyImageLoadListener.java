/*
 * A loading listener that switches an ImageView's scale type as a load moves on. While a load is
 * starting or has failed, the view uses CENTER. A successful load uses CENTER_CROP.
 */
package com.cn.dorlavex.net.proxy;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyImageLoadListener extends SimpleImageLoadingListener {
	private ImageView iv;
	/**
	 * When this is false, every callback only defers to the superclass and the view's scale type
	 * is left alone.
	 */
	private boolean mScale = true;

	public MyImageLoadListener(ImageView iv) {
		this.iv = iv;
	}

	public void setScale(boolean bScale) {
		mScale = bScale;
	}

	/**
	 * Changes iv, the view given to the constructor, and not the view passed into the callback.
	 * The instanceof test is false only when iv is null.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (mScale) {
			if (iv instanceof ImageView) {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		if (mScale) {
			if (iv instanceof ImageView) {
				iv.setScaleType(ImageView.ScaleType.CENTER);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
		if (mScale) {
			if (iv instanceof ImageView) {
			}
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
		if (mScale) {
			if (iv instanceof ImageView) {
				iv.setScaleType(ImageView.ScaleType.CENTER);
			}
		}
	}
}
