package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.daldera.hotwallet.R;

/**
 * First-run guide, started by StartActivity while the "Firstin_daldera" flag is true. Entering
 * sets the flag to false, so the guide shows only once, and goes on to SplashActivity.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same file and key StartActivity reads.
                SharedPreferences pref = getSharedPreferences("Firstin_daldera", 0);
                pref.edit().putBoolean("Firstin_daldera", false).commit();
                startActivity(new Intent(GuideActivity.this, SplashActivity.class));
                finish();
            }
        });
    }
}
