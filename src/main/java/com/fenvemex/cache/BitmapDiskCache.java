package com.fenvemex.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps kept as JPEG files in one folder, keyed by a string such as the source file's path.
 * clear() removes only the files this cache wrote.
 */
public class BitmapDiskCache implements Cache<Bitmap> {
	private static final String SUFFIX = ".bdc";
	private static BitmapDiskCache mInstance = null;
	private final File mDir;

	private BitmapDiskCache(String cacheDirPath) {
		mDir = new File(cacheDirPath);
	}

	/**
	 * @return the cache over cacheDirPath; the same object while the folder stays the same
	 */
	public static synchronized BitmapDiskCache getInstance(String cacheDirPath) {
		if (mInstance == null || !mInstance.mDir.equals(new File(cacheDirPath)))
			mInstance = new BitmapDiskCache(cacheDirPath);
		return mInstance;
	}

	private File getFile(String key) {
		return new File(mDir, Integer.toHexString(key.hashCode()) + SUFFIX);
	}

	@Override
	public void put(String key, Bitmap value) {
		put(key, value, 100);
	}

	private synchronized void put(String key, Bitmap value, int quality) {
		FileOutputStream out = null;
		try {
			mDir.mkdirs();
			out = new FileOutputStream(getFile(key));
			value.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return the cached bitmap, or null if there is none
	 */
	@Override
	public synchronized Bitmap get(String key) {
		File file = getFile(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Decodes the picture at filePath scaled down by powers of two while it stays at least
	 * reqWidth x reqHeight (not at all if either is 0), and keeps it at the given JPEG quality.
	 * The kept copy is returned while it is newer than the file.
	 * @return the bitmap, or null if the file cannot be decoded
	 */
	public Bitmap get(String filePath, int reqWidth, int reqHeight, int quality) {
		File cached = getFile(filePath);
		if (cached.exists() && cached.lastModified() >= new File(filePath).lastModified())
			return get(filePath);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (opts.outWidth / (sample * 2) >= reqWidth
					&& opts.outHeight / (sample * 2) >= reqHeight)
				sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap != null)
			put(filePath, bitmap, quality);
		return bitmap;
	}

	@Override
	public synchronized void clear() {
		File[] files = mDir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.getName().endsWith(SUFFIX))
				file.delete();
		}
	}
}
