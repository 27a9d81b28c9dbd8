/*
 * Shows one stored place, read by the id in the launching intent, with its pictures, recorded
 * audio, text introduction and position text, and lets the user edit each of them before saving or
 * discarding. onCreate starts a worker thread that loads the place into the fields picPaths,
 * mp3Path, mp3PathSrc, txtInfo, curSelectPositon and curCenterLP, then posts to mHandler, which
 * refreshes the views on the main thread. Edits come back through onActivityResult, onNewIntent
 * and the RecordAudio callbacks (onSave, onCancel, doStart, doPause, doResume), all of which
 * rewrite those same fields. Playback goes through the PlayControl singleton, whose progress and
 * end callbacks are also sent through mHandler. The right title button writes the fields back with
 * StrategyLineManager.updatePlace, and the left one deletes a newly recorded file and closes.
 */
package com.cn.dorlavex.ui.seed.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.control.mp3.PlayControl;
import com.cn.dorlavex.help.record.MP3Recorder;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.start.popwindow.RecordAudio;

import java.io.File;
import java.util.ArrayList;

/**
 * 兴趣点预览页面
 */
public class PointPreviewActivity extends BaseCustomTitleActivity implements RecordAudio.IRecordCallback,PlayControl.IChangeStatus{

    /**
     * Distance in pixels that the edit buttons fly out, set in onCreate to a quarter of the screen
     * width; the division is integer, so 1080 gives 270 and 1081 also gives 270.
     */
    private float gap;

    @InjectView(R.id.iv_photo)
    ImageView iv_photo;

    @InjectView(R.id.tv_photoNum)
    TextView tv_photoNum;

    @InjectView(R.id.iv_editrecord)
    ImageView iv_edit_record;

    @InjectView(R.id.iv_edittext)
    ImageView iv_edit_text;

    @InjectView(R.id.iv_editbg)
    ImageView iv_editbg;

    @InjectView(R.id.iv_Right)
    ImageView iv_right;

    @InjectView(R.id.adjProgress)
    SeekBar mSeekBar;

    @InjectView(R.id.iv_Left)
    ImageView iv_left;


    @InjectView(R.id.tvPlayedTime)
    TextView tv_curtime;

    @InjectView(R.id.tvLocationPosition)
    TextView tvLocationPosition;

    @InjectView(R.id.iv_edit)
    ImageView iv_edit;

    //编辑菜单是否已展开
    boolean isShowing = false;
    @InjectView(R.id.ibDoPaly)
    ImageButton iv_paly;

    @InjectView(R.id.llAudioLayout)
    View rlAudioLayout;

    @InjectView(R.id.iv_editphoto)
    ImageView iv_edit_photo;

    @InjectView(R.id.tvTotalTime)
    TextView tv_totaltime;

    @InjectView(R.id.rlPictureLayout)
    View rlPictureLayout;

    @InjectView(R.id.tv_content)
    TextView tv_content;
    /**
     * Filled from the loaded place and from the TxtInfoActivity result; it is saved as-is, and
     * refreshTxtInfoLayout hides tv_content while it is empty.
     */
    private String txtInfo;//文字简介

    //当前门牌号位置信息
    private LatLonPoint curCenterLP = null;
    /**
     * Position text shown in tvLocationPosition; it is overwritten by the load, by both activity
     * results and by onNewIntent (even with null), and is passed to the next screens and saved.
     */
    private String curSelectPositon = null;

    //录音类
    private MP3Recorder mRecorder = null;
    /**
     * Recording popup, created anew on every record click; mHandler sets its state to 1 on
     * recorder start or restore, 0 on stop and 2 on pause.
     */
    private RecordAudio mRecordAudio;

    /*当前地点Id*/
    private int curPlaceID = -1;

    /*当前地点所有图片路径*/
    private ArrayList<String> picPaths = new ArrayList<>();

    private boolean bSave = false;
    /**
     * Audio file that is played and saved; it starts equal to mp3PathSrc and is replaced in onSave
     * only when the new recording file exists.
     */
    private String mp3Path = null;
    /**
     * Playback position in milliseconds from the last progress message; the seek bar works in
     * whole seconds, so 65432 shows as 65.
     */
    private int progress = 0;//记录当前进度条位置


    /*刚开始进来的录音文件路径*/
    private String mp3PathSrc = null;
    /**
     * Scale that iv_editbg grows to when the edit menu opens; closing scales it back to 1.
     */
    private float scaleTimes = 6f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointpreview);

        ViewHelp.initTitle(this, R.string.cancel,R.string.save,R.string.preview);

       Intent intent = this.getIntent();
        if(intent!=null){
            // Falls back to -1 when the extra is absent; any failure while loading that id leads
            // to LOAD_DATA_FAIL, which finishes the screen.
            curPlaceID=intent.getIntExtra("current_place_id_intent", -1);
        }

        // Sets the photo height to 60 percent of the screen width, for example 648 pixels on a
        // 1080-pixel-wide screen.
        iv_photo.getLayoutParams().height=(int) (ViewHelp.mScreenWidth*0.6f);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        gap = width / 4;
        // Started last, so the views and gap are already set when the loaded data reaches
        // mHandler.
        queryPlaceInfo();
    }

    /**
     * Reads the place on a new thread so the database access stays off the main thread. The fields
     * are written from that thread and only then is LOAD_DATA_SUCCESS posted, so mHandler's
     * refresh methods see the loaded values. Any exception, including a missing place or point,
     * posts LOAD_DATA_FAIL instead.
     */
    private void queryPlaceInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    StrategyLineOpProxy proxy = StrategyLineOpProxy.getInstance(PointPreviewActivity.this.mActivity);
                    Place place = proxy.getPlace(PointPreviewActivity.this.curPlaceID);

                    ArrayList<String> picPathsArray = place.getPicturePathArray(PointPreviewActivity.this.mActivity);
                    if (picPathsArray!=null){
                        PointPreviewActivity.this.picPaths.addAll(picPathsArray);
                    }

                    String audioPath = place.getAudioPath(PointPreviewActivity.this.mActivity);
                    PointPreviewActivity.this.mp3Path = audioPath;
                    // Keeping a copy of the loaded path lets clearData tell the original file,
                    // which it keeps, from a new recording, which it deletes.
                    PointPreviewActivity.this.mp3PathSrc = audioPath;

                    PointPreviewActivity.this.txtInfo=place.getTxtInfo();

                    PointPreviewActivity.this.curSelectPositon = place.getPosTxt();
                    // Copies the stored point into a LatLonPoint so it can be put into intents for
                    // the next screens.
                    PointPreviewActivity.this.curCenterLP = new LatLonPoint(place.getPt().getLat(),place.getPt().getLon());

                    Message msg = mHandler.obtainMessage();
                    msg.what=MessageWhat.LOAD_DATA_SUCCESS;
                    msg.obj=place;
                    mHandler.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MessageWhat.LOAD_DATA_FAIL);
                }
            }
        }).start();
    }

    /**
     * One handler for every bound clickable view, chosen by view id; the annotation's id list
     * matches the nine listeners set up in the injector.
     */
    @OnClick({R.id.ivLeftBtn,R.id.ivRightBtn,R.id.iv_photo,R.id.tvLocationPosition,R.id.ibDoPaly,
            R.id.iv_edit,R.id.iv_editphoto,R.id.iv_editrecord,R.id.iv_edittext
    })
    public void OnClicked(View v){
        switch (v.getId()) {
            case R.id.tvLocationPosition://点击编辑位置信息
                Intent sintent=new Intent(this,SearchNearbyActivity.class);
                sintent.putExtra("centernpl_location_intent", curCenterLP);
                sintent.putExtra("select_position_intent", curSelectPositon);
                // The chosen position comes back in onActivityResult under REQUEST_CODE_NEARBY.
                startActivityForResult(sintent,IConstant.REQUEST_CODE_NEARBY);
                break;
            case R.id.iv_photo://查看图片
                // Opens the viewer only when there is at least one picture, and hands it a copy of
                // the list rather than picPaths itself.
                if (picPaths != null && picPaths.size() > 0) {
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("entern_type_intent", 6);
                    ArrayList<String> selectPictures = new ArrayList();
                    selectPictures.addAll(picPaths);
                    intent.putStringArrayListExtra("select_file_picture_intent", selectPictures);
                    intent.putExtra("centernpl_location_intent", curCenterLP);
                    startActivity(intent);
                }
                break;

            case R.id.iv_edittext://点击文字介绍控件
                Intent intent = new Intent(this,TxtInfoActivity.class);
                intent.putExtra("centernpl_location_intent", curCenterLP);
                intent.putExtra("postxt_start_intent", curSelectPositon);
                intent.putExtra("txtinfo_start_intent",tv_content.getText().toString());
                // Returns both the text and the position text, which onActivityResult applies
                // under REQUEST_CODE_TXTINFO_START.
                startActivityForResult(intent,IConstant.REQUEST_CODE_TXTINFO_START);
                break;

            case R.id.iv_editphoto:
                Intent pictureIntent=new Intent(this,TakePictureActivity.class);
                pictureIntent.putExtra("entern_type_intent", 7);
                pictureIntent.putExtra("push_activity_intent", true);
                pictureIntent.putExtra("centernpl_location_intent", curCenterLP);
                // No result is requested here; picPaths is replaced only when onNewIntent delivers
                // a new select_file_picture_intent list.
                pictureIntent.putStringArrayListExtra("select_file_picture_intent", picPaths);
                startActivity(pictureIntent);
                break;

            case R.id.iv_editrecord:
                // Uses the first child of the content frame as the popup's anchor; this activity
                // is passed as the RecordAudio callback, so the popup drives doStart, doPause,
                // doResume, onSave and onCancel.
                View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                mRecordAudio = new RecordAudio(this,this);
                mRecordAudio.showAtLocation(rootView);
                break;

            case R.id.iv_edit:
                // isShowing flips only when an animation ends, so a tap during an animation starts
                // the same direction again.
                if(!isShowing){
                    openEditAnimation();
                }else{
                    closeEditAnimation();
                }
                break;
            case R.id.ibDoPaly:
                if(new File(mp3Path).exists()){
                    // Pausing keeps progress at the last reported position, so the next play
                    // resumes from there.
                    if(PlayControl.getInstance().isPlay()){
                        PlayControl.getInstance().pause();
                        iv_paly.setBackgroundResource(R.drawable.xq_bofang);
                    }else{
                        PlayControl.getInstance().setChangeStatus(this);
                        // The player is initialised for mp3Path on every play. The bar takes
                        // seconds and the seek takes milliseconds, so progress 12500 gives bar
                        // position 12 and a seek to 12500 ms.
                        if(PlayControl.getInstance().init(mp3Path)){
                            mSeekBar.setProgress(progress/1000);
                            mSeekBar.setMax(PlayControl.getDuration(mp3Path)/1000);
                            PlayControl.getInstance().seekto(progress);
                            PlayControl.getInstance().play();
                            iv_paly.setBackgroundResource(R.drawable.xq_zanting);
                        }
                    }
                }
                break;

            case R.id.ivLeftBtn://界面取消,清除所有的缓存
                //删除多余录音文件
                clearData();
                this.finish();
               break;

            case R.id.ivRightBtn:
                try{
                    StrategyLineOpProxy proxy = StrategyLineOpProxy.getInstance(this.mActivity);
                    // Writes pictures, position text, text introduction and audio path back to the
                    // place; on an exception the trace is printed and the screen stays open.
                    StrategyLineManager.updatePlace(picPaths, curSelectPositon,this.txtInfo,
                            mp3Path,this.curPlaceID ,proxy.getHelper());

                    Intent saveIntent = new Intent();
                    saveIntent.putExtra("SAVE_EDIT_POINT_INTENT",true);
                    // Result code 7 with SAVE_EDIT_POINT_INTENT set tells the caller the place was
                    // saved.
                    this.setResult(7, saveIntent);
                    this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

              break;
        }
    }

    /**
     * Deletes mp3Path only when there was no original file or the path differs from it. For
     * example, with source a.mp3 and current b.mp3, b.mp3 is deleted, while a.mp3 alone is kept.
     * The path and the picture list are then emptied.
     */
    private void clearData() {
        if(!TextUtils.isEmpty(mp3Path)){
            if(TextUtils.isEmpty(mp3PathSrc)||(mp3Path.compareTo(mp3PathSrc)!=0)){
                File file= new File(mp3Path);
                if(file.exists()){
                    file.delete();
                }
            }
        }

        this.mp3Path=null;
        this.picPaths.clear();
    }

    /**
     * Shows the picture count and loads the first picture as a file URI into iv_photo, and hides
     * the whole block when the list is empty.
     */
    private void refreshPictureLayout(){
        if (picPaths.size() > 0) {
            rlPictureLayout.setVisibility(View.VISIBLE);
            int pictureCount = picPaths.size();
            String pictureFirstPath = picPaths.get(0);
            tv_photoNum.setText(String.valueOf(pictureCount));
            String urlFilePath = Uri.fromFile(new File(pictureFirstPath)).toString();
            ImageLoadProxy.loadImage(
                    iv_photo, urlFilePath, 0, 0, 0);
        } else {
            rlPictureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the audio block only for an existing file; the duration comes in milliseconds and is
     * shown in seconds, so 95000 becomes 95 before formatting, and the played time restarts at 0.
     */
    private void refreshAudioLayout(){
        if (!TextUtils.isEmpty(mp3Path)&&new File(mp3Path).exists()) {
            rlAudioLayout.setVisibility(View.VISIBLE);
            int duration = PlayControl.getDuration(mp3Path);
            duration = duration / 1000; //获取的时长为毫秒
            tv_totaltime.setText(UIUtil.formatTimeString(duration));
            tv_curtime.setText(UIUtil.formatTimeString(0));
        } else {
            rlAudioLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTxtInfoLayout(){
        if(!TextUtils.isEmpty(txtInfo)){
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(txtInfo);
        }else{
            tv_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This can run before the worker thread has filled picPaths, leaving the block hidden
        // until LOAD_DATA_SUCCESS refreshes it.
        refreshPictureLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player so playback does not outlive the screen.
        PlayControl.getInstance().release();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replaces the whole picture list: a missing extra clears it, and the position text is
            // overwritten with whatever arrives, including null.
            ArrayList<String> selectPictures = intent.getStringArrayListExtra("select_file_picture_intent");

            String pos = intent.getStringExtra("postxt_start_intent");
            picPaths.clear();
            if(selectPictures!=null){
                picPaths.addAll(selectPictures);
            }
            refreshPictureLayout();

            curSelectPositon=pos;
            tvLocationPosition.setText(curSelectPositon);
        }
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity, the main thread. It receives loader results, recorder state messages and player
     * progress and end messages.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message message) {
            switch (message.what) {
                case MP3Recorder.MSG_REC_STARTED:
                case MP3Recorder.MSG_REC_RESTORE:
                    PointPreviewActivity.this.mRecordAudio.setState(1);
                    break;

                case MP3Recorder.MSG_REC_STOPPED:
                    PointPreviewActivity.this.mRecordAudio.setState(0);
                    // onSave has already set mp3Path to the new file before stopping the recorder,
                    // so this refresh shows the new recording's duration.
                    PointPreviewActivity.this.refreshAudioLayout();
                    PointPreviewActivity.this.bSave = false;
                    break;

                case MP3Recorder.MSG_REC_PAUSE:
                    PointPreviewActivity.this.mRecordAudio.setState(2);
                    break;

                case MessageWhat.LOAD_DATA_SUCCESS://查询数据成功
                    PointPreviewActivity.this.refreshPictureLayout();
                    PointPreviewActivity.this.refreshAudioLayout();
                    PointPreviewActivity.this.refreshTxtInfoLayout();
                    PointPreviewActivity.this.tvLocationPosition.setText(PointPreviewActivity.this.curSelectPositon);
                 break;

                case MessageWhat.LOAD_DATA_FAIL://查询数据失败
                    PointPreviewActivity.this.finish();
                 break;

                // Sent by setAudioProgress with the position in milliseconds in arg1.
                case 5003: //播放进度发生变化
                    PointPreviewActivity.this.progress=message.arg1;
                    int cutTime =PointPreviewActivity.this.progress/1000;
                    PointPreviewActivity.this.mSeekBar.setProgress(cutTime);
                    PointPreviewActivity.this.tv_curtime.setText(UIUtil.formatTimeString(cutTime));
                 break;

                // Sent by finishPlay; resetting progress to 0 makes the next play start from the
                // beginning.
                case 5004: //播放结束,播完了
                    PointPreviewActivity.this.progress=0;
                    cutTime =PointPreviewActivity.this.progress/1000;
                    PointPreviewActivity.this.mSeekBar.setProgress(cutTime);
                    PointPreviewActivity.this.tv_curtime.setText(UIUtil.formatTimeString(cutTime));
                    PointPreviewActivity.this.iv_paly.setBackgroundResource(R.drawable.xq_bofang);
                 break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.
            OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar,
                                      int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // A drag is applied only while playing; when paused, the bar moves but progress is not
        // updated, so the next play resumes from the old position.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(PlayControl.getInstance().isPlay()){
                PlayControl.getInstance().seekto(seekBar.getProgress()*1000);
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied whenever data is present; resultCode is not checked.
        if (requestCode == IConstant.REQUEST_CODE_NEARBY) {
            if (data != null) {
                this.curSelectPositon = data.getStringExtra("select_position_intent");
                this.tvLocationPosition.setText(curSelectPositon);
            }
        }else if(requestCode==IConstant.REQUEST_CODE_TXTINFO_START){
            if (data != null) {
                // The text screen returns both values, so the position text shown also changes
                // here.
                txtInfo = data.getStringExtra("txtinfo_start_intent");
                curSelectPositon= data.getStringExtra("postxt_start_intent");
                tvLocationPosition.setText(this.curSelectPositon);
                refreshTxtInfoLayout();
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Fans out the three edit buttons from iv_edit. Text moves left by gap, photo moves up by gap,
     * and record moves diagonally by gap·sin45 on each axis, so it also ends gap away. At the same
     * time the background grows and shifts 30 pixels, and iv_edit turns from 45 to 90 degrees.
     */
    private void openEditAnimation() {
        ObjectAnimator textAnimal1 = ObjectAnimator.ofFloat(iv_edit_text, "translationX", new float[]{0, -gap});
        ObjectAnimator textAnimal2 = ObjectAnimator.ofFloat(iv_edit_text, "alpha", new float[]{0, 1});

        ObjectAnimator photoAnimal1 = ObjectAnimator.ofFloat(iv_edit_photo, "translationY", new float[]{0, -gap});
        ObjectAnimator photoAnimal2 = ObjectAnimator.ofFloat(iv_edit_photo, "alpha", new float[]{0, 1});

        // Splits gap over both axes: with gap 270, real is about 190.9 on each axis, and the
        // diagonal length is 270.
        float real = (float) (gap * (Math.sin(Math.toRadians(45))));
        ObjectAnimator audioAnimal1 = ObjectAnimator.ofFloat(iv_edit_record, "translationX", new float[]{0, -real});
        ObjectAnimator audioAnimal2 = ObjectAnimator.ofFloat(iv_edit_record, "translationY", new float[]{0, -real});
        ObjectAnimator audioAnimal3 = ObjectAnimator.ofFloat(iv_edit_record, "alpha", new float[]{0, 1});

        // With a single value, the animator starts from the property's current value and ends at
        // scaleTimes.
        ObjectAnimator editbgAnimal1 = ObjectAnimator.ofFloat(iv_editbg, "scaleX", new float[]{scaleTimes});
        ObjectAnimator editbgAnimal2 = ObjectAnimator.ofFloat(iv_editbg, "scaleY", new float[]{scaleTimes});
        ObjectAnimator editbgAnimal3 = ObjectAnimator.ofFloat(iv_editbg, "translationX", new float[]{0, 30});
        ObjectAnimator editbgAnimal4 = ObjectAnimator.ofFloat(iv_editbg, "translationY", new float[]{0, 30});

        ObjectAnimator editAnimal = ObjectAnimator.ofFloat(iv_edit, "rotation", new float[]{45, 90});

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(textAnimal1, textAnimal2,
                photoAnimal1, photoAnimal2,
                audioAnimal1, audioAnimal2, audioAnimal3,
                editbgAnimal1, editbgAnimal2, editbgAnimal3, editbgAnimal4,editAnimal);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowing = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Reverses openEditAnimation: every button returns to 0 offset and fades out, the background
     * scales back to 1, and iv_edit turns from 90 back to 45 degrees.
     */
    private void closeEditAnimation() {
        ObjectAnimator textAnimal1 = ObjectAnimator.ofFloat(iv_edit_text, "translationX", new float[]{-gap, 0});
        ObjectAnimator textAnimal2 = ObjectAnimator.ofFloat(iv_edit_text, "alpha", new float[]{1, 0});

        ObjectAnimator photoAnimal1 = ObjectAnimator.ofFloat(iv_edit_photo, "translationY", new float[]{-gap, 0});
        ObjectAnimator photoAnimal2 = ObjectAnimator.ofFloat(iv_edit_photo, "alpha", new float[]{1, 0});

        float real = (float) (gap * (Math.sin(Math.toRadians(45))));
        ObjectAnimator audioAnimal1 = ObjectAnimator.ofFloat(iv_edit_record, "translationX", new float[]{-real, 0});
        ObjectAnimator audioAnimal2 = ObjectAnimator.ofFloat(iv_edit_record, "translationY", new float[]{-real, 0});
        ObjectAnimator audioAnimal3 = ObjectAnimator.ofFloat(iv_edit_record, "alpha", new float[]{1, 0});

        ObjectAnimator editbgAnimal1 = ObjectAnimator.ofFloat(iv_editbg, "scaleX", new float[]{1});
        ObjectAnimator editbgAnimal2 = ObjectAnimator.ofFloat(iv_editbg, "scaleY", new float[]{1});
        ObjectAnimator editbgAnimal3 = ObjectAnimator.ofFloat(iv_editbg, "translationX", new float[]{30, 0});
        ObjectAnimator editbgAnimal4 = ObjectAnimator.ofFloat(iv_editbg, "translationY", new float[]{30, 0});

        ObjectAnimator editAnimal = ObjectAnimator.ofFloat(iv_edit, "rotation", new float[]{90, 45});
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(textAnimal1, textAnimal2,
                photoAnimal1, photoAnimal2,
                audioAnimal1, audioAnimal2, audioAnimal3,
                editbgAnimal1, editbgAnimal2, editbgAnimal3, editbgAnimal4,editAnimal);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        animatorSet.start();
    }

    /**
     * Stops the player before adopting the new file. The recorder path is read before stop, and
     * mp3Path changes only if that file exists; the new file then plays from its start.
     */
    @Override
    public void onSave() {
        PlayControl.getInstance().release();
        // With no active recorder, only the player release happens and mp3Path keeps its previous
        // value.
        if(this.mRecorder!=null){
            this.bSave=true;
            String savePath = mRecorder.getRecordFilePath();
            File file= new File(savePath);
            if(file.exists()){
                this.mp3Path=savePath;
                this.progress=0;
            }

            mRecorder.stop();
            mRecorder=null;
        }
    }

    /**
     * Stops recording first and then deletes the file it was writing, leaving mp3Path on the
     * previous audio.
     */
    @Override
    public void onCancel() {
        if(this.mRecorder!=null){
            mRecorder.stop();
            String cancleSavePath = mRecorder.getRecordFilePath();
            File file= new File(cancleSavePath);
            if(file.exists()){
                file.delete();
            }
            mRecorder=null;
        }
    }

    /**
     * A recorder is created only when none exists, in a directory created on demand, with a file
     * named dir/name. It reports its state to mHandler, and the method always returns true.
     */
    @Override
    public boolean doStart() {
        if (this.mRecorder == null) {
            String dir = UIUtil.getMakeSoundDir();
            File localDir = new File(dir);
            if (!localDir.exists()) {
                localDir.mkdirs();
            }

            String audioName = UIUtil.generateAudioFileName();

            String audioPath = String.format("%s/%s", dir, audioName);
            mRecorder = new MP3Recorder(audioPath, IConstant.SAMPLE_RATE);
            mRecorder.setHandle(mHandler);
        }
        mRecorder.start();

        return true;
    }

    @Override
    public boolean doPause() {
        boolean bret = false;
        // Pauses only a recording that is running and not paused; the return value tells the popup
        // whether the pause took place.
        if (mRecorder.isRecording() && !mRecorder.isPaus()) {
            mRecorder.pause();
            bret = true;
        }
        return bret;
    }

    @Override
    public boolean doResume() {
        boolean bret = false;
        // Resumes only a recording that is running and paused, and reports whether it did.
        if (this.mRecorder.isRecording() && this.mRecorder.isPaus()) {
            mRecorder.restore();
            bret = true;
        }
        return bret;
    }

    /**
     * Called from the player and posted to mHandler so the seek bar and time text change on the
     * main thread; process is in milliseconds.
     */
    @Override
    public void setAudioProgress(int process) {
        Message message = mHandler.obtainMessage();
        message.what = 5003;
        message.arg1 = process;
        message.sendToTarget();
    }

    /**
     * Posts the end of playback to mHandler, which rewinds progress and shows the play icon again.
     */
    @Override
    public void finishPlay() {
        Message message = mHandler.obtainMessage();
        message.what = 5004; //停止播放时调用
        message.sendToTarget();
    }

}
