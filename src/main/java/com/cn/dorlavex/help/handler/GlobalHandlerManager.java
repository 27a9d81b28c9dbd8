/*
 * Keeps a process-wide map from string keys to Handlers so other code can post a message to a
 * screen knowing only its key. A screen registers its handler, senders post a what code and object
 * by key, and unregistering removes the entry.
 */
package com.cn.dorlavex.help.handler;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class GlobalHandlerManager {

	private static GlobalHandlerManager mGlobalHandlerManager;

	private GlobalHandlerManager() {
	}

	public static GlobalHandlerManager getInstance() {
		if (mGlobalHandlerManager == null) {
			synchronized (GlobalHandlerManager.class) {
				if (mGlobalHandlerManager == null) {
					mGlobalHandlerManager = new GlobalHandlerManager();
				}
			}
		}
		return mGlobalHandlerManager;
	}

	public void release() {
		handlerMap.clear();
	}

	private HashMap<String, Handler> handlerMap = new HashMap<String, Handler>();

	public void registerHandler(String key, Handler handler) {
		// A second registration under an existing key is ignored, and the old handler stays until
		// it is unregistered.
		if (!handlerMap.containsKey(key)) {
			handlerMap.put(key, handler);
		}
	}

	public void unregisterHandler(String key) {
		if (handlerMap.containsKey(key)) {
			Handler handler = handlerMap.remove(key);
			// Drops every callback and message still queued on the removed handler.
			handler.removeCallbacksAndMessages(null);
		}

	}

	public void sendMsgToHandler(String key, int what, Object obj) {
		Handler handler = handlerMap.get(key);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

}
