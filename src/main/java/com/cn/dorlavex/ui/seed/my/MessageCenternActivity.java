/*
 * Builds three pages, each a ListView with its own tip view, adapter and backing list, and puts
 * them in a ViewPager whose selection keeps the tab highlights in step. loadData sends three
 * requests at once with the current session. Each reply comes back through onSuccessful or
 * onNetError, and pageOf routes it to its page by the type of its packet, so the replies may
 * arrive in any order. While the activity is in front it holds HANDLER_KEY_MESSAGECENTER and
 * reloads all three lists whenever a new-message notice arrives.
 */
package com.cn.dorlavex.ui.seed.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.Comment;
import com.cn.dorlavex.data.bean.UserCollect;
import com.cn.dorlavex.data.bean.UserPraise;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetUserCollectPacket;
import com.cn.dorlavex.net.packet.in.InGetUserCommentsPacket;
import com.cn.dorlavex.net.packet.in.InGetUserPraisesPacket;
import com.cn.dorlavex.net.packet.out.OutGetUserCollectPacket;
import com.cn.dorlavex.net.packet.out.OutGetUserCommentsPacket;
import com.cn.dorlavex.net.packet.out.OutGetUserPraisesPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the comments, praises and collects on the user's journeys, one page each, switched by
 * the tabs or by swiping. Opened from MessageService's notification and from MyFragment.
 */
public class MessageCenternActivity extends BaseFloatActionBarActivity implements UICallBack {

    /**
     * Page order, shared by the tabs, the pages and the lists below.
     */
    private static final int PAGE_COMMENT = 0;
    private static final int PAGE_PRAISE = 1;
    private static final int PAGE_COLLECT = 2;
    /**
     * Only the newest messages are loaded; there is no paging.
     */
    private static final int MAX_RESULTS = 30;

    /**
     * The arrays are indexed by the PAGE_ constants, so their size of 3 and the loops below must
     * match the number of pages.
     */
    private TextView[] tvTabs = new TextView[3];
    private ListView[] lvMessages = new ListView[3];
    private TextView[] tvNoDatas = new TextView[3];
    /**
     * The lists are shared by reference with the ItemAdapters. onSuccessful refills them in place,
     * so the adapters see the new rows without being replaced.
     */
    private List<List<?>> data = new ArrayList<List<?>>();
    private ItemAdapter[] itemAdapters = new ItemAdapter[3];
    private ViewPager vpMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ViewHelp.initTitle(this, 0, 0, R.string.layout_screens_message_center);

        tvTabs[PAGE_COMMENT] = (TextView) findViewById(R.id.tvTabComment);
        tvTabs[PAGE_PRAISE] = (TextView) findViewById(R.id.tvTabPraise);
        tvTabs[PAGE_COLLECT] = (TextView) findViewById(R.id.tvTabCollect);
        List<View> pages = new ArrayList<View>();
        // Each pass builds one page. i is copied to the final local index because the anonymous
        // listener cannot capture the loop variable.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            tvTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpMessage.setCurrentItem(index);
                }
            });
            // Inflated with no parent; ViewPagerAdapter attaches it to the pager when the page is
            // instantiated.
            View page = LayoutInflater.from(this).inflate(R.layout.item_message_center_page, null);
            lvMessages[i] = (ListView) page.findViewById(R.id.lvMessage);
            tvNoDatas[i] = (TextView) page.findViewById(R.id.tvNoData);
            // The list for page i has to exist before its adapter is made, and adding it here
            // keeps the lists in page order.
            data.add(new ArrayList<Object>());
            itemAdapters[i] = new ItemAdapter(this, data.get(i));
            lvMessages[i].setAdapter(itemAdapters[i]);
            pages.add(page);
        }
        vpMessage = (ViewPager) findViewById(R.id.vpMessage);
        vpMessage.setAdapter(new ViewPagerAdapter(pages));
        // Keeps the highlight in step when the user swipes. A tab tap moves the pager, which also
        // lands here.
        vpMessage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabs(position);
            }
        });
        // The pager starts on page 0 without calling onPageSelected, so the first tab is
        // highlighted by hand.
        notifyTabs(PAGE_COMMENT);
        // The lists are requested once at creation; after that only a MSG_MESSAGE_HAD_CHANGE
        // message reloads them.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyFragment gives the key up in its onPause, which runs before this. The first handler
        // registered under a key wins, so it is given back in onPause.
        GlobalHandlerManager.getInstance().registerHandler(IConstant.HANDLER_KEY_MESSAGECENTER, mHandler);
    }

    @Override
    protected void onPause() {
        GlobalHandlerManager.getInstance().unregisterHandler(IConstant.HANDLER_KEY_MESSAGECENTER);
        super.onPause();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageWhat.MSG_MESSAGE_HAD_CHANGE:// 有新消息
                    // All three lists are reloaded, not only the one shown, so every page is
                    // current when the user switches.
                    loadData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks for the three lists at once. Each answer fills its own page through onSuccessful.
     */
    private void loadData() {
        // Read on every load, so a reload uses the session that is current at that time.
        String sessionId = App.instance().getLogonInfo().getSessionId();
        // id 0 leaves the journey out, so the comments on all of the user's journeys come back.
        InGetUserCommentsPacket inComments = new InGetUserCommentsPacket("journey", 0, MAX_RESULTS, sessionId, 0);
        inComments.setUICallBack(this);
        // The out-packet object is what the callbacks receive later, and pageOf tells the three
        // replies apart by its class.
        HttpEngineManager.createHttpEngine(new OutGetUserCommentsPacket(), inComments, this);
        InGetUserPraisesPacket inPraises = new InGetUserPraisesPacket("journey", 0, MAX_RESULTS, sessionId);
        inPraises.setUICallBack(this);
        HttpEngineManager.createHttpEngine(new OutGetUserPraisesPacket(), inPraises, this);
        InGetUserCollectPacket inCollects = new InGetUserCollectPacket("journey", 0, MAX_RESULTS, sessionId);
        inCollects.setUICallBack(this);
        HttpEngineManager.createHttpEngine(new OutGetUserCollectPacket(), inCollects, this);
    }

    /**
     * The page a packet's answer belongs to.
     */
    private int pageOf(OutPacket outPacket) {
        if (outPacket instanceof OutGetUserCommentsPacket) {
            return PAGE_COMMENT;
        } else if (outPacket instanceof OutGetUserPraisesPacket) {
            return PAGE_PRAISE;
        }
        // Any packet that carries neither comments nor praises is treated as collects, because
        // loadData sends only these three kinds.
        return PAGE_COLLECT;
    }

    private void notifyTabs(int position) {
        for (int i = 0; i < 3; i++) {
            // Exactly one tab is selected at a time; for example, position 1 selects the praise
            // tab and clears the other two.
            tvTabs[i].setSelected(i == position);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int nid = item.getItemId();
        switch (nid) {
            // The home button closes the page, and the event is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onSuccessful(OutPacket outPacket) {
        int page = pageOf(outPacket);
        // Either branch marks the page as loaded. A failed status puts the server's error message
        // where the empty tip would be.
        if (IConstant.OK_STATUS == outPacket.getStatus()) {
            List list = (List) data.get(page);
            // Cleared in place rather than replaced, because ItemAdapter holds this same list
            // object.
            list.clear();
            // The result is left unset when the answer has no list.
            if (outPacket.getResultOb() != null) {
                list.addAll((List) outPacket.getResultOb());
            }
            itemAdapters[page].notifyDataSetChanged();
            // The tip text is set even when there are rows; the ListView shows it only while the
            // list is empty.
            tvNoDatas[page].setText(R.string.null_data);
        } else {
            // On a non-OK status the result object is read as an ErrorResult, and its message is
            // shown.
            ErrorResult error = (ErrorResult) outPacket.getResultOb();
            tvNoDatas[page].setText(error.getMessage());
        }
        // The empty view is set only now, so a page shows no tip while it is loading.
        lvMessages[page].setEmptyView(tvNoDatas[page]);
    }

    @Override
    public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
        int page = pageOf(outPacket);
        // A network failure keeps the page's earlier rows and sets the tip to the network error,
        // which shows only if the list is empty.
        tvNoDatas[page].setText(R.string.error_network);
        lvMessages[page].setEmptyView(tvNoDatas[page]);
    }

    /**
     * A cancelled request changes nothing, so the page shows no tip until a later load is
     * answered.
     */
    @Override
    public void onCancel(OutPacket outPacket) {
    }

    /**
     * One adapter per page over that page's list of Comment, UserPraise or UserCollect.
     */
    class ItemAdapter extends BaseAdapter {

        private Context context;
        private List<?> items;

        public ItemAdapter(Context context, List<?> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // This is the live size of the shared list, so a notifyDataSetChanged after a refill
            // is enough to redraw.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; the rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and every field is set again below, so nothing is left over from
            // the item the row showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_center, null);
            }
            ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            String head;
            Object item = items.get(position);
            // 评论显示评论内容, 点赞和收藏显示被点赞或收藏的行程标题
            if (item instanceof Comment) {
                Comment comment = (Comment) item;
                head = comment.getReplierHimg();
                tvName.setText(comment.getReplierNickname());
                tvContent.setText(comment.getComment());
                tvTime.setText(comment.getCommentTime());
            } else if (item instanceof UserPraise) {
                UserPraise praise = (UserPraise) item;
                head = praise.getUserhImg();
                tvName.setText(praise.getUserNickname());
                tvContent.setText(praise.getJourneyTitle());
                tvTime.setText(praise.getPraiseTime());
            } else {
                UserCollect collect = (UserCollect) item;
                head = collect.getUserhImg();
                tvName.setText(collect.getUserNickname());
                tvContent.setText(collect.getJourneyTitle());
                tvTime.setText(collect.getCollectTime());
            }
            ImageLoadProxy.loadImage(ivHead, head, R.drawable.gc_touxiang, R.drawable.gc_touxiang, R.drawable.gc_touxiang);
            return convertView;
        }
    }
}
