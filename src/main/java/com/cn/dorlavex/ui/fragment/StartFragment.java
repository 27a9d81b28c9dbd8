/*
 * Drives the map screen on which a route is recorded: it shows the device position, lets the user
 * start, pause, resume and stop collecting a trace line, and attaches text, pictures and audio to
 * the current place. Clicks arrive in onClicked, which creates and releases a StrategyLineManager
 * and plays the panel animations, while location fixes flow from the location proxy through
 * onLocationChanged to the map's listener. mHandler is handed to the audio recorder and the
 * manager, and it also receives the result of a worker thread that reloads a saved trace file. The
 * id of an active line is kept in shared preferences and in the saved-state bundle, so a later
 * instance can recover it in onViewCreated.
 */
package com.cn.dorlavex.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.cn.dorlavex.R;
import com.cn.dorlavex.data.bean.ContainData;
import com.cn.dorlavex.data.location.SimulateLocation;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.log.LogManager;
import com.cn.dorlavex.help.record.MP3Recorder;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.start.PointPreviewActivity;
import com.cn.dorlavex.ui.seed.start.SaveRecordActivity;
import com.cn.dorlavex.ui.seed.start.TakePictureActivity;
import com.cn.dorlavex.ui.seed.start.TxtInfoActivity;
import com.cn.dorlavex.ui.seed.start.enums.MakeStart;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.cn.dorlavex.ui.seed.start.popwindow.RecordAudio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StartFragment extends BaseMapFragment implements
        LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, RecordAudio.IRecordCallback, ExitPageTip.ITipCallback {

    /**
     * mOpeType holds one of these two values, so the shared ExitPageTip callback onOk knows
     * whether the open tip asked to enable GPS or to stop the line.
     */
    static int TIP_OPEG_GPS = 0;
    static int TIP_STOP_RECORD_LINE = 1;

    @InjectView(R.id.flMidMakeStartPan)
    View flMidMakeStartPan;

    @InjectView(R.id.ibMakeTxt)
    protected ImageButton ibMakeTxt;

    @InjectView(R.id.ibMakePicture)
    protected ImageButton ibMakePicture;

    @InjectView(R.id.ibMakeAudio)
    protected ImageButton ibMakeAudio;

    @InjectView(R.id.ibStart)
    protected ImageButton ibStart;

    @InjectView(R.id.ibPauseResum)
    protected ImageButton ibPauseResum;

    @InjectView(R.id.ibStop)
    protected ImageButton ibStop;

    @InjectView(R.id.ibCenter)
    protected ImageButton ibCenter;

    @InjectView(R.id.ivRightBtn)
    TextView ivRightBtn;

    @InjectView(R.id.llPauseStopPan)
    protected View llPauseStopPan;

    @InjectView(R.id.rlMakePan)
    protected View rlMakePan;

    private AMap aMap;
    private UiSettings mUiSettings;
    private LocationManagerProxy mAMapLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Recording state: STOP_MAKE until ibStart is clicked, then toggled between START_MAKE and
     * PAUSE_MAKE by ibPauseResum, and set back to STOP_MAKE in stopRecord. onMarkerClick opens the
     * place panel only in START_MAKE.
     */
    private MakeStart state_make = MakeStart.STOP_MAKE;
    /**
     * Horizontal slide distance of the pause and stop buttons. It is computed on the first
     * openAnimal and reused by closeAnimal; 0 means not yet computed.
     */
    private int animal_make_x_gap = 0;
    private boolean bInit = true;
    /**
     * Last position the camera was centered on by centernLocation. It is passed to the text and
     * picture activities and cleared when recording stops.
     */
    private LatLonPoint curCenterLP = null;
    /**
     * Non-null only while an audio clip is being recorded; onSave, onCancel and onDestroy stop it
     * and drop the reference.
     */
    private MP3Recorder mRecorder = null;
    /**
     * bSave and mp3Path are set by onSave and consumed when the recorder reports MSG_REC_STOPPED,
     * because the clip is attached only after the recorder has stopped.
     */
    private boolean bSave = false;
    private String mp3Path = null;
    /**
     * Owner of the active trace line. It is replaced on each start or recovery and released and
     * nulled on stop and destroy, which is why most uses check it for null.
     */
    private StrategyLineManager strategyLineManager = null;
    private BitmapDescriptor normalLocationBitmapDes;
    private BitmapDescriptor addLocationBitmapDes;
    /**
     * Marker hidden under ibCenter while the place panel is open; closeMakeAnimal shows it again.
     */
    private Marker curOpenMarker = null;
    /**
     * Set in onDestroy; the trace-reading thread and dealPlace check it so they stop work once the
     * fragment is gone.
     */
    private boolean mExitPage = false;
    private RecordAudio mRecordAudio;
    /**
     * Cleared in onCreate when saved state carries a line id, so this instance skips the recovery
     * in onViewCreated.
     */
    private boolean mCanRevoer = true;
    /**
     * Recovery handshake. bRecovering stays true from the recovery in onViewCreated until
     * collection restarts. recoverCount counts the trace-file result and the location fixes, and
     * whichever of those events finds it at 1 starts collection.
     */
    private boolean bRecovering = false;
    private int recoverCount = 0;
    private int mOpeType = 0;
    /**
     * Runs once the place panel has finished closing. It hides the panel and closes the current
     * place in the manager, and if a point comes back it switches the location icon back to the
     * recording style.
     */
    Animator.AnimatorListener close_make_doit_animaatorListener = new Animator.AnimatorListener(){

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            rlMakePan.setVisibility(View.GONE);
            LLPoint llp = strategyLineManager.closeCurPlace();
            if (null!=llp) {
                disSrcLocation(false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    };

    /**
     * Receives recorder state changes, point-collection requests, place-name updates and the
     * result of the trace-reading thread. Work posted from that thread is carried out here rather
     * than on the thread itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MP3Recorder.MSG_REC_STARTED:
                // A fresh start and a resume after pause both put the dialog into state 1; a stop
                // sets 0 and a pause sets 2 below.
                case MP3Recorder.MSG_REC_RESTORE:{//开始
                    mRecordAudio.setState(1);
                }
                break;
                case MP3Recorder.MSG_REC_STOPPED: {//停止
                    mRecordAudio.setState(0);
                    // Only a stop requested through onSave attaches the clip, and only if its file
                    // exists. A stop from onCancel leaves bSave false, so nothing is attached.
                    if (bSave) {//保存按钮
                        if (!TextUtils.isEmpty(mp3Path) && new File(mp3Path).exists()) {
                            strategyLineManager.addAudioToCurPlace(mp3Path);
                            ivRightBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reset on every stop, so a later stop does not reuse this clip's path.
                    bSave = false;
                    mp3Path = null;
                }
                break;
                case MP3Recorder.MSG_REC_PAUSE:{//暂停
                    mRecordAudio.setState(2);
                }
                break;
                case MessageWhat.COLLECT_POINT_START:
                {
                    // Adds the map's current fix as a trace point. Nothing happens without an
                    // active line or before the first fix.
                    if (null!=strategyLineManager) {
                        Location location = aMap.getMyLocation();
                        if (null!=location) {
                            SimulateLocation simulateLocation = new SimulateLocation(location);
                            strategyLineManager.addTracePoint(simulateLocation);
                        }
                    }
                }
                    break;
                case MessageWhat.COLLECT_POINT_UPDATE_POINAME:{
                    // arg1 carries the place id and obj the name, as posted from
                    // onLocationChanged.
                    int placeId = msg.arg1;
                    String poiName = msg.obj.toString();
                    StrategyLineManager.updatePlacePoiName(mContext, placeId, poiName);
                }
                break;
                case MessageWhat.MSG_DEAL_TRACEFILE_FINISHED:{
                    // obj is the ContainData built by the reading thread, holding the parsed
                    // points and the first one.
                    ContainData containData = (ContainData)msg.obj;
                    dealPlace(containData);
                }
                break;
                case MessageWhat.MSG_DEAL_TRACEFILE_ERR:
                    Toast.makeText(mContext, "轨迹恢复失败!", Toast.LENGTH_SHORT).show();
                break;
                default:
                    break;
            }
        }
    };

    /**
     * When the fragment is recreated with state, the line id saved by onSaveInstanceState is
     * flagged as not uploading and written to preferences as the id to recover. mCanRevoer is then
     * cleared, so this instance skips recovery, and the stored id waits for a later instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.d("restart", "StartFragment::onCreate");
        LogManager.getInstance().log("restart", "StartFragment::onCreate");
        if (null!=savedInstanceState) {
            int strategyLineId = savedInstanceState.getInt("strategyLineId", -1);
            Log.d("restart", "StartFragment::onCreate strategyLineId=="+String.valueOf(strategyLineId));
            LogManager.getInstance().log("restart", "StartFragment::onCreate strategyLineId=="+String.valueOf(strategyLineId));
            // -1 is the default when the bundle holds no id. onSaveInstanceState stores an id only
            // while a manager exists.
            if (-1 != strategyLineId) {
                    StrategyLineManager.updateStrategyLineUploadingflag(getActivity(), strategyLineId, StrategyLine.EUploadingFlag.NONE);
                    SharedPreferences shared = mContext.getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt(IConstant.RECOVER_STRALINE_ID, strategyLineId);
                    editor.commit();

                mCanRevoer = false;
            }
        }
        setContentView(R.layout.start_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("restart", "StartFragment::onCreateView");
        LogManager.getInstance().log("restart", "StartFragment::onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Both panels start hidden: flMidMakeStartPan appears with the first location fix, and
        // rlMakePan only when a place is opened.
        rlMakePan.setVisibility(View.GONE);
        flMidMakeStartPan.setVisibility(View.GONE);
        ViewHelp.initTitle(v, 0, R.string.preview, R.string.tab3);
        ivRightBtn.setVisibility(View.GONE);
        // The map is configured only while aMap is still null, so a view rebuild on the same
        // instance does not repeat it. setUpMap also makes this fragment the map's location
        // source.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setCompassEnabled(true);
            setUpMap();
        }
        if (UIUtil.getsharedPreferenceBoolean(getActivity(), IConstant.START_GUID_DISPLAYED)) {
            UIUtil.savesharedPreference(getActivity(), IConstant.START_GUID_DISPLAYED, true);
            showGuide();
        }
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        if (null!=view) {
            // 检查GPS模块是否打开，若未打开，则提示打开
            int ntype = UIUtil.getLocationType(mContext);
            // Bit 0 of the location type is read as the GPS provider being on. When it is clear, a
            // tip offers to open the location settings through onOk.
            if (1 != (ntype & 0x01)) {
                mOpeType = TIP_OPEG_GPS;
                Resources rs = getResources();
                ExitPageTip exitPageTip = new ExitPageTip(mContext, this);
                exitPageTip.setTipInfo(rs.getString(R.string.gps_no_open_tip));
                exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
                exitPageTip.setBtnExitTxt(rs.getString(R.string.confirm));
                exitPageTip.showAtLocation(view);
            }

            // Recovery reads the id left in preferences by onSaveInstanceState or onCreate and
            // resets it to -1 before anything else, so the same id is consumed once even if
            // recovery goes no further.
            if (mCanRevoer) {
                SharedPreferences shared = mContext.getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Activity.MODE_PRIVATE);
                int recover_straline_id = shared.getInt(IConstant.RECOVER_STRALINE_ID, -1);
                if (recover_straline_id >= 0) {
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt(IConstant.RECOVER_STRALINE_ID, -1);
                    editor.commit();
                    StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mContext);
                    String coordinateFileLocal = strategyLineOpProxy.getTraceLinePath(recover_straline_id);
                    // Recovery needs the trace file on disk; without it the stored id has already
                    // been dropped and nothing is restored.
                    if (new File(coordinateFileLocal).exists()) {
                        // Rebuilds the recording UI the same way an ibStart click does, but the
                        // manager is opened on the existing line and file. Collection is not
                        // started here; it starts from dealPlace or onLocationChanged once
                        // recoverCount has reached 1.
                        bRecovering = true;
                        state_make = MakeStart.START_MAKE;    //记录中
                        ibPauseResum.setBackgroundResource(R.drawable.btn_make_pause);
                        llPauseStopPan.setVisibility(View.VISIBLE);
                        ibStart.setVisibility(View.GONE);
                        if (null != strategyLineManager) {
                            strategyLineManager.release();
                            strategyLineManager = null;
                        }
                        strategyLineManager = new StrategyLineManager(getActivity(), aMap, coordinateFileLocal, recover_straline_id);
                        strategyLineManager.setHandler(mHandler);
                        Log.d("restart", "StartFragment::onViewCreated");
                        LogManager.getInstance().log("restart", "StartFragment::onViewCreated");
                        openAnimal();
                        disSrcLocation(false);

                        // The file is parsed on a worker thread. The result comes back as
                        // MSG_DEAL_TRACEFILE_FINISHED and is applied in dealPlace.
                        addStrategyLine(coordinateFileLocal);
                    }
                }
            }
        }
    }

    /**
     * Reads the whole trace file in 7 KB chunks, decodes it as UTF-8, splits it into records by
     * IConstant.FILE_SLIDE and each record into fields by FILE_ROW_SLIDE. The first two fields
     * become latitude and longitude: fields "31.23" and "121.47" yield LatLng(31.23, 121.47).
     * Empty records and records with fewer than two fields are skipped.
     */
    private void addStrategyLine(final String strTraceLinePath){
        Thread thread = new Thread() {
            public void run() {
                ArrayList<LatLng> ptList = new ArrayList<LatLng>();
                LatLng firstLL = null;
                FileInputStream fis = null;
                try {
                    byte[] buffer = new byte[7*1024];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    fis = new FileInputStream(new File(strTraceLinePath));
                    int len = -1;
                    while (true) {
                        len = fis.read(buffer);
                        if (-1 == len) {
                            break;
                        }
                        // Checked for each chunk and each record, so the thread quits soon after
                        // onDestroy. Returning here sends no message, and the finally block still
                        // closes the stream.
                        if (mExitPage) {
                            return;
                        }
                        baos.write(buffer, 0, len);
                    }
                    int offset = 0;
                    byte[] rdata = baos.toByteArray();
                    // 跳过UTF-8 BOM
                    if (null!=rdata&&rdata.length>=3&&0xef==(0xff&rdata[0])&&0xbb==(0xff&rdata[1])&&0xbf==(0xff&rdata[2])) {
                        offset = 3;
                    }
                    // Decoding starts after the byte order mark, so the first latitude string does
                    // not carry it into Double.valueOf.
                    String allStraceData = new String(rdata, offset, rdata.length-offset, "utf-8").trim();
                    String[] straceArray = allStraceData.split(IConstant.FILE_SLIDE);
                    for(String strace:straceArray){
                        if (mExitPage) {
                            return;
                        }
                        if (TextUtils.isEmpty(strace))
                            continue;
                        String[] data = strace.split(IConstant.FILE_ROW_SLIDE);
                        if (data.length < 2)
                            continue;
                        String slat = data[0];
                        String slon = data[1];
                        slat = slat.trim();
                        slon = slon.trim();
                        // A field that is not a number throws NumberFormatException, which ends
                        // parsing through the catch below.
                        double lat = Double.valueOf(slat);
                        double lon = Double.valueOf(slon);
                        LatLng ll = new LatLng(lat, lon);
                        ptList.add(ll);
                        // firstLL keeps the first parsed point and stays null for a file without
                        // usable records.
                        if (null==firstLL) {
                            firstLL = new LatLng(lat, lon);
                        }
                    }
                } catch (Exception ex) {
                    // After posting the error message, execution continues past finally, so
                    // FINISHED is still posted with the points parsed before the failure.
                    ex.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = MessageWhat.MSG_DEAL_TRACEFILE_ERR;
                    msg.sendToTarget();
                } finally {
                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (IOException iex) {
                            iex.printStackTrace();
                        }
                    }
                }
                ContainData containData = new ContainData();
                containData.ptList = ptList;
                containData.firstLL = firstLL;
                Message msg = mHandler.obtainMessage();
                msg.what = MessageWhat.MSG_DEAL_TRACEFILE_FINISHED;
                msg.obj = containData;
                msg.sendToTarget();
            }
        };
        thread.start();
    }

    /**
     * Applies the reloaded trace to the recovered line: the manager restores its places and then
     * the point list. If a location fix has already moved recoverCount to 1, collection starts
     * now; otherwise the count becomes 1 and the next fix starts it. Nothing happens when not
     * recovering or after the page has exited.
     */
    private void dealPlace(ContainData containData){
        if (bRecovering) {
            if (!mExitPage) {
                Log.d("restart", "StartFragment::dealPlace");
                LogManager.getInstance().log("restart", "StartFragment::dealPlace");
                strategyLineManager.recoverPlace();
                List<LatLng> ptList = containData.ptList;
                strategyLineManager.recoverPt(ptList);
                if (recoverCount == 1) {
                    bRecovering = false;
                    recoverCount++;
                    strategyLineManager.startCollect();
                } else {
                    recoverCount++;
                }
            }
        }
    }

    /**
     * Shared confirm callback of both tips. mOpeType, set just before each tip is shown, picks the
     * action.
     */
    @Override
    public void onOk() {
        if (mOpeType == TIP_STOP_RECORD_LINE) {
            stopRecord();
        } else if(mOpeType == TIP_OPEG_GPS){
            // Opening the settings screen can throw when no activity handles the intent; the
            // exception is caught and reported with a long toast instead.
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch(Exception ex) {
                ex.printStackTrace();
                Toast.makeText(mContext, getResources().getString(R.string.open_gsp_setting_fail_tip), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showGuide(){}

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Persists the active line id in two places: in the bundle, for onCreate of a recreated
     * instance, and in preferences, for onViewCreated of a later instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Log.d("restart", "StartFragment::onSaveInstanceState");
        LogManager.getInstance().log("restart", "StartFragment::onSaveInstanceState");
        if (null!=strategyLineManager) {
            int strategyLineId = strategyLineManager.getStrategyLineId();
            outState.putInt("strategyLineId", strategyLineId);
            // Only a positive id is written to preferences; the bundle gets the id whatever its
            // value.
            if (strategyLineId>0) {
                SharedPreferences shared = mContext.getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putInt(IConstant.RECOVER_STRALINE_ID, strategyLineId);
                editor.commit();
            }
            Log.d("restart", "StartFragment::onSaveInstanceState strategyLineId=="+String.valueOf(strategyLineId));
            LogManager.getInstance().log("restart", "StartFragment::onSaveInstanceState strategyLineId=="+String.valueOf(strategyLineId));
        }
    }

    @Override
    public void onDestroy() {
        // mExitPage is set first so the reading thread and dealPlace stop. Pending handler
        // messages are then dropped before the manager is released, so queued messages do not
        // reach a released manager.
        mExitPage = true;
        mHandler.removeCallbacksAndMessages(null);
        // A clip still being recorded is discarded, the same way onCancel discards it.
        if (null!=mRecorder) {
            mRecorder.stop();
            String filePath = mRecorder.getRecordFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            mRecorder = null;
        }
        if (null!=strategyLineManager) {
            strategyLineManager.release();
            strategyLineManager = null;
        }
        // Stops location updates so onLocationChanged is no longer called on this fragment.
        stopLocation();
        Log.d("restart", "StartFragment::onDestroy");

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 returns from TxtInfoActivity with the edited text, kept only while a line is
        // active.
        if (IConstant.REQUEST_CODE_TXTINFO_START==requestCode) {
            if (null!=data && null!=strategyLineManager) {
                String txtInfo = data.getStringExtra("txtinfo_start_intent");
                String posTxt = data.getStringExtra("postxt_start_intent");
                strategyLineManager.addTextInfoToCurPlace(txtInfo, posTxt);
            }
        }

        // After any returned activity, ivRightBtn is shown if the current place now holds data. It
        // is never hidden here.
        if (null!=strategyLineManager) {
            boolean hasData = strategyLineManager.haveDataForPlace();
            if (hasData) {
                ivRightBtn.setVisibility(View.VISIBLE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the fragment is visible, the arguments are consumed as a picture result: the selected
     * paths and the position text go straight to the current place and are not stored. Otherwise
     * the call is passed on unchanged. The key select_file_picture_intent matches the extra handed
     * to TakePictureActivity.
     */
    @Override
    public void setArguments(Bundle args) {
        if (isVisible()) {
            ArrayList<String> selectedPaths = args.getStringArrayList("select_file_picture_intent");
            String posTxt = args.getString("postxt_start_intent");
            if (null!=strategyLineManager) {
                strategyLineManager.addPictureToCurPlace(selectedPaths, posTxt);
                boolean hasData = strategyLineManager.haveDataForPlace();
                if (hasData) {
                    ivRightBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            super.setArguments(args);
        }
    }

    /**
     * Single entry point for every bound click, dispatched on the view id.
     */
    @OnClick({
            R.id.ibLocation,
            R.id.ibCenter,
            R.id.ibStart,
            R.id.ibPauseResum,
            R.id.ivRightBtn,
            R.id.ibSatellite,
            R.id.ibStop,
            R.id.ibMakeTxt,
            R.id.ibMakePicture,
            R.id.ibMakeAudio,
            R.id.rlMakePan
    })
    public void onClicked(View v){
        switch (v.getId()) {
            case R.id.ivRightBtn:{
                // The preview opens only when the manager reports data for the current place.
                if (null!=strategyLineManager && strategyLineManager.haveDataForPlace()) {
                    int curPlaceID = strategyLineManager.getCurPlaceId();
                    Intent intent = new Intent(getActivity(), PointPreviewActivity.class);
                    intent.putExtra("current_place_id_intent", curPlaceID);
                    startActivityForResult(intent, IConstant.REQUEST_CODE_POINTPREVIEW);
                }
            }
            break;
            case R.id.ibLocation:
                centernLocation();
                break;
            case R.id.ibStart: {//开始
                // Starting always releases any previous manager before creating a new line, so
                // only one line is collected at a time.
                state_make = MakeStart.START_MAKE;    //记录中
                ibPauseResum.setBackgroundResource(R.drawable.btn_make_pause);
                llPauseStopPan.setVisibility(View.VISIBLE);
                ibStart.setVisibility(View.GONE);

                if (null != strategyLineManager) {
                    strategyLineManager.release();
                    strategyLineManager = null;
                }
                strategyLineManager = new StrategyLineManager(getActivity(), aMap);
                strategyLineManager.setHandler(mHandler);
                //add first trace point
                Location location = aMap.getMyLocation();
                // Without a fix yet, the line starts with no point.
                if (null != location) {
                    SimulateLocation simulateLocation = new SimulateLocation(location);
                    strategyLineManager.addTracePoint(simulateLocation);
                }
                strategyLineManager.startCollect();
                // openAnimal slides the pause and stop buttons out, disSrcLocation(false) switches
                // to the recording icon, and centernLocation updates curCenterLP.
                openAnimal();
                disSrcLocation(false);
                centernLocation();
            }
            break;
            case R.id.ibPauseResum: {//暂停和恢复
                // In STOP_MAKE this button does nothing. START_MAKE and PAUSE_MAKE swap, changing
                // the button icon, the location style and the manager's collection together.
                if (state_make == MakeStart.START_MAKE) {
                    state_make = MakeStart.PAUSE_MAKE;    //暂停
                    ibPauseResum.setBackgroundResource(R.drawable.btn_make_start);
                    disSrcLocation(true);
                    if (null != strategyLineManager) {
                        strategyLineManager.pauseCollect();
                    }
                } else if (state_make == MakeStart.PAUSE_MAKE) {
                    state_make = MakeStart.START_MAKE;    //记录中
                    ibPauseResum.setBackgroundResource(R.drawable.btn_make_pause);
                    disSrcLocation(false);
                    centernLocation();
                    if (null != strategyLineManager) {
                        strategyLineManager.resumeCollect();
                    }
                }
            }
            break;
            case R.id.ibStop:{//停止
                // Stopping is confirmed first; onOk calls stopRecord because mOpeType is set here.
                mOpeType = TIP_STOP_RECORD_LINE;
                Resources rs = getResources();
                ExitPageTip exitPageTip = new ExitPageTip(mContext, this);
                exitPageTip.setTipInfo(rs.getString(R.string.stop_record_line_tip));
                exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
                exitPageTip.setBtnExitTxt(rs.getString(R.string.confirm));
                exitPageTip.showAtLocation(vSelf);
            }
            break;
            case R.id.ibSatellite:
                // Toggles between the normal and satellite map; any type other than normal
                // switches to normal.
                int mapType = aMap.getMapType();
                if (AMap.MAP_TYPE_NORMAL == mapType) {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.ibCenter:
                // ibCenter sits over the opened marker. Clicking it closes the panel and, through
                // the listener, the current place.
                closeMakeAnimal(close_make_doit_animaatorListener);
            break;
            case R.id.ibMakeAudio:{
                //show dilog
                View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                mRecordAudio = new RecordAudio(mContext, this);
                mRecordAudio.showAtLocation(rootView);
            }
            break;
            case R.id.ibMakePicture:{//拍照
                // Pictures already attached to the place are passed on. The list stays null when
                // no line is active.
                ArrayList<String> pictureList = null;
                if (null!= strategyLineManager) {
                    pictureList = strategyLineManager.getPictrues();
                }
                Intent intent = new Intent(mContext, TakePictureActivity.class);
                intent.putExtra("push_activity_intent", true);
                intent.putExtra("centernpl_location_intent", curCenterLP);
                intent.putStringArrayListExtra("select_file_picture_intent", pictureList);
                startActivity(intent);
            }
            break;
            case R.id.ibMakeTxt:{//写文字
                // Empty strings are sent when no line is active; the edited text returns in
                // onActivityResult.
                String posTxt="", txtInfo="";
                if (null!= strategyLineManager) {
                    posTxt =  strategyLineManager.getPosTxt();
                    txtInfo = strategyLineManager.getTextInfo();
                }
                Intent intent = new Intent(mContext, TxtInfoActivity.class);
                intent.putExtra("centernpl_location_intent", curCenterLP);
                intent.putExtra("postxt_start_intent", posTxt);
                intent.putExtra("txtinfo_start_intent", txtInfo);
                startActivityForResult(intent, IConstant.REQUEST_CODE_TXTINFO_START);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The state changes at once, while persistence and navigation wait until the buttons have slid
     * back. At that point the recovery id is cleared and the start button returns. The line is
     * then handed to SaveRecordActivity, or deleted when it holds no data, and the manager is
     * released in both cases.
     */
    private void stopRecord() {
        state_make = MakeStart.STOP_MAKE;    //停止
        curCenterLP = null;
        closeAnimal(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SharedPreferences shared = mContext.getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // -1 clears the recovery id, so onViewCreated does not recover a stopped line.
                editor.putInt(IConstant.RECOVER_STRALINE_ID, -1);
                editor.commit();

                llPauseStopPan.setVisibility(View.GONE);
                ibStart.setVisibility(View.VISIBLE);
                if (null != strategyLineManager) {
                    boolean bHaveData = strategyLineManager.haveDataForStrategyLine();
                    if (bHaveData) {//记录数据

                        //进入下一个页面
                        int strategyLineId = strategyLineManager.getStrategyLineId();
                        // The line is flagged as not uploading before SaveRecordActivity receives
                        // its id.
                        StrategyLineManager.updateStrategyLineUploadingflag(getActivity(), strategyLineId, StrategyLine.EUploadingFlag.NONE);

                        Intent intent = new Intent(getActivity(), SaveRecordActivity.class);
                        intent.putExtra("strategyline_id_intent", strategyLineManager.getStrategyLineId());
                        startActivityForResult(intent, IConstant.REQUEST_CODE_SAVE_RECORD);
                    } else {//清楚数据
                        strategyLineManager.deleteStrategyLine();
                    }
                    strategyLineManager.release();
                    strategyLineManager = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Runs before the animation ends, restoring the normal location icon immediately.
        disSrcLocation(true);
    }

    /**
     * Moves the camera to the current fix without changing the zoom and remembers that position;
     * nothing happens before the first fix.
     */
    private void centernLocation(){
        Location location = aMap.getMyLocation();
        if (null!=location) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            LatLng ll = new LatLng(lat, lon);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
            curCenterLP = new LatLonPoint(lat, lon);
        }
    }

    /**
     * Same as above, for a given point such as a clicked marker's position.
     */
    private void centernLocation(double lat, double lon){
        LatLng ll = new LatLng(lat, lon);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
        curCenterLP = new LatLonPoint(lat, lon);
    }

    /**
     * true selects the normal location icon; false selects the icon used while recording and after
     * a place closes. Both colors have alpha 0 and the stroke width is 0, so no accuracy circle is
     * drawn. The marker click listener is set again on each call.
     */
    private void disSrcLocation(boolean bDisplay){
        MyLocationStyle myLocationStyle = null;
        if (bDisplay) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(normalLocationBitmapDes);
        } else {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(addLocationBitmapDes);
        }
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMarkerClickListener(this);
        aMap.invalidate();
    }

    /**
     * Does what deactivate does without clearing mListener. Nulling the proxy lets activate create
     * a new one.
     */
    private void stopLocation(){
        if (null != mAMapLocationManager) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * Both icons are loaded before disSrcLocation uses them. Zoom is set to 18, and
     * setLocationSource makes the map call activate, which starts the updates.
     */
    private void setUpMap() {
        normalLocationBitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.jpsdingwei);
        addLocationBitmapDes = BitmapDescriptorFactory.fromResource(R.drawable.biaojibg3x);
        disSrcLocation(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
    }


    /**
     * Only the AMapLocation overload below does any work.
     */
    @Override
    public void onLocationChanged(Location location) {
        // do noting
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Forwards each fix to the map's listener so the position dot moves, and the first fix
        // reveals flMidMakeStartPan.
        if (mListener != null && null!=aLocation) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            if (!flMidMakeStartPan.isShown()) {
                flMidMakeStartPan.setVisibility(View.VISIBLE);
            }
            // While a place is open (id above 0), a name for it is taken from the POI, else the
            // road, else the city. The name is handed to the handler, which stores it.
            if (null!=strategyLineManager && strategyLineManager.getCurPlaceId()>0) {
                String poiName = aLocation.getPoiName();
                if (TextUtils.isEmpty(poiName)) {
                    poiName = aLocation.getRoad();
                    if (TextUtils.isEmpty(poiName)) {
                        poiName = aLocation.getCity();
                    }
                }
                if (!TextUtils.isEmpty(poiName)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MessageWhat.COLLECT_POINT_UPDATE_POINAME;
                    msg.obj = poiName;
                    msg.arg1 = strategyLineManager.getCurPlaceId();
                    msg.sendToTarget();
                }
            }
        }

        // This runs on every call, even when the fix was null or no listener is set. A call at
        // count 0 moves it to 1, and a call at 1 ends recovery and starts collection. If dealPlace
        // already took the count to 1, the next fix starts collection.
        if (bRecovering) {
            if (recoverCount == 1) {
                bRecovering = false;
                recoverCount++;
                strategyLineManager.startCollect();
            } else if (recoverCount == 0) {
                recoverCount++;
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Called by the map after setLocationSource. The listener is kept to receive fixes, and
        // the proxy is created only once, requesting updates from the "lbs" provider.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            // 定位间隔2000毫秒，距离间隔2米
            int duration = 2000;
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", duration, 2f, this);
        }
    }

    @Override
    public void deactivate() {
        // Called by the map to stop locating. Dropping the listener stops fixes from being
        // forwarded, and the proxy is discarded.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker with no attached object opens a new place, but only while recording: the place
        // is generated at the map's fix, the camera moves to the marker and the panel opens around
        // it. A marker carrying a place id above 0 opens its preview. Returning true reports every
        // click as handled.
        Object obj = marker.getObject();
        if (null==obj) {
            if (MakeStart.START_MAKE == state_make) {
                Location location = aMap.getMyLocation();
                if (null != location) {
                    SimulateLocation simulateLocation = new SimulateLocation(location);
                    strategyLineManager.generateCurPlace(simulateLocation);
                }
                centernLocation(marker.getPosition().latitude, marker.getPosition().longitude);
                openMakeAnimal(marker);
            }
        } else {
            int markerPlaceId = (Integer) marker.getObject();
            if (markerPlaceId>0) {
                Intent intent = new Intent(getActivity(), PointPreviewActivity.class);
                intent.putExtra("current_place_id_intent", markerPlaceId);
                startActivityForResult(intent, IConstant.REQUEST_CODE_POINTPREVIEW);
            }
        }
        return true;
    }

    /**
     * Reverses openMakeAnimal: the action buttons slide back to the center and fade out, and the
     * center button turns from 45 back to 0 degrees. The listener runs when this finishes. A prior
     * openMakeAnimal is required, since curOpenMarker is shown again here.
     */
    private void closeMakeAnimal(Animator.AnimatorListener animatorListener){
        //移动量
        int w = ibCenter.getWidth();
        int gap = (int)((w+45)/Math.sin(45));
        int xgap1 = (int)(gap*Math.cos(60));
        int ygap1 = (int)(gap*Math.sin(60));
        //API级别11以下的不支持
        ObjectAnimator objectAnimatorTxt1 = ObjectAnimator.ofFloat(ibMakeTxt, "translationX", xgap1, 0);
        ObjectAnimator objectAnimatorTxt2 = ObjectAnimator.ofFloat(ibMakeTxt, "translationY", ygap1, 0);

        double radioX2 = 2*Math.pow(gap, 2);
        double radio = Math.sqrt(radioX2);
        double angle = Math.PI/12;
        int offsetX = (int)(Math.sin(angle)*radio);
        int offsetY = (int)(Math.cos(angle)*radio);
        ObjectAnimator objectAnimatorPicture1 = ObjectAnimator.ofFloat(ibMakePicture, "translationX", -xgap1, 0);
        ObjectAnimator objectAnimatorPicture2 = ObjectAnimator.ofFloat(ibMakePicture, "translationY", ygap1, 0);

        ObjectAnimator objectAnimatorAudio2 = ObjectAnimator.ofFloat(ibMakeAudio, "translationY", gap, 0);

        ObjectAnimator objectAnimatorTxt3 = ObjectAnimator.ofFloat(ibMakeTxt, "alpha", 1.0f, 0f);
        ObjectAnimator objectAnimatorPicture3 = ObjectAnimator.ofFloat(ibMakePicture, "alpha", 1.0f, 0f);
        ObjectAnimator objectAnimatorAudio3 = ObjectAnimator.ofFloat(ibMakeAudio, "alpha", 1.0f, 0f);
        ObjectAnimator centerRota = ObjectAnimator.ofFloat(ibCenter, "rotation", 45f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);

        animatorSet.playTogether(
                centerRota,
                objectAnimatorTxt1, objectAnimatorTxt2, objectAnimatorTxt3,
                objectAnimatorPicture1, objectAnimatorPicture2, objectAnimatorPicture3,
                objectAnimatorAudio2, objectAnimatorAudio3
        );
        animatorSet.start();

        // The marker and ivRightBtn change at once rather than at the end of the animation.
        ivRightBtn.setVisibility(View.GONE);
        curOpenMarker.setVisible(true);
        aMap.invalidate();
    }

    private void openMakeAnimal(Marker marker){
        // Overlays the panel on a marker: ibCenter takes the marker's screen position, size and a
        // copy of its icon. For example, a marker at screen point (500, 800) with a 60 by 80 icon
        // gives margins of 470 and 760.
        LatLng ll = marker.getPosition();
        Point pt = aMap.getProjection().toScreenLocation(ll);

        java.util.List<BitmapDescriptor> listBitmapDescriptor = marker.getIcons();
        BitmapDescriptor bitmapDescriptor = listBitmapDescriptor.get(0);
        Bitmap bmSrc = bitmapDescriptor.getBitmap();
        int w = bmSrc.getWidth();
        int h = bmSrc.getHeight();
        int leftMargin = pt.x - w/2;
        int topMargin = pt.y - h/2;
        RelativeLayout.LayoutParams centerLp = (RelativeLayout.LayoutParams)ibCenter.getLayoutParams();
        centerLp.width = w;
        centerLp.height = h;
        centerLp.leftMargin = leftMargin;
        centerLp.topMargin = topMargin;
        ibCenter.setLayoutParams(centerLp);
        // The icon is drawn into a new ARGB_8888 bitmap, so ibCenter shows its own copy.
        Bitmap overlayBitmap = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(overlayBitmap).drawBitmap(bmSrc, new Matrix(), new Paint());
        ibCenter.setImageBitmap(overlayBitmap);

        int make_icon_size = (int)getResources().getDimension(R.dimen.make_doit_size);
        w = make_icon_size;
        // The three action buttons start stacked on the marker's point, centered by make_doit_size
        // rather than by the icon size.
        leftMargin = pt.x - make_icon_size/2;
        topMargin  = pt.y - make_icon_size/2;

        RelativeLayout.LayoutParams audioLp = (RelativeLayout.LayoutParams)ibMakeAudio.getLayoutParams();
        audioLp.leftMargin = leftMargin;
        audioLp.topMargin = topMargin;
        ibMakeAudio.setLayoutParams(audioLp);

        RelativeLayout.LayoutParams pictureLp = (RelativeLayout.LayoutParams)ibMakePicture.getLayoutParams();
        pictureLp.leftMargin = leftMargin;
        pictureLp.topMargin = topMargin;
        ibMakePicture.setLayoutParams(pictureLp);

        RelativeLayout.LayoutParams txtLp = (RelativeLayout.LayoutParams)ibMakeTxt.getLayoutParams();
        txtLp.leftMargin = leftMargin;
        txtLp.topMargin = topMargin;
        ibMakeTxt.setLayoutParams(txtLp);
        rlMakePan.setVisibility(View.VISIBLE);
        //移动量
        int gap = (int)((w+45)/Math.sin(45));
        int xgap1 = (int)(gap*Math.cos(60));
        int ygap1 = (int)(gap*Math.sin(60));
        //API级别11以下的不支持
        ObjectAnimator objectAnimatorTxt1 =ObjectAnimator.ofFloat(ibMakeTxt,"translationX",0f, xgap1);
        ObjectAnimator objectAnimatorTxt2 = ObjectAnimator.ofFloat(ibMakeTxt, "translationY", 0f,ygap1);

        double radio = Math.sqrt(2*Math.pow(gap, 2));
        double angle = Math.PI/12;
        int offsetX = (int)(Math.sin(angle)*radio);
        int offsetY =  (int)(Math.cos(angle)*radio);
        ObjectAnimator objectAnimatorPicture1 = ObjectAnimator.ofFloat(ibMakePicture, "translationX",0f, -xgap1);
        ObjectAnimator objectAnimatorPicture2 =  ObjectAnimator.ofFloat(ibMakePicture, "translationY", 0f,ygap1);

        ObjectAnimator objectAnimatorAudio2 = ObjectAnimator.ofFloat(ibMakeAudio, "translationY",0f,  gap);

        ObjectAnimator objectAnimatorTxt3 = ObjectAnimator.ofFloat(ibMakeTxt, "alpha", 0f, 1.0f);
        ObjectAnimator objectAnimatorPicture3 = ObjectAnimator.ofFloat(ibMakePicture, "alpha", 0f, 1.0f);
        ObjectAnimator objectAnimatorAudio3 = ObjectAnimator.ofFloat(ibMakeAudio, "alpha", 0f, 1.0f);
        ObjectAnimator centerRota =  ObjectAnimator.ofFloat(ibCenter, "rotation", 0f,45f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                centerRota,
                objectAnimatorTxt1, objectAnimatorTxt2, objectAnimatorTxt3,
                objectAnimatorPicture1, objectAnimatorPicture2, objectAnimatorPicture3,
                objectAnimatorAudio2, objectAnimatorAudio3
        );
        animatorSet.start();

        // The real marker is hidden under ibCenter and kept so closeMakeAnimal can show it again.
        curOpenMarker = marker;
        marker.setVisible(false);
    }

    private void closeAnimal(Animator.AnimatorListener animatorListener){
        // Slides pause and stop by animal_make_x_gap in opposite directions, reversing openAnimal;
        // the listener runs at the end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ibPauseResum, "translationX", 0f, animal_make_x_gap);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ibStop, "translationX", 0f, -animal_make_x_gap);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    private void openAnimal() {
        // Computed from ibStart's width on the first call and then cached. For example, width 120
        // and make_gap 40 give (120 + 40) / 2 = 80, so pause starts 80 px right and stop 80 px
        // left of its laid-out place before both slide to 0.
        if (animal_make_x_gap == 0) {
            int w = ibStart.getWidth();
            float makeGap = getResources().getDimension(R.dimen.make_gap);
            animal_make_x_gap = (int)((w+makeGap)/2);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ibPauseResum, "translationX", animal_make_x_gap, 0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ibStop, "translationX", -animal_make_x_gap, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.start();
    }

    /**
     * 录音 *****************************
     */
    @Override
    public void onSave() {
        // Stops the clip and marks it for saving. The clip is attached to the place later, when
        // MSG_REC_STOPPED is handled, and mp3Path is set only if the file exists.
        if (null != mRecorder) {
            bSave = true;
            String audioPath = mRecorder.getRecordFilePath();
            File file = new File(audioPath);
            if (file.exists()) {
                mp3Path = audioPath;
            }
            mRecorder.stop();
            mRecorder = null;
        }
    }

    @Override
    public void onCancel() {
        // Stops and deletes the clip. bSave stays false, so the stop message attaches nothing.
        if (null != mRecorder) {
            mRecorder.stop();
            String filePath = mRecorder.getRecordFilePath();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            mRecorder = null;
        }
    }

    @Override
    public boolean doStart() {
        // A recorder with a new file in the sound directory is created only when none exists, so a
        // repeated start reuses the current one. The method always reports success.
        if (null == mRecorder) {
            String path = UIUtil.getMakeSoundDir();
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            String fileName = UIUtil.generateAudioFileName();
            String fileFullPath = String.format("%s/%s", path, fileName);
            mRecorder = new MP3Recorder(fileFullPath, IConstant.SAMPLE_RATE);
            mRecorder.setHandle(mHandler);
        }
        mRecorder.start();
        return true;
    }

    @Override
    public boolean doPause() {
        boolean bret = false;
        // Pauses only a running, unpaused recorder and returns whether it did.
        if (mRecorder.isRecording() && !mRecorder.isPaus()) {
            mRecorder.pause();
            bret = true;
        }
        return bret;
    }

    @Override
    public boolean doResume() {
        boolean bret = false;
        // Resumes through restore only when the recorder is recording and paused, and returns
        // whether it did.
        if (mRecorder.isRecording() && mRecorder.isPaus()) {
            mRecorder.restore();
            bret = true;
        }
        return bret;
    }
}
