/*
 * Lets the user pick a length value and save it to BaseApplication.sp. mProgress holds the value
 * shown, which is the bar's progress plus 100. It is loaded from the stored length, updated as the
 * bar moves, and written only when OK is pressed. The default link resets the bar and writes 500
 * at once.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;

public class SettingZxingLengthActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_min)
    TextView tvContent;
    @Bind(R.id.tv_length)
    TextView tvLength;
    @Bind(R.id.tv_default)
    TextView tvDefault;
    @Bind(R.id.seekBar)
    SeekBar seekBar;
    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_ok)
    Button btnOk;

    private int mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zxing_length);
        ButterKnife.bind(this);

        initView();
        addBackEvent();

        // initView must run first because it loads mProgress; a stored length of 500 puts the bar
        // at 400. The listener is attached afterwards, so this call does not reach it, and the
        // label comes from initView.
        seekBar.setProgress(mProgress - 100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 gives 100, and progress 250 gives 350.
                mProgress = (progress + 100);
                tvLength.setText(getString(R.string.setting_zxing_length,mProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_cpacity));
        mProgress = BaseApplication.sp.getZxingLength();
        tvLength.setText(getString(R.string.setting_zxing_length, mProgress));
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDefault.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Saves the last value the bar reached; cancel finishes without saving.
                BaseApplication.sp.setZxingLength(mProgress);
                finish();
                break;
            case R.id.tv_default:
                // Through the listener, progress 400 maps to 500, which matches the value saved on
                // the next line. The save happens immediately, so pressing cancel afterwards still
                // keeps 500.
                seekBar.setProgress(400);
                BaseApplication.sp.setZxingLength(500);
                break;
        }
    }
}
