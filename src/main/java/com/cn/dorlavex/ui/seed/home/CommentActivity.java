/*
 * Shows the comments on one strategy line in a pull-to-refresh list and lets the user post a
 * comment or reply to another user. Requests go out through loadCommentData or sendComment and
 * HttpEngineManager, and results come back through the UICallBack methods, which branch on the
 * packet type. bFresh picks between replacing and appending rows, and bLoading stops a second
 * fetch from starting until the current one ends in success, cancel or network error. After a
 * fresh load, a one-shot layout listener decides whether the load-more footer and last-item
 * listener are needed. On leaving, the updated comment count goes back to the caller.
 */
package com.cn.dorlavex.ui.seed.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.Comment;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetCommentPacket;
import com.cn.dorlavex.net.packet.in.InSendCommentPacket;
import com.cn.dorlavex.net.packet.out.OutGetCommentPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.packet.out.OutSendCommentPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseFloatActionBarActivity implements UICallBack
{
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	@InjectView(R.id.et_reply)
	EditText et_reply;
	@InjectView(R.id.bt_send)
	TextView tv_send;
	@InjectView(R.id.ll_noData)
	LinearLayout ll_noData;
	@InjectView(R.id.rl)
	RelativeLayout rl;
	
	/**
	 * Shown by the list when it has no rows; its tip switches between loading, no data and network
	 * error.
	 */
	private View mEmptyView = null;
	private TextView footViewTip;

	/**
	 * Backing rows for ItemAdapter: a fresh load clears it, a load-more appends to it, and its
	 * size is the offset for the next page.
	 */
	private ArrayList<Comment> data;
	int strategyLineId = -1;
	private ItemAdapter itemAdapter;
	private View footView;
	private LinearLayout llLoading;
	private LinearLayout llLoadMore;
	/**
	 * Starts from the count the caller passed, rises by one per posted comment, and is returned to
	 * the caller by doFinish.
	 */
	private int curCommentNum;
	int curIndex = 0;
	Dialog dialog_sending;
	App app;
	/**
	 * Id of the user being replied to; empty means a top-level comment. It is sent with each
	 * comment and cleared when the list is dragged or the user taps their own comment.
	 */
	String userToId = "";
	
	/**
	 * true while the pending load replaces the rows, false while it appends the next page.
	 */
	private boolean bFresh = true;
	/**
	 * Set when a comment fetch starts and cleared by every outcome of it, so pull-down and
	 * load-more never run two fetches at once.
	 */
	private boolean bLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_comment,
				null);
		setContentView(v);

		ViewHelp.initTitle(this, 0, 0, R.string.comment);

		mEmptyView = this.getLayoutInflater().inflate(
				R.layout.empty_refresh_error, null);
		mPullRefreshListView.setEmptyView(mEmptyView);
		// Only pull-down reaches the refresh listener; later pages come from the last-item
		// listener that notifyFootView attaches.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);

		footView = LayoutInflater.from(this).inflate(
				R.layout.footerview_more, null);
		footViewTip = (TextView) footView.findViewById(R.id.tvfootviewTip);
		llLoading = (LinearLayout) footView.findViewById(R.id.llLoading);
		((TextView) footView.findViewById(R.id.tv_onLoading))
				.setText(R.string.onLoading);
		llLoadMore = (LinearLayout) footView.findViewById(R.id.llLoadMore);

		data = new ArrayList<Comment>();
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		itemAdapter = new ItemAdapter(CommentActivity.this);
		actualListView.setAdapter(itemAdapter);
		actualListView.setOnItemClickListener(mItemClickListener);
		// Any drag on the list drops the reply target, moves focus to the container and hides the
		// keyboard; returning false lets the list still scroll.
		actualListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					userToId = "";
					et_reply.setHint(R.string.add_comment);
					rl.setFocusable(true);  
				    rl.setFocusableInTouchMode(true);  
				    rl.requestFocus(); 
				    hideCursorAndSoftInput();
				}
				return false;
			}
		});
		// A missing id leaves -1, which is then sent in every request. A count of zero or less
		// skips loading and shows the no-data layout instead of the list.
		strategyLineId = this.getIntent().getIntExtra("strategyline_id_intent", -1);
		curCommentNum = this.getIntent().getIntExtra("msgNum_comment_intent", 0);
		if (curCommentNum > 0)
		{
			ViewHelp.setLoadingTip(mEmptyView, R.string.loading_tip_emptyview);
			mPullRefreshListView.setRefreshing();
			// The pull-to-refresh library's setRefreshing only shows the refreshing state.
			mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);
		}
		else
		{
			ll_noData.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		}
		
		app = App.instance();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		int nid = item.getItemId();
		switch (nid)
		{
		// The home button leaves through doFinish so the caller gets the updated count; the base
		// class still handles the item afterwards.
		case android.R.id.home:
			doFinish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	/**
	 * Asks for maxResults comments starting at fromIndex; the answer arrives in this activity's
	 * UICallBack methods as an OutGetCommentPacket.
	 */
	private void loadCommentData(int fromIndex, int maxResults)
	{
		InGetCommentPacket in = new InGetCommentPacket(String.valueOf(strategyLineId), fromIndex, maxResults);
		in.setUICallBack(this);
		OutGetCommentPacket out = new OutGetCommentPacket();
		HttpEngineManager.createHttpEngine(out, in, this);
	}
	@OnClick({ R.id.bt_send })
	public void onClicked(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_send:
			sendComment();
			break;
		}
	}
	/**
	 * Checks the network, then the login session, then the trimmed text, in that order; blank text
	 * does nothing, and a missing session opens LogonActivity instead of sending.
	 */
	private void sendComment()
	{
		if (!UIUtil.isNetworkConnected(this))
		{
			UIUtil.showToast(getResources().getString(R.string.error_network), Toast.LENGTH_SHORT);
		}
		else
		{
			String sessionID = app.getLogonInfo().getSessionId();
			if (TextUtils.isEmpty(sessionID))
			{
				UIUtil.showToast(getResources().getString(R.string.please_logon), Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, LogonActivity.class);
				this.startActivityForResult(intent, IConstant.REQUEST_CODE_LOGON);
			}
			else
			{
				String content = et_reply.getText().toString().trim();
				if (!TextUtils.isEmpty(content))
				{
					InSendCommentPacket in = new InSendCommentPacket(String.valueOf(strategyLineId), userToId, content, sessionID);
					in.setUICallBack(this);
					OutSendCommentPacket out = new OutSendCommentPacket();
					int netId = HttpEngineManager.createHttpEngine(out, in, this);
					// Kept in dialog_sending so every outcome of the send can dismiss it.
					dialog_sending = UIUtil.createLoadingDialog(this, R.string.commiting, netId);
					dialog_sending.show();
				}
			}
		}
	}
	
	@Override
	public void onCancel(OutPacket outPacket)
	{
		// A cancelled fetch must still end the refresh and clear bLoading, or no later fetch could
		// start.
		if (outPacket instanceof OutGetCommentPacket)
		{
			mPullRefreshListView.onRefreshComplete();
			bLoading = false;
			notifyFootviewisLoading(bLoading);
		}
		else if(outPacket instanceof OutSendCommentPacket)
		{
			dialog_sending.dismiss();
		}
	}

	@Override
	public void onSuccessful(OutPacket outPacket)
	{
		if (outPacket instanceof OutGetCommentPacket)
		{
			mPullRefreshListView.onRefreshComplete();
			bLoading = false;
			notifyFootviewisLoading(bLoading);
			if (IConstant.OK_STATUS == outPacket.getStatus())
			{
				@SuppressWarnings("unchecked")
				List<Comment> commentList = (List<Comment>)outPacket.getResultOb();
				if (commentList != null && commentList.size() > 0)
				{
					// A fresh load drops the old rows only when the new page has rows; an empty
					// fresh result keeps them and only changes the empty-view tip.
					if (bFresh)
					{
						data.clear();
					}
					data.addAll(commentList);
					itemAdapter.notifyDataSetChanged();
					// Whether the footer is needed depends on whether the rows fill the screen,
					// which is only known after the list has laid them out.
					if(bFresh)
					{
						mPullRefreshListView.getRefreshableView().addOnLayoutChangeListener(mOnLayoutChangeListener);
					}
					// A page shorter than DEFAULT_MAX_RESULTS is taken as the last one.
					if (commentList.size() < IConstant.DEFAULT_MAX_RESULTS)
					{
						footViewTip.setText(R.string.display_no_more);
					}
				}
				else
				{
					if (bFresh)
					{
						ViewHelp.setLoadFailTip(mEmptyView, R.string.null_data);
					}
					else
					{
						footViewTip.setText(R.string.display_no_more);
						// An empty next page also removes the last-item listener so reaching the
						// end stops requesting; notifyFootView sets it again on the next fresh
						// load that overflows.
						mPullRefreshListView.setOnLastItemVisibleListener(null);
					}
				}
			}
		}
		if(outPacket instanceof OutSendCommentPacket)
		{
			dialog_sending.dismiss();
			if (IConstant.OK_STATUS == outPacket.getStatus())
			{
				
				// The count grows for doFinish, and the list reloads from the top to show the new
				// comment; the list is made visible and the no-data layout hidden because this may
				// be the first comment.
				curCommentNum++;
				curIndex = data.size();
				et_reply.setText("");
				mPullRefreshListView.setVisibility(View.VISIBLE);
				mPullRefreshListView.setRefreshing();
				mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);
				ll_noData.setVisibility(View.GONE);
			}
			else
			{
				// On a failed status the result object is read as an ErrorResult and its message
				// is shown as a toast.
				ErrorResult error = (ErrorResult)outPacket.getResultOb();
				UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket)
	{
		if (outPacket instanceof OutGetCommentPacket)
		{
			mPullRefreshListView.onRefreshComplete();
			bLoading = false;
			notifyFootviewisLoading(bLoading);
			// The footer tip reports the failure for the next load-more attempt.
			footViewTip.setText(R.string.error_network);
			// With no rows the footer is not shown, so the empty view tells of the error.
			if (data.isEmpty())
			{
				ViewHelp.setLoadFailTip(mEmptyView, R.string.error_network);
			}
		}
		else if(outPacket instanceof OutSendCommentPacket)
		{
			dialog_sending.dismiss();
		}
	}
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView)
		{
			// A pull while a fetch is running is ignored; otherwise it asks for the first page and
			// marks the result as replacing the rows.
			if (!bLoading)
			{
				bFresh = true;
				bLoading = true;
				loadCommentData(0, IConstant.DEFAULT_MAX_RESULTS);
				footViewTip.setText(R.string.display_more);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{

		}
	};
	PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		@Override
		public void onLastItemVisible()
		{
			if (!bLoading)
			{
				bFresh = false;
				bLoading = true;
				loadCommentData(data.size(), IConstant.DEFAULT_MAX_RESULTS);
				footViewTip.setText(R.string.display_more);
			}
		}
	};
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position 0 is the pull-to-refresh header
			if (position >= 1 && data.size() > position-1)
			{
				Comment comment = data.get(position-1);
				// When logged in, tapping one's own comment clears the reply target and hides the
				// keyboard; any other comment, or any comment when logged out, becomes the reply
				// target with a hint naming its author.
				if (!TextUtils.isEmpty(app.getLogonInfo().getSessionId()) 
						&& app.getLogonInfo().getUserId().equals(comment.getReplierId()))
				{
					userToId = "";
					et_reply.setHint(R.string.add_comment);
					rl.setFocusable(true);  
				    rl.setFocusableInTouchMode(true);  
				    rl.requestFocus(); 
				    hideCursorAndSoftInput();
				}
				else
				{
					userToId = comment.getReplierId();
					et_reply.setHint("回复 " + comment.getReplierNickname()+":");
					et_reply.setFocusable(true);  
				    et_reply.setFocusableInTouchMode(true);  
				    et_reply.requestFocus();  
				    showCursorAndSoftInput();
				}
			}
		}
	};
	class ItemAdapter  extends BaseAdapter
	{
		private Context context;

		public ItemAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden under the last row only: with 3 rows, position 2 gives 2 + 1
			// == getCount().
			if (position + 1 == this.getCount())
			{
				viewHolder.split.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.split.setVisibility(View.VISIBLE);
			}
			Comment comment = data.get(position);
			Spannable span;
			// A userTo of "0" marks a top-level comment: the name alone goes in tv_authorName and
			// the text in tv_content. Otherwise one line holds both names and the text, and
			// tv_content is hidden.
			if (comment.getUserTo().equals("0"))
			{
				span = new SpannableString(comment.getReplierNickname());
				span.setSpan(new RelativeSizeSpan(IConstant.DEFAULT__TXT_MULTIPLE),0, comment.getReplierNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, comment.getReplierNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_authorName.setText(span);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(comment.getComment());
			}
			else
			{
				viewHolder.tv_content.setVisibility(View.GONE);
				String replierNickname = comment.getReplierNickname()+" ";
				String replierStr = "回复"+"  ";
				String userToNickname = comment.getUserToNickname()+":";
				String commentStr = comment.getComment();
				span = new SpannableString(replierNickname+replierStr+userToNickname+commentStr);
				// Offsets follow the joined string: for replier "Ann " (4 chars), the reply word
				// plus two spaces (4) and "Bo:" (3), the first names span 0..4 and the second
				// 8..11, both enlarged and black.
				span.setSpan(new RelativeSizeSpan(IConstant.DEFAULT__TXT_MULTIPLE),0, replierNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, replierNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(IConstant.DEFAULT__TXT_MULTIPLE), replierNickname.length()+replierStr.length(),replierNickname.length()+replierStr.length() + userToNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.BLACK), replierNickname.length()+replierStr.length(),replierNickname.length()+replierStr.length() + userToNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_authorName.setText(span);
			}
			
			
			viewHolder.tv_time.setText(comment.getCommentTime());
			ImageLoadProxy.loadImage(viewHolder.ivHead, comment.getReplierHimg(), R.drawable.gc_touxiang, R.drawable.gc_touxiang, R.drawable.gc_touxiang);
			return convertView;
		}
		class ViewHolder
		{
			@InjectView(R.id.split)
			 View split;
			@InjectView(R.id.tv_authorName)
			TextView tv_authorName;
			@InjectView(R.id.ivHead)
			ImageView ivHead;
			@InjectView(R.id.tv_content)
			TextView tv_content;
			@InjectView(R.id.tv_time)
			TextView tv_time;
			
			public ViewHolder(View view)
			{
				ButterKnife.inject(this,view);
			}
		}
	}
	/**
	 * Ignores layouts where the list has no height or no children; on the first layout with both
	 * it sizes the footer through notifyFootView and removes itself, so it acts once per fresh
	 * load.
	 */
	View.OnLayoutChangeListener mOnLayoutChangeListener= new View.OnLayoutChangeListener(){

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			ListView listView = mPullRefreshListView.getRefreshableView();
			int dataSize = listView.getChildCount();
			int height = listView.getHeight();
			if (height > 0 && dataSize > 0)
			{
				notifyFootView();
				listView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
			}
		}
	};
	private void hideCursorAndSoftInput()
	{
		UIUtil.HideSoftInput(mActivity, et_reply);
	}
	
	private void showCursorAndSoftInput()
	{
	}
	@Override
	public void onBackPressed()
	{
		doFinish();
	}
	/**
	 * Writes the count back under the same extra key it was read from and finishes with RESULT_OK;
	 * both back and home go through here.
	 */
	private void doFinish()
	{
		Intent intent = this.getIntent();
		intent.putExtra("msgNum_comment_intent", this.curCommentNum);
		CommentActivity.this.setResult(RESULT_OK,intent);
		finish();
	}
	/**
	 * Set by notifyFootView when the rows overflow the screen; it switches the footer to its
	 * loading row and asks for the page after the rows held, e.g. fromIndex 20 when 20 rows are
	 * shown.
	 */
	PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{
		@Override
		public void onLastItemVisible()
		{
			if (!bLoading)
			{
				bFresh = false;
				bLoading = true;
				notifyFootviewisLoading(bLoading);
				loadCommentData(data.size(), IConstant.DEFAULT_MAX_RESULTS);
			}
		}
	};
	/**
	 * Treats the bottom as visible when the last visible child ends above the list's bottom edge,
	 * meaning every row fits; then the footer and load-more listener are removed. Otherwise the
	 * footer is added if absent and the listener is set.
	 */
	private void notifyFootView()
	{
		ListView listView = mPullRefreshListView.getRefreshableView();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int firstVIsiblePosition = listView.getFirstVisiblePosition();
		boolean bBottomVisiable = true;
		int childCount = listView.getChildCount();
		if (lastVisiblePosition < childCount - 1)
		{
			bBottomVisiable = false;
		}
		else
		{
			int itemBottom = listView.getChildAt(lastVisiblePosition - firstVIsiblePosition).getBottom();
			int listBottom = listView.getBottom();
			if (itemBottom >= listBottom)
			{
				bBottomVisiable = false;
			}
		}
		int footerCount = mPullRefreshListView.getRefreshableView().getFooterViewsCount();
		if (bBottomVisiable)
		{
			// A footer count of two or more is taken to mean footView is attached, one or less
			// that it is not.
			if (footerCount >= 2)
			{
				mPullRefreshListView.getRefreshableView().removeFooterView(footView);
				mPullRefreshListView.setOnLastItemVisibleListener(null);
			}
		}
		else
		{
			if (footerCount <= 1)
			{
				footViewTip.setText(R.string.display_more);
				mPullRefreshListView.getRefreshableView().addFooterView(footView);
			}
			// Set again even with the footer attached: an empty last page took the listener away.
			mPullRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		}
	}
	/**
	 * Swaps the footer between its loading row and its load-more row; every fetch outcome calls it
	 * with false.
	 */
	private void notifyFootviewisLoading(boolean isLoading)
	{
		if (isLoading)
		{
			llLoading.setVisibility(View.VISIBLE);
			llLoadMore.setVisibility(View.GONE);
		}
		else
		{
			llLoading.setVisibility(View.GONE);
			llLoadMore.setVisibility(View.VISIBLE);
		}
	}
}
