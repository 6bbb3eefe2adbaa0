/*
 * Shows the text of a scan result, received as the "result" intent extra, under a fixed title.
 * onCreate binds the views before initView, so both TextViews exist when they are written.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.utils.BicUtils;

public class QrCodeActivity extends BaseActivity{
    @Bind(R.id.tv_qr_code)
    TextView tvVersion;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);
        initView();
        addBackEvent();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_scan_content));
        String result=getIntent().getStringExtra("result");
        // When BicUtils.isStringNotNull rejects the result, the label keeps whatever text the
        // layout gives it.
        if(BicUtils.isStringNotNull(result)){
            tvVersion.setText(result);
        }
    }
}
