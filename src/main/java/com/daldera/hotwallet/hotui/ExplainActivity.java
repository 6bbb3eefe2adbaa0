/*
 * Shows the installed app's version name, prefixed with "V ", in one text view.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.daldera.hotwallet.R;

public class ExplainActivity extends Activity{
    private TextView version;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        initView();
    }
    private void initView() {
        version = (TextView) findViewById(R.id.tv_version);
        version.setText(getAppInfo());
    }
    /**
     * Returns null if the package info lookup throws; the exception is swallowed.
     */
    private String getAppInfo() {
        String s = null;
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            s = "V "+versionName;
        } catch (Exception e) {
        }
        return s;
    }
}
