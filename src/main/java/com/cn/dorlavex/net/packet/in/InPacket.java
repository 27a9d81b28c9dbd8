/*
 * Base class that the request packets here extend. Subclass constructors set url, and subclasses
 * override httpResponse to parse the reply. The UICallBack methods relay events to an optional
 * listener set through setUICallBack.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.out.OutPacket;

public class InPacket implements UICallBack {
	protected String url;// 传入协议
	protected UICallBack mUICallBack;// 回调接口，设置该接口可实现回调

	public String URL() {
		return url;
	}

	@Override
	public void onCancel(OutPacket outPacket) {
		// Each relay method drops the event silently when no listener has been set.
		if (mUICallBack != null)
			mUICallBack.onCancel(outPacket);
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		if (mUICallBack != null)
			mUICallBack.onSuccessful(outPacket);
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		if (mUICallBack != null)
			mUICallBack.onNetError(errCode, errMsg, outPacket);
	}

	/**
	 * Defaults to 1000 * 60 = 60000, and setTimeout can replace it per instance.
	 */
	protected int timeout = 1000 * 60;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * The default reply handler reports failure and sets nothing on out.
	 */
	public boolean httpResponse(String result, OutPacket out) {
		return false;
	}

	public void setUICallBack(UICallBack call) {
		mUICallBack = call;
	}
}
