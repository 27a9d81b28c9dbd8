/*
 * Wraps the image loader library so callers can show a URL in an ImageView with disk and memory
 * caching, EXACTLY scaling, and optional placeholder images.
 */
package com.cn.dorlavex.net.proxy;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadProxy {
	/**
	 * A resource id of zero or less means no image for that state. The scale type of the view is
	 * then managed by a MyImageLoadListener bound to iv.
	 */
	public static void loadImage(ImageView iv, String imageUrl, int OnLoadingResId, int OnFailResId, int ForEmptyResId) {
		DisplayImageOptions.Builder builder = getDisplayImageOptionsBuilder();
		if (OnLoadingResId > 0) {
			builder.showImageOnLoading(OnLoadingResId);
		}

		if (ForEmptyResId > 0) {
			builder.showImageForEmptyUri(ForEmptyResId);
		}

		if (OnFailResId > 0) {
			builder.showImageOnFail(OnFailResId);

		}
		ImageLoader.getInstance().getMemoryCache();
		// Because the listener holds iv, it can switch the view between CENTER for placeholders
		// and CENTER_CROP for the loaded picture.
		ImageLoader.getInstance().displayImage(imageUrl, iv, builder.build(), new MyImageLoadListener(iv));
	}

	/**
	 * Same as the overload above, except the caller's listener replaces MyImageLoadListener, so no
	 * scale type is changed unless that listener does it.
	 */
	public static void loadImage(ImageView iv, String imageUrl, int OnLoadingResId, int OnFailResId, int ForEmptyResId, SimpleImageLoadingListener imageLoadingListener) {
		DisplayImageOptions.Builder builder = getDisplayImageOptionsBuilder();
		if (OnLoadingResId > 0) {
			builder.showImageOnLoading(OnLoadingResId);
		}

		if (ForEmptyResId > 0) {
			builder.showImageForEmptyUri(ForEmptyResId);
		}

		if (OnFailResId > 0) {
			builder.showImageOnFail(OnFailResId);

		}
		ImageLoader.getInstance().displayImage(imageUrl, iv, builder.build(), imageLoadingListener);
	}

	/**
	 * A fresh builder is made on each call. Options set for one image therefore never carry over
	 * to the next.
	 */
	private static DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheInMemory(true).cacheOnDisk(true);
		return builder;
	}
}
