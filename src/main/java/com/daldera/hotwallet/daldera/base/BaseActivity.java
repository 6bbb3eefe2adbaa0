package com.daldera.hotwallet.daldera.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.ui.activity.LockActivity;
import com.daldera.hotwallet.daldera.ui.activity.SplashActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类: keeps the activity in BaseApplication's stack, reports to Umeng, and shows the gesture
 * lock (LockActivity, type 0) when the app comes to the foreground while a pattern is set.
 */
public class BaseActivity extends FragmentActivity {
    protected Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).addToStack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        checkGestureLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).activityStack.remove(this);
    }

    /**
     * The splash screen hands on to MainActivity by itself, so the lock waits for the next screen.
     */
    private void checkGestureLock() {
        BaseApplication app = (BaseApplication) getApplication();
        if (!app.needLock || this instanceof SplashActivity) {
            return;
        }
        app.needLock = false;
        String pattern = getSharedPreferences("gusture_key", MODE_PRIVATE).getString("gusture_key", "");
        if (!pattern.equals("")) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    // 标题栏返回
    public void addBackEvent() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 无网络提示
    public void showNetWorkNotice(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
    }
}
