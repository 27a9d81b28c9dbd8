/*
 * Reacts to any change under the SMS provider by reading the newest inbox message and copying into
 * etCode the first verification code found in its body. The pattern is compiled once, using the
 * length given by IConstant.YZM_LENGTH.
 */
package com.cn.dorlavex.ui.user.logon;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.cn.dorlavex.help.IConstant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信,把最新一条收件箱短信中的验证码填入输入框。Registered on content://sms/ by
 * RegistActivity; onChange runs on the given Handler's thread.
 */
public class SmsContent extends ContentObserver {
	/** A run of exactly YZM_LENGTH digits, not part of a longer number. */
	private static final Pattern CODE_PATTERN = Pattern.compile ( "(?<!\\d)\\d{" + IConstant.YZM_LENGTH + "}(?!\\d)" );
	private Activity	activity;
	private EditText	etCode;

	public SmsContent(Activity activity, Handler handler, EditText etCode) {
		super ( handler );
		this.activity = activity;
		this.etCode = etCode;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange ( selfChange );
		// Sorted newest first, so moveToFirst gives the latest message. For example, if YZM_LENGTH
		// is 6, a body with 123456 fills in 123456, while a run of seven digits is skipped.
		Cursor cursor = activity.getContentResolver ( ).query ( Uri.parse ( "content://sms/inbox" ),
				new String[] { "body" }, null, null, "date desc" );
		if (cursor == null) return;
		try {
			if (cursor.moveToFirst ( )) {
				String body = cursor.getString ( cursor.getColumnIndex ( "body" ) );
				Matcher matcher = CODE_PATTERN.matcher ( body );
				if (matcher.find ( )) {
					etCode.setText ( matcher.group ( ) );
				}
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading fails.
			cursor.close ( );
		}
	}
}
