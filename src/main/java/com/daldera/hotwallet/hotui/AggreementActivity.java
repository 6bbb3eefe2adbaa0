/*
 * Shows the usage permission agreement with an up arrow in the action bar. BaseApplication.isZh
 * picks a Chinese or an English title, and pressing up closes the screen.
 */
package com.daldera.hotwallet.hotui;

import android.os.Bundle;
import android.view.MenuItem;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;

/**
 * 文件描述：  用户服务协议
 */
public class AggreementActivity extends BaseWalletActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        initTitle();
    }

    private void initTitle() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        if (BaseApplication.isZh()) {
            getSupportActionBar().setTitle("使用许可协议");
        } else {
            getSupportActionBar().setTitle("Using Permission Agreement");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow arrives as android.R.id.home. The activity finishes, and the item is
            // still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
