/*
 * Shows a pull-to-refresh list of journey summaries from the server, ordered by rank or by time
 * depending on type. A pull down, also fired once when the view is built, replaces the rows;
 * reaching the last row appends the next page. Each network callback clears the loading flag and
 * resets the footer. After a fresh load a one-shot layout listener checks whether the rows
 * overflow the screen, and only then attaches the "more" footer and the paging listener. A tapped
 * row opens a detail screen, and the counts it returns are written back into that row.
 */
package com.cn.dorlavex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetJourneysPacket;
import com.cn.dorlavex.net.packet.out.OutGetJourneysPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements UICallBack{

	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	@InjectView(R.id.titleLayout)
	View titleLayout;
	private ItemAdapter itemAdapter;
	private TextView footViewTip;
	private LinearLayout llLoadMore;
	private LinearLayout llLoading;
	private int curIndex = 0; 
	/**
	 * Set while a request is in flight and checked by both refresh and paging, so only one load
	 * runs at a time; every network callback clears it.
	 */
	private boolean bLoading = false;
	/**
	 * True for a pull-down load, whose results replace the list; false for a page load, whose
	 * results are appended.
	 */
	private boolean bFresh = true;
	private View footView;
	private ArrayList<StrategyLineSummary> data;
	/**
	 * Index into data of the row last opened, read when the detail screen returns; -1 until a row
	 * is tapped.
	 */
	private int clickIndex = -1;
	/**
	 * 0 requests "byTop" order with 50 results and offset paging; 1 requests "byTime" with the
	 * default page size and a time cursor.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		ViewHelp.initTitle(titleLayout, 0, 0, R.string.tab1);
		titleLayout.setVisibility(View.GONE);
		findViews(v);
		return v;
	}
	
	private void findViews(View v){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		data = new ArrayList<StrategyLineSummary>();
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		itemAdapter = new ItemAdapter(getActivity());
		actualListView.setAdapter(itemAdapter);
		actualListView.setOnItemClickListener(mOnItemClickListener);
		// The footer is inflated here, but notifyFootView adds it to the list only once a layout
		// shows that the rows overflow.
		footView = LayoutInflater.from(mContext).inflate(R.layout.footerview_more, null);
		footViewTip = (TextView) footView.findViewById(R.id.tvfootviewTip);
		llLoading = (LinearLayout) footView.findViewById(R.id.llLoading);
		TextView tv_onLoading = (TextView) footView.findViewById(R.id.tv_onLoading);
		tv_onLoading.setText(R.string.onLoading);
		llLoadMore = (LinearLayout) footView.findViewById(R.id.llLoadMore);
		mPullRefreshListView.setRefreshing();//进入应用自动刷新
		// The pull-to-refresh library's setRefreshing only shows the refreshing state; the
		// load starts here.
		mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(!bLoading){
				bFresh = true;
				bLoading = true;
				// A fresh load always starts at offset 0 with an empty time cursor. The footer
				// text is reset because an earlier page load may have left "no more" or an error
				// there.
				loadData(0,IConstant.DEFAULT_MAX_RESULTS_HOME,"");
				footViewTip.setText(R.string.display_more);
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};
	
	PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if(!bLoading){
				bFresh = false;
				bLoading = true;
				notifyFootviewisLoading(bLoading);
				// For type 0 the offset is the number of rows already loaded, so with 50 rows the
				// next request starts at 50; for type 1 the offset stays 0 and the last row's time
				// is the cursor.
				int fromIndex = 0;
				if(type==0){
					fromIndex = data.size();
				}
				loadData(fromIndex,IConstant.DEFAULT_MAX_RESULTS_HOME,data.get(data.size()-1).getTime());
				
			}
		}
	};
	
	/**
	 * when is the time cursor passed to the packet, "" for a fresh load.
	 */
	private void loadData(int fromIndex, int maxResults, String when){
		// Type 1 keeps the caller's page size and sorts by time; any other type sorts by top and
		// always asks for 50, whatever maxResults was.
		String sortMode = "byTop";
		if(type==1){
			sortMode = "byTime";
		}else{
			maxResults = 50;
		}
		InGetJourneysPacket in = new InGetJourneysPacket(fromIndex, maxResults, sortMode, when,"","");
		// With this fragment as callback, the outcome arrives in onSuccessful, onNetError or
		// onCancel.
		in.setUICallBack(this);
		OutGetJourneysPacket out = new OutGetJourneysPacket();
		bLoading = true;
		HttpEngineManager.createHttpEngine(out, in, getActivity());
	}
	
	/**
	 * Walks up to the outermost parent fragment, which needs at least one parent to exist. The
	 * detail screen is started from there, so its result is delivered to that fragment, and
	 * HomeMainFragment passes results on to its current page.
	 */
	private Fragment getRootFragment(){
		Fragment fg = getParentFragment();
		while(fg.getParentFragment()!=null){
			fg = fg.getParentFragment();
		}
		return fg;
	}
	
	@Override
	public void onCancel(OutPacket outPacket) {
		// Each callback takes the same three steps: stop the refresh indicator, clear the loading
		// flag and show the footer's "more" row again.
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
		if (outPacket instanceof OutGetJourneysPacket) {
			@SuppressWarnings("unchecked")
			ArrayList<StrategyLineSummary> sdata = (ArrayList<StrategyLineSummary>) outPacket.getResultOb();
			// A null or empty page leaves data untouched; after a page load it switches the footer
			// to "no more", and after a fresh load the old rows simply stay.
			if (sdata != null && sdata.size()>0){
				if(bFresh){
					data.clear();
				}
				data.addAll(sdata);
				itemAdapter.notifyDataSetChanged();
				if(bFresh){
					// The footer is placed on the next layout of the list rather than here,
					// because the child views for the new rows are only rebuilt in that pass.
					mPullRefreshListView.getRefreshableView().addOnLayoutChangeListener(mOnLayoutChangeListener);
				}
				
			}else{
				if(!bFresh){
					footViewTip.setText(R.string.display_no_more);
				}
			}
		}
	}
	View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			ListView listView = mPullRefreshListView.getRefreshableView();
			int dataSize = listView.getChildCount();
			int height = listView.getHeight();
			// Layouts that come before the list has a height and a child are ignored; the first
			// usable one runs notifyFootView and unregisters the listener, so it runs once per
			// fresh load.
			if (height > 0 && dataSize > 0) {
				notifyFootView();
				listView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
			}

		}
	};

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
		footViewTip.setText(R.string.error_network);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the detail request code with result data is handled: the returned UserMsgNum
		// overwrites the tapped row's comment, praise and collect counts, and the list is redrawn.
		if(IConstant.REQUEST_CODE_HOME_LIST_DETAIL == requestCode && data!=null){
			UserMsgNum msgNum = (UserMsgNum)data.getSerializableExtra("msgNum_intent");
			this.data.get(clickIndex).setCommentCount(msgNum.getCommentNum());
			this.data.get(clickIndex).setPraiseCount(msgNum.getPraiseNum());
			this.data.get(clickIndex).setCollectCount(msgNum.getFavoritesNum());
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The rows fit when the last visible position reaches the last child and that child's bottom
	 * lies above the list's bottom. For example, three rows ending at 900 in a list whose bottom
	 * is 1200 fit, so the footer and paging are removed; otherwise both are added.
	 */
	private void notifyFootView(){
		ListView listView = mPullRefreshListView.getRefreshableView();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int firstVIsiblePosition = listView.getFirstVisiblePosition();
		boolean bBottomVisiable = true;
		int childCount = listView.getChildCount();
		if(lastVisiblePosition<childCount-1){
			bBottomVisiable = false;
		}else{
			int itemBottom = listView.getChildAt(lastVisiblePosition-firstVIsiblePosition).getBottom();
			int listBottom = listView.getBottom();
			if(itemBottom<listBottom){
				
			}else{
				bBottomVisiable =false;
			}
		}
		
		// The counts treat one footer as present besides footView: two or more means footView is
		// attached and one or fewer means it isn't, so it is never added or removed twice.
		int footerCount = mPullRefreshListView.getRefreshableView().getFooterViewsCount();
		if(bBottomVisiable){
			if (footerCount >= 2) {
				mPullRefreshListView.getRefreshableView().removeFooterView(footView);
				mPullRefreshListView.setOnLastItemVisibleListener(null);
			}
		}else{
			if (footerCount <= 1) {
				mPullRefreshListView.getRefreshableView().addFooterView(footView);
				mPullRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
			}
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions run one ahead of data indexes, so position 1 opens data[0]; position
			// 0 and positions past the data, such as the footer, are ignored.
			if (position >= 1 && position <= data.size()) {
				clickIndex = position - 1;
				StrategyLineSummary strategyLineSummary = data.get(clickIndex);
				Intent intent = new Intent(mContext, ListdetailActivity.class);
				intent.putExtra("strategyline_summary_intent", strategyLineSummary);
				getRootFragment().startActivityForResult(intent, IConstant.REQUEST_CODE_HOME_LIST_DETAIL);
			}
		}
	};

	/**
	 * The adapter reads the fragment's data list directly, so every change to data needs
	 * notifyDataSetChanged afterwards.
	 */
	class ItemAdapter extends BaseAdapter{
		private Context context;
		public ItemAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  viewHolder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home, parent,false);
				// Row height is the screen width times SCALE_BIG_PICTURE and is set only when a
				// row is inflated; a factor of 0.5 on a 1080-pixel screen gives 540-pixel rows
				// with a cover image of full width.
				int itemh = (int) (ViewHelp.mScreenWidth * IConstant.SCALE_BIG_PICTURE);
				convertView.getLayoutParams().height = itemh;
				viewHolder = new ViewHolder(convertView);
		        convertView.setTag(viewHolder);
		        viewHolder.iv_homebg.getLayoutParams().width = ViewHelp.mScreenWidth;
		        viewHolder.iv_homebg.getLayoutParams().height = itemh;
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			StrategyLineSummary strategyLineSummary = data.get(position);
			viewHolder.tvBigTitle.setText(strategyLineSummary.getTitle());
			viewHolder.tvTime.setText(strategyLineSummary.getTime());
			// The counts go through String.valueOf because setText with an int would treat the
			// number as a resource id.
			String collect_count = String.valueOf(strategyLineSummary.getCollectCount());
			viewHolder.tv_collectCount.setText(collect_count);
			String comment_count = String.valueOf(strategyLineSummary.getCommentCount());
			viewHolder.tv_commentCount.setText(comment_count);
			String praise_count = String.valueOf(strategyLineSummary.getPraiseCount());
			viewHolder.tv_praiseCount.setText(praise_count);
			ImageLoadProxy.loadImage(viewHolder.iv_homebg, strategyLineSummary.getCoverUrl(), R.drawable.gc_tpjz, R.drawable.gc_tpjzsb, R.drawable.gc_tpjzsb);
			ImageLoadProxy.loadImage(viewHolder.iv_head, strategyLineSummary.getReportUserImg(), R.drawable.gc_touxiang, R.drawable.gc_touxiang, R.drawable.gc_touxiang);
			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.iv_head)
			RoundImageViewByXfermode iv_head;
			@InjectView(R.id.iv_homebg)
			RoundImageViewByXfermode iv_homebg;
			@InjectView(R.id.tvTime)
			TextView tvTime;
			@InjectView(R.id.tvBigTitle)
			TextView tvBigTitle;
			@InjectView(R.id.tv_collectCount)
			TextView tv_collectCount;
			@InjectView(R.id.tv_commentCount)
			TextView tv_commentCount;
			@InjectView(R.id.tv_praiseCount)
			TextView tv_praiseCount;
			public ViewHolder(View view){
				ButterKnife.inject(this,view);
			}
		}
	}
	private void notifyFootviewisLoading(boolean isLoading){
		if(isLoading){
			llLoading.setVisibility(View.VISIBLE);
			llLoadMore.setVisibility(View.GONE);
		}else{
			llLoading.setVisibility(View.GONE);
			llLoadMore.setVisibility(View.VISIBLE);
		}
	}
	public int getType() {
		return type;
	}
	/**
	 * Has to be called before the view is created, since findViews starts the first load and
	 * loadData reads type.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
