/*
 * Scans the external image store on a background thread and groups each image path that still
 * exists on disk under the absolute path of its parent folder. The caller builds the task with a
 * Context, sets listeners, then runs it, and the resulting map goes to the completion listener on
 * the UI thread. Stop cancels the task, which ends the scan at the next row, and AsyncTask then
 * skips onPostExecute, so the completion listener is not called.
 */
package com.cn.dorlavex.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadLocalPicFileTask extends
		AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {
	private Context mcontext = null;
	private CompleteListen mCompleteListen = null;
	private ProgressListen mProgressListen = null;

	public LoadLocalPicFileTask(Context context) {
		mcontext = context;
	}

	public void setCompleteListen(CompleteListen nCompleteListen) {
		mCompleteListen = nCompleteListen;
	}

	public void setProgressListen(ProgressListen nProgressListen) {
		mProgressListen = nProgressListen;
	}

	public void Stop() {
		this.cancel(true);
	}

	@Override
	protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {
		// Stays null when the store has no rows or the query throws before the map is made, so the
		// listener can receive null.
		HashMap<String, ArrayList<String>> data = null;
		String[] STORE_IMAGES = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			ContentResolver cr = mcontext.getContentResolver();
			Uri ImagesUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			cursor = cr.query(ImagesUrl, STORE_IMAGES, null, null, null);
			if (!cursor.moveToFirst()) {
				return null;
			}
			data = new HashMap<String, ArrayList<String>>();
			do {
				String fileFullPath = cursor.getString(0);
				File file = new File(fileFullPath);
				// Rows whose file no longer exists are skipped. For example, /sdcard/DCIM/a.jpg
				// and /sdcard/DCIM/b.jpg both land in one list under the key /sdcard/DCIM.
				if (file.exists()) {
					String dir = file.getParentFile().getAbsolutePath();
					ArrayList<String> fileArray = null;
					if (data.containsKey(dir)) {
						fileArray = data.get(dir);
					} else {
						fileArray = new ArrayList<String>();
						data.put(dir, fileArray);
					}
					fileArray.add(fileFullPath);
				}
				// Checked after every row so that Stop takes effect in the middle of a scan.
				if (isCancelled()) {
					break;
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			// After a failure partway through the scan, the partly filled map is still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		if (mProgressListen != null) {
			mProgressListen.progress();
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
		if (mCompleteListen != null) {
			mCompleteListen.finish(result);
		}
		super.onPostExecute(result);
	}

	public interface CompleteListen {
		public void finish(HashMap<String, ArrayList<String>> result);
	}

	public interface ProgressListen {
		public void progress();
	}
}
