package com.cn.dorlavex.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.ui.user.logon.myDialog;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers: toasts and dialogs, network and location state, dates, files and folders,
 * and the app's shared preferences.
 *
 * Folders: downloads, the log and taken pictures lie under FILE_DIR_ROOT on external storage;
 * the audio and trace files being made lie in the app's files folder.
 */
public class UIUtil {
	private static final int DIALOG_THEME = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;

	/**
	 * Extra query text appended to every HttpEngine request; there is none.
	 */
	public static String getPublicParam() {
		return "";
	}

	public static void showToast(String msg, int duration) {
		Toast.makeText(App.instance(), msg, duration).show();
	}

	/**
	 * A loading dialog showing strRes. Back closes it and cancels request netId if it is > 0.
	 */
	public static Dialog createLoadingDialog(Context context, int strRes, int netId) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(strRes);
		return initDialog(new myDialog(context, DIALOG_THEME, netId), v);
	}

	public static Dialog createDownLoadAppDialog(Context context, LinearLayout layout) {
		return initDialog(new Dialog(context, DIALOG_THEME), layout);
	}

	private static Dialog initDialog(Dialog dialog, View v) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		return dialog;
	}

	public static void HideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @return bit 0 set if the GPS provider is on, bit 1 set if the network provider is on
	 */
	public static int getLocationType(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		int type = 0;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			type |= 0x01;
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			type |= 0x02;
		return type;
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return the parsed date, or null if str does not match pattern
	 */
	public static Date formatString(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return seconds as mm:ss
	 */
	public static String formatTimeString(int seconds) {
		return formatMiniteTimeString(seconds) + ":" + formatSecondTimeString(seconds);
	}

	public static String formatMiniteTimeString(int seconds) {
		return String.format("%02d", seconds / 60);
	}

	public static String formatSecondTimeString(int seconds) {
		return String.format("%02d", seconds % 60);
	}

	/**
	 * @return the external storage path ending in "/", or "" if it is not mounted
	 */
	public static String getExternalStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return Environment.getExternalStorageDirectory().getPath() + "/";
		return "";
	}

	private static String getRootDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + IConstant.FILE_DIR_ROOT;
	}

	/**
	 * Everything downloaded; "clean cache" deletes this whole folder.
	 */
	public static String getDownDir() {
		return getRootDir() + "/" + IConstant.DOWN_DIR;
	}

	public static String getDownSoundDir() {
		return getDownDir() + "/" + IConstant.FILE_DIR_SOUND;
	}

	public static String getDownCoordinateDir() {
		return getDownDir() + "/" + IConstant.FILE_DIR_COORDINATE;
	}

	public static String getMakeSoundDir() {
		return IConstant.filesFullDir + "/" + IConstant.MAKE_DIR + "/" + IConstant.FILE_DIR_SOUND;
	}

	public static String getMakeCoordinateDir() {
		return IConstant.filesFullDir + "/" + IConstant.MAKE_DIR + "/" + IConstant.FILE_DIR_COORDINATE;
	}

	public static String getMakePictureDirSdcard() {
		return getRootDir() + "/" + IConstant.MAKE_DIR + "/" + IConstant.FILE_DIR_PIC;
	}

	public static String getLogDir() {
		return getRootDir() + "/log";
	}

	/**
	 * The same url always gives the same name, so a downloaded file is found again.
	 */
	public static String generateFileName(String url) {
		try {
			return Md5.getMD5(url);
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
	}

	public static String generateTraceFileName() {
		return System.currentTimeMillis() + ".txt";
	}

	public static String generateAudioFileName() {
		return System.currentTimeMillis() + ".mp3";
	}

	public static String generatePicFileName() {
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * @return the clockwise rotation (0, 90, 180 or 270) the picture's EXIF data asks for
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * @return the picture at path turned by degree, or null if it cannot be decoded
	 */
	public static Bitmap rotaingImageView(int degree, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (rotated != bitmap)
			bitmap.recycle();
		return rotated;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		file.delete();
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP,
				Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored value, false if none
	 */
	public static boolean getsharedPreferenceBoolean(Context context, String key) {
		return getSharedPreferences(context).getBoolean(key, false);
	}

	public static void savesharedPreference(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * @return the stored value, "" if none
	 */
	public static String getStringSharedPreference(Context context, String key) {
		return getSharedPreferences(context).getString(key, "");
	}

	public static void saveStringSharedPreference(Context context, String key, String value) {
		getSharedPreferences(context).edit().putString(key, value).commit();
	}
}
