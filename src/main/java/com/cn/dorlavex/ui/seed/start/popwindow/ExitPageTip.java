/*
 * Shows a full-screen confirm popup with a message and exit and cancel buttons, and reports the
 * choice through an ITipCallback. The constructor inflates the layout, sizes the window to the
 * display and binds the views. It then narrows the middle panel on small screens. The setters
 * change the texts afterwards, and showAtLocation centres the popup.
 */
package com.cn.dorlavex.ui.seed.start.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;

public class ExitPageTip extends PopupWindow {
	
	public interface ITipCallback {
		void onOk();
		void onCancel();
	}

	/**
	 * No-op implementation, so a caller can override just onOk or onCancel.
	 */
	public static class TipCallback implements ITipCallback {
		@Override
		public void onOk() {
			
		}

		@Override
		public void onCancel() {
			
		}
	}
	
	private Context context;
	private View view;
	@InjectView(R.id.tvTipInfo) TextView tvTipInfo;
	@InjectView(R.id.tvExit) TextView tvExit;
	@InjectView(R.id.tvCancel) TextView tvCancel;
	@InjectView(R.id.llMidLayout) View llMidLayout;
	private ITipCallback tipCallback;
	
	public ExitPageTip(Context pcontext, ITipCallback pCallback) {
		super(pcontext);
		this.context = pcontext;
		this.tipCallback = pCallback;
		this.view = LayoutInflater.from(context).inflate(R.layout.tip_exit_page, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setWidth(dm.widthPixels);  
		setHeight(dm.heightPixels);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		// A non-null background lets the popup react to outside touches and the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		ButterKnife.inject(this, view);
		int exitPopW = (int) context.getResources().getDimension(R.dimen.exit_pop_w);
		// A 720 px wide display against an exit_pop_w of 800 px gives a middle panel 660 px wide.
		if (dm.widthPixels <= exitPopW) 
			llMidLayout.getLayoutParams().width = dm.widthPixels - 60;//mid setdimens
	}
	
	public void setTipInfo(String info) {
		tvTipInfo.setText(info);
	}
	public void setBtnCancenTxt(String cancelTxt) {
		tvCancel.setText(cancelTxt);
	}
	public void setBtnExitTxt(String exitTxt) {
		tvExit.setText(exitTxt);
	}
	
	@OnClick({R.id.tvExit, R.id.tvCancel, R.id.rlFullLayout}) public void onClicked(View view) {
		// The callback runs before dismiss and may be null; a tap on the root only dismisses, with
		// no callback at all.
		switch (view.getId()) {
		case R.id.tvExit:
			if (tipCallback != null) tipCallback.onOk();
			dismiss();
			break;
		case R.id.tvCancel:
			if (tipCallback != null) tipCallback.onCancel();
			dismiss();
			break;
		case R.id.rlFullLayout: 
			dismiss();
			break;
		}
	}
	
	public void showAtLocation(View view) {
		super.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	
}
