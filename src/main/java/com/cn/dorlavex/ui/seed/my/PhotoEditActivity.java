package com.cn.dorlavex.ui.seed.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑头像: shows the picture given as the intent's data (a file Uri) cut to its centre square and
 * scaled to HEAD_SIZE. Confirm writes it to a new file in the cache dir and returns that path in
 * the extra "KEY_BITMAP_RESULT"; PersonalInfoActivity deletes the file after the upload. Cancel
 * returns no data.
 */
public class PhotoEditActivity extends BaseCustomTitleActivity {
	/** Side of the square head picture, in px */
	private static final int HEAD_SIZE = 300;

	private Bitmap headBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		ViewHelp.initTitle(this, R.string.cancel, R.string.confirm, R.string.layout_screens_photo_edit);

		headBitmap = cropHead(getIntent().getData().getPath());
		// A picture that cannot be decoded leaves nothing to edit.
		if (headBitmap == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(headBitmap);

		findViewById(R.id.ivLeftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ivRightBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		});
	}

	/**
	 * Decodes the picture at no less than HEAD_SIZE on its short side, then cuts the centre square
	 * and scales it to HEAD_SIZE. Returns null if the file cannot be decoded.
	 */
	private Bitmap cropHead(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		if (shortSide <= 0) {
			return null;
		}
		// Halves while the short side stays at least HEAD_SIZE, e.g. 3000 px decodes at 1/8 (375 px).
		int sampleSize = 1;
		while (shortSide / (sampleSize * 2) >= HEAD_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap src = BitmapFactory.decodeFile(path, options);
		if (src == null) {
			return null;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		// Either step may hand back its own input, so only the bitmaps left behind are recycled.
		if (square != src && square != head) {
			square.recycle();
		}
		if (src != head) {
			src.recycle();
		}
		return head;
	}

	private void saveAndReturn() {
		File file = new File(getCacheDir(), UIUtil.generatePicFileName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			headBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("KEY_BITMAP_RESULT", file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}
}
