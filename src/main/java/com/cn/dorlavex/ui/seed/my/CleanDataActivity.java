/*
 * Confirms and performs clearing of cached data: the cancel button closes the screen, and the
 * clean button hides the prompt, shows a loading dialog and clears image and download caches on a
 * worker thread. The worker then posts message 0 to mHandler, which on the main thread closes the
 * dialog, shows a toast and finishes the activity.
 */
package com.cn.dorlavex.ui.seed.my;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.ui.activity.BaseActivity;
import com.fenvemex.cache.BitmapDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存
 */
public class CleanDataActivity extends BaseActivity {
    @InjectView(R.id.rl)
    RelativeLayout rl;
    @InjectView(R.id.cancel)
    TextView tvCancel;
    @InjectView(R.id.clean_data)
    TextView tvClean;
    Dialog dialog_cleaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_data);
        // Stretches the window to the full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }

    @OnClick({R.id.cancel, R.id.clean_data})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // 取消 直接关掉界面
                finish();
                break;
            case R.id.clean_data:
                cleanCacheData();
                break;
            default:
                break;
        }


    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch the dialog and views; only message 0 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    dialog_cleaning.dismiss();
                    UIUtil.showToast(getResources().getString(R.string.clean_cache_compelete), Toast.LENGTH_SHORT);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };


    private void cleanCacheData() {
        // Hides the prompt container so its buttons cannot be tapped again while the loading
        // dialog is shown.
        rl.setVisibility(View.GONE);
        dialog_cleaning = UIUtil.createLoadingDialog(CleanDataActivity.this, R.string.cleaning, 0);
        dialog_cleaning.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //清除缓存的图片
                BitmapDiskCache.getInstance(
                        getCacheDir().getPath()).clear();


                //清除已下载的文件
                File f = new File(UIUtil.getDownDir());
                // Skipped when the download directory was never created.
                if (f.exists()) {
                    UIUtil.deleteFile(f);
                }
                //清除图片加载器的磁盘及内存缓存
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                // Sent after the last cache call returns, so the dialog closes after every step
                // above has run.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
