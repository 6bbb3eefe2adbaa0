/*
 * Asks the user to draw a stored gesture pattern, either to unlock the app or, when started with
 * type 1, to switch the gesture lock off. The pattern is read from shared preferences, and if none
 * is stored the screen closes at once. Each drawn pattern is compared with the stored one. A match
 * closes the screen, and in type 1 it also clears the stored pattern and returns OK. A mismatch
 * clears the drawing and counts the attempt.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.LockPatternView;

import java.util.List;

public class LockActivity extends Activity implements LockPatternView.OnPatternListener{

    private TextView mForgetPass;
    private TextView mRemind;
    private List<LockPatternView.Cell> lockPattern;
    private LockPatternView lockPatternView;
    private static final String TAG = "LockActivity";
    /**
     * Count of wrong patterns drawn since this screen was created; at five, the visibility of the
     * forgot-password link is set.
     */
    private int mInitTime = 0;
    /**
     * 0 for unlock, 1 for turning the lock off; read from the intent extra "type".
     */
    private int type = 0;
    TranslateAnimation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("gusture_key",MODE_PRIVATE);

        String patternString = preferences.getString("gusture_key", null);
        // An empty string also counts as no pattern, which matches how a successful type 1 unlock
        // clears it.
        if (patternString == null || patternString.isEmpty()) {
            finish();
        }else {

            lockPattern = LockPatternView.stringToPattern(patternString);

            setContentView(R.layout.activity_lock);
            lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
            mForgetPass = (TextView) findViewById(R.id.forget_pass);
            mRemind = (TextView) findViewById(R.id.remind);

            lockPatternView.setOnPatternListener(this);

            mForgetPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LockActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

            // type 1: unlocking to turn the gesture lock off
            type = getIntent().getIntExtra("type",0);
            if (type == 1){
                mRemind.setVisibility(View.VISIBLE);
                mRemind.setText(getResources().getString(R.string.text_close_guesture));
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In unlock mode the back key is swallowed, so the lock screen cannot be left that way; in
        // type 1 any key sets an OK result and closes the screen.
        if (type == 0){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                return true;
            }
        }else {
            setResult(RESULT_OK);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected");

        // List.equals compares element by element in order, so the same cells drawn in a different
        // order do not match.
        if(pattern.equals(lockPattern)){
            if (type == 0){
                finish();
            }else {
                SharedPreferences preferences = getSharedPreferences("gusture_key", MODE_PRIVATE);
                // commit writes synchronously, and the empty string is what onCreate treats as no
                // pattern next time.
                preferences.edit().putString("gusture_key", "").commit();
                setResult(RESULT_OK);
                Toast.makeText(this,getResources().getString(R.string.text_close_guesture_sucess),Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        else {
            lockPatternView.clearPattern();
            mInitTime++;
            int i= 5 - mInitTime ;
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // On the fifth wrong try the link is shown only in unlock mode; later wrong tries
            // leave it as it was set.
            if(mInitTime == 5){
                if (type == 0){
                    mForgetPass.setVisibility(View.VISIBLE);
                }else {
                    mForgetPass.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
