/*
 * Shows an about screen whose only changing text is the app's version name. It reads the version
 * from the package manager in onCreate and shows it after a localized prefix. The toolbar home
 * item closes the screen.
 */
package com.cn.dorlavex.ui.seed.my.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;

import com.cn.dorlavex.R;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseFloatActionBarActivity {

    @InjectView(R.id.tvCurVer) TextView tvCurVer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvCurVer is written further down in onCreate, so it must be bound to this layout by
        // then.
        setContentView(R.layout.activity_about_us);

        ViewHelp.initTitle(this, 0, 0, R.string.about_us);
        // 显示版本号
        try
        {
            String strPackName=getPackageName();
            // versionName is filled whatever flags are passed. Any failure is only logged, and the
            // label keeps its layout text.
            PackageInfo pinfo = getPackageManager().getPackageInfo(strPackName, PackageManager.GET_CONFIGURATIONS);
            String versionName = pinfo.versionName;
            // For example, a prefix "Version " and versionName "1.2" give "Version 1.2".
            tvCurVer.setText(String.format("%s%s", this.getResources().getString(R.string.public_version),versionName));

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int nid = item.getItemId();
        switch (nid) {
            case android.R.id.home:
                // After finish(), home still goes on to the superclass handler below.
                finish();
                break;
            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
