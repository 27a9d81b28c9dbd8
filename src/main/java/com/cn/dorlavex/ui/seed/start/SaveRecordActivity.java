/*
 * Lets the user give a travel record a title and a cover photo, then either save it locally or
 * also release it through ReleaseService. onCreate reads the record id and the edit flag from the
 * intent, and in edit mode fills the title and cover from a StrategyLineSummary; a newly picked
 * photo arrives through onNewIntent. The right button saves through StrategyLineManager and, when
 * cbRelease is checked, releases either at once through an existing binder or after binding the
 * service, with mSynReleaseing deciding whether the click or mConnection sets the result and
 * finishes. isEditCover and hasChange decide whether leaving asks for confirmation through
 * ExitPageTip.
 */
package com.cn.dorlavex.ui.seed.start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.service.ReleaseService;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.io.File;
import java.util.ArrayList;

public class SaveRecordActivity extends BaseCustomTitleActivity implements  ExitPageTip.ITipCallback {

    /**
     * Local path of the chosen cover; it stays empty until a photo is picked or the edited record
     * supplies one, and the save check rejects an empty path or a missing file.
     */
    private String strThemeCoverFilePath = "";    //封面
    /**
     * Record id from the launching intent, 0 when absent; with an id of 0 or below the save button
     * stores and releases nothing and only returns a result.
     */
    private int strategyLineId = 0;
    /**
     * Binder for ReleaseService, stored on the first connection only; while it is null, a release
     * has to start and bind the service first.
     */
    private ReleaseService.ReleaseBinder mReleaseBinder;
    /**
     * True from the moment a release binds the service until onServiceConnected runs; while it is
     * set, the save button does not finish, leaving that to the connection callback.
     */
    private boolean mSynReleaseing = false;
    private StrategyLineSummary strategyLineSummary;
    /**
     * Read from edit_cover_intent; in edit mode the screen is prefilled from the summary and may
     * close without asking.
     */
    private boolean isEditCover = false;
    /**
     * Set by any title edit or a newly picked cover. The watcher is attached after the prefill, so
     * filling the title from the summary does not count as a change.
     */
    private boolean hasChange = false;

    @InjectView(R.id.etTitle)
    EditText etTitle;
    @InjectView(R.id.llPublicLayout)
    View llPublicLayout;
    @InjectView(R.id.rlCoverLayout)
    View rlCoverLayout;
    @InjectView(R.id.btReselectPhoto)
    View btReselectPhoto;
    @InjectView(R.id.ivPulicSlide)
    View ivPulicSlide;
    @InjectView(R.id.cbPublic)
    CheckBox cbPublic;
    @InjectView(R.id.tvSelectPhotoTip)
	TextView tvSelectPhotoTip;
    @InjectView(R.id.cbRelease)
	CheckBox cbRelease;
    @InjectView(R.id.llCover)
	ImageView llCover;
    @InjectView(R.id.ibSelectPhoto)
	ImageButton ibSelectPhoto;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_record);
		
	
		Intent intent = this.getIntent();
		// With no intent or missing extras, the id falls back to 0 and the screen runs in non-edit
		// mode.
		if(null != intent)   {
            strategyLineId = intent.getIntExtra("strategyline_id_intent",0);
            isEditCover = intent.getBooleanExtra("edit_cover_intent",false);
		}
		ViewHelp.initTitle(titleView,R.string.cancel, R.string.save, R.string.tab3);
		cbRelease.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// Setting the listener does not fire it, so this pass applies the same rule to the
		// checkbox's starting state: checked shows the release label and the public options,
		// unchecked shows the save label and hides them.
		if (cbRelease.isChecked()) {
			txRightBtn.setText(R.string.release);
			ivPulicSlide.setVisibility(View.VISIBLE);
			llPublicLayout.setVisibility(View.VISIBLE);
		} else {
			txRightBtn.setText(R.string.save);
			ivPulicSlide.setVisibility(View.GONE);
			llPublicLayout.setVisibility(View.GONE);
		}

		// Cover area and image take the screen width and 0.6 of it as height; for example, a 1080
		// px wide screen gives a 648 px tall cover.
		rlCoverLayout.getLayoutParams().width = ViewHelp.mScreenWidth;
		rlCoverLayout.getLayoutParams().height = (int)(ViewHelp.mScreenWidth * 0.6f);
        llCover.getLayoutParams().width = ViewHelp.mScreenWidth;
        llCover.getLayoutParams().height = (int)(ViewHelp.mScreenWidth * 0.6f);


        if(isEditCover)
        {
            // Edit mode expects the summary extra to be present; its cover is shown only when it
            // names an existing local file, and otherwise the photo prompt stays visible.
            strategyLineSummary = intent.getParcelableExtra("strategyline_summary_intent");
            strThemeCoverFilePath = strategyLineSummary.getCoverUrl();
            if (!TextUtils.isEmpty(strThemeCoverFilePath) && new File(strThemeCoverFilePath).exists()) {
                // fromFile percent-encodes the path, for example a space becomes %20, and the
                // decode turns such escapes back into plain characters before the image loader
                // gets the URI.
                String coverPhotoPath = Uri.fromFile(new File(strThemeCoverFilePath)).toString();
                coverPhotoPath = Uri.decode(coverPhotoPath);
                ImageLoadProxy.loadImage(llCover,coverPhotoPath,0,R.drawable.gc_tpjzsb,R.drawable.gc_tpjzsb);
                btReselectPhoto.setVisibility(View.VISIBLE);
                ibSelectPhoto.setVisibility(View.GONE);
                tvSelectPhotoTip.setVisibility(View.GONE);
            }

            etTitle.setText(strategyLineSummary.getTitle());
        }


        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String data = String.valueOf(s);
                // Extracts the inserted span, count characters from start; typing one character at
                // position 3 gives start 3, count 1 and before 0, so ins is that character. Only
                // pure insertions, where before is 0, are checked for emoji.
                String ins = data.substring(start, start + count);
                if (ins.length() > 0 && before == 0) {
                    if(EmojiconHandler.isEmoji(getApplicationContext(), ins)){
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.nosupport_emoji), Toast.LENGTH_SHORT).show();
                        // Rebuilds the text without the inserted span and puts the cursor back
                        // where it was. The setText call re-enters this watcher with before equal
                        // to the old length, which is above 0, so the result is not checked again.
                        String dest = data.substring(0, start) + data.substring(start + count);
                        etTitle.setText(dest);
                        etTitle.setSelection(start);
                    }
                }

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                // Runs after every edit, including the emoji removal, so any typed character marks
                // the record as changed.
                hasChange = true;
			}
		});
	}
	
	/**
	 * Reads the picked file list from select_file_picture_intent and uses only its first path. The
	 * path is stored before the existence check, and the cover, the buttons and hasChange are
	 * updated only when that file exists.
	 */
	protected void onNewIntent(Intent intent) {
		if(intent != null){

			ArrayList<String> selectPictures = intent.getStringArrayListExtra("select_file_picture_intent");
    		if(null != selectPictures && selectPictures.size() > 0)   {
    			strThemeCoverFilePath = selectPictures.get(0);
				// 新的选择图片的数据;
    			if (new File(strThemeCoverFilePath).exists()) {
    				
    				String coverPhotoPath = Uri.fromFile(new File(strThemeCoverFilePath)).toString();
    				coverPhotoPath = Uri.decode(coverPhotoPath);
	                ImageLoadProxy.loadImage(llCover,coverPhotoPath,0,R.drawable.gc_tpjzsb,R.drawable.gc_tpjzsb);
    				btReselectPhoto.setVisibility(View.VISIBLE);
    		     	ibSelectPhoto.setVisibility(View.GONE);
    		     	tvSelectPhotoTip.setVisibility(View.GONE);
                    hasChange = true;
    			}
    		}

			
		}
		super.onNewIntent(intent);
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only once a binder has been received, which means the service has connected; an
        // exception from unbinding is printed and ignored so that destruction goes on.
        try {
            if (mReleaseBinder != null && mConnection != null)
                unbindService(mConnection);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Keeps the right button's label and the public options in step with cbRelease, following the
     * same rule as onCreate.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				txRightBtn.setText(R.string.release);
				ivPulicSlide.setVisibility(View.VISIBLE);
				llPublicLayout.setVisibility(View.VISIBLE);
			} else {
				txRightBtn.setText(R.string.save);
				ivPulicSlide.setVisibility(View.GONE);
				llPublicLayout.setVisibility(View.GONE);
			}
			
		}
	};


    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
        }

        // On the first connection, stores the binder and at once releases the current record with
        // the session id; this is where a release that had to bind the service is actually sent.
        // If the bind came from the save button, it then sets the same result the button would
        // have set and finishes. The flag is cleared in every case.
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 对象转化

            if(mReleaseBinder == null)
            {
                mReleaseBinder = ((ReleaseService.ReleaseBinder) service);
                String strLogonId = ((App) getApplication()).getLogonInfo().getSessionId();
                mReleaseBinder.releaseStrategyLine(strategyLineId,strLogonId);
                Toast.makeText(mActivity, getResources().getString(R.string.publicing_tip), Toast.LENGTH_LONG).show();
            }

            if(mSynReleaseing)
            {
                if (cbRelease.isChecked()) {
                    setResult(IConstant.RESULT_CODE_FABU_JOURNEY);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("journey_cover_image_path", strThemeCoverFilePath);
                    intent.putExtra("journey_title", etTitle.getEditableText().toString());
                    setResult(IConstant.RESULT_CODE_SAVE_JOURNEY, intent);
                }
                finish();
            }
            mSynReleaseing = false;

        }
    };



	@Override
	public void onBackPressed() {
        // An edited record with no changes closes directly; otherwise ExitPageTip asks first, and
        // its onOk here deletes a new record before finishing.
        if(isEditCover && !hasChange)
        {
            finish();
        }
        else {
            hideCursorAndSoftInput();
            Resources rs = getResources();
            ExitPageTip exitPageTip = new ExitPageTip(this, this);
            exitPageTip.setTipInfo(rs.getString(R.string.pop_tip_info));
            exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
            exitPageTip.setBtnExitTxt(rs.getString(R.string.btn_right_txt));
            exitPageTip.showAtLocation(rootView);
        }
	}



	@OnClick({R.id.ibSelectPhoto,R.id.btReselectPhoto,R.id.ivLeftBtn, R.id.ivRightBtn
    })
	public void onClicked(View view)  {
		switch (view.getId())  {
			// Both photo buttons open TakePictureActivity with enter type 3, after hiding the
			// keyboard.
			case R.id.ibSelectPhoto:
            case R.id.btReselectPhoto:
                hideCursorAndSoftInput();
                Intent intent = new Intent(this, TakePictureActivity.class);
     		 	intent.putExtra("entern_type_intent", 3);
     		 	intent.putExtra("push_activity_intent", true);
     		 	startActivity(intent);
			break;
            // Same rule as onBackPressed, except that in edit mode the tip shows the edit-specific
            // text.
            case R.id.ivLeftBtn:
                if(isEditCover && !hasChange)
                {
                    finish();
                }
                else {
                    hideCursorAndSoftInput();
                    Resources rs1 = getResources();
                    ExitPageTip exitPageTip = new ExitPageTip(this, this);
                    exitPageTip.setTipInfo(isEditCover?rs1.getString(R.string.pop_tip_edit_info):rs1.getString(R.string.pop_tip_info));
                    exitPageTip.setBtnCancenTxt(rs1.getString(R.string.btn_left_txt));
                    exitPageTip.setBtnExitTxt(rs1.getString(R.string.btn_right_txt));
                    exitPageTip.showAtLocation(rootView);
                }
                break;
			case R.id.ivRightBtn:
                hideCursorAndSoftInput();
                final String title = etTitle.getEditableText().toString();
				// Saving needs a non-empty title and a cover path naming an existing file;
				// otherwise a toast asks for both and the screen stays open.
				if (TextUtils.isEmpty(strThemeCoverFilePath) || !new File(strThemeCoverFilePath).exists() || TextUtils.isEmpty(title))  {
					Toast.makeText(mActivity, "请填写标题,并选择封面", Toast.LENGTH_LONG).show();
				} else {
                    final String sessionId = ((App) getApplication()).getLogonInfo().getSessionId();
                    // Releasing needs a session id; without one the login screen opens and nothing
                    // is saved.
                    if(cbRelease.isChecked() && TextUtils.isEmpty(sessionId)){
                        goTOLogon();
                        return;
                    }
                    if(strategyLineId > 0)
                    {
                        // Stores the title, the cover and the public flag first, with the NONE
                        // upload flag, so the record is kept even if the release is declined or
                        // fails; releaseMyTourism saves it again as UPLOADING.
                        final StrategyLine.EUploadingFlag uploading = StrategyLine.EUploadingFlag.NONE;
                        StrategyLineManager.saveStrategyLine(mActivity, strategyLineId, title, strThemeCoverFilePath, cbPublic.isChecked(),uploading);
                        if(cbRelease.isChecked())
                        {
                            // When not on Wi-Fi, the release waits for confirmation and the tip's
                            // onOk calls releaseMyTourism; the return skips the finish below.
                            if(!UIUtil.isWiFiActive(this))
                            {
                                Resources rs = getResources();
                                ExitPageTip exitPageTip = new ExitPageTip(this, new ExitPageTip.ITipCallback() {
                                    @Override
                                    public void onOk() {
                                        releaseMyTourism(title, sessionId, uploading);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                exitPageTip.setTipInfo(rs.getString(R.string.not_wifi_tip));
                                exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
                                exitPageTip.setBtnExitTxt(rs.getString(R.string.confirm));
                                exitPageTip.showAtLocation(rootView);
                                return;
                            }
                            else
                                releaseMyTourism(title,sessionId,uploading);
                        }
                    }
                    // When releaseMyTourism started a bind, onServiceConnected sets the result and
                    // finishes. Otherwise the result is set here: RESULT_CODE_FABU_JOURNEY for a
                    // release, or RESULT_CODE_SAVE_JOURNEY carrying the cover path and title for a
                    // plain save.
                    if(!mSynReleaseing) {
                        if (cbRelease.isChecked()) {
                            setResult(IConstant.RESULT_CODE_FABU_JOURNEY);
                        } else {
                            Intent intent1 = new Intent();
                            intent1.putExtra("journey_cover_image_path", strThemeCoverFilePath);
                            intent1.putExtra("journey_title", etTitle.getEditableText().toString());
                            setResult(IConstant.RESULT_CODE_SAVE_JOURNEY, intent1);
                        }
                        finish();
                    }
				}
			break;
		}
			
	}

    /**
     * Needs any network connection; without one it only shows a toast, and the record keeps the
     * NONE flag from the caller's save. With a connection it saves again as UPLOADING, then
     * releases through the existing binder or, when there is none, starts and binds ReleaseService
     * so that onServiceConnected sends the release.
     */
    private void releaseMyTourism(String title, String strLogonId, StrategyLine.EUploadingFlag uploading) {
        if(UIUtil.isNetworkConnected(mActivity))
        {
            StrategyLineManager.saveStrategyLine(mActivity, strategyLineId, title, strThemeCoverFilePath, cbPublic.isChecked(),StrategyLine.EUploadingFlag.UPLOADING);
            if(isEditCover) {
                sendBroadcaseForRelease();
            }
            if (mReleaseBinder != null) {
                mReleaseBinder.releaseStrategyLine(strategyLineId, strLogonId);
                sendBroadcaseForRelease();
                Toast.makeText(mActivity, getResources().getString(R.string.publicing_tip), Toast.LENGTH_LONG).show();
            } else {
                // Set before binding so that onServiceConnected knows to finish the screen;
                // startService keeps the service running after the unbind in onDestroy.
                mSynReleaseing = true;
                Intent releaseIntent = new Intent(getApplicationContext(), ReleaseService.class);
                startService(releaseIntent);
                // 绑定;
                bindService(releaseIntent, mConnection, BIND_AUTO_CREATE);
            }
        }
        else
            Toast.makeText(mActivity, getResources().getString(R.string.release_nohave_net), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onOk() {
        // Confirming the exit from a new record deletes the record by id; in edit mode the stored
        // record is left as it was.
        if(!isEditCover)
        {
            StrategyLineManager.deleteStrategyLine(mActivity, strategyLineId);
        }
        finish();
    }

    @Override
    public void onCancel() {

    }


    private void hideCursorAndSoftInput()   {
    	UIUtil.HideSoftInput(mActivity, etTitle);
    }
    
    private void goTOLogon() {
		Intent intent = new Intent(mActivity, LogonActivity.class);
		startActivity(intent);
	}
    /**
     * The intent is built with a class-name string as its action and then switched to the
     * status-update action, so receivers match on the latter; the id sent is taken from
     * strategyLineSummary.
     */
    private void sendBroadcaseForRelease()
    {
        // 发送更新数据的广播;
        Intent intent = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
        intent.setAction("com.cn.release.satus.update");
        intent.putExtra("STRATEGY_LINE_ID_INTENT", strategyLineSummary.getStrategyLineId());
        sendBroadcast(intent);
    }


}
