package com.cn.dorlavex.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn.dorlavex.net.packet.in.InPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;

import java.util.HashMap;

/**
 * Starts HttpEngines and keeps the running ones by id, so a request can be cancelled by its id.
 * Called on the main thread.
 */
public class HttpEngineManager {
	private static HashMap<Integer, HttpEngine> mEngineMap = new HashMap<Integer, HttpEngine>();

	/**
	 * Starts the request on the thread pool, so several requests run at once.
	 * @return the request id (> 0)
	 */
	public static int createHttpEngine(OutPacket out, InPacket in, Context context) {
		HttpEngine engine = new HttpEngine(out, in, context);
		mEngineMap.put(engine.getId(), engine);
		engine.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return engine.getId();
	}

	/**
	 * Cancels the request and disconnects it. An unknown or finished id is ignored.
	 */
	public static void cancelById(int id, boolean mayInterruptIfRunning) {
		HttpEngine engine = mEngineMap.remove(id);
		if (engine != null)
			engine.Cancel(mayInterruptIfRunning);
	}

	/**
	 * Called by the engine when it has finished or been cancelled.
	 */
	public static void removerWhenEnd(int id) {
		mEngineMap.remove(id);
	}
}
