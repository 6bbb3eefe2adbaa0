/*
 * Lets the user type text or fill it in from a scan, then shows that text as a QR code in a
 * dialog. onCreate binds the views and wires the listeners through initView and initData. The scan
 * button starts CaptureActivity for a result, and onActivityResult puts the scanned string back
 * into the edit box, where the make button can encode it.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.dialog.MakeQrDialog;
import com.daldera.hotwallet.daldera.utils.BicUtils;

import java.io.UnsupportedEncodingException;

public class MakeQrActivity extends BaseActivity {
    @Bind(R.id.tv_back)
    RelativeLayout mBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.edit_content)
    EditText mContent;
    @Bind(R.id.make_qr)
    Button mGetQr;
    @Bind(R.id.get_qr)
    Button mScanQr;

    private Context mContext;
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_qr);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_make_qr));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Lets the edit box take focus from a touch, so the user can type into it.
        mContent.setFocusableInTouchMode(true);
        mContent.setFocusable(true);
    }

    private void initData() {
        mGetQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mContent.getText().toString();
                if (BicUtils.isStringNotNull(content)) {
                    try {
                        // Re-decodes the UTF-8 bytes as ISO-8859-1, so each byte becomes one char:
                        // "é", bytes C3 A9, turns into the two chars "Ã©". Both charsets are ones
                        // Java always provides, so the catch is not expected to run; if it did,
                        // the typed text would be passed on unchanged.
                        content = new String(content.getBytes("UTF-8"), "ISO-8859-1");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    MakeQrDialog.getInstance(content).show(getSupportFragmentManager(), "tag");
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.text_insert_qr_content), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // REQUEST_SCAN is both the request code checked in onActivityResult and an extra
                // handed to the scanner.
                intent.putExtra("scan_notice", REQUEST_SCAN);
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or another request code leaves the edit box as it was.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            mContent.setText(result);
        }
    }
}
