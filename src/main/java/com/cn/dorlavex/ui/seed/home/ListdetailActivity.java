/*
 * Shows one strategy line as a scrolling list of places under a fading action-bar header, with
 * picture, audio and text for each place. Entry type 1 reads places from the local database on a
 * ReadPlaceDbThread. Any other type downloads them through StrategyLineNetManager. Both paths post
 * Messages to mHandler, which replaces placeList and refreshes ItemAdapter. Audio plays through
 * the PlayControl singleton: curPlayIndexPlaying and viewHolderPlaying track the playing row, and
 * progress callbacks return through the same handler. The bottom panel offers edit/publish for
 * local lines and praise/comment/collect for network lines, whose requests report back through the
 * UICallBack methods.
 */
package com.cn.dorlavex.ui.seed.home;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.view.Menu;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.Picture;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.control.mp3.PlayControl;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InCollectPacket;
import com.cn.dorlavex.net.packet.in.InHadCollectPacket;
import com.cn.dorlavex.net.packet.in.InHadPraisedPacket;
import com.cn.dorlavex.net.packet.in.InPraisePacket;
import com.cn.dorlavex.net.packet.in.InPraiseWithdrawPacket;
import com.cn.dorlavex.net.packet.out.OutCollectPacket;
import com.cn.dorlavex.net.packet.out.OutHadCollectPacket;
import com.cn.dorlavex.net.packet.out.OutHadPraisedPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.packet.out.OutPraisePacket;
import com.cn.dorlavex.net.packet.out.OutPraiseWithdrawPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.service.ReleaseService;
import com.cn.dorlavex.ui.activity.BaseActivity;
import com.cn.dorlavex.ui.fragment.HomeFragment;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.home.popwindow.NavPan;
import com.cn.dorlavex.ui.seed.start.PreviewActivity;
import com.cn.dorlavex.ui.seed.start.SaveRecordActivity;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.manuelpeinado.fadingactionbar.ITouchCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListdetailActivity extends BaseActivity implements ITouchCallback, NavPan.INavPanCallback , PlayControl.IChangeStatus, UICallBack{
	/**
	 * The bottom function panel: hideBottom and showBottom slide it, and the height of the last
	 * row's placeholder is derived from it.
	 */
	@InjectView(R.id.llBottomFunPan)
	View llBottomFunPan;
	@InjectView(R.id.failTipLayout)
	View failTipLayout;
	@InjectView(R.id.flEmptyLayout)
	View flEmptyLayout;
	@InjectView(R.id.llLoadingLayout)
	View llLoadingLayout;
	@InjectView(android.R.id.list)
    ListView listView;

	private FadingActionBarHelper helper;
	/**
	 * True while the bottom panel is shown. hideBottom and showBottom set it before the animation
	 * starts, so repeated scroll messages do not restart the same slide.
	 */
	private boolean show = true;
	/**
	 * Stays -1 in local mode. Otherwise it is seeded from the summary and then updated by the
	 * comment screen's result; doFinish reports it.
	 */
	private int curCommentNum = -1;
	private ItemAdapter itemAdapter;
	private StrategyLineSummary strategyLineSummary;
	private TextView tvTourismTitle;
	private ReadPlaceDbThread   readPlaceDbThread;
	/**
	 * 1 means a locally stored line: file-path covers, the edit/publish bottom panel and a
	 * database read. Any other value, including the default -1, takes the network path.
	 */
	private int mEnternType = -1;
	private App app;
	/**
	 * The adapter's backing list. Each load replaces its contents wholesale, and the same list
	 * object is handed to the map screen and to NavPan.
	 */
	private ArrayList<Place> placeList = new ArrayList<Place>();
	private ImageView image_header;
	
	/**
	 * Index into placeList of the place whose audio is playing, or -1 when nothing plays.
	 */
	private int    curPlayIndexPlaying = -1;
	/**
	 * Holder of the row that currently shows the playing place. It is null when that row has
	 * scrolled away or been recycled, so handler updates skip the view.
	 */
	private ItemAdapter.ViewHolder viewHolderPlaying = null;
	private StrategyLineNetManager		mStrategyLineNetManager;
	/**
	 * Root view built by FadingActionBarHelper. onCreate adds the bottom panel into it, so it must
	 * be a ViewGroup.
	 */
	View helperView = null;
	private DatabaseHelper   databaseHelper; 
	/**
	 * Selects what the praise button sends: true sends a praise withdrawal, false sends a new
	 * praise.
	 */
	private boolean hadPraised = false;
	LinearLayout llPraise;
	TextView tvPraise;
	ImageView ivPraise;
	private boolean hadCollect = false;
	/**
	 * Set on the first service connection only; the null check in onServiceConnected keeps the
	 * release from running twice.
	 */
	private ReleaseService.ReleaseBinder    mReleaseBinder;
	/**
	 * Praise and collect counts reported by doFinish. They stay -1 in local mode, where the bottom
	 * panel has no counters.
	 */
	private int curPraiseNum = -1;
	private int curCollectNum = -1;
	
	LinearLayout llCollect;
	ImageView ivCollect;
	TextView tvCollect;
	TextView tvMessage;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate needs the summary extra: helper and the count views are built from it, and
		// later steps use them without a null check.
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null){
			mEnternType = intent.getIntExtra("entern_type_intent", -1);
			strategyLineSummary = intent.getParcelableExtra("strategyline_summary_intent");
		}
		if (strategyLineSummary != null){
			String coverPath = strategyLineSummary.getCoverUrl();
			String title = strategyLineSummary.getTitle();
			
			View headerView = getLayoutInflater().inflate(R.layout.header2, null, false);
			image_header = (ImageView)headerView.findViewById(R.id.image_header);
			// The header image keeps the screen's width and a fixed aspect ratio. For example, a
			// 1080-pixel screen with a scale of 0.5 gives a 540-pixel header.
			int headerViewHeight = (int)(ViewHelp.mScreenWidth * IConstant.SCALE_BIG_PICTURE);
			image_header.getLayoutParams().height = headerViewHeight;
			image_header.getLayoutParams().width = ViewHelp.mScreenWidth;
			
			View headerOverlayView = getLayoutInflater().inflate(R.layout.header_overlay, null, false);
			RoundImageViewByXfermode ivHeadIconSender = (RoundImageViewByXfermode)headerOverlayView.findViewById(R.id.ivHeadIconSender);
			tvTourismTitle = (TextView)headerOverlayView.findViewById(R.id.tvTourismTitle);
			TextView tvSenderName = (TextView)headerOverlayView.findViewById(R.id.tvSenderName);
			tvTourismTitle.setText(title);

			String coverPathUri = coverPath;
			if (mEnternType == 1){
				tvSenderName.setVisibility(View.GONE);
				tvSenderName.setText("");
				
				coverPathUri = Uri.fromFile(new File(coverPath)).toString();
			}
			else{
				tvSenderName.setVisibility(View.VISIBLE);
				tvSenderName.setText(strategyLineSummary.getReportUserName());
				
				if (!TextUtils.isEmpty(strategyLineSummary.getReportUserImg())){
					ImageLoadProxy.loadImage(ivHeadIconSender, strategyLineSummary.getReportUserImg(), R.drawable.w_touxiang, R.drawable.w_touxiang, R.drawable.w_touxiang,null);
				}
			}
			
			// The helper combines the header, its overlay and the activity_listview content into a
			// single view. It fades the action bar background in as the header scrolls away.
			helper = new  FadingActionBarHelper()
													.actionBarBackground(R.drawable.title_bg)
													.headerView(headerView)
													.contentLayout(R.layout.activity_listview)
													.headerOverlayView(headerOverlayView);
			helperView = helper.createView(this);

			// mSimpleImageLoadingListener asks the helper to recompute its header once the cover
			// bitmap has arrived.
			ImageLoadProxy.loadImage(image_header, coverPathUri, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb ,mSimpleImageLoadingListener);
		}
		
		// Registers this activity so the helper reports scroll direction and reaching the bottom,
		// through TouchMove and ReachBottom.
		helper.setTouchCallback(this);
		
	 	ViewGroup rlParent = (ViewGroup)this.helperView;
	 	
		// The panel spans the full width at its natural height and sticks to the bottom edge of
		// the helper's frame, on top of the list.
		FrameLayout.LayoutParams  lp = new     FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;

		// Local lines get navigation, edit and publish buttons. The other branch adds praise,
		// comment and collect buttons, with counters that start from the summary's totals.
		if (mEnternType == 1){
			 View bottom = getLayoutInflater().inflate(R.layout.bottom2_list_detail,null);
			 bottom.setLayoutParams(lp);
			 rlParent.addView(bottom);
			 
				View ibNav = bottom.findViewById(R.id.ibNav);
				ibNav.setOnClickListener(mOnClickListener);
				View llEditTourism = bottom.findViewById(R.id.llEditTourism);
				llEditTourism.setOnClickListener(mOnClickListener);
				View llReleaseTourism = bottom.findViewById(R.id.llReleaseTourism);
				llReleaseTourism.setOnClickListener(mOnClickListener);
		}
		else{
			View bottom = getLayoutInflater().inflate(R.layout.bottom1_list_detail,null);
			bottom.setLayoutParams(lp);
			rlParent.addView(bottom);		
			
			View ibNav = bottom.findViewById(R.id.ibNav);
			ibNav.setOnClickListener(mOnClickListener);
			
			llPraise = (LinearLayout)bottom.findViewById(R.id.llPraise);
			llPraise.setOnClickListener(mOnClickListener);
			tvPraise = (TextView)bottom.findViewById(R.id.bottom_text_praise);
			ivPraise = (ImageView)bottom.findViewById(R.id.bottom_iv_praise);
			curPraiseNum = strategyLineSummary.getPraiseCount();
			tvPraise.setText(String.valueOf(curPraiseNum));
			
			View llMessage = bottom.findViewById(R.id.llMessage);
			llMessage.setOnClickListener(mOnClickListener);
			tvMessage = (TextView)bottom.findViewById(R.id.bottom_text_message);
			curCommentNum = strategyLineSummary.getCommentCount();
			tvMessage.setText(String.valueOf(curCommentNum));

			llCollect = (LinearLayout)bottom.findViewById(R.id.llCollect);
			bottom.findViewById(R.id.llCollect).setOnClickListener(mOnClickListener);
			tvCollect = (TextView)bottom.findViewById(R.id.bottom_text_collect);
			ivCollect = (ImageView)bottom.findViewById(R.id.bottom_iv_collect);
			curCollectNum = strategyLineSummary.getCollectCount();
			tvCollect.setText(String.valueOf(curCollectNum));
		}

		// The bottom panel is added to helperView before it becomes the content view, so both
		// appear together.
		setContentView(helperView);

		helper.initActionBar(this);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		
		// setHomeAsUpIndicator exists from API 18. On older versions the home icon and logo are
		// set to a transparent drawable so only the up arrow shows.
		if (Build.VERSION.SDK_INT >= 18){
			  mActionBar.setDisplayShowHomeEnabled(false);
			  mActionBar.setDisplayHomeAsUpEnabled(true);
			  mActionBar.setHomeAsUpIndicator(R.drawable.menu_back_bg);
		} else {
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(true);		      
			mActionBar.setIcon(R.drawable.transparent);
			mActionBar.setLogo(R.drawable.transparent);  
		}

		// On versions below API 14, both the action bar and its split bar get a transparent
		// background.
		if (Build.VERSION.SDK_INT < 14){
			Drawable bg = getResources().getDrawable(R.drawable.transparent);
			mActionBar.setBackgroundDrawable(bg);
			mActionBar.setSplitBackgroundDrawable(bg);
		}
		// The adapter must be attached before loadData, which calls notifyDataSetChanged on it.
		// app must be set before the two state queries, which read the login info from it.
		itemAdapter = new ItemAdapter(this);
		listView.setAdapter(itemAdapter);
		app = App.instance();
		loadData();
		loadHadPraisedData();
		loadHadCollectData();
	 }
	
	/**
	 * Copies the summary's counters into the network-mode bottom panel, the only layout that has
	 * these three text views.
	 */
	private void  resetCount(){
		tvPraise.setText(String.valueOf(strategyLineSummary.getPraiseCount()));
		tvMessage.setText(String.valueOf(strategyLineSummary.getCommentCount()));
		tvCollect.setText(String.valueOf(strategyLineSummary.getCollectCount()));
	}
	
	/**
	 * Starts a fresh load of the places. Results reach mHandler: GET_PLACES_LIST_DETAIL from the
	 * database thread, or the MSG_LP_JOURNEY_* messages from the network manager.
	 */
	private void  loadData(){
		placeList.clear();
		// The playing index and row belong to the places just cleared.
		PlayControl.getInstance().release();
		curPlayIndexPlaying = -1;
		viewHolderPlaying = null;
		// Refreshing now, with the list empty, keeps rows from showing places that are about to be
		// replaced.
		itemAdapter.notifyDataSetChanged();
		
		// 进入方式 分为本地与网络两种
		if (mEnternType == 1){
			readPlaceDbThread = new ReadPlaceDbThread(this , strategyLineSummary.getStrategyLineId());
			readPlaceDbThread.start();
		}
		else{
			// One network manager is reused across reloads and audio downloads. Its handler is set
			// again on every load so results always reach mHandler.
			if (mStrategyLineNetManager == null){
				mStrategyLineNetManager = new StrategyLineNetManager(getApplicationContext());
			}
			
			mStrategyLineNetManager.setHandler(mHandler);
			mStrategyLineNetManager.downStrategyLineDetail(strategyLineSummary.getStrategyLineId());
		}
		// Shows the loading layout at once. A network failure later swaps it for the error layout
		// and its reload button.
		disLoading(true, R.string.loading_tip_emptyview);
	}
	
	/**
	 * Asks the server whether the current user already praised this line. It runs only for network
	 * lines with a non-empty session, and the answer arrives in onSuccessful as an
	 * OutHadPraisedPacket.
	 */
	private void  loadHadPraisedData() {
		if (mEnternType != 1 ){
			String   sessionId = app.getLogonInfo().getSessionId();
			if (!TextUtils.isEmpty(sessionId)){
				String strategyLineId = String.valueOf(strategyLineSummary.getStrategyLineId());
				InHadPraisedPacket  in = new InHadPraisedPacket(sessionId, strategyLineId);
				in.setUICallBack(this);
				
				OutHadPraisedPacket out = new OutHadPraisedPacket();
				HttpEngineManager.createHttpEngine(out, in, this);
			}
		}
	}
	
	/**
	 * Same query for the collect state. onSuccessful uses the reply to set hadCollect and the
	 * collect icon.
	 */
	private void  loadHadCollectData() {
		if (mEnternType != 1 ){
			String   sessionId = app.getLogonInfo().getSessionId();
			if (!TextUtils.isEmpty(sessionId)){
				String strategyLineId = String.valueOf(strategyLineSummary.getStrategyLineId());
				InHadCollectPacket  in = new InHadCollectPacket(sessionId, strategyLineId);
				in.setUICallBack(this);
				
				OutHadCollectPacket out = new OutHadCollectPacket();
				HttpEngineManager.createHttpEngine(out, in, this);
			}
		}
	}
	
	/**
	 * Authors cannot praise their own line: the whole body is skipped when the logged-in user id
	 * equals the reporter's id. A null user id still passes, and then falls through to the login
	 * prompt if there is no session.
	 */
	private void  toPraise(boolean bCancel) {
		if ((app.getLogonInfo().getUserId() == null) || (!app.getLogonInfo().getUserId().equals(strategyLineSummary.getReportUserId()))){
			String sessionId = app.getLogonInfo().getSessionId();  
			if (!TextUtils.isEmpty(sessionId)){
				String strategyLineId = String.valueOf(strategyLineSummary.getStrategyLineId());
				if (bCancel){//取消赞
					InPraiseWithdrawPacket praiseWithdrawPacket = new InPraiseWithdrawPacket(sessionId, strategyLineId);
					praiseWithdrawPacket.setUICallBack(this);
					OutPraiseWithdrawPacket out = new OutPraiseWithdrawPacket();
					HttpEngineManager.createHttpEngine(out, praiseWithdrawPacket, this);
				}
				else{//点赞
					InPraisePacket   praisePacket = new InPraisePacket(sessionId, strategyLineId);
					praisePacket.setUICallBack(this);
					OutPraisePacket    outPackekt = new OutPraisePacket();
					HttpEngineManager.createHttpEngine(outPackekt, praisePacket, this);
				}
				
				// The button stays disabled until onSuccessful, onCancel or onNetError enables it
				// again, so a second tap cannot send a duplicate request.
				llPraise.setEnabled(false);
			}
			else{
				UIUtil.showToast(getResources().getString(R.string.please_logon), Toast.LENGTH_SHORT);
				
				Intent intent  = new Intent(this, LogonActivity.class);
				// After login, onActivityResult queries the praise and collect state again for the
				// new session.
				startActivityForResult(intent, IConstant.REQUEST_CODE_LOGON);
			}
		}
	}
	
	
	/**
	 * Collecting uses the same author and login checks as praising. Once hadCollect is true, a tap
	 * only shows a toast, because this screen has no way to undo a collect.
	 */
	private void collect() {
		if ((app.getLogonInfo().getUserId() == null) || (!app.getLogonInfo().getUserId().equals(strategyLineSummary.getReportUserId()))){
			String sessionID = app.getLogonInfo().getSessionId();
			if (!TextUtils.isEmpty(sessionID)){
				if (hadCollect){
					UIUtil.showToast(getResources().getString(R.string.had_collect), Toast.LENGTH_SHORT);
				}
				else{
					InCollectPacket   in = new InCollectPacket(sessionID, strategyLineSummary.getStrategyLineId());
					in.setUICallBack(this);
					
					OutCollectPacket   out = new OutCollectPacket();
					HttpEngineManager.createHttpEngine(out, in, this);
				}
			}
			else{
				UIUtil.showToast(getResources().getString(R.string.please_logon), Toast.LENGTH_SHORT);
				
				Intent intent  = new Intent(this, LogonActivity.class);
				startActivityForResult(intent, IConstant.REQUEST_CODE_LOGON);
			}
		}
	}
	
	/**
	 * Bound to btnReload by the view injector; the only id handled is the reload button, which
	 * starts a fresh load.
	 */
	@OnClick(R.id.btnReload)
	public void onClicked(View v) {
	    switch (v.getId()) {
	        case R.id.btnReload:
	            loadData();
	            break;
	        default:
	            break;
	    }
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Registers this activity with the shared player on every resume, so setAudioProgress
	        // and finishPlay are called back here.
	        PlayControl.getInstance().setChangeStatus(this);
	    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The database thread is stopped through its exit flag, so it stops at the next place and
		// posts nothing.
		if (readPlaceDbThread != null){
			readPlaceDbThread.stopSelf();
			readPlaceDbThread = null;
		}
		if (mStrategyLineNetManager != null){
			mStrategyLineNetManager.cancel();
		}
		// Releasing the player here stops audio from continuing after the screen is gone.
		PlayControl.getInstance().release();
		if (helper != null){
			helper.release();
			helper = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		//登录回来的处理
		if (IConstant.REQUEST_CODE_LOGON == requestCode ){
			loadHadPraisedData();
			loadHadCollectData();
		}
		
		// The comment screen sends back the new comment count. If the extra is missing, the
		// current count is kept.
		if (IConstant.REQUSET_CODE_COMMENT == requestCode && data != null){
			curCommentNum = data.getIntExtra("msgNum_comment_intent", curCommentNum);
			tvMessage.setText(String.valueOf(curCommentNum));
		}
		
		// On a publish result this screen closes. On a save result, the new title and cover
		// replace the header's values and are stored in the summary, which doFinish later returns.
		if (IConstant.REQUEST_CODE_SAVE_RECORD == requestCode) {
			if (resultCode == IConstant.RESULT_CODE_FABU_JOURNEY) {
				finish();
			} else if (resultCode == IConstant.RESULT_CODE_SAVE_JOURNEY) {
			    if (data != null) {
			        String coverPath = data.getStringExtra("journey_cover_image_path");
			        String title = data.getStringExtra("journey_title");
					String coverPathUri = Uri.fromFile(new File(coverPath)).toString();
					
					strategyLineSummary.setTitle(title);
					strategyLineSummary.setCoverUrl(coverPath);

					//更改标题,封面图
					tvTourismTitle.setText(title);
					ImageLoadProxy.loadImage(image_header, coverPathUri, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb ,mSimpleImageLoadingListener);
			    }
			}
		}
		
		if (data != null){
			if (IConstant.REQUEST_LIST_DETAIL_TO_MAP == requestCode){
				// The map returns the chosen place index, which Location scrolls to; -1 is passed
				// on unchanged when the extra is missing.
				int position = data.getIntExtra("select_position_intent", -1);
				Location(position, null);
			}
			else if (IConstant.REQUEST_LIST_DETAIL_TO_MAP_EDIT == requestCode ){
				boolean bSaveEditPoint  = data.getBooleanExtra("SAVE_EDIT_POINT_INTENT", false);
				// Reloads the places only when the map editor reports that it saved edited points.
				if (bSaveEditPoint){
					loadData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		// Adds one map button to the action bar, shown as an action when there is room.
		menu.add(0, R.id.menu_list_detail1, 0, "")
						.setIcon(R.drawable.btn_map)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int nid = item.getItemId();
		
		
        switch (nid) {
        case android.R.id.home:
        	doFinish();
            break;
        case R.id.menu_list_detail1:
        	// The map needs places, so the button does nothing until a load has filled placeList.
        	if (placeList.size() <= 0){
        		return super.onMenuItemSelected(featureId, item);
        	}
        	
    		Intent intent = new Intent(this, MapdetailActivity.class);
    		intent.putExtra("entern_type_intent", mEnternType);
    		intent.putExtra("strategyline_summary_intent",strategyLineSummary);
    		// Sends the whole place list to the map screen, whose result returns the selected
    		// index.
    		intent.putParcelableArrayListExtra("pace_data_entern_map_style_intent", placeList);
    		startActivityForResult(intent, IConstant.REQUEST_LIST_DETAIL_TO_MAP);
        	break;
        default:
        	break;
        } 

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Adapts placeList to list rows. Items are identified only by position, and each row reads its
	 * place straight from placeList.
	 */
	class ItemAdapter extends BaseAdapter{

        private Context context;

        public ItemAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {

            return placeList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row views are recycled through a ViewHolder stored in the view's tag. The picture
            // size is set only when a row is inflated, at full screen width with the header's
            // aspect ratio.
            ViewHolder viewHolder;
            if(convertView == null){
                convertView=LayoutInflater.from(context).inflate(R.layout.activity_listdetail_home, parent, false);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
                viewHolder.ivPlacePicture.getLayoutParams().width = ViewHelp.mScreenWidth;
                viewHolder.ivPlacePicture.getLayoutParams().height = (int)(ViewHelp.mScreenWidth * IConstant.SCALE_BIG_PICTURE);
            }else{

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the last place gets a visible spacer, 10 pixels taller than the bottom panel,
            // so the last row can scroll clear of the panel. For example, with 5 places, position
            // 4 gets a 130-pixel spacer under a 120-pixel panel.
            if ((position +1) >= getCount()){
            	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.vPlaceholder.getLayoutParams();
            	lp.height = llBottomFunPan.getHeight() + 10;
            	viewHolder.vPlaceholder.setLayoutParams(lp);
            	viewHolder.vPlaceholder.setVisibility(View.VISIBLE);
            }
            else{
            	viewHolder.vPlaceholder.setVisibility(View.GONE);
            }
            
            Place place = placeList.get(position);
            // A recycled holder that showed the playing item no longer does.
            if (viewHolderPlaying == viewHolder && position != curPlayIndexPlaying){
            	viewHolderPlaying = null;
            }
            
            //set name
            String name = place.getTitle();
            if (TextUtils.isEmpty(name)) {
            	name = place.getPosTxt();
            	if (TextUtils.isEmpty(name)){
                	name = place.getPoiName();
            	}
            }
            viewHolder.tvName.setText(name);
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tvName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvName.setVisibility(View.GONE);
            }

            //set time
            String time = UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm:ss");
            if ( ! TextUtils.isEmpty(name) && !TextUtils.isEmpty(time) &&  time.compareTo(name) == 0) {
                viewHolder.tvTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setText(UIUtil.formatDate(place.getDate(), "yyyy-MM-dd HH:mm"));
            }

            //set picture
            if (place.hasPicture()) {
                viewHolder.rlPictureLayout.setVisibility(View.VISIBLE);
                viewHolder.tvPlacePictureTotal.setText(String.valueOf(place.getPictureCount()));
                
                // Local places show their first picture file if it exists. Otherwise a null URI
                // makes the loader show the failure drawable. Network places use the first photo
                // URL.
                if (!place.isNetData()){
                	String picturePath = place.getFirstUsedPicturePath(context);
                	if (!TextUtils.isEmpty(picturePath) && (new File(picturePath)).exists()){
                		String pictureUri = Uri.fromFile(new File(picturePath)).toString();
                   	    ImageLoadProxy.loadImage(viewHolder.ivPlacePicture, pictureUri, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
                	}
                	else{
                   	    ImageLoadProxy.loadImage(viewHolder.ivPlacePicture, null, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
                	}
                }
                else{
               	    ImageLoadProxy.loadImage(viewHolder.ivPlacePicture, place.getPhotos()[0], R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
                }
               
               
                // The place rides on the picture area's tag, so the shared click listener knows
                // which place to preview.
                viewHolder.rlPictureLayout.setTag(place);
                viewHolder.rlPictureLayout.setOnClickListener(mOnClickListener);
            } else {
                viewHolder.rlPictureLayout.setVisibility(View.GONE);
            }

            //set audio
            if (place.hasAudio()) {
                viewHolder.llAudioLayout.setVisibility(View.VISIBLE);
                // The seek bar and play button each carry this holder and the row position in
                // tags, because the shared listeners have no other way to find the row.
                viewHolder.adjProgress.setTag(R.id.key1_tag, viewHolder);
                viewHolder.adjProgress.setTag(R.id.key2_tag, position);
                viewHolder.adjProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
                // Progress and duration are stored in milliseconds, while the seek bar works in
                // whole seconds. For example, 83500 ms becomes 83 and is shown through
                // formatTimeString.
                int progress = place.getProgress();//audio progress
                progress = progress/1000;
                viewHolder.adjProgress.setProgress(progress);
                viewHolder.tvPlayedTime.setText(UIUtil.formatTimeString(progress));

                int duration = place.getAudioDuration(context);//audio duration
                duration = duration/1000;
                viewHolder.adjProgress.setMax(duration);
                viewHolder.tvTotalTime.setText(UIUtil.formatTimeString(duration));

                viewHolder.ibDoPaly.setTag(R.id.key1_tag, viewHolder);
                viewHolder.ibDoPaly.setTag(R.id.key2_tag, position);
                viewHolder.ibDoPaly.setOnClickListener(mOnClickListener);
                //播放按钮图标设置
                if (position == curPlayIndexPlaying){
                	viewHolderPlaying = viewHolder;
                	viewHolder.ibDoPaly.setBackgroundResource(R.drawable.xq_zanting);
                }else{
                	viewHolder.ibDoPaly.setBackgroundResource(R.drawable.xq_bofang);
                }
            } else {
                viewHolder.llAudioLayout.setVisibility(View.GONE);
            }

            //set place txt
            if (place.hasTextInfo()) {
                viewHolder.tvTxtDetail.setVisibility(View.VISIBLE);
                
                viewHolder.tvTxtDetail.setText(place.getTxtInfo());
            } else {
                viewHolder.tvTxtDetail.setVisibility(View.GONE);
            }

            return convertView;
        }
        /**
         * Holds one row's views, filled by ButterKnife from the inflated row in the constructor.
         */
        class ViewHolder {

            @InjectView(R.id.rlPictureLayout)
            View rlPictureLayout;
            @InjectView(R.id.tvTxtDetail)
            TextView tvTxtDetail;
            @InjectView(R.id.tvTime)
            TextView tvTime;
            @InjectView(R.id.tvPlacePictureTotal)
            TextView tvPlacePictureTotal;
            @InjectView(R.id.adjProgress)
            SeekBar adjProgress;
            @InjectView(R.id.tvPlayedTime)
            TextView tvPlayedTime;
            @InjectView(R.id.tvTotalTime)
            TextView tvTotalTime;
            @InjectView(R.id.ibDoPaly)
            ImageButton ibDoPaly;
            @InjectView(R.id.llAudioLayout)
            View llAudioLayout;
		    @InjectView(R.id.ivPlacePicture)
		    ImageView ivPlacePicture;
		    @InjectView(R.id.tvName)
		    TextView tvName;
			@InjectView(R.id.vPlaceholder)
			View    vPlaceholder;
			
            public ViewHolder(View view) {
                ButterKnife.inject(this,view);
            }
        }
    }
	
	
    //数据获取线程
    class ReadPlaceDbThread extends Thread{
        
        /**
         * The exit flag is read between places and again before posting, so stopSelf takes effect
         * without interrupting the thread.
         */
        private Context     context;
        private int         strategyLineId;
        private boolean     mExit = false;
        
        public  ReadPlaceDbThread(Context context , int strategyLineId){
            this.context = context;
            this.strategyLineId = strategyLineId;
        }
        
        public void stopSelf(){
            mExit = true;
        }
        
        @Override
        public void run() {
            // Reads every place of the line in DAO order until getNextPlace returns null or
            // stopSelf is called, then closes the DAO.
            super.run();
            
           try{
               StrategyLineOpProxy  strategyLineOpProxy = StrategyLineOpProxy.getInstance(context);
        
               List<Place>         placeArray = new ArrayList<Place>();
               if (strategyLineOpProxy.openPlaceDao(strategyLineId)){
                   while(!mExit){
                       Place  place = strategyLineOpProxy.getNextPlace();
                       if (place == null){
                           break;
                       }
                       else{
                           placeArray.add(place);
                       }
                   }
                   
                   strategyLineOpProxy.closePlaceDao();
               }
               
               // A stopped thread posts nothing. A list cut short by stopSelf therefore never
               // reaches the handler.
               if (!mExit){

                   Message m = new Message();
                   m.what = MessageWhat.GET_PLACES_LIST_DETAIL; // places loaded from the database
                   m.obj  = placeArray;
                   mHandler.sendMessage(m);
               }
        }catch(Exception ex){

            ex.printStackTrace();
        }
        }
        
    }
	
	
	
	/**
	 * Runs when the cover image finishes loading; updateBigImage is posted to the UI thread. The
	 * null check covers a load that finishes after onDestroy has cleared helper.
	 */
	SimpleImageLoadingListener  mSimpleImageLoadingListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			 runOnUiThread(new Runnable(){
                 public void run(){
                     if(helper != null){
                         helper.updateBigImage();                
                     }
                 }
             });
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
		
	};
	
	 SeekBar.OnSeekBarChangeListener  mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {

	            // On release the seek bar's seconds are turned back into milliseconds. For
	            // example, 42 seeks to 42000. Seeking happens only when this row's position is the
	            // one playing; dragging another row's bar changes nothing.
	            ItemAdapter.ViewHolder  viewHolder = (ItemAdapter.ViewHolder) seekBar.getTag(R.id.key1_tag);
	            int index =  Integer.valueOf(seekBar.getTag(R.id.key2_tag).toString());

	            if (curPlayIndexPlaying == index){

	                PlayControl.getInstance().seekto(seekBar.getProgress() * 1000);
	            }
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {

	        }

	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress,
	                boolean fromUser) {
	        }
	    };
	    
	    //点击事件
	    View.OnClickListener mOnClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()){
	                // Opens the picture preview for the tapped place. Local places collect every
	                // picture path from the database, and network places pass their photo URLs
	                // with the net_url_path_intent flag.
	                case R.id.rlPictureLayout:
	                    if (placeList.size() > 0){
	                    	Place   curPlace =  (Place)v.getTag();
	                    	if (!curPlace.isNetData()){
		                        ArrayList<String> picturePathList = new ArrayList<String>();
		                        StrategyLineOpProxy   strategyLineOpProxy = StrategyLineOpProxy.getInstance(mActivity);
		                        if (strategyLineOpProxy.openPictureDao(curPlace)){
		                            // Reads pictures until getNextPicture returns null, and closes
		                            // the DAO at that point.
		                            for(;;){
		                            	Picture  picture = strategyLineOpProxy.getNextPicture();
		                                if (picture == null){
		                                	strategyLineOpProxy.closePictureDao();
		                                    break;
		                                }
		                                else{
		                                    if (picture != null){
		                                        String picturePath = picture.getPath();
		                                        picturePathList.add(picturePath);
		                                    }
		                                }
		                            }
		                        }
		                        Intent intent = new Intent(mActivity,PreviewActivity.class);
		                        intent.putExtra("entern_type_intent", 6);
		                        intent.putStringArrayListExtra("select_file_picture_intent", picturePathList);
		                        startActivity(intent);
	                    	}
	                    	else{
			                    ArrayList<String> picturePathList = new ArrayList<String>();
			                    
			                    String[]   photos = curPlace.getPhotos();

			                    for(String photoUrl : photos){
			                        picturePathList.add(photoUrl);
			                    }
			                    Intent intent = new Intent(mActivity,PreviewActivity.class);
			                    intent.putExtra("entern_type_intent", 6);
			                    intent.putExtra("net_url_path_intent", true);
			                    intent.putStringArrayListExtra("select_file_picture_intent", picturePathList);
			                    startActivity(intent);
	                    	}
	                    }
	                    break;
	                // Play button: tapping the playing row pauses it and clears the playing state.
	                // Tapping any other row starts that place from its saved progress, and the
	                // previous row's icon goes back to play.
	                case R.id.ibDoPaly:
	                    if (placeList.size() > 0){
	                        ItemAdapter.ViewHolder  viewHolder = (ItemAdapter.ViewHolder) v.getTag(R.id.key1_tag);
	                        int index =  Integer.valueOf(v.getTag(R.id.key2_tag).toString());

	                        Place     curPlace = placeList.get(index);

	                        if (curPlayIndexPlaying == index){//正在播放的音频点击播放按钮表示暂停播放
	                            if (PlayControl.getInstance().isPlay()) {
	                                PlayControl.getInstance().pause();
	                            }
	                            curPlayIndexPlaying  = -1;
	                            viewHolderPlaying = null;
	                            viewHolder.ibDoPaly.setBackgroundResource(R.drawable.xq_bofang);
	                            break;
	                        }
	                        // Network audio is downloaded first. The file path arrives on a
	                        // callback, so every view update is posted to the UI thread.
	                        if (curPlace.isNetData()){
	                        	final Place fplace = curPlace;
	                        	final int   fposition = index;
	                        	final ItemAdapter.ViewHolder  fviewHolder = viewHolder;
	                        	String audioUrl = curPlace.getAudio();
	                        	if (mStrategyLineNetManager == null){
	                        		mStrategyLineNetManager = new StrategyLineNetManager(mActivity);
	                        	}
	                        	
	                        	mStrategyLineNetManager.downAudioFile(audioUrl, new StrategyLineNetManager.IDownFileCallback(){

									@Override
									public void downFinish(final String audioPath) {
										runOnUiThread(new Runnable(){
											public void run(){
				   	                             // A duration of 0 means it was never measured, so it
				   	                             // is read from the downloaded file once and stored
				   	                             // on the place.
				   	                             if (fplace.getDuration() == 0) {//计算音频时长
				                                    int duration = PlayControl.getDuration(audioPath);
				                                    fplace.setDuration(duration);
				                               }

				                               if (viewHolderPlaying != null){
				                                    viewHolderPlaying.ibDoPaly.setBackgroundResource(R.drawable.xq_bofang);
				                               }

				                               int progress = fplace.getProgress();//get progress
				                               // Playback starts only if the player accepts the
				                               // file. The playing index is recorded either way, so
				                               // the row still shows the pause icon.
				                               if (PlayControl.getInstance().init(audioPath)){
				                                    PlayControl.getInstance().seekto(progress);//播放前拖动
				                                    PlayControl.getInstance().play();//播放
				                               }
				                               curPlayIndexPlaying = fposition;
				                               viewHolderPlaying = fviewHolder;
				                               // A row scrolled away meanwhile shows another place: getView binds the playing one.
				                               if (listView.getPositionForView(fviewHolder.ibDoPaly) - listView.getHeaderViewsCount() != fposition){
				                                    viewHolderPlaying = null;
				                                    itemAdapter.notifyDataSetChanged();
				                                    return;
				                               }
				                               int duration = fplace.getDuration();//音频时长
				                               viewHolderPlaying.adjProgress.setMax(duration/1000);//设置seekbar最大值
				                               try {
				                                    viewHolderPlaying.tvTotalTime.setText(UIUtil.formatTimeString(duration / 1000));//音频时长
				                               } catch (Exception e) {
				                                    e.printStackTrace();
				                               }

				                               progress = progress/1000;
				                               viewHolderPlaying.adjProgress.setProgress(progress);
				                               viewHolderPlaying.tvPlayedTime.setText(UIUtil.formatTimeString(progress));
				                               viewHolderPlaying.ibDoPaly.setBackgroundResource(R.drawable.xq_zanting);
										}
	                        		});
	                        		}

									@Override
									public void downFail() {
										runOnUiThread(new Runnable(){
											public void run(){
												Toast.makeText(mActivity, "播放语音文件失败", Toast.LENGTH_LONG).show();
											}
										});
									}
	                        
	                        	});
	                        
	                        }
	                        else{
	                        	
		                        if (viewHolderPlaying != null){
		                            viewHolderPlaying.ibDoPaly.setBackgroundResource(R.drawable.xq_bofang);
		                        }

		                        // Local audio plays from its stored path at once, with the same
		                        // seek-then-play order as the network branch.
		                        String audioPath = curPlace.getAudioPath(mActivity);

		                        int progress = curPlace.getProgress();//get progress
		                        if (PlayControl.getInstance().init(audioPath)){
		                            PlayControl.getInstance().seekto(progress);//播放前拖动
		                            PlayControl.getInstance().play();//播放
		                        }
		                        curPlayIndexPlaying = index;
		                        viewHolderPlaying = viewHolder;

		                        progress = progress/1000;
		                        viewHolderPlaying.adjProgress.setProgress(progress);
		                        viewHolderPlaying.tvPlayedTime.setText(UIUtil.formatTimeString(progress));
		                        viewHolderPlaying.ibDoPaly.setBackgroundResource(R.drawable.xq_zanting);
	                        }
	                    }
	                    break;
	                case R.id.ibNav:
	                    // The navigation panel opens only once the bottom panel has finished
	                    // sliding away. NavPan's onDismiss brings the panel back, and picking a
	                    // place calls Location.
	                    if (placeList.size() > 0){
	                        if (show){
	                            show = false;
	                            hideBottom(new Animator.AnimatorListener() {

	                                @Override
	                                public void onAnimationStart(Animator animation) {
	                                }

	                                @Override
	                                public void onAnimationRepeat(Animator animation) {
	                                }

	                                @Override
	                                public void onAnimationEnd(Animator animation) {
	                                    Rect rc = new Rect();
	                                    listView.getGlobalVisibleRect(rc);
	                                    NavPan   navPan = new NavPan(ListdetailActivity.this, getActionBar().getHeight(), ListdetailActivity.this);
	                                    navPan.setNavData(placeList);
	                                    navPan.showAtLocation(rootView);
	                                }

	                                @Override
	                                public void onAnimationCancel(Animator animation) {
	                                }

	                            }); 
	                        }
	                    }
	                    break;
	                case R.id.llPraise:
	                	// hadPraised chooses between withdrawing a praise and sending a new one.
	                	ListdetailActivity.this.toPraise(hadPraised);
	                	break;
	                case R.id.llMessage:
	                	// The comment screen gets the current count and sends back the updated one
	                	// with REQUSET_CODE_COMMENT.
	                	Intent intent=new Intent(ListdetailActivity.this,CommentActivity.class);
	                	intent.putExtra("strategyline_id_intent" , strategyLineSummary.getStrategyLineId());
	                	intent.putExtra("msgNum_comment_intent", curCommentNum);
	                	startActivityForResult(intent, IConstant.REQUSET_CODE_COMMENT);
	                	break;
	                case R.id.llCollect:
	                	ListdetailActivity.this.collect();
	                	break;
	                case R.id.llEditTourism:
	                	if (placeList.size() > 0){
	                		// Opens the map in edit mode (entry type 8). Its result reloads the
	                		// places when edited points were saved.
	                		Intent  intentEdit = new Intent(ListdetailActivity.this.mActivity , MapdetailActivity.class);
	                		intentEdit.putExtra("entern_type_intent", 8);
	                		intentEdit.putExtra("strategyline_summary_intent",strategyLineSummary);
	                		intentEdit.putParcelableArrayListExtra("pace_data_entern_map_style_intent", placeList);
	                		startActivityForResult(intentEdit, IConstant.REQUEST_LIST_DETAIL_TO_MAP_EDIT);
	                	}
	                	break;
	                case R.id.llReleaseTourism:
	            	   if (placeList.size() > 0){
	            		   // Opens the save screen with cover editing enabled. A publish result
	            		   // closes this screen, and a save result updates the header.
	            		   Intent  intent2 = new Intent(ListdetailActivity.this, SaveRecordActivity.class);
	            		   intent2.putExtra("strategyline_id_intent", strategyLineSummary.getStrategyLineId());
	            		   intent2.putExtra("strategyline_summary_intent", strategyLineSummary);
	            		   intent2.putExtra("edit_cover_intent", true);
	            		   startActivityForResult(intent2, IConstant.REQUEST_CODE_SAVE_RECORD);	
	            	   }
					break;
	                default:
	                    break;
	            }
	            
	        }
	    };
	/**
	 * All list, playback and count updates end up here, so they run on the thread the handler
	 * belongs to: the main thread that creates the activity.
	 */
	Handler mHandler = new Handler() {
	    public void handleMessage(android.os.Message msg)
	    {
	        switch(msg.what){
	        	
	            case MessageWhat.GET_PLACES_LIST_DETAIL: // places loaded from the database
	                // The database result replaces the list wholesale. The empty layout is hidden
	                // only when at least one place came back.
	                placeList.clear();
	                List<Place>       placeArray = (List<Place>)msg.obj;
	                
	                if (placeArray != null){
	                	placeList.addAll(placeArray) ;
	                }
	                
	                itemAdapter.notifyDataSetChanged();
	                if (0 < placeList.size()) {
	                    flEmptyLayout.setVisibility(View.GONE);
	                }
	                
	                break;
	            case MessageWhat.PROGRESS_LIST_DETAIL: // 更新音频播放进度
	                if (viewHolderPlaying != null){
	                    // arg1 is the playback position in milliseconds. It updates the bar in
	                    // seconds and is saved on the place, so the row rebinds and later plays
	                    // resume from it.
	                    int progress = msg.arg1/1000;
	                    viewHolderPlaying.adjProgress.setProgress(progress);
	                    viewHolderPlaying.tvPlayedTime.setText(UIUtil.formatTimeString(progress));
	                    
	                    Place place = placeList.get(curPlayIndexPlaying);
	                    place.setProgress(msg.arg1);//保存播放进度
	                }
	                break;
	            case MessageWhat.COMPLETION_LIST_DETAIL://播放结束
	                // When playback ends, the row resets to zero with a play icon, the place's
	                // saved progress goes back to 0 so the next play starts from the beginning,
	                // and the player is released.
	                if (viewHolderPlaying != null) {
	                    viewHolderPlaying.adjProgress.setProgress(0);
	                    viewHolderPlaying.tvPlayedTime.setText(UIUtil.formatTimeString(0));
	                    viewHolderPlaying.ibDoPaly.setBackgroundResource(R.drawable.xq_bofang);
	                    viewHolderPlaying  = null;
	                }
	                if (-1 != curPlayIndexPlaying) {
	                    Place place = placeList.get(curPlayIndexPlaying);
	                    place.setProgress(0);
	                    
	                    curPlayIndexPlaying = -1;
	                }
	                PlayControl.getInstance().release();//释放资源
	                break;
	            case MessageWhat.MOVETOUCH_LIST_DETAIL: // list scrolled, obj tells the direction
	                // Scrolling up shows the bottom panel and scrolling down hides it. The show
	                // flag keeps a slide from being repeated when the panel is already in that
	                // state.
	                boolean up  = (Boolean)msg.obj;
	                if (up){
	                    if (!show){
	                        //showAnimation
	                        showBottom(null);
	                    }
	                }
	                else{
	                    if (show){
	                        hideBottom(null);
	                    }
	                }
	                
	                break;
	                
	            case MessageWhat.REACH_LIST_BOTTOM_LIST_DETAIL: // list reached the bottom
	                if (!show){
	                    //showAnimation
	                    showBottom(null);
	                }
	                break;
	            case MessageWhat.MSG_LP_JOURNEY_GET_FAIL:
	                // Network failure swaps the loading layout for the error layout, whose reload
	                // button calls loadData.
	                disLoading(false, R.string.loading_error_reload_clickbtn);
	                break;
	                
	            case MessageWhat.MSG_LP_JOURNEY_GET_SUCCESS_NO_POINT:
	            	flEmptyLayout.setVisibility(View.GONE);
	                break;
	            case MessageWhat.MSG_LP_JOURNEY_GET_SUCCESS: // places downloaded from the server
	            	// The server result replaces the list the same way the database result does.
	            	ArrayList<Place>      downPlaceArray = (ArrayList<Place>)msg.obj;
	            	placeList.clear();
	            	
	            	if (downPlaceArray != null ){
	            		placeList.addAll(downPlaceArray);
	            	}
	            	itemAdapter.notifyDataSetChanged();
	                if (0 < placeList.size()) {
	                    flEmptyLayout.setVisibility(View.GONE);
	                }
	            	break;
	            case MessageWhat.MSG_LP_JOURNEY_UPDATE: // refreshed praise, collect and comment counts
	            	StrategyLineSummary  summary = (StrategyLineSummary)msg.obj;
	            	// Only the coordinate file and the three counters are copied; the title and
	            	// cover of the current summary are kept.
	            	strategyLineSummary.setCoordinateFile(summary.getCoordinateFile());
	            	strategyLineSummary.setPraiseCount(summary.getPraiseCount());
	            	strategyLineSummary.setCollectCount(summary.getCollectCount());
	            	strategyLineSummary.setCommentCount(summary.getCommentCount());
	            	// doFinish reports the cur*Num fields, so they take the fresh counts too.
	            	curPraiseNum = summary.getPraiseCount();
	            	curCollectNum = summary.getCollectCount();
	            	curCommentNum = summary.getCommentCount();
	            	resetCount();
	            	break;
	            default:
	            	break;
	        }
	    };
	};
	
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Runs its body on the first connection only. It marks the line as uploading in the
			// database, broadcasts the status change, starts the release with the current session,
			// then closes this screen.
			if (mReleaseBinder == null){
				StrategyLineOpProxy  strategyLineOpProxy = StrategyLineOpProxy.getInstance(getApplication());
				strategyLineOpProxy.updateStrategyLineUploadingflag(strategyLineSummary.getStrategyLineId(), StrategyLine.EUploadingFlag.UPLOADING);
				sendBroadcaseForRelease();
				
				mReleaseBinder = (ReleaseService.ReleaseBinder)service;
				String sessionId = ((App)getApplication()).getLogonInfo().getSessionId();
				mReleaseBinder.releaseStrategyLine(strategyLineSummary.getStrategyLineId(), sessionId);
				
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.publicing_tip), Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	@Override
	public boolean TouchMove(boolean bUp) {
		// Any pending scroll message is removed first, so the handler acts only on the latest
		// direction. Returning false leaves the touch unconsumed.
		Message m = mHandler.obtainMessage();
		m.obj = bUp;
		m.what = MessageWhat.MOVETOUCH_LIST_DETAIL;
		
		mHandler.removeMessages(MessageWhat.MOVETOUCH_LIST_DETAIL);
		m.sendToTarget();
		return false;
	}

	
	@Override
	public boolean ReachBottom() {
		// Pending bottom-reached messages are removed the same way, so a burst of them produces
		// one show.
		Message m = mHandler.obtainMessage();
		m.what = MessageWhat.REACH_LIST_BOTTOM_LIST_DETAIL;
		
		mHandler.removeMessages(MessageWhat.REACH_LIST_BOTTOM_LIST_DETAIL);
		m.sendToTarget();
		return false;
	}

	@Override
	public void onDismiss() {
		// Called when NavPan is dismissed; brings back the bottom panel that was hidden before the
		// panel opened.
		if (!show){
			 //showAnimation
			 showBottom(null);
		}
	}

	@Override
	public void Location(int postion, PopupWindow navPan) {
		if (navPan != null){
			navPan.dismiss();
		}

		
		// The place index is shifted by one, treating list position 0 as the header row, so place
		// 0 is selected at list position 1.
		helper.setRequestLayoutByList(true);
		listView.setSelection((postion + 1));
	}
	
    private void goTOLogon(){
        Intent intent = new Intent(mActivity, LogonActivity.class);
        startActivity(intent);
    }
    
    private void  hideBottom(com.nineoldandroids.animation.Animator.AnimatorListener listener){
		 show = false;
		
		 // Slides the panel down by its own height so it sits just below the bottom edge. For
		 // example, a 120-pixel panel moves 120 pixels.
		 ObjectAnimator   objectAnimator = ObjectAnimator.ofFloat(llBottomFunPan, "translationY", llBottomFunPan.getHeight());
         if (listener != null){
        	 objectAnimator.addListener(listener);
         }
		 objectAnimator.start();
    }
    
    private void  showBottom(com.nineoldandroids.animation.Animator.AnimatorListener listener){
   		 show = true;
     
   		 // Translation 0 returns the panel to its laid-out position.
   		 ObjectAnimator   objectAnimator = ObjectAnimator.ofFloat(llBottomFunPan, "translationY", 0.0F);
		if (listener != null){
			objectAnimator.addListener(listener);
		}
   		objectAnimator.start();
    }
    
	/**
	 * The loading layout and the error layout are shown one at a time: showing either one hides
	 * the other.
	 */
	private void    disLoadingLayout(int tip){
		TextView tvLoadingTipInfo = (TextView)llLoadingLayout.findViewById(R.id.tvLoadingTipInfo);
		tvLoadingTipInfo.setText(tip);
		
		failTipLayout.setVisibility(View.GONE);
		llLoadingLayout.setVisibility(View.VISIBLE);
	}
	private void   disErrorTipLayout(int tip){
		TextView tvFailTipInfo = (TextView)failTipLayout.findViewById(R.id.tvFailTipInfo);
		tvFailTipInfo.setText(tip);
		
		failTipLayout.setVisibility(View.VISIBLE);
		llLoadingLayout.setVisibility(View.GONE);
	}
	
	private void  disLoading(boolean isLoading ,int tip){
		if (isLoading){
			disLoadingLayout(tip);
		}
		else{
			disErrorTipLayout(tip);
		}
	}
	
	@Override
	public void setAudioProgress(int progress) {
		// The player's progress reaches the views only through mHandler, whatever thread reports
		// it.
		Message m = mHandler.obtainMessage();
		m.what = MessageWhat.PROGRESS_LIST_DETAIL;
		m.arg1 = progress;
		m.sendToTarget();
	}

	@Override
	public void finishPlay() {
		Message m = mHandler.obtainMessage();
		m.what = MessageWhat.COMPLETION_LIST_DETAIL;
		m.sendToTarget();
	}
	
	private void   sendBroadcaseForRelease(){
		// setAction replaces the action given to the constructor, so the broadcast goes out with
		// the status-update action and the line id.
		Intent  intent = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver"); 
		intent.setAction("com.cn.release.satus.update");
	    intent.putExtra("STRATEGY_LINE_ID_INTENT", strategyLineSummary.getStrategyLineId());
	    sendBroadcast(intent);
	}
	
	private void  doFinish(){
		// Local lines return their summary, with any saved title and cover. Network lines return a
		// UserMsgNum whose total is the sum of the three counters; for example, 3 comments, 5
		// collects and 2 praises give 10.
		if (mEnternType == 1){
			Intent intent = new Intent();
			intent.putExtra("strategyline_summary_intent", strategyLineSummary);
			setResult(Activity.RESULT_OK, intent);
		}
		else{// 从首页过来时更新 评论  收藏  点赞的 总数
			UserMsgNum   msgNum = new UserMsgNum();
			msgNum.setCommentNum(curCommentNum);
			msgNum.setFavoritesNum(curCollectNum);
			msgNum.setPraiseNum(curPraiseNum);
			msgNum.setTotal(curCollectNum + curCommentNum + curPraiseNum);
			
			Intent  intent = new Intent(this , HomeFragment.class);
			intent.putExtra("msgNum_intent", msgNum);
			setResult(Activity.RESULT_OK,  intent);
		}
		finish();
	}


	@Override
	public void onBackPressed() {
		// doFinish sets the result and finishes before super runs, so the result is already in
		// place when the screen closes.
		doFinish();
		super.onBackPressed();
	}

	@Override
	public void onCancel(OutPacket outPacket) {
   	 // A cancelled praise or withdraw request enables the praise button again.
   	 if (outPacket instanceof OutPraisePacket){
   		 llPraise.setEnabled(true);
   	 }
   	 if (outPacket instanceof OutPraiseWithdrawPacket){
   		 llPraise.setEnabled(true);
   	 }
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		// Each reply is matched by packet type. An OK status carries the result object; any other
		// status carries an ErrorResult, whose message is shown as a toast.
		if (outPacket instanceof  OutHadPraisedPacket){
			if (IConstant.OK_STATUS == outPacket.getStatus()){
				hadPraised = (Boolean)outPacket.getResultOb();
				if (hadPraised){
					ivPraise.setBackgroundResource(R.drawable.xq_zan02);
				}
				else{
					ivPraise.setBackgroundResource(R.drawable.xq_zan01);
				}
			}
			else{
				ErrorResult  error =  (ErrorResult) outPacket.getResultOb();
                UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
		if (outPacket instanceof OutHadCollectPacket){
			if (IConstant.OK_STATUS == outPacket.getStatus()){
				hadCollect = (Boolean)outPacket.getResultOb();
				notifyUICollect(hadCollect);
			}
			else{
				ErrorResult  error =  (ErrorResult) outPacket.getResultOb();
                UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
		if (outPacket instanceof OutPraisePacket){
			llPraise.setEnabled(true);
			if (IConstant.OK_STATUS == outPacket.getStatus()){
				 // The server returns the new praise count, which replaces the local counter
				 // instead of adding one to it.
				 UserMsgNum   msgNums = (UserMsgNum)outPacket.getResultOb();
				 curPraiseNum = msgNums.getPraiseNum();
				 tvPraise.setText(String.valueOf(curPraiseNum));
				 ivPraise.setBackgroundResource(R.drawable.xq_zan02);
				 hadPraised = true;
			}
			else{
				ErrorResult  error = (ErrorResult) outPacket.getResultOb();
                UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
		if (outPacket instanceof OutPraiseWithdrawPacket){
			llPraise.setEnabled(true);
			if (IConstant.OK_STATUS == outPacket.getStatus()){
				 UserMsgNum   msgNums = (UserMsgNum)outPacket.getResultOb();
				 curPraiseNum = msgNums.getPraiseNum();
				 tvPraise.setText(String.valueOf(curPraiseNum));
				 ivPraise.setBackgroundResource(R.drawable.xq_zan01);
				 hadPraised = false;
			}
			else{
				ErrorResult  error =  (ErrorResult)outPacket.getResultOb();
                UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
		if (outPacket instanceof OutCollectPacket){
			if (IConstant.OK_STATUS == outPacket.getStatus()){
				// A successful collect sets hadCollect, so later taps only show the
				// already-collected toast.
				notifyUICollect(true);
				hadCollect = true;
				 UserMsgNum   msgNums = (UserMsgNum)outPacket.getResultOb();
				 curCollectNum = msgNums.getFavoritesNum();
				 tvCollect.setText(String.valueOf(curCollectNum));
				 String strTip = getResources().getString(R.string.collect_success);
				 UIUtil.showToast(strTip, Toast.LENGTH_SHORT);
			}
			else{
				ErrorResult  error = (ErrorResult)outPacket.getResultOb();
                UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		 // Network errors enable the praise button again after praise and withdraw requests; other
		 // request types need no cleanup here.
		 if (outPacket instanceof OutPraisePacket){
	   		 llPraise.setEnabled(true);
	   	 }
	   	 if (outPacket instanceof OutPraiseWithdrawPacket){
	   		 llPraise.setEnabled(true);
	   	 }
	}
	
	/**
	 * Shows the filled collect icon for true and the empty one for false.
	 */
	private void  notifyUICollect(boolean bCollect){
		if (bCollect){
			ivCollect.setBackgroundResource(R.drawable.xq_shoucang02);
		}
		else{
			ivCollect.setBackgroundResource(R.drawable.xq_shoucang01);
		}
	}
}
