/*
 * Shows the app's version on an about screen. onCreate sets the layout, then initView puts a label
 * built from this package's installed version into the version text view.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.daldera.hotwallet.R;

public class AboutActivity extends Activity {


    private TextView version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        version = (TextView) findViewById(R.id.tv_version);
        version.setText(getAppInfo());
    }


    /**
     * Prefixes the package's versionName with "V ". Any exception is swallowed and null is
     * returned, so the text view then gets null.
     */
    private String getAppInfo() {

        String pkName;
        String versionName = null;
        try {
            pkName = this.getPackageName();
            versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;

            return "V " + versionName;

        } catch (Exception e) {

        }

        return null;
    }
}
