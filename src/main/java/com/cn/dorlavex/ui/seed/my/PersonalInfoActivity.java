/*
 * Shows the signed-in user's nickname, email, signature and head image, loaded from the local User
 * table, and saves edits to the server. A new head image comes back to this screen in two steps:
 * the picked file list arrives through onNewIntent, and the path produced by PhotoEditActivity
 * arrives through onActivityResult, ending up in strHeadFilePath. Saving uploads a pending head
 * image first and sends the profile update from that upload's callback. Otherwise it sends the
 * update at once. On success, onSuccessful writes the server's User back to the database, deletes
 * the local image and closes the screen. Cancel and back compare the fields with the loaded user
 * and ask for confirmation before discarding edits.
 */
package com.cn.dorlavex.ui.seed.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InUpdateUserInfoPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.packet.out.OutUpdateUserInfoPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.popwindow.PreviewImage;
import com.cn.dorlavex.ui.seed.start.TakePictureActivity;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;
import com.fenvemex.cache.BitmapDiskCache;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 个人信息界面
 */
@SuppressLint("ClickableViewAccessibility")
public class PersonalInfoActivity extends BaseCustomTitleActivity implements UICallBack {
	public static final int FOR_RESULT_GET_IMAGE = 1;
	/**
	 * Request code used for PhotoEditActivity. onActivityResult handles only this code.
	 */
	public static final int FOR_RESULT_EDIT_PHOTO = 2;

	@InjectView(R.id.ivRightBtn) View ivRightBtn;				//保存按钮
	@InjectView(R.id.ivHeadInfo) RoundImageViewByXfermode ivHeadInfo;
	@InjectView(R.id.etPersonalSignName) EditText etPersonalSignName;		//个性签名
	@InjectView(R.id.etEmail) EditText etEmail;				//邮箱
	@InjectView(R.id.etNick) EditText etNick;				//昵称
	private Dao<User, Integer> userDao;
	private DatabaseHelper databaseHelper;
	private App app;
	private User user;			//个人信息
	private Dialog dialog_loading;
	private PreviewImage previewImage;
	/**
	 * The very first focus change on any of the three fields leaves the cursor alone and clears
	 * this flag. After that, the cursor follows focus.
	 */
	private boolean bInit = true;		//是否是在初始化环境
	/**
	 * Path of the locally edited head image, empty until an edit returns. An existing file here
	 * counts as a pending head change, and the file is deleted after a successful save.
	 */
	private String strHeadFilePath = "";
	/**
	 * Created on the first save that has a head change, and cancelled in onDestroy.
	 */
	private StrategyLineNetManager mStrategyLineNetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar() ;
		actionBar.setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.activity_personalinfo);
		ViewHelp.initTitle(this, R.string.cancel, R.string.save, R.string.personal_info);
		// Cursors start hidden and are shown only by the focus and touch listeners below.
		etNick.setCursorVisible(false);
		etPersonalSignName.setCursorVisible(false);
		etEmail.setCursorVisible(false);
		etNick.setOnFocusChangeListener(mOnFocusChangeListener);
		etPersonalSignName.setOnFocusChangeListener(mOnFocusChangeListener);
		etEmail.setOnFocusChangeListener(mOnFocusChangeListener);
		etNick.setOnTouchListener(mOnTouchListener);
		etPersonalSignName.setOnTouchListener(mOnTouchListener);
		etEmail.setOnTouchListener(mOnTouchListener);
		// A touch on the background clears focus and closes the keyboard. Returning true consumes
		// the touch.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCursorAndSoftInput();
				return true;
			}
		});
		app = App.instance();
		loadPersonInfoDB();
	}

	/**
	 * Returns false so the EditText still handles the touch itself. The cursor is shown here only
	 * when the field already had focus. A tap that gives it focus is handled by the focus
	 * listener.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof EditText) {
				boolean bHaveFocus = ((EditText) v).hasFocus();
				if (bHaveFocus) {
					((EditText) v).setCursorVisible(true);
				} else {
					((EditText) v).setCursorVisible(false);
				}
			}
			return false;
		}
	};

	OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!bInit) {
				if (v instanceof EditText) {
					if (hasFocus) {
						((EditText) v).setCursorVisible(true);
					} else {
						((EditText) v).setCursorVisible(false);
					}
				}
			}
			bInit = false;
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// Cancels any upload still in progress. The helper is released only when getHelper
		// obtained one, which keeps get and release paired.
		if (mStrategyLineNetManager != null) mStrategyLineNetManager.cancel();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	};

	@Override
	public void onBackPressed() {
		hideCursorAndSoftInput();
		// Both checks run before deciding. Either one alone is enough to show the discard prompt.
		boolean bHaveTxtChange = haveTxtChange();
		boolean bHaveHeadImageChange = haveHeadImageChange();
		if (bHaveTxtChange || bHaveHeadImageChange) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
		case FOR_RESULT_EDIT_PHOTO: {
			if (data != null) {
				// The edited file path is stored even if it can't be decoded below. The change
				// stays pending as long as the file exists.
				String strEditFilePath = data.getStringExtra("KEY_BITMAP_RESULT");
				strHeadFilePath = strEditFilePath;

				BitmapDiskCache cache = BitmapDiskCache.getInstance(getCacheDir().getPath());
				// The image is read from the cache directory, scaled to the head view's current
				// size.
				Bitmap bitmap = cache.get(strEditFilePath, ivHeadInfo.getWidth(), ivHeadInfo.getHeight(),
						30); //相册图片压缩后
				if (bitmap != null) ivHeadInfo.setImageBitmap(bitmap);
			}
		} break;
		default: break;
		}
    }

	private void loadPersonInfoDB() {
		String strSessionId = app.getLogonInfo().getSessionId();
		// Without a session id the screen closes at once and no data is loaded.
		if (TextUtils.isEmpty(strSessionId)) {
			finish();
			return;
		}

		try {
			userDao = getHelper().getUserDao();
			// On a database error the exception is only printed, and the fields keep their initial
			// contents.
			user = userDao.queryForId(app.getCurUserId());
			notifyUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePersonInfoNetWork(User userPar) {
		// An empty nickname is refused with a toast before any request is made.
		if (TextUtils.isEmpty(userPar.getNickname())) {
			UIUtil.showToast(getResources().getString(R.string.input_nickname), Toast.LENGTH_SHORT);
			return;
		}

		InUpdateUserInfoPacket in = new InUpdateUserInfoPacket(userPar, app.getLogonInfo().getSessionId());
		in.setUICallBack(this);
		OutUpdateUserInfoPacket out = new OutUpdateUserInfoPacket();
		// This activity is passed as the callback. onSuccessful, onNetError and onCancel each
		// dismiss the loading dialog created for this request id.
		int nNetId = HttpEngineManager.createHttpEngine(out, in, this);
		dialog_loading = UIUtil.createLoadingDialog(this, R.string.commiting, nNetId);
		dialog_loading.show();
	}

	private void updatePersonInfoDB(User userUpdate) {
		try {
			userDao = getHelper().getUserDao();
			// Text fields are always copied from the server's reply. The photo URL is copied only
			// when non-empty and the photo id only when above zero. So a reply with photo id 0
			// keeps the stored head image.
			user.setNickname(userUpdate.getNickname());
			user.setEmail(userUpdate.getEmail());
			user.setDeclaration(userUpdate.getDeclaration());
			if (!TextUtils.isEmpty(userUpdate.getPhoto())) user.setPhoto(userUpdate.getPhoto());
			if (userUpdate.getPhotoId() > 0) user.setPhotoId(userUpdate.getPhotoId());
			// Writes the changed row back under the user's existing id, then refreshes the views
			// from it.
			userDao.update(user);
			notifyUI();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {
		if (null != intent) {
			ArrayList<String> photoList = intent.getStringArrayListExtra("select_file_picture_intent");
			// Only the first path in the list is used. A path whose file no longer exists is
			// ignored, and no editor opens.
			if (null != photoList && photoList.size() > 0) {
				String strPhotoFilePath = photoList.get(0);
				File file = new File(strPhotoFilePath);
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					Intent i = new Intent(this, PhotoEditActivity.class);
					i.setData(uri);
					// The edited result returns through onActivityResult under
					// FOR_RESULT_EDIT_PHOTO.
					startActivityForResult(i, FOR_RESULT_EDIT_PHOTO);
				}
			}
		}

		super.onNewIntent(intent);
	}

	@OnClick({R.id.llReselectHeadIcon, R.id.ivHeadInfo, R.id.tvTitle, R.id.ivLeftBtn, R.id.ivRightBtn })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.llReselectHeadIcon: {						//重选头像
			hideCursorAndSoftInput();
			Intent in = new Intent(this, TakePictureActivity.class);
			in.putExtra("entern_type_intent", 4);
			in.putExtra("net_url_path_intent", true);
			in.putExtra("push_activity_intent", true);
			// Started with startActivity, so it returns no result to this screen. onNewIntent
			// reads a picked file list when this activity receives a new intent.
			startActivity(in);
		} break;
		case R.id.ivHeadInfo: {								//预览大头像
			String strFilePath = "";
			boolean bNetPath = false;
			// A pending local file is previewed first. Otherwise the stored photo URL is shown and
			// flagged as a network path.
			if (new File(strHeadFilePath).exists()) strFilePath = strHeadFilePath;
			else {
				strFilePath = user.getPhoto();
				bNetPath = true;
			}
			Rect rc = new Rect();
			// The head view's on-screen rectangle is given to the preview as its starting
			// position.
			ivHeadInfo.getGlobalVisibleRect(rc);
			previewImage = new PreviewImage(this, strFilePath, bNetPath);		//预览大头像
			previewImage.setSrcPositon(rc);
			previewImage.showAtLocation(rootView);
		} break;
		case R.id.tvTitle: {
			hideCursorAndSoftInput();
		} break;
		case R.id.ivLeftBtn: {								//取消按钮
			hideCursorAndSoftInput();
			boolean bHaveTxtChange = haveTxtChange();
			boolean bHaveImageChange = haveHeadImageChange();
			if (bHaveTxtChange || bHaveImageChange) {
				showExitDialog();
			} else finish();
		} break;
		case R.id.ivRightBtn: {								//保存按钮
			hideCursorAndSoftInput();
			boolean bHaveTxtChange = haveTxtChange();
			boolean bHaveImageChange = haveHeadImageChange();
			if (bHaveTxtChange || bHaveImageChange) {
				// With a head change, the image is uploaded first. The profile update is then sent
				// from the success callback, carrying the returned file id and URL.
				if (bHaveImageChange) {
					if (mStrategyLineNetManager == null) mStrategyLineNetManager = new StrategyLineNetManager(this);
					mStrategyLineNetManager.uploadPictrue(app.getLogonInfo().getSessionId(), strHeadFilePath,
							new StrategyLineNetManager.IUploadFileCallback() {
						@Override
						public void doSuccess(final String strFileId, final String strFileFullUrl) {
							// Upload callbacks are handed to the UI thread before touching views
							// or starting the request.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									User userTmp = new User();
									userTmp.setDeclaration(etPersonalSignName.getText().toString().trim());
									userTmp.setEmail(etEmail.getText().toString().trim());
									userTmp.setNickname(etNick.getText().toString().trim());
									userTmp.setPhotoId(Integer.valueOf(strFileId));
									userTmp.setPhoto(strFileFullUrl);
									userTmp.setId(user.getId());
									updatePersonInfoNetWork(userTmp);
								}
							});
						}

						@Override
						public void doFail(final String strErr) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Upload failure only shows the message. The local file stays,
									// so a later save tries the upload again.
									Toast.makeText(mActivity, strErr, Toast.LENGTH_LONG).show();
								}
							});
						}
					});
				} else {
					// A text-only update leaves the photo fields unset, so updatePersonInfoDB
					// keeps the stored head image unless the server returns one.
					User userTmp = new User();
					userTmp.setDeclaration(etPersonalSignName.getText().toString().trim());
					userTmp.setEmail(etEmail.getText().toString().trim());
					userTmp.setNickname(etNick.getText().toString().trim());
					userTmp.setId(user.getId());
					updatePersonInfoNetWork(userTmp);
				}
			} else finish();
		} break;
		}
	}

	/******
	 * 是否发生了文字变化
	 * @return true:变了, false:没变
	 */
	private boolean haveTxtChange() {
		boolean bChange = false;
		// Stored nulls become empty strings so they can be compared with field text.
		String strNickNameSrc = user.getNickname() == null ? "" : user.getNickname();
		String strEmailSrc = user.getEmail() == null ? "" : user.getEmail();
		String strDeclarationSrc = user.getDeclaration() == null ? "" : user.getDeclaration();

		String strNickName = etNick.getText().toString().trim();
		String strEmail = etEmail.getText().toString().trim();
		String strDeclaration = etPersonalSignName.getText().toString().trim();
		// Values are compared after trim, so only leading or trailing spaces do not count as a
		// change. A stored null compares as empty, as its field shows it.
		if (strNickName.compareTo(strNickNameSrc) != 0 || strEmail.compareTo(strEmailSrc) != 0
				|| strDeclaration.compareTo(strDeclarationSrc) != 0) {		//任意一项变了
			bChange = true;
		}
		return bChange;
	}

	/******
	 * 是否发生了头像变更
	 * @return true:变了, false:没变
	 */
	private boolean haveHeadImageChange() {
		// An empty path means nothing was picked, and a deleted file means it was already
		// saved. Both count as no change.
		return new File(strHeadFilePath).exists();
	}

	private void showExitDialog() {
		Resources rs = getResources();
		// Confirming closes the screen without saving. Cancelling keeps the screen and its edits.
		ExitPageTip exitPageTip = new ExitPageTip(this, new ExitPageTip.ITipCallback() {
			@Override
			public void onOk() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		exitPageTip.setTipInfo(rs.getString(R.string.unsave_exit));
		exitPageTip.setBtnCancenTxt(rs.getString(R.string.cancel));
		exitPageTip.setBtnExitTxt(rs.getString(R.string.exit));
		exitPageTip.showAtLocation(rootView);
	}

	private void hideCursorAndSoftInput() {
		// Focus is cleared only on etNick. The keyboard is hidden through etNick as well.
		etNick.clearFocus();
		etNick.setCursorVisible(false);
		etPersonalSignName.setCursorVisible(false);
		etEmail.setCursorVisible(false);
		UIUtil.HideSoftInput(mActivity, etNick);
	}

	@Override
	public void onCancel(OutPacket outPacket) {
		// Only the profile update request is handled. Other packet types are ignored.
		if (outPacket instanceof OutUpdateUserInfoPacket) {
			dialog_loading.dismiss();
		}
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		if (outPacket instanceof OutUpdateUserInfoPacket) {
			dialog_loading.dismiss();
			// On OK status the result object is the saved User. On any other status it is an
			// ErrorResult, whose message is shown while the screen stays open with its edits.
			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				User uploadUser = (User) outPacket.getResultOb();
				if (uploadUser != null) updatePersonInfoDB(uploadUser);
				try {
					// The file is kept until the profile is saved, so a refused save still counts
					// as a head change and its retry uploads it again.
					new File(strHeadFilePath).delete();	//成功后删除本地图片
				} catch (Exception ex) { ex.printStackTrace(); }
				finish();
			} else {
				ErrorResult error = (ErrorResult)(outPacket.getResultOb());
				UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onNetError(int statusCode, String errMsg, OutPacket outPacket) {
		if (outPacket instanceof OutUpdateUserInfoPacket) {
			dialog_loading.dismiss();
			// A network failure keeps all edits and the pending image, so the user can save again.
			UIUtil.showToast(getResources().getString(R.string.error_network), Toast.LENGTH_SHORT);
		}
	}

	private void notifyUI() {
		// Head image and text fields are refreshed from the current user, both after loading and
		// after a successful update.
		ImageLoadProxy.loadImage(ivHeadInfo, user.getPhoto(), 0, 0, 0);
		etNick.setText(user.getNickname());
		etEmail.setText(user.getEmail());
		etPersonalSignName.setText(user.getDeclaration());
	}

	private DatabaseHelper getHelper() {
		// The helper is fetched once and kept until onDestroy releases it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

}
