/*
 * Launch screen that only routes onward. It reads a boolean from the preferences file named by
 * FirstInTag, under a key with that same string, defaulting to true. When the flag is true it
 * opens GuideActivity, otherwise SplashActivity, and then finishes itself so Back does not return
 * here. Umeng analytics is told of each pause and resume.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.daldera.hotwallet.R;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {

    // 是否第一次进入
    private Boolean isFirstIn = false;
    // SharedPreferences Tag
    public String FirstInTag = "Firstin_daldera";
    // 跳转意图
    private Intent mainIntent = null;
    private Context mContext;
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        mContext = this;
        // 使用handelr的postDelay实现延时跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Posted with zero delay, this still runs on the main thread only after onCreate
                // has returned and the layout is set.
                pref = mContext.getSharedPreferences(FirstInTag, 0);
                isFirstIn = pref.getBoolean("Firstin_daldera", true);

                if (isFirstIn) {
                    mainIntent = new Intent(StartActivity.this, GuideActivity.class);
                } else {
                    mainIntent = new Intent(StartActivity.this, SplashActivity.class);
                }
                startActivity(mainIntent);
                StartActivity.this.finish();
            }

        }, 0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
