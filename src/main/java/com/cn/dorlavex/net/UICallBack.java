/*
 * Reports a request's outcome to the caller: success, a network error with its code and message,
 * or cancellation.
 */
package com.cn.dorlavex.net;

import com.cn.dorlavex.net.packet.out.OutPacket;

public interface UICallBack {

    void onSuccessful(OutPacket packet);

    void onNetError(int code, String errorMsg, OutPacket packet);

    void onCancel(OutPacket packet);

}
