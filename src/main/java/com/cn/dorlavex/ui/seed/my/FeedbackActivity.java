/*
 * Collects free-text feedback and sends it with the logged-in session id. A text watcher switches
 * the submit button between a gray idle style and an active style depending on whether the field
 * holds any text, while submit itself ignores empty input. One StrategyLineNetManager is created
 * on the first non-empty submit and reused; its callbacks return to the UI thread to show a toast
 * and, on success, clear the field. onDestroy calls cancel on that manager if it exists.
 */
package com.cn.dorlavex.ui.seed.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

/**
 * @Description: 意见反馈
 */
public class FeedbackActivity extends BaseFloatActionBarActivity {

    @InjectView(R.id.tvSubmit)
    TextView tvSubmit;

    @InjectView(R.id.etInfo)
    EditText etInfo;

    /**
     * 上传反馈
     */

    private StrategyLineNetManager mStrategyLineNetManager = null;

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ViewHelp.initTitle(this, 0, 0, R.string.user_feedback);

        // Starts in the idle style because the field is empty at creation; the watcher below keeps
        // it in step afterwards.
        tvSubmit.setBackgroundResource(R.drawable.shape_submit_pressed);
        tvSubmit.setTextColor(getResources().getColor(R.color.gray));
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text, even only spaces, switches to the active style; clearing the
                // field restores the gray style.
                if (s.length() > 0) {
                    tvSubmit.setTextColor(getResources().getColor(
                            R.color.activity_txt));
                    tvSubmit.setBackgroundResource(R.drawable.btn_submit);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_submit_pressed);
                    tvSubmit.setTextColor(getResources()
                            .getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        app = App.instance();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when nothing was ever submitted, hence the check before cancel.
        hideCursorAndSoftInput();
        if (mStrategyLineNetManager != null) {
            mStrategyLineNetManager.cancel();
        }
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int nid = item.getItemId();
        switch (nid) {
            // The home button closes the screen; the event is still passed to the base class
            // afterwards.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @OnClick({R.id.tvSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String content = etInfo.getEditableText().toString();
        // Empty text sends nothing and gives the user no message; whitespace-only text is still
        // sent, since TextUtils.isEmpty checks only for null or zero length.
        if (!TextUtils.isEmpty(content)) {
            hideCursorAndSoftInput();
            if (mStrategyLineNetManager == null) {
                mStrategyLineNetManager = new StrategyLineNetManager(this);
            }

            // Both callbacks post their work with runOnUiThread, so the toast and setText run on
            // the main thread whatever thread calls them.
            mStrategyLineNetManager.uploadFeedback(App.instance().getLogonInfo()
                    .getSessionId(), content, new StrategyLineNetManager.IFeedbackCallback() {
                @Override
                public void doSuccess() {
                    FeedbackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FeedbackActivity.this
                                            .getApplicationContext(), "提交成功!",
                                    Toast.LENGTH_LONG).show();
                            // Clearing the field also fires the watcher, which returns the button
                            // to its gray style.
                            etInfo.setText("");
                        }
                    });
                }

                @Override
                public void doFail() {
                    FeedbackActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(FeedbackActivity.this
                                    .getApplicationContext(), "发送反馈失败!",
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });
        }

    }

    /**
     * 关闭软键盘
     */
    private void hideCursorAndSoftInput() {
        // mActivity comes from the base activity; this also runs in onDestroy, after
        // super.onDestroy.
        UIUtil.HideSoftInput(mActivity, etInfo);
    }

}
