/*
 * Shows the signed-in user's collected items in a pull-to-refresh list, loaded from the server in
 * pages of 15. A pull-down reloads from index 0 and replaces the list. Reaching the last item
 * appends the next page from data.size(). Results come back through the UICallBack methods, which
 * clear bLoading and update the footer. A footer with a loading or load-more state is attached
 * only when the rows overflow the screen. A long press asks for confirmation, then removes the
 * item on the server, and drops it locally only after success.
 */
package com.cn.dorlavex.ui.seed.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetMyCollectsPacket;
import com.cn.dorlavex.net.packet.out.OutGetMyCollectsPacket;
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

public class MyCollectActivity extends BaseFloatActionBarActivity implements UICallBack {

    /**
     * Backing list for ItemAdapter, which reads it directly. Index n here is list position n+1.
     */
    private ArrayList<StrategyLineSummary> data;
    private ItemAdapter itemAdapter;

    @InjectView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    @InjectView(R.id.ll_noData)
    LinearLayout ll_noData;
    /**
     * bLoading: a request is in progress; bFresh: the result replaces the list instead of being appended
     */
    private boolean bLoading = false;
    private boolean bFresh = true;
    private int clickIndex = -1;

    /**
     * Created lazily on the first confirmed removal, and cancelled in onDestroy if it exists.
     */
    private StrategyLineNetManager mStrategyLineNetManager = null;

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The bLoading guard drops a pull while any request, fresh or append, is still
            // running, so two responses never race on data.
            if (!bLoading) {
                bFresh = true;
                bLoading = true;
                loadData(0, 15);
            }
        }

        // Left empty because the list mode is PULL_FROM_START. Paging is driven by
        // mOnLastItemVisibleListener instead.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * This listener is attached only by notifyFootView, together with footView, when the rows do
     * not all fit on screen.
     */
    PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if (!bLoading) {
                bLoading = true;
                bFresh = false;
                // With data.size() as the offset, a list of 15 items asks for items 15 to 29,
                // which are then appended because bFresh is false.
                loadData(data.size(), 15);
                footViewTip.setText(R.string.display_more);
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is treated as a header row, so a valid click is in 1..data.size(). For
            // example, position 3 opens data.get(2). Footer clicks fall outside the range and are
            // ignored.
            if (position >= 1 && position <= data.size()) {
                StrategyLineSummary strategyLineSummary = data.get(position - 1);
                Intent intent = new Intent(mActivity,ListdetailActivity.class);
                intent.putExtra("strategyline_summary_intent", strategyLineSummary);
                startActivity(intent);
            }
        }
    };

    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // The row pressed, kept so that a list changed while the popup is open cannot turn the
            // position into another row.
            final StrategyLineSummary pressed = position >= 1 && position <= data.size() ? data.get(position - 1) : null;
            final Resources rs = getResources();
            ExitPageTip exitPageTip = new ExitPageTip(MyCollectActivity.this, new ExitPageTip.TipCallback() {
                @Override
                public void onOk() {
                    // If a refresh or an earlier removal has already dropped this object, or the
                    // press hit no row (pressed is null), confirming does nothing.
                    if (data.contains(pressed)) {
                        if (mStrategyLineNetManager == null) {
                            mStrategyLineNetManager = new StrategyLineNetManager(mActivity);
                        }
                        // The item is identified to the server by its strategy line id as a
                        // string, together with the current session id.
                        mStrategyLineNetManager.removeFavorites(App.instance().getLogonInfo().getSessionId(), String.valueOf(pressed.getStrategyLineId()), new StrategyLineNetManager.IRemoveCallback() {

                            @Override
                            public void doFail() {
                                // Posted to the UI thread so the callback can be delivered from
                                // any thread before the toast is shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void doSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The row itself, not its index: a refresh or another removal
                                        // may change the list before the server confirms this one.
                                        data.remove(pressed);
                                        itemAdapter.notifyDataSetChanged();
                                        // Removing the last remaining item switches to the no-data
                                        // layout, as an empty fresh load does.
                                        if(data.size() <= 0){
                                            ll_noData.setVisibility(View.VISIBLE);
                                        }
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
            exitPageTip.setTipInfo(rs.getString(R.string.delete_pop_tip_info));
            exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
            exitPageTip.setBtnExitTxt(rs.getString(R.string.delete));
            exitPageTip.showAtLocation(rootView);
            // Returning true consumes the long press, so the click listener does not also open the
            // detail page.
            return true;
        }
    };

    /**
     * Runs after each fresh load, once the list has real children and a height, to decide whether
     * the footer is needed. It then removes itself, so it is evaluated once per refresh.
     */
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ListView listView = mPullRefreshListView.getRefreshableView();
            int childCount = listView.getChildCount();
            int height = listView.getHeight();
            if (height > 0 && childCount > 0) {
                notifyFootView();
                listView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }
        }
    };

    private LinearLayout llLoading, llLoadMore;
    private View footView;
    private TextView footViewTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        ViewHelp.initTitle(this, 0, 0, R.string.my_collect);

        // Only pull-down is enabled, which is why onPullUpToRefresh is never used.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);
        // Must exist before the adapter is attached, since getCount reads data.size().
        data = new ArrayList<StrategyLineSummary>();
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        itemAdapter = new ItemAdapter(this);
        actualListView.setAdapter(itemAdapter);

        actualListView.setOnItemClickListener(mOnItemClickListener);
        actualListView.setOnItemLongClickListener(mOnItemLongClickListener);

        // Inflated with no parent and not attached here. notifyFootView adds or removes it once
        // the first page is laid out.
        footView = LayoutInflater.from(this).inflate(R.layout.footerview_more, null);
        footViewTip = (TextView) footView.findViewById(R.id.tvfootviewTip);
        llLoading = (LinearLayout) footView.findViewById(R.id.llLoading);
        ((TextView) footView.findViewById(R.id.tv_onLoading)).setText(R.string.onLoading);
        llLoadMore = (LinearLayout) footView.findViewById(R.id.llLoadMore);
        mPullRefreshListView.setRefreshing();
        // The pull-to-refresh library's setRefreshing only shows the refreshing state.
        mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);
    }

    @Override
    protected void onDestroy() {
        // Cancels only through the removal manager. A list request still in flight may call back
        // after this.
        super.onDestroy();
        if (mStrategyLineNetManager != null) {
            mStrategyLineNetManager.cancel();
        }
    }

    /**
     * fromIndex is a zero-based offset and maxResults the page size. The response arrives in
     * onSuccessful, onCancel or onNetError, each of which resets bLoading.
     */
    private void loadData( int fromIndex, int maxResults) {
        InGetMyCollectsPacket in = new InGetMyCollectsPacket(fromIndex, maxResults, "journey", App.instance().getLogonInfo().getSessionId());
        in.setUICallBack(this);
        OutGetMyCollectsPacket out = new OutGetMyCollectsPacket();
        // Set here as well as by the callers, so the footer switches to its loading row whenever a
        // request starts.
        bLoading = true;
        notifyFootviewisLoading(bLoading);
        HttpEngineManager.createHttpEngine(out, in, this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int nid = item.getItemId();
        switch (nid) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onCancel(OutPacket outPacket) {
        // Each outcome ends the refresh animation and clears bLoading, so the next pull or scroll
        // can start a request.
        mPullRefreshListView.onRefreshComplete();
        bLoading = false;
        notifyFootviewisLoading(bLoading);
    }

    @Override
    public void onSuccessful(OutPacket outPacket) {
        mPullRefreshListView.onRefreshComplete();
        bLoading = false;
        notifyFootviewisLoading(bLoading);
        if (outPacket instanceof OutGetMyCollectsPacket) {
            if (IConstant.OK_STATUS == outPacket.getStatus()) {
                // On OK status the result object is taken to be the list of summaries. On other
                // statuses it is taken to be an ErrorResult.
                ArrayList<StrategyLineSummary> sdata = (ArrayList) outPacket.getResultOb();
                if (sdata != null && sdata.size() > 0) {
                    ll_noData.setVisibility(View.GONE);
                    // A fresh load replaces the list, and an append load adds to its end.
                    if (bFresh) {
                        data.clear();
                    }
                    data.addAll(sdata);
                    itemAdapter.notifyDataSetChanged();

                    if (bFresh) {
                        // After a fresh page the number of rows may have changed, so the footer
                        // decision is made again after the next layout.
                        mPullRefreshListView.getRefreshableView().addOnLayoutChangeListener(mOnLayoutChangeListener);
                    }
                } else {
                    // An empty fresh page means no collections at all, so the list is cleared and
                    // the no-data layout shown. An empty append only means the end has been
                    // reached.
                    if (bFresh) {
                        data.clear();
                        itemAdapter.notifyDataSetChanged();
                        ll_noData.setVisibility(View.VISIBLE);
                    } else {
                        footViewTip.setText(R.string.display_no_more);
                    }
                }
            } else {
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
        // The footer text reports the failure. The list keeps the rows it already has.
        footViewTip.setText(R.string.error_network);
    }

    /**
     * Decides whether all rows fit inside the list. If they fit, footView and the last-item
     * listener are removed. If not, both are added so scrolling to the end loads more.
     */
    private void notifyFootView() {
        ListView listView = mPullRefreshListView.getRefreshableView();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        int firstVIsiblePosition = listView.getFirstVisiblePosition();
        boolean bBottomVisiable = true;
        int childCount = listView.getChildCount();
        // The bottom check runs only when the last visible position is at least childCount-1. That
        // is the case when the first visible position is 0, for example with 5 children at
        // positions 0 to 4.
        if (lastVisiblePosition < (childCount - 1)) {
            bBottomVisiable = false;
        } else {
            // The last child's bottom is compared with the list's bottom. Reaching it or going
            // past it means the rows overflow.
            int itemBottom = listView.getChildAt(lastVisiblePosition - firstVIsiblePosition).getBottom();
            int listBottom = listView.getBottom();
            if (itemBottom >= listBottom) {
                bBottomVisiable = false;
            }
        }
        // One footer is taken as already present, so a count of 2 or more means footView is
        // attached. This keeps it from being added or removed twice.
        int count = mPullRefreshListView.getRefreshableView().getFooterViewsCount();
        if (bBottomVisiable) {
            if (count >= 2) {
                mPullRefreshListView.getRefreshableView().removeFooterView(footView);
                mPullRefreshListView.setOnLastItemVisibleListener(null);
            }
        } else {
            if (count <= 1) {
                mPullRefreshListView.getRefreshableView().addFooterView(footView);
                mPullRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
            }
        }
    }

    /**
     * Shows either the loading row or the load-more row inside footView, never both.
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


    /**
     * An inner class reading the activity's data directly, so callers must call
     * notifyDataSetChanged after each change to data. Item ids are simply positions.
     */
    class ItemAdapter extends BaseAdapter {

        private Context context;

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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent. The holder is stored as the tag so a recycled row
                // reuses its bound views.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_release, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only on inflate, because a recycled row may previously have
            // been the last one. The divider is hidden only under the final item.
            if (position == (getCount() - 1)) {
                viewHolder.ivBottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivBottomLine.setVisibility(View.VISIBLE);
            }
            StrategyLineSummary strategyLineSummary = data.get(position);
            viewHolder.tvBigTitle.setText(strategyLineSummary.getTitle());
            viewHolder.tvTime.setText(strategyLineSummary.getTime());
            // Loads the cover into the icon. The same drawable is passed for the first two image
            // arguments and a different one for the third.
            ImageLoadProxy.loadImage(viewHolder.ivBigIcon, strategyLineSummary.getCoverUrl(), R.drawable.gc_tpjz, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb);
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.tvReview)
            TextView tvReview;
            @InjectView(R.id.tvCollect)
            TextView tvCollect;
            @InjectView(R.id.ivBigIcon)
            ImageView ivBigIcon;
            @InjectView(R.id.llDoverbLayout)
            View llDoverbLayout;
            @InjectView(R.id.tvTime)
            TextView tvTime;
            @InjectView(R.id.ivBottomLine)
            ImageView ivBottomLine;
            @InjectView(R.id.tvPraise)
            TextView tvPraise;
            @InjectView(R.id.tvBigTitle)
            TextView tvBigTitle;

            /**
             * Binds all annotated fields through the holder's injector, then hides llDoverbLayout
             * in every row.
             */
            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
                llDoverbLayout.setVisibility(View.GONE);
            }
        }

    }
}
