/*
 * Shows points of interest within 2000 metres of a center point passed in the launching Intent,
 * lets the user pick one or type a position, and returns the chosen text as the activity result.
 * onCreate reads the extras, wires the text box, list and scroll listener, then starts page 0 with
 * doSearchQuery; nextSearch fetches later pages when the last row appears. The asynchronous search
 * reports through onPoiSearched, which appends items to poiItems and posts a message that mHandler
 * turns into an adapter refresh and indicator updates. bLoading, currentPage and query are shared
 * by these steps, and bLoading blocks a new page request while one is pending.
 */
package com.cn.dorlavex.ui.seed.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cn.dorlavex.R;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.ui.activity.BaseMapCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchNearbyActivity extends BaseMapCustomTitleActivity implements PoiSearch.OnPoiSearchListener {
    private AMap aMap;

    /**
     * Latest accepted search result; nextSearch reads its page count and requires it non-null, so
     * no next page is requested before a first search has succeeded.
     */
    private PoiResult poiResult;
    /**
     * Query for the current search; doSearchQuery replaces it, nextSearch only changes its page
     * number, and onPoiSearched keeps only results whose query equals it.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Values of msg.arg1 for mHandler, set by onPoiSearched.
     */
    private final int SUCCESS_LOADING = 0;
    private final int FAIL_LOADING = 1;

    @InjectView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @InjectView(R.id.etPositon)
    EditText etPositon;
    @InjectView(R.id.llLoadMore)
    View llLoadMore;
    @InjectView(R.id.llLoading)
    View llLoading;
    @InjectView(R.id.btnConfirm)
    TextView btnConfirm;
    @InjectView(R.id.errLayout)
    View errLayout;
    @InjectView(R.id.flMainLoadTip)
    View flMainLoadTip;

    /**
     * Search center read from the launch Intent; when it is null, doSearchQuery sends no search.
     */
    private LatLonPoint curCenterLP = null;


    /**
     * Rows inside the footer added to the list after the first successful page; they stay null
     * until then, which disLoadingTipfootbar checks before touching them.
     */
    private View llLoadMorefootview;

    private View llLoadingfootview;
    private View errView;
    /**
     * 当前现实的页数
     */
    private int currentPage = 0;
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>(); // poi数据
    /**
     * 是否正在加载数据
     */
    private boolean bLoading = false;

    /**
     * Position passed in by the caller; it fills the text box at start and marks the row with the
     * same title with a check icon.
     */
    private String curSelectPositon = null;

    private ItemAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchnearby);
        Intent intent = getIntent();
        if (intent != null) {
            curCenterLP = intent.getParcelableExtra("centernpl_location_intent");
            curSelectPositon = intent.getStringExtra("select_position_intent");
        }
        ViewHelp.initTitle(this.titleView, R.string.cancel, 0,
                R.string.site);

        init();
        etPositon.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only changes the look of the confirm button; onClicked still rejects empty text
                // on its own.
                if (s.length() > 0) {
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                    btnConfirm.setBackgroundResource(R.drawable.btn_positon_confirm);
                } else {
                    btnConfirm.setTextColor(getResources().getColor(R.color.btn_disable_txt));
                    btnConfirm.setBackgroundResource(R.drawable.btn_disable);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the watcher is attached, so a preset position also gives the confirm button
        // its enabled look.
        if (!TextUtils.isEmpty(curSelectPositon)) {
            etPositon.setText(curSelectPositon);
        }
//        空间在 上下拉动时的效果。
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The adapter and item clicks go on the inner ListView held by the pull-to-refresh
        // wrapper, and the loading indicator is shown before the first search starts.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        disLoadingTip(true);
        itemAdapter = new ItemAdapter(this);
        actualListView.setAdapter(itemAdapter);

        actualListView.setOnItemClickListener(mOnItemClickListener);

        // Scrolling to the last row loads the next page unless a request is already pending.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        if (!bLoading) {
                            nextSearch();
                        }

                    }
                });
        doSearchQuery();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int size = poiItems.size();
            // The list position is reduced by one to index poiItems; picking a row only replaces
            // the text box contents, and the confirm button returns it.
            if (position >= 0 && position <= size) {
                String selectPositon = poiItems.get(position - 1).getTitle();
                etPositon.setText(selectPositon);
            } else {
//                加载更多
                if (!bLoading) {
                    nextSearch();
                }
            }

        }

    };


    /**
     * 初始化AMap对象
     */
    private void init() {
        if (aMap == null) {
            // mapView comes from the base class; the map is fetched once and then kept.
            aMap = mapView.getMap();
        }
    }

    /**
     * 处理搜索结果消息，刷新界面。
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageWhat.LOADING_FINISH_SELECT_POSITION:
                    switch (msg.arg1) {
                        case SUCCESS_LOADING:

                            // On success the new rows were already appended in onPoiSearched, so
                            // the adapter only needs notifying. The footer is built once, on the
                            // first success, and the full-screen tip is hidden at that moment.
                            itemAdapter.notifyDataSetChanged();
                            if (llLoadMorefootview == null) {
                                View footview = LayoutInflater.from(mActivity)
                                        .inflate(R.layout.footerview_more, null);
                                llLoadMorefootview = footview.findViewById(R.id.llLoadMore);
                                llLoadingfootview = footview.findViewById(R.id.llLoading);
                                mPullRefreshListView.getRefreshableView()
                                        .addFooterView(footview);
                                flMainLoadTip.setVisibility(View.GONE);
                            }

                            break;
                        case FAIL_LOADING:

                            break;
                    }
                    // Runs for both outcomes: clears the pending flag so another page can be
                    // requested, swaps the footer back to its load-more row, and hides the main
                    // loading indicator while showing errLayout.
                    bLoading = false;
                    disLoadingTipfootbar(false);
                    disLoadingTip(false);
                    break;
            }

        }
    };

    /**
     * 切换列表底部加载提示的显示
     *
     * @param bDisplay 是否显示加载中
     */
    private void disLoadingTipfootbar(boolean bDisplay) {
        // true shows the footer's loading row and hides its load-more row; false does the reverse.
        if (llLoadMorefootview != null) {
            llLoadMorefootview.setVisibility(bDisplay ? View.GONE : View.VISIBLE);
        }
        if (llLoadingfootview != null) {
            llLoadingfootview.setVisibility(bDisplay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * true shows the loading indicator and hides errLayout, false hides the indicator and shows
     * errLayout; the load-more view is hidden in both cases.
     */
    private void disLoadingTip(boolean bDisplay) {
        llLoadMore.setVisibility(View.GONE);
        errLayout.setVisibility(bDisplay ? View.GONE : View.VISIBLE);
        llLoading.setVisibility(bDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
        // Marks a request pending and restarts at page 0 with a fresh query object.
        bLoading = true;
        currentPage = 0;
        query = new PoiSearch.Query("", "", "");
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        // Without a center point no search is issued.
        if (curCenterLP != null) {

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(curCenterLP, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
            disLoadingTip(true);
        }

    }

    /**
     * 下一页
     **/
    public void nextSearch() {

        // A next page exists only while currentPage is below the last page index, pageCount - 1:
        // with 3 pages, currentPage 1 advances to 2, and at 2 the test 2 > 2 fails so nothing is
        // sent. The same query object is reused with only its page number changed.
        if (query != null && poiSearch != null && poiResult != null
                && (poiResult.getPageCount() - 1) > currentPage) {
            bLoading = true;
            currentPage++;
            query.setPageNum(currentPage);// 设置查后一页
            poiSearch.searchPOIAsyn();
            disLoadingTipfootbar(true);
        }

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // msg.arg1 starts as FAIL_LOADING and becomes SUCCESS_LOADING only when rCode is 0, the
        // result belongs to the current query and it holds at least one item; one message is sent
        // in every case, so mHandler clears bLoading after each reply.
        Message msg = mHandler.obtainMessage();
        msg.what = MessageWhat.LOADING_FINISH_SELECT_POSITION;
        msg.arg1 = FAIL_LOADING;
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;

                    ArrayList<PoiItem> curPoiItems = poiResult.getPois();
                    if (curPoiItems != null && curPoiItems.size() > 0) {
                        poiItems.addAll(curPoiItems);
                        msg.arg1 = SUCCESS_LOADING;
                    }
                }
            }
        }
        msg.sendToTarget();

    }

    /**
     * POI详情查询回调方法
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiDetail, int rCode) {
    }

    @OnClick({R.id.btnReload, R.id.ivRightBtn, R.id.ivLeftBtn, R.id.btnConfirm})
    public void onClicked(View v) {
        // One handler for all bound clicks, chosen by view id.
        switch (v.getId()) {
            case R.id.ivLeftBtn:
                finish();
                break;
            case R.id.btnReload:
                doSearchQuery();
                break;
            case R.id.llLoadMore:
                if (!bLoading) {
                    nextSearch();
                }
                break;
            case R.id.btnConfirm:
                // Empty text shows a toast and keeps the screen open; otherwise the text goes back
                // under the same extra key the caller used for the preset position, with result
                // code 0.
                String selectPosition = etPositon.getText().toString();
                if (TextUtils.isEmpty(selectPosition)) {
                    UIUtil.showToast(getResources().getString(R.string.not_select_position), 0);
                } else {
                    final Intent it = new Intent();
                    it.putExtra("select_position_intent", selectPosition);
                    setResult(0, it);
                    finish();
                }
                break;
        }
    }

    /**
     * Adapter over the activity's poiItems list; its count is the list size, and getItem and
     * getItemId both return the position itself.
     */
    class ItemAdapter extends BaseAdapter {

        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {

            @InjectView(R.id.ivBottomLine)
            ImageView ivBottomLine;
            @InjectView(R.id.tvPositonName)
            TextView tvPositonName;

            public ViewHolder(View convertView) {
                ButterKnife.inject(this, convertView);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its ViewHolder stored as the tag only when
            // no view is given for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_position, arg2, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden on the last row: with 15 items, position 14 gives index 15,
            // which is not below the count.
            int index = position + 1;
            if (index >= getCount()) {
                holder.ivBottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.ivBottomLine.setVisibility(View.VISIBLE);
            }
            String title = poiItems.get(position).getTitle();
            holder.tvPositonName.setText(title);
            // A row whose title equals the preset position gets a check icon on its right, with
            // bounds taken from the drawable's own size because setCompoundDrawables needs them
            // set; the else branch clears the icon left on a recycled row.
            if (!TextUtils.isEmpty(curSelectPositon) && title.compareTo(curSelectPositon) == 0) {
                Drawable db = SearchNearbyActivity.this.getResources().getDrawable(R.drawable.gouxuan3x);
                db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
                holder.tvPositonName.setCompoundDrawables(null, null, db, null);
            } else {
                holder.tvPositonName.setCompoundDrawables(null, null, null, null);
            }

            return convertView;
        }
    }


}
