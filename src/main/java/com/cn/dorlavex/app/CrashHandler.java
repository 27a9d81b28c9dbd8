package com.cn.dorlavex.app;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Records exceptions in the log directory: uncaught ones in CRASH_EX while the app records
 * them (dev builds), caught ones in NORMAL_EX only if RECORD_NORMAL_EX.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (null == mInstance) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * Becomes the default handler; the previous one still gets every uncaught exception.
	 */
	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (App.instance().isRecord_trash_ex())
			record(IConstant.CRASH_EX, ex);
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	public static void recordNorMalException(Exception ex) {
		if (IConstant.RECORD_NORMAL_EX)
			record(IConstant.NORMAL_EX, ex);
	}

	private static synchronized void record(String fileName, Throwable ex) {
		PrintWriter writer = null;
		try {
			File dir = new File(UIUtil.getLogDir());
			if (!dir.exists())
				dir.mkdirs();
			writer = new PrintWriter(new FileWriter(new File(dir, fileName), true));
			writer.println(UIUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ":");
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				writer.close();
		}
	}
}
