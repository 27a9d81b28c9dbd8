/*
 * Lists the journeys the server returns for the current session in a pull-to-refresh list, 15 per
 * page, with a tap opening the detail screen and a long press asking to delete. A pull down, or
 * opening the screen, calls loadData from index 0 with bFresh set. Reaching the last row calls
 * loadData from data.size() with bFresh cleared. Replies come back through the UICallBack methods,
 * which clear bLoading and then replace or extend data, and ItemAdapter renders that list
 * directly. The footer is attached only when the rows overflow the list, and this is measured
 * after the first layout.
 */
package com.cn.dorlavex.ui.seed.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.LogonUserOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetMyJourneysPacket;
import com.cn.dorlavex.net.packet.out.OutGetMyJourneysPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的发布界面
 * 
 */
public class MyReleaseActivity extends BaseFloatActionBarActivity implements
		UICallBack {
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Footer with a loading row and a load-more row. Only notifyFootView attaches it, and only
	 * when the rows do not all fit on screen.
	 */
	private View footView;
	/**
	 * True while a page request is outstanding. Both refresh and load-more skip their request
	 * while it is set, and every network callback clears it.
	 */
	private boolean bLoading = false;
	/**
	 * Tells onSuccessful whether the reply replaces data (a refresh from index 0) or is appended
	 * to it (the next page).
	 */
	private boolean bFresh = true;
	private ArrayList<StrategyLineSummary> data;// item 的数据
	private ItemAdapter itemAdapter;// item的adapter
	private LinearLayout llLoading;
	private LinearLayout llLoadMore;
	private TextView footViewTip;
	@InjectView(R.id.ll_noData)
	LinearLayout ll_noData;// 没有数据时要显示的信息
	/**
	 * Created on the first confirmed delete, reused for later deletes, and cancelled in onDestroy.
	 */
	private StrategyLineNetManager mStrategyLineNetManager = null;// 删除行程的网络管理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrelease);

		/************************ 设置标题栏 ************************/
		ViewHelp.initTitle(this, 0, 0, R.string.my_public);
		/************************ 设置标题栏 ************************/

		mPullRefreshListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		/************************ 下拉刷新事件响应 ************************/
		mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);

		// Created before the adapter is set, because ItemAdapter.getCount reads it as soon as the
		// list lays out.
		data = new ArrayList<StrategyLineSummary>();// item adpter数据

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		itemAdapter = new ItemAdapter(this);// item 适配器
		actualListView.setAdapter(itemAdapter);// 设置item适配器

		/************************ item 的事件响应 ************************/
		actualListView.setOnItemClickListener(mOnItemClickListener);// item点击事件
		actualListView.setOnItemLongClickListener(mOnItemLongClickListener);// item长按事件

		// ///////////////////////底部加载更多///////////////////////
		footView = LayoutInflater.from(this).inflate(
				R.layout.footerview_more, null);
		// The footer's views are looked up now so that notifyFootviewisLoading can toggle them
		// even before the footer is attached.
		footViewTip = (TextView) footView.findViewById(R.id.tvfootviewTip);
		llLoading = (LinearLayout) footView.findViewById(R.id.llLoading);
		TextView loading = (TextView) footView
				.findViewById(R.id.tv_onLoading);
		loading.setText(R.string.onLoading);
		llLoadMore = (LinearLayout) footView.findViewById(R.id.llLoadMore);
		mPullRefreshListView.setRefreshing();
		// The pull-to-refresh library's setRefreshing only shows the refreshing state; the load starts here.
		mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null until the first confirmed delete, so there may be nothing to cancel.
		if(mStrategyLineNetManager != null){
			mStrategyLineNetManager.cancel();
			}
	}

	/**
	 * Asks for maxResults journeys starting at fromIndex, sorted byTime, for the current session
	 * id. For example, the second page is loadData(15, 15) once 15 rows are held. This activity is
	 * the packet's UI callback, so the reply arrives through onSuccessful, onCancel or onNetError.
	 */
	private void loadData(int fromIndex, int maxResults) {// 向服务器发送请求加载数据。
		InGetMyJourneysPacket in = new InGetMyJourneysPacket(fromIndex,
				maxResults, "byTime", App.instance().getLogonInfo()
						.getSessionId());

		in.setUICallBack(this);
		OutGetMyJourneysPacket out = new OutGetMyJourneysPacket();
		// The footer shows its loading row before the request starts, and whichever callback ends
		// the request switches it back.
		bLoading = true;
		notifyFootviewisLoading(bLoading);
		HttpEngineManager.createHttpEngine(out, in, this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home (up) button closes the screen, and the item is passed to the superclass in
		// every case.
		int nid = item.getItemId();
		switch (nid) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onCancel(OutPacket outPacket) {
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		// The indicator and loading flag are reset first, so they are cleared whatever the packet
		// holds.
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
		// Only the journeys packet is handled. Any other packet only gets the reset above.
		if (outPacket instanceof OutGetMyJourneysPacket) {
			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				ArrayList<StrategyLineSummary> sdata = (ArrayList<StrategyLineSummary>) outPacket
						.getResultOb();
				// A non-empty page hides the no-data panel. On a refresh it replaces the rows;
				// otherwise it is appended after them.
				if (sdata != null && sdata.size() > 0 ){
					ll_noData.setVisibility(View.GONE);
					if(bFresh){//是否需要清空列表
						data.clear();
						}
					
					data.addAll(sdata);
					itemAdapter.notifyDataSetChanged();
					// After a fresh load the footer decision waits for layout, because the rows'
					// positions are unknown until the list has laid them out. The listener calls
					// notifyFootView once and then removes itself.
					if (bFresh) {//第一次加载要检测加载下一页是否显示
						mPullRefreshListView.getRefreshableView()
								.addOnLayoutChangeListener(
										mOnLayoutChangeListener);
					}
				} else {
					// An empty reply to a refresh means there are no rows, so the list is emptied
					// and the panel shown. An empty reply to a load-more means the end was
					// reached, so only the footer text changes.
					if (bFresh) {
						data.clear();
						itemAdapter.notifyDataSetChanged();
						ll_noData.setVisibility(View.VISIBLE);
					} else {
						footViewTip.setText(R.string.display_no_more);
					}
				}
			}else{//加载失败
				// The result of a non-OK status is read as an ErrorResult, and its message is
				// shown as a short toast.
				ErrorResult error = (ErrorResult) outPacket.getResultOb();
				UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);	
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		mPullRefreshListView.onRefreshComplete();
		bLoading = false;
		notifyFootviewisLoading(bLoading);
	}

	/**
	 * Handles the pull-down gesture and the first load from onCreate. Pull-up does nothing because
	 * the mode is PULL_FROM_START; later pages come from mOnLastItemVisibleListener instead.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Skipped while a request is outstanding, so a pull during a load-more starts no
			// second request. The pending request's callback then clears the indicator.
			if (!bLoading) {
				bFresh = true;
				bLoading = true;
				// Always asks for the first 15 rows, and bFresh makes onSuccessful replace the
				// list.
				loadData(0, 15);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	};

	/**
	 * Decides whether the list needs the load-more footer. If the last shown child ends above
	 * listView.getBottom(), the rows do not fill the list, so the footer and the last-item
	 * listener are removed. Otherwise both are added.
	 */
	private void notifyFootView() {
		ListView listView = mPullRefreshListView.getRefreshableView();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int firstVIsiblePosition = listView.getFirstVisiblePosition();

		boolean bBottomVisiable = true;
		int childCount = listView.getChildCount();
		if (lastVisiblePosition < childCount - 1) {
			bBottomVisiable = false;
		} else {
			int itemBottom = listView.getChildAt(
					lastVisiblePosition - firstVIsiblePosition).getBottom();
			int listBottom = listView.getBottom();
			if (itemBottom >= listBottom) {
				bBottomVisiable = false;
			}
		}
		// A footer count of two or more is taken to mean footView is attached, and one or fewer
		// that it is not, so repeated calls do not add or remove it twice.
		int count = mPullRefreshListView.getRefreshableView()
				.getFooterViewsCount();
		if (bBottomVisiable) {
			if (count >= 2) {
				mPullRefreshListView.getRefreshableView().removeFooterView(
						footView);
				// With the footer gone, the last-item listener is dropped too, so showing the last
				// row no longer requests a page.
				mPullRefreshListView.setOnLastItemVisibleListener(null);
			}
		} else {
			if (count <= 1) {
				mPullRefreshListView.getRefreshableView().addFooterView(
						footView);
				mPullRefreshListView
						.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
			}
		}
	}

	/**
	 * Set only while the footer is attached. It asks for the page that follows the rows already
	 * held, e.g. loadData(30, 15) with 30 rows loaded, and clears bFresh so the reply is appended.
	 */
	PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			if (!bLoading) {
				bLoading = true;
				bFresh = false;
				loadData(data.size(), 15);
				footViewTip.setText(R.string.display_more);
			}
		}

	};

	/**
	 * Shows exactly one of the footer's two rows: the loading row while a request runs, the
	 * load-more row otherwise.
	 */
	private void notifyFootviewisLoading(boolean isLoading) {
		if (isLoading) {
			llLoading.setVisibility(View.VISIBLE);
			llLoadMore.setVisibility(View.GONE);
		} else {
			llLoading.setVisibility(View.GONE);
			llLoadMore.setVisibility(View.VISIBLE);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {//点击事件

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 is not a data row here, so data row i sits at list position i + 1.
			// Positions outside 1..data.size(), such as the footer, are ignored.
			if (position >= 1 && position <= data.size()) {
				StrategyLineSummary strategyLineSummary = data.get(position - 1);
				App app = (App)getApplication();
				// When the current user's record is found, the summary gets that user's photo, a
				// name (the nickname, or the phone number if the nickname is empty) and report
				// user id "-1". These changes stay on the object held in data.
				User user = LogonUserOpProxy.getUser(app.getCurUserId(), mActivity);
				if(user != null){
					strategyLineSummary.setReportUserId("-1");
					strategyLineSummary.setReportUserImg(user.getPhoto());
					String userName = user.getNickname();
					if(TextUtils.isEmpty(userName))
						userName = user.getPhoneNum();
					strategyLineSummary.setReportUserName(userName);
				}
				
				// The detail screen receives the whole summary under the extra key
				// strategyline_summary_intent.
				Intent intent = new Intent(mActivity,
						ListdetailActivity.class);
				intent.putExtra("strategyline_summary_intent",
						strategyLineSummary);
				startActivity(intent);
			}
		}

	};
	
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {//长按事件

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			Resources rs = getResources();
			// The row pressed, kept so that a list changed while the popup is open cannot turn the
			// position into another row.
			final StrategyLineSummary pressed = position >= 1 && position <= data.size() ? data.get(position - 1) : null;
			// The popup calls onOk when the user confirms. onCancel does nothing, so the row
			// stays.
			ExitPageTip exitPageTip = new ExitPageTip(MyReleaseActivity.this,new ExitPageTip.TipCallback() {
				
				@Override
				public void onOk() {
					// The row is checked again when the user confirms, since the list may have
					// changed while the dialog was open.
					if (data.contains(pressed)) {
					if(mStrategyLineNetManager == null){
					mStrategyLineNetManager = new StrategyLineNetManager(mActivity);
					}
					// The server is asked to remove the journey by its strategy line id, as a
					// string, together with the session id.
					mStrategyLineNetManager.removeJourney(App.instance().getLogonInfo().getSessionId(), String.valueOf(pressed.getStrategyLineId()), new StrategyLineNetManager.IRemoveCallback(){

						@Override
						public void doSuccess() {
							// The result is applied through runOnUiThread, so data and the adapter
							// change on the UI thread whichever thread reports it.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Removes the row itself, not its index: a refresh or another
									// delete may have changed the list meanwhile.
									data.remove(pressed);
									itemAdapter.notifyDataSetChanged();
									// Deleting the last row brings back the no-data panel.
									if(data.size() <= 0){
										ll_noData.setVisibility(View.VISIBLE);
									}
								}
								
							});
						}

						@Override
						public void doFail() {
							// On failure the row stays and only a long toast is shown.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_LONG).show();
								}
								
							});
						}
						
					});
						
					}
				}
				
				@Override
				public void onCancel() {
				}
			});
			exitPageTip.setTipInfo(rs
					.getString(R.string.delete_pop_tip_info));
			exitPageTip.setBtnCancenTxt(rs
					.getString(R.string.btn_left_txt));
			exitPageTip.setBtnExitTxt(rs
					.getString(R.string.delete));
			exitPageTip.showAtLocation(rootView);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}

	};

	/**
	 * Runs on each layout until the list has a height and at least one child, then places the
	 * footer once and unregisters itself. Earlier layouts with nothing measured are ignored.
	 */
	View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			ListView listView = mPullRefreshListView.getRefreshableView();
			int childCount = listView.getChildCount();
			int height = listView.getHeight();
			if (height > 0 && childCount > 0) {
				notifyFootView();
				listView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
			}
		}
	};

	/**
	 * Renders the activity's data list itself, not a copy, so every change to data must be
	 * followed by notifyDataSetChanged.
	 */
	class ItemAdapter extends BaseAdapter {

		private Context context;

		class ViewHolder {
			@InjectView(R.id.tvBigTitle)
			TextView tvBigTitle;
			@InjectView(R.id.tvReview)
			TextView tvReview;
			@InjectView(R.id.ivBottomLine)
			ImageView ivBottomLine;
			@InjectView(R.id.tvPraise)
			TextView tvPraise;
			@InjectView(R.id.tvTime)
			TextView tvTime;
			@InjectView(R.id.tvCollect)
			TextView tvCollect;
			@InjectView(R.id.isPublic)
			TextView isPublic;
			@InjectView(R.id.ivBigIcon)
			ImageView ivBigIcon;
			@InjectView(R.id.llDoverbLayout)
			View llDoverbLayout;

			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}

		public ItemAdapter(Context context) {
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

		/**
		 * The id is the position, so ids do not stay with a row when rows are inserted or deleted.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row inflates item_my_release and keeps its holder in the view tag. A recycled
			// row reuses that holder instead of looking its views up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.item_my_release, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// //////////以下是控件访问/////////////
			if (position == getCount() - 1) {
				viewHolder.ivBottomLine.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.ivBottomLine.setVisibility(View.VISIBLE);
			}
			StrategyLineSummary strategyLineSummary = data.get(position);
			viewHolder.tvBigTitle.setText(strategyLineSummary.getTitle());
			viewHolder.tvTime.setText(strategyLineSummary.getTime());// 时间
			String collectCount = String.valueOf(strategyLineSummary
					.getCollectCount());
			viewHolder.tvCollect.setText(collectCount);// 收藏
			String commentCount = String.valueOf(strategyLineSummary
					.getCommentCount());
			viewHolder.tvReview.setText(commentCount);// 评论
			String praiseCount = String.valueOf(strategyLineSummary
					.getPraiseCount());
			viewHolder.tvPraise.setText(praiseCount);// 赞

			// Any share status other than "PUBLIC", null included, gets the private background and
			// text.
			viewHolder.isPublic.setVisibility(View.VISIBLE);
			String shareStatus = strategyLineSummary.getShareStatus();
			if ("PUBLIC".equals(shareStatus)) {
				viewHolder.isPublic
						.setBackgroundResource(R.drawable.btn_public_selector);
				viewHolder.isPublic.setText(R.string.is_public);
			} else {

				viewHolder.isPublic
						.setBackgroundResource(R.drawable.btn_private_selector);
				viewHolder.isPublic.setText(R.string.is_private);
			}
			// The cover comes from getCoverUrl through ImageLoadProxy, which is given three
			// drawable ids to show in place of the image.
			ImageLoadProxy.loadImage(viewHolder.ivBigIcon,
		        	strategyLineSummary.getCoverUrl(), R.drawable.gc_tpjz, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb);
			return convertView;
		}
	}
}
