/*
 * Routes log calls by a mode flag held in a lazily created singleton. NONE drops them, LOG sends
 * them to Logcat at debug level, and FILE appends them to log.txt in the directory from
 * UIUtil.getLogDir. open picks the mode and close resets it to NONE.
 */
package com.cn.dorlavex.help.log;

import android.util.Log;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogManager {
	private static LogManager instance;
	boolean bWrite = false;
	ESTATE state = ESTATE.NONE;

	public enum ESTATE {
		NONE, LOG, FILE;
	}

	private LogManager() {
	}

	public static LogManager getInstance() {
		if (instance == null) {
			synchronized (LogManager.class) {
				if(instance == null) {
					instance = new LogManager();
				}
			}
		}
		return instance;
	}

	public void open(ESTATE state) {
		this.state = state;
	}

	public void close() {
		this.state = ESTATE.NONE;
	}

	public void log(String tag, String msg) {
		if (state == ESTATE.FILE) {
			FileWriter fwrite = null;
			try {
				String logDir = UIUtil.getLogDir();
				File file = new File(logDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				String fullPath = logDir + "/log.txt";
				// Opened in append mode and closed after each call, so every message adds one
				// entry of timestamp, message and IConstant.FILE_SLIDE. The tag is not written to
				// the file.
				fwrite = new FileWriter(new File(fullPath), true);
				fwrite.write(UIUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ":");
				fwrite.write(msg);
				fwrite.write(IConstant.FILE_SLIDE);

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (fwrite != null) {
					try {
						fwrite.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (state == ESTATE.LOG) {
			Log.d(tag, msg);
		}
	}
}
