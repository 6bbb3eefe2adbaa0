/*
 * Shows an about screen with a title, a text from resources and the app's version, read from the
 * package manager as "V " followed by versionName.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_about)
    TextView tvAbout;
    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView so the annotated ids resolve in the inflated
        // layout.
        ButterKnife.bind(this);
        initView();
        addBackEvent();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_about));
        String appInfo = getAppInfo();
        tvVersion.setText(appInfo);
        tvAbout.setText(getResources().getString(R.string.string_about));
    }

    /**
     * 获取当前应用版本信息
     */
    private String getAppInfo() {
        // Any failure here falls through to null, and a TextView given null text shows nothing.
        try {
            String pkName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            return "V " + versionName;
        } catch (Exception e) {
        }
        return null;
    }
}
