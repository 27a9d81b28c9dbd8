/*
 * Static helpers for Android screens: they cache the display size, convert between dp and px using
 * the display density, and fill in a shared title bar and a loading/failure tip area found by
 * fixed view ids. The title-bar methods look up the left, right and title views in an Activity or
 * a View. Each one is shown with its string or drawable resource id when that id is positive and
 * hidden as INVISIBLE otherwise. The tip methods switch one container between a loading layout and
 * a failure layout. Found views are cast to TextView or ImageView, so the inflated layout must
 * hold those ids with matching types.
 */
package com.cn.dorlavex.ui.help;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.dorlavex.R;

public class ViewHelp {
	/**
	 * Width in pixels, shared by all callers; it stays 0 until initScreenSize has run at least
	 * once.
	 */
	public static int mScreenWidth = 0;

	public static int mScreenHeight = 0;

	/**
	 * Reads the display metrics of the context's resources at call time; each later call
	 * overwrites both fields.
	 */
	public static void initScreenSize(Context context) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction, e.g. 7px at density 2 gives 3.5 + 0.5 = 4.0, so 4.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 初始化顶部的标题栏
	 */
	public static void initTitle(Activity ac, int leftBtnRes, int rightBtnRes,
			int titleRes) {
		TextView ivLeftBtn = (TextView) ac.findViewById(R.id.ivLeftBtn);
		TextView ivRightBtn = (TextView) ac.findViewById(R.id.ivRightBtn);
		TextView tvTitle = (TextView) ac.findViewById(R.id.tvTitle);

		// A resource id of 0 or less means the slot is unused; INVISIBLE rather than GONE keeps
		// the view's space in the layout.
		if (leftBtnRes > 0) {
			ivLeftBtn.setText(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setText(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		// This four-argument variant always removes the screen layout with GONE; use the
		// five-argument variant to show it.
		ac.findViewById(R.id.tvScreenLayout).setVisibility(View.GONE);
	}
	
	/**
	 * Image-button variant that searches inside the given view; the right icon uses the
	 * iv_Right_message id rather than iv_Right, so the layout must contain that id.
	 */
	public static void initMessageImageTitle(View view, int leftBtnRes, int rightBtnRes,
			int titleRes) {
		ImageView ivLeftBtn = (ImageView) view.findViewById(R.id.iv_Left);
		ImageView ivRightBtn = (ImageView) view.findViewById(R.id.iv_Right_message);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		if (leftBtnRes > 0) {
			// The drawable is applied as the background, not as the ImageView's source image.
			ivLeftBtn.setBackgroundResource(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setBackgroundResource(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		view.findViewById(R.id.tvScreenLayout).setVisibility(View.GONE);
	}
	
	/**
	 * Activity counterpart of initMessageImageTitle, using the iv_Right id for the right icon.
	 */
	public static void initImageTitle(Activity ac, int leftBtnRes, int rightBtnRes,
			int titleRes) {
		ImageView ivLeftBtn = (ImageView) ac.findViewById(R.id.iv_Left);
		ImageView ivRightBtn = (ImageView) ac.findViewById(R.id.iv_Right);
		TextView tvTitle = (TextView) ac.findViewById(R.id.tvTitle);

		if (leftBtnRes > 0) {
			ivLeftBtn.setBackgroundResource(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setBackgroundResource(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		ac.findViewById(R.id.tvScreenLayout).setVisibility(View.GONE);
	}

	/**
	 * Same steps as the Activity overload, but ids are resolved only within the given view's
	 * subtree.
	 */
	public static void initTitle(View view, int leftBtnRes, int rightBtnRes,
			int titleRes) {
		TextView ivLeftBtn = (TextView) view.findViewById(R.id.ivLeftBtn);
		TextView ivRightBtn = (TextView) view.findViewById(R.id.ivRightBtn);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		if (leftBtnRes > 0) {
			ivLeftBtn.setText(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setText(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		view.findViewById(R.id.tvScreenLayout).setVisibility(View.GONE);
	}

	/**
	 * 初始化顶部的标题栏(带有筛选按钮)
	 */
	public static void initTitle(Activity ac, int leftBtnRes, int rightBtnRes,
			int screenBtnRes, int titleRes) {
		TextView ivLeftBtn = (TextView) ac.findViewById(R.id.ivLeftBtn);
		TextView ivRightBtn = (TextView) ac.findViewById(R.id.ivRightBtn);
		TextView tvTitle = (TextView) ac.findViewById(R.id.tvTitle);
		TextView tvScreen = (TextView) ac.findViewById(R.id.tvScreen);
		View tvScreenLayout = ac.findViewById(R.id.tvScreenLayout);

		if (leftBtnRes > 0) {
			ivLeftBtn.setText(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setText(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		// A positive screenBtnRes sets the label on tvScreen and shows its wrapping layout.
		// Otherwise the wrapper is GONE and takes no space, unlike the INVISIBLE buttons above.
		if (screenBtnRes > 0) {
			tvScreen.setText(screenBtnRes);
			tvScreenLayout.setVisibility(View.VISIBLE);
		} else {
			tvScreenLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化顶部的标题栏(带有筛选按钮)
	 */
	public static void initTitle(View view, int leftBtnRes, int rightBtnRes,
			int screenBtnRes, int titleRes) {
		TextView ivLeftBtn = (TextView) view.findViewById(R.id.ivLeftBtn);
		TextView ivRightBtn = (TextView) view.findViewById(R.id.ivRightBtn);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvScreen = (TextView) view.findViewById(R.id.tvScreen);
		View tvScreenLayout = view.findViewById(R.id.tvScreenLayout);

		if (leftBtnRes > 0) {
			ivLeftBtn.setText(leftBtnRes);
			ivLeftBtn.setVisibility(View.VISIBLE);
		} else {
			ivLeftBtn.setVisibility(View.INVISIBLE);
		}

		if (rightBtnRes > 0) {
			ivRightBtn.setText(rightBtnRes);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

		if (titleRes > 0) {
			tvTitle.setText(titleRes);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.INVISIBLE);
		}

		// Same screen-button handling as the Activity overload, resolved inside the given view.
		if (screenBtnRes > 0) {
			tvScreen.setText(screenBtnRes);
			tvScreenLayout.setVisibility(View.VISIBLE);
		} else {
			tvScreenLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏右按钮内容
	 */
	public static void setRightBtnOfTitle(View view,
			String rightBtnContent) {
		TextView ivRightBtn = (TextView) view.findViewById(R.id.ivRightBtn);

		// TextUtils.isEmpty is true for both null and "", so either one hides the right button.
		if (!TextUtils.isEmpty(rightBtnContent)) {
			ivRightBtn.setText(rightBtnContent);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Activity counterpart of the View overload above, with the same null or empty handling.
	 */
	public static void setRightBtnOfTitle(Activity activity,
			String rightBtnContent) {
		TextView ivRightBtn = (TextView) activity.findViewById(R.id.ivRightBtn);

		if (!TextUtils.isEmpty(rightBtnContent)) {
			ivRightBtn.setText(rightBtnContent);
			ivRightBtn.setVisibility(View.VISIBLE);
		} else {
			ivRightBtn.setVisibility(View.INVISIBLE);
		}

	}


	/**
	 * 修改页面加载提示信息为不可见
	 */
	public static void hideAllTip(View vMain) {
		// Both tip layouts become GONE, so neither one reserves space; the vMain container itself
		// keeps its visibility.
		View failTipLayout = vMain.findViewById(R.id.failTipLayout);
		failTipLayout.setVisibility(View.GONE);

		View llLoadingLayout = vMain.findViewById(R.id.llLoadingLayout);
		llLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置页面加载提示信息为正在加载中
	 */
	public static void setLoadingTip(View vMain, int loadingTipRes) {
		// The container is made visible first, since the caller may have hidden it. The failure
		// layout becomes INVISIBLE, so it still holds its space while loading shows.
		vMain.setVisibility(View.VISIBLE);

		vMain.findViewById(R.id.failTipLayout).setVisibility(View.INVISIBLE);
		View llLoadingLayout = vMain.findViewById(R.id.llLoadingLayout);
		llLoadingLayout.setVisibility(View.VISIBLE);

		TextView tvLoadingTipInfo = (TextView) vMain
				.findViewById(R.id.tvLoadingTipInfo);
		// There is no positive-id check here, unlike the title methods; loadingTipRes must be a
		// valid string resource id.
		tvLoadingTipInfo.setText(loadingTipRes);
	}

	/**
	 * 设置页面加载失败提示信息
	 */
	public static void setLoadFailTip(View vMain, int loadFailRes) {
		// Mirror of setLoadingTip: the container and failure layout are shown, then the loading
		// layout is set to INVISIBLE after the message is set.
		vMain.setVisibility(View.VISIBLE);

		View failTipLayout = vMain.findViewById(R.id.failTipLayout);
		failTipLayout.setVisibility(View.VISIBLE);
		TextView tvFailTipInfo = (TextView) vMain
				.findViewById(R.id.tvFailTipInfo);
		tvFailTipInfo.setText(loadFailRes);

		vMain.findViewById(R.id.llLoadingLayout).setVisibility(View.INVISIBLE);
	}

}
