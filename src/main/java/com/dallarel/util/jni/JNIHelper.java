/*
 * Loads the native blur_filter library at class initialization and runs native blurs only if that
 * load succeeded.
 */
package com.dallarel.util.jni;

import android.graphics.Bitmap;

public class JNIHelper {
	static boolean isLoadLibOk = true;
	
	static {
		try {
			System.loadLibrary("blur_filter");
		} catch (UnsatisfiedLinkError e) {
			isLoadLibOk = false;
		}
	}
	
	/**
	 * Does nothing if loading failed, so the target bitmap is left untouched.
	 */
	public static void blurHelper(Bitmap from, Bitmap to, int radius) {
		if (isLoadLibOk)
			blur(from, to, radius);
	}
	
	public static native void blur(Bitmap from, Bitmap to, int radius);
}
