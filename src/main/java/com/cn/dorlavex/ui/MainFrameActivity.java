/*
 * Hosts the app's bottom tabs, each a fragment kept in one container and switched by tag. onCreate
 * fills a tag-to-class map and shows the first tab. A tab view's tag leads showFragment(View) to
 * addFragment, which creates or re-shows the fragment and hides the previous one. The shared
 * mLastTag names the visible tab; it is also parsed as the child index whose tab text and icon are
 * marked selected. A handler registered with GlobalHandlerManager logs the user out when a session
 * error arrives. onDestroy stops the services and releases the handler and database helper.
 */
package com.cn.dorlavex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.service.MessageService;
import com.cn.dorlavex.service.ReleaseService;
import com.cn.dorlavex.ui.fragment.FindFragment;
import com.cn.dorlavex.ui.fragment.HomeMainFragment;
import com.cn.dorlavex.ui.fragment.MyFragment;
import com.cn.dorlavex.ui.fragment.StartFragment;
import com.cn.dorlavex.ui.user.logon.LogonOtherActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFrameActivity extends FragmentActivity {
    @InjectView(R.id.llTabContain)
    LinearLayout llTabContain;

    /**
     * Maps each tab tag string from resources to the fragment class created the first time that
     * tag is shown.
     */
    private HashMap<String, Class<? extends Fragment>> mMap;
    /**
     * Null until the first tab is shown; afterwards holds the visible tab's tag, which
     * onActivityResult and showFragment rely on.
     */
    private String mLastTag = null;// 当前tag
    /**
     * Time of the last back press that only showed the toast; 0 until the first press.
     */
    private long mExitTime;
    /**
     * Filled lazily by getHelper; onDestroy releases it only when it is non-null, so acquire and
     * release stay paired.
     */
    private DatabaseHelper databaseHelper = null;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("restart", "MainFrameActivity::onCreate");

        if (savedInstanceState != null) {
            // The saved tag is only logged; the tab shown is not restored from it.
            String which = savedInstanceState.getString("whilefragmentflag", "");
            Log.d("restart", "MainFrameActivity::onCreate which==" + which);
        }
        setContentView(R.layout.layout_main_frame);
        ButterKnife.inject(this);

        try {
            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            // Fragments already present here were restored from an earlier instance of this
            // activity, so it finishes and restarts from FlashActivity instead of rebuilding on
            // top of them. Any exception during the check also just finishes.
            if (mFragmentManager.getFragments() != null && mFragmentManager.getFragments().size() > 0) {
                Log.d("restart", "MainFrameActivity::onCreate restart app");
                finish();
                Intent intent = new Intent(this, FlashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        final Resources rs = getResources();

        // The keys must equal the tags set on the tab views, because showFragment(View) looks
        // fragments up by that view tag.
        mMap = new HashMap<String, Class<? extends Fragment>>();
        mMap.put(rs.getString(R.string.tab1_tag), HomeMainFragment.class);
        mMap.put(rs.getString(R.string.tab2_tag), FindFragment.class);
        mMap.put(rs.getString(R.string.tab3_tag), StartFragment.class);
        mMap.put(rs.getString(R.string.tab4_tag), MyFragment.class);
        // Showing tab 1 first also sets mLastTag, which later calls rely on.
        showFragment(findViewById(R.id.rlTab1));
        // Registered under the class name so session messages reach mHandler; onDestroy
        // unregisters it under the same name.
        GlobalHandlerManager.getInstance().registerHandler(MainFrameActivity.class.getName(), mHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        // The result goes to the visible tab's fragment before the activity's own handling. This
        // assumes a tab has been shown, so that mLastTag finds a fragment.
        Fragment fragment = mFragmentManager.findFragmentByTag(mLastTag);
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("restart", "MainFrameActivity::onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("restart", "MainFrameActivity::onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("restart", "MainFrameActivity::onPause");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Log.d("restart", "MainFrameActivity::onResumeFragments");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("restart", "MainFrameActivity::onSaveInstanceState mLastTag==" + mLastTag);
        // The tag is saved here, but onCreate only logs it back.
        outState.putString("whilefragmentflag", mLastTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("restart", "MainFrameActivity::onDestroy");
        GlobalHandlerManager.getInstance().release();
        try {
            Intent releaseService = new Intent(this.getApplicationContext(), ReleaseService.class);
            this.stopService(releaseService);
            Intent messageService = new Intent(this.getApplicationContext(), MessageService.class);
            this.stopService(messageService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        GlobalHandlerManager.getInstance().unregisterHandler(MainFrameActivity.class.getName());
    }


    /**
     * Indexes 1 to 4 pick the matching tab view; any other value does nothing. Index 2 only leads
     * to the toast.
     */
    public void goTab(int index) {
        switch (index) {
            case 1:
                showFragment(findViewById(R.id.rlTab1));
                break;
            case 2:
                showFragment(findViewById(R.id.rlTab2));
                break;
            case 3:
                showFragment(findViewById(R.id.rlTab3));
                break;
            case 4:
                showFragment(findViewById(R.id.rlTab4));
                break;
        }
    }

    public void showFragment(View v) {

        Object o = v.getTag();
        if (o != null) {
            String oldTabIndex = mLastTag;
            final String tag = String.valueOf(o);
            final Resources rs = getResources();
            // The second tab never switches; tapping it only shows a toast.
            if (rs.getString(R.string.tab2_tag).equals(tag)) {
                UIUtil.showToast(rs.getString(R.string.please_expect), Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(mLastTag) || (!tag.equals(mLastTag))) {
                addFragment(tag, null);
                // The tag doubles as a child position. For example, a tag of "3" marks the text
                // and icon of llTabContain child 3 as selected. A non-numeric tag throws here,
                // after the fragment was already added.
                int newTabIndex = Integer.parseInt(tag);
                llTabContain.getChildAt(newTabIndex).findViewById(R.id.tvTab).setSelected(true);
                llTabContain.getChildAt(newTabIndex).findViewById(R.id.ivTab).setSelected(true);
                // On the first call oldTabIndex is null, so there is no previous tab to deselect.
                if (!TextUtils.isEmpty(oldTabIndex)) {
                    int nTabIndex = Integer.parseInt(oldTabIndex);
                    llTabContain.getChildAt(nTabIndex).findViewById(R.id.tvTab).setSelected(false);
                    llTabContain.getChildAt(nTabIndex).findViewById(R.id.ivTab).setSelected(false);
                }

            }
        }
    }


    public void addFragment(String tag, Bundle data) {
        // Every tab goes into the same container, with the previous tab hidden.
        showFragment(tag, data, R.id.frament_view_container, true);
    }

    /**
     * Re-uses the fragment found by tag, or creates one from mMap. It optionally hides the
     * previous tab and records the new tag, all in one transaction.
     */
    private void showFragment(String tag, Bundle data, int viewContainer, boolean hideBehind) {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (fragment == null) {
            Class<? extends Fragment> cl = mMap.get(tag);
            try {
                // Created through its no-argument constructor. If the tag has no entry in mMap or
                // construction fails, the exception is printed and nothing is added, but mLastTag
                // still moves to the new tag.
                fragment = cl.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragment != null) {
                fragment.setArguments(data);
                fragmentTransaction.add(viewContainer, fragment, tag);
            }
        } else {
            fragmentTransaction.show(fragment);
        }
        if (hideBehind) {
            if (!TextUtils.isEmpty(mLastTag)) {
                Fragment oldfragment = mFragmentManager.findFragmentByTag(mLastTag);
                if (oldfragment != null) {
                    // Hiding is skipped when the same tag is shown again, otherwise the fragment
                    // just shown would be hidden in the same transaction.
                    if (!mLastTag.equalsIgnoreCase(tag)) {
                        fragmentTransaction.hide(oldfragment);
                    }
                }
            }
            mLastTag = tag;
        }
        // Allowing state loss keeps a commit made after onSaveInstanceState from throwing; such a
        // change may not survive a state restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // First, so the fragments' state counts as no longer saved: a hidden tab3 fragment takes
        // its arguments without throwing.
        super.onNewIntent(intent);
        if (intent != null) {
            // Value 2 carries the picked picture paths and text for the third tab; other values
            // and a missing extra (-1) are ignored.
            int nWhich = intent.getIntExtra("which_fragment_intent", -1);
            switch (nWhich) {
                case 2:
                    ArrayList<String> selectedPaths = intent.getStringArrayListExtra("select_file_picture_intent");
                    String posTxt = intent.getStringExtra("postxt_start_intent");
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("select_file_picture_intent", selectedPaths);
                    bundle.putString("postxt_start_intent", posTxt);
                    FragmentManager mFragmentManager = this.getSupportFragmentManager();
                    Fragment fragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab3_tag));
                    // The data is delivered only if the third tab's fragment already exists; it is
                    // not created here.
                    if (fragment != null) {
                        fragment.setArguments(bundle);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For example, with mExitTime at 0, the first press finds a large gap and shows the toast.
        // A second press within 2000 ms leaves the activity.
        if ((System.currentTimeMillis() - mExitTime) < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.again_one_click), 2000).show();
            mExitTime = System.currentTimeMillis();
        }
    }

    /**
     * Clears the last-logon flag in the database, resets the App's logon info, user id (-1) and
     * message count, and stops MessageService. It then broadcasts so listeners can refresh.
     */
    private void doLogout(App app) {
        try {
            Dao<User, Integer> dao = getHelper().getUserDao();
            List<User> u = dao.queryForEq("isLastLogon", true);
            // Only the first user flagged as last logged on is updated.
            if (u.size() > 0) {
                User user = u.get(0);
                user.setLastLogon(false);
                dao.update(user);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        app.setLogonInfo(new LogonInfo());
        app.setCurUserId(-1);
        Intent intent = new Intent(MainFrameActivity.this, MessageService.class);
        stopService(intent);
        app.setMsgNum(new UserMsgNum());
        Intent intent_fragment = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
        // setAction replaces the action given to the constructor, so the broadcast goes out with
        // "com.cn.message.myfragement".
        intent_fragment.setAction("com.cn.message.myfragement");
        sendBroadcast(intent_fragment);
    }

    // Logged on elsewhere (6080) or session expired (6081): log out and show the notice screen
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both session error codes share one path; the code is passed on so
                // LogonOtherActivity can tell them apart.
                case MessageWhat.MSG_LOGON_OTHER:
                case MessageWhat.MSG_LOGON_OUT_TIME:
                    App app = App.instance();
                    String sessionId = app.getLogonInfo().getSessionId();
                    // Logout and the notice screen happen only while a session id is held.
                    if (!TextUtils.isEmpty(sessionId)) {
                        doLogout(app);
                        Intent intent = new Intent(MainFrameActivity.this, LogonOtherActivity.class);
                        intent.putExtra("session_error_type", msg.what);
                        startActivity(intent);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private DatabaseHelper getHelper() {
        // Obtained from OpenHelperManager on first use and cached until onDestroy releases it.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

}
