/*
 * Collects a destination address for the coin type passed in the intent, either typed or scanned
 * from a QR code, and checks it against that coin before moving on. The scan button starts
 * CaptureActivity for a result. onActivityResult cleans the scanned text, validates it with
 * parseAddress and puts it into the edit field. The next button validates the field again, builds
 * the address object and opens SweepWalletActivity with the coin type and address as extras.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.util.GenericUtils;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.ui.activity.CaptureActivity;

import java.util.Iterator;
import java.util.List;

public class GetAddressActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private static final int REQUEST_ADDRESS_SCAN = 17;
    CoinType mCointype;
    AbstractAddress mReciveAddress;
    EditText editaddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_reciveaddress);
        mCointype = (CoinType) getIntent().getSerializableExtra("coin_type");
        editaddress = (EditText) findViewById(R.id.edit_address);
        getAddress();
    }

    private void getAddress() {
        findViewById(R.id.scan_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetAddressActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
            }
        });

        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = editaddress.getText().toString();
                // Scanned text was already checked, but typed text is checked here for the first
                // time.
                if (parseAddress(address, mCointype)) {
                    try {
                        // If newAddress throws, the exception is only printed and mReciveAddress
                        // keeps its earlier value when the intent is built.
                        mReciveAddress = mCointype.newAddress(address);
                    } catch (AddressMalformedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(GetAddressActivity.this, SweepWalletActivity.class);
                    intent.putExtra("coin_type", mCointype);
                    intent.putExtra("out_address", mReciveAddress);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "地址错误", Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored, and the field keeps its text.
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == Activity.RESULT_OK) {
            String address;
            String mScanResult = data.getStringExtra("result");

            // Strip a URI scheme prefix and any query part from the scanned text
            address = StringUtil.scanAddress(mScanResult);
            if (parseAddress(address, mCointype)) {
                editaddress.setText(address);
            } else {
                Toast.makeText(getApplicationContext(), "地址错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when GenericUtils.getPossibleTypes lists mType among the coin types the
     * address could belong to. An empty list, or a list without mType, gives false. An address
     * that matches two coin types passes if either one is mType. A malformed address shows its own
     * toast and returns false.
     */
    private boolean parseAddress(String address, CoinType mType) {
        boolean isRightAddress = false;
        try {
            List<CoinType> possibleTypes = GenericUtils.getPossibleTypes(address);
            if (possibleTypes.size() == 0) {
                return false;
            }
            for (CoinType types : possibleTypes) {
                if (types.equals(mType)) {
                    return true;
                }
            }
        } catch (AddressMalformedException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "地址错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return isRightAddress;
    }

}
