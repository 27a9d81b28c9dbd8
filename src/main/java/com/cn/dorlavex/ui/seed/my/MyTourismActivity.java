/*
 * Lists the user's own travel notes from the local database in a pull-to-refresh list, with an
 * empty-state panel when there are none. onCreate and every pull-down start a ReadDbThread, which
 * reads all summaries off the main thread and posts them to mHandler; mHandler then replaces the
 * shared data list and refreshes ItemAdapter. mHandler is registered with GlobalHandlerManager
 * under the class name, and the release-journey messages it handles carry a strategy line id that
 * updates or drops one row. Tapping a row opens its detail page and merges the returned title and
 * cover. A long press asks for confirmation, then deletes the row from the database and the list.
 */
package com.cn.dorlavex.ui.seed.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的游记
 */

public class MyTourismActivity extends BaseFloatActionBarActivity {

    /**
     * MyTourismActivity$$ViewInjector assigns these fields directly, so they must not be made
     * private.
     */
    @InjectView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @InjectView(R.id.ll_noData)
    LinearLayout ll_noData;
    private ItemAdapter itemAdapter;
    private ReadDbThread readDbThread;
    /**
     * Backs the adapter and is changed only from the handler and UI callbacks; ReadDbThread never
     * touches it and hands over its own list by message instead.
     */
    private ArrayList<StrategyLineSummary> data = new ArrayList<StrategyLineSummary>();

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-down starts a new thread; its result comes back as MY_TOURISAM_GETS_MY on
            // mHandler, which ends the refresh.
            readDbThread = new ReadDbThread(MyTourismActivity.this);
            readDbThread.start();
        }

        // onCreate sets only PULL_FROM_START, so a pull-up is not offered and this stays empty.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // list positions are offset by one for the pull-to-refresh header
            if (position > 0 && position <= data.size()) {
                // With three rows, positions 1 to 3 map to indexes 0 to 2; the header (position 0)
                // and anything past the list fail the check above.
                StrategyLineSummary strategyLineSummary = data.get(position - 1);
                if (strategyLineSummary != null) {

                    Intent intent = new Intent(mActivity, ListdetailActivity.class);
                    intent.putExtra("entern_type_intent", 1);
                    intent.putExtra("strategyline_summary_intent", strategyLineSummary);
                    // Request code 6 pairs with onActivityResult, which reads the edited summary
                    // back under the same extra key.
                    startActivityForResult(intent, 6);
                }
            }
        }
    };
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // The row pressed, kept so that a reload or a removal while the popup is open cannot
            // turn the position into another row.
            final StrategyLineSummary pressed = position >= 1 && position <= data.size() ? data.get(position - 1) : null;
            // Pressing the header gives a null pressed; ReadDbThread never adds null entries, so
            // the contains check in onOk then finds nothing to delete.
            final Resources rs = getResources();

            // Asks for confirmation before deleting.
            ExitPageTip exitPageTip = new ExitPageTip(MyTourismActivity.this, new ExitPageTip.TipCallback() {
                @Override
                public void onOk() {
                    // Re-checked here because data can change while the popup is open: the pressed
                    // row must still be listed.
                    if (data.contains(pressed)) {
                        // The row leaves the list only when the database delete reports success,
                        // so a failed delete leaves the list as it was.
                        if (StrategyLineOpProxy.getInstance(mActivity).deleteStrategyLine(pressed.getStrategyLineId())) {
                            data.remove(pressed);
                            itemAdapter.notifyDataSetChanged();
                            // Removing the last row shows the empty panel; nothing in this
                            // callback hides it again, which happens only on a reload that returns
                            // rows.
                            if (data.size() <= 0) {
                                ll_noData.setVisibility(View.VISIBLE);
                            }
                        }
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

            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    /**
     * Created during activity construction, so it runs on the main thread and each case may touch
     * data, the adapter and views directly. msg.obj holds an id for the three release-journey
     * cases and a list for MY_TOURISAM_GETS_MY.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageWhat.MSG_RELEASE_JOURNEY_FAIL:
                    // The id arrives as an object whose toString must be a decimal integer;
                    // anything else throws NumberFormatException from handleMessage.
                    int changeID = Integer.parseInt(msg.obj.toString());
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        StrategyLineSummary strategyLineSummary = data.get(i);
                        if (strategyLineSummary.getStrategyLineId() == changeID) {
                            // The flag is re-read from StrategyLineManager by id rather than taken
                            // from the message, and only the first row with that id is updated.
                            strategyLineSummary.setUploadingFlag(StrategyLineManager.getStrategyLineUploadingflag(getApplicationContext(), changeID));
                            itemAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case MessageWhat.MSG_RELEASE_JOURNEY_STATUS_UPDATE:
                    // Same lookup as the failure case, so the row's status tag shows the upload
                    // state now stored for that id.
                    changeID = Integer.parseInt(msg.obj.toString());
                    size = data.size();
                    for (int i = 0; i < size; i++) {
                        StrategyLineSummary strategyLineSummary = data.get(i);
                        if (strategyLineSummary.getStrategyLineId() == changeID) {
                            strategyLineSummary.setUploadingFlag(StrategyLineManager.getStrategyLineUploadingflag(getApplicationContext(), changeID));
                            itemAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case MessageWhat.MSG_RELEASE_JOURNEY_SUCCESS:
                    changeID = Integer.parseInt(msg.obj.toString());
                    size = data.size();
                    for (int i = 0; i < size; i++) {
                        int id = data.get(i).getStrategyLineId();
                        if (changeID == id) {
                            // break is needed because size was read before the removal; going on
                            // would index past the new end of the list.
                            data.remove(i);
                            itemAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case MessageWhat.MY_TOURISAM_GETS_MY:
                     // The list is cleared before the null check, so a null payload leaves it
                     // empty and shows the empty panel.
                     data.clear();
                    ArrayList<StrategyLineSummary> strategyLineSummaryArray = (ArrayList<StrategyLineSummary>) msg.obj;

                    if (strategyLineSummaryArray != null) {
                        data.addAll(strategyLineSummaryArray);
                    }
                    itemAdapter.notifyDataSetChanged();
                    if (data.size() <= 0) {
                        ll_noData.setVisibility(View.VISIBLE);
                        } else {
                        ll_noData.setVisibility(View.GONE);
                    }
                    // Ends the refreshing state started by setRefreshing in onCreate or by a
                    // pull-down.
                    mPullRefreshListView.onRefreshComplete();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytourism);

        String className = MyTourismActivity.class.getName();
        // onDestroy unregisters with the same class-name key.
        GlobalHandlerManager.getInstance().registerHandler(className, mHandler);

        ViewHelp.initTitle(this, 0, 0, R.string.my_tourism);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);


        // The adapter and listeners go on the inner ListView, whose positions include the header
        // row, hence the minus one in the click listeners.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        itemAdapter = new ItemAdapter(this);
        actualListView.setAdapter(itemAdapter);
        actualListView.setOnItemClickListener(mOnItemClickListener);
        actualListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mPullRefreshListView.setRefreshing();
        // The pull-to-refresh library's setRefreshing only shows the refreshing state.
        mOnRefreshListener2.onPullDownToRefresh(mPullRefreshListView);

    }
   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 6 from the item click is handled; a summary returned with RESULT_OK updates
        // the matching row.
        if (6 == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                StrategyLineSummary strategyLineSummary = data.getParcelableExtra("strategyline_summary_intent");
                notifyList(strategyLineSummary);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the first row with the same strategy line id and copies only its cover URL and title;
     * the upload flag and other fields stay as loaded, and no match means no change.
     */
    private void notifyList(StrategyLineSummary strategyLineSummary) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            int id = data.get(i).getStrategyLineId();
            if (strategyLineSummary.getStrategyLineId() == id) {
                data.get(i).setCoverUrl(strategyLineSummary.getCoverUrl());
                data.get(i).setTitle(strategyLineSummary.getTitle());
                itemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String className = MyTourismActivity.class.getName();
        GlobalHandlerManager.getInstance().unregisterHandler(className);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int nid = item.getItemId();

        switch (nid) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home finishes the activity, and every item, Home included, still goes on to
                // super.
                finish();
                break;
            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Reads the activity's data list directly, so each change to data must be followed by
     * notifyDataSetChanged on the main thread.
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
            // getItem returns the position itself, not the summary; the click listeners read data
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the XML layout params of the row root are not
                // resolved against the list.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_release, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // Hides the divider only under the last row, e.g. with 4 rows only position 3 hides
            // it; the else branch matters because recycled rows keep their old visibility.
            if(position == getCount() -1){
                viewHolder.ivBottomLine.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.ivBottomLine.setVisibility(View.VISIBLE);
            }

            StrategyLineSummary strategyLineSummary = data.get(position);
            final String title = strategyLineSummary.getTitle();
            String coverPath = strategyLineSummary.getCoverUrl();
            final String time = strategyLineSummary.getTime();
            viewHolder.tvBigTitle.setText(title);
            viewHolder.tvTime.setText(time);
            // Hidden first so a recycled row does not keep an old status tag; it is shown again
            // only for UPLOADING or UPLOAD_FAIL.
            viewHolder.tvPublic.setVisibility(View.GONE);
            StrategyLine.EUploadingFlag uploadingFlag = strategyLineSummary.getUploadingFlag();
            // Public State ...
            if(uploadingFlag == StrategyLine.EUploadingFlag.UPLOADING){
                viewHolder.tvPublic.setVisibility(View.VISIBLE);
                viewHolder.tvPublic.setText(R.string.publicing);
                viewHolder.tvPublic.setBackgroundResource(R.drawable.shape_publicing);
            }else if(uploadingFlag == StrategyLine.EUploadingFlag.UPLOAD_FAIL){
                viewHolder.tvPublic.setVisibility(View.VISIBLE);
                viewHolder.tvPublic.setText(R.string.publicing_fail);
                viewHolder.tvPublic.setBackgroundResource(R.drawable.shape_publicing_fail);
            }
            // The cover URL is treated as a local file path and turned into a file URI string for
            // ImageLoadProxy.
            Uri coverUri = Uri.fromFile(new File(coverPath));

            ImageLoadProxy.loadImage(viewHolder.ivBigIcon, coverUri.toString(), R.drawable.gc_tpjz, R.drawable.gc_tpjz, R.drawable.gc_tpjzsb);

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.tvPraise)
            TextView tvPraise;
            @InjectView(R.id.llDoverbLayout)
            View llDoverbLayout;
            @InjectView(R.id.tvTime)
            TextView tvTime;
            @InjectView(R.id.ivBottomLine)
            ImageView ivBottomLine;
            @InjectView(R.id.isPublic)
            TextView tvPublic;
            @InjectView(R.id.tvReview)
            TextView tvReview;
            @InjectView(R.id.tvCollect)
            TextView tvCollect;
            @InjectView(R.id.ivBigIcon)
            ImageView ivBigIcon;
            @InjectView(R.id.tvBigTitle)
            TextView tvBigTitle;

            /**
             * inject must run first, because llDoverbLayout is null until the view injector
             * assigns it; the layout is then hidden in every row.
             */
            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
                llDoverbLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads every summary on a background thread and delivers them together in one
     * MY_TOURISAM_GETS_MY message.
     */
    class ReadDbThread extends Thread {
        private boolean mExit = false;
        private Context context;

        public ReadDbThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();

            try {
                StrategyLineOpProxy strategyLineOpProxy = StrategyLineOpProxy.getInstance(mActivity);
                ArrayList<StrategyLineSummary> strategyLineSummaryArray = new ArrayList<StrategyLineSummary>();
                StrategyLineSummary strategyLineSummary;
                // If the DAO cannot be opened, the loop is skipped and an empty list is still
                // sent, which shows the empty panel.
                if (strategyLineOpProxy.openStrategyLineDao(false, false)) {
                    // While mExit stays false, rows are read until getNextStrategyLineSummary
                    // returns null.
                    while (true) {
                        if (mExit) {
                            break;
                        }
                        strategyLineSummary = strategyLineOpProxy.getNextStrategyLineSummary();
                        if (strategyLineSummary == null) {
                            break;
                        }
                        strategyLineSummaryArray.add(strategyLineSummary);
                    }
                    strategyLineOpProxy.closeStrategyLineDao();
                }
                // An empty result is sent too, so an empty read still ends the refresh and shows
                // the empty panel.
                if (!mExit) {
                    Message msg = new Message();
                    msg.what = MessageWhat.MY_TOURISAM_GETS_MY;
                    msg.obj = strategyLineSummaryArray;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception ex) {
                // A failure is only printed; no message is sent then, so the handler does not call
                // onRefreshComplete for this read.
                ex.printStackTrace();
            }
        }
    }
}
