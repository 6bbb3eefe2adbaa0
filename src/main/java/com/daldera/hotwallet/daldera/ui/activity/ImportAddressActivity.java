/*
 * Shows a list of addresses taken from a scanned code. Tapping the title's right button opens a
 * scan screen for a result. When it returns OK, the text it hands back is parsed as a JSON array
 * whose entries each give an address and a coin id, and those become the rows of the list. The
 * list view's adapter and this activity share one backing list, so each change to it is followed
 * by notifyDataSetChanged for the screen to update.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.ui.adapter.ImportAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportAddressActivity extends BaseActivity{

    @Bind(R.id.address_list)
    ListView mAddressList;

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.btn_title_right)
    RelativeLayout mRightLay;

    private Context mContext;
    /**
     * Backing list shared with mAdapter; it is refilled in place and never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<BicContactInfo> mData;
    private ImportAddressAdapter mAdapter;

    /**
     * Request code that onActivityResult checks to pick out results from the scan screen.
     */
    private static final int REQUEST_ADDRESS_SCAN = 1;

    private String mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_address);
        ButterKnife.bind(this);
        mContext = this;
        intView();
        addBackEvent();
    }

    private void intView(){
        mTitle.setText("导入地址");

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mData = new ArrayList<>();
        mAdapter = new ImportAddressAdapter(mContext,mData);
        mAddressList.setAdapter(mAdapter);

        mRightLay.setVisibility(View.VISIBLE);
        mRightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CaptureActivity.class);
                intent.putExtra("scantype",2);
                intent.putExtra("scan_notice",1);
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled scan or a result for another request is ignored
        // and leaves the list as it was.
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == -1) {
            mResult = data.getStringExtra("result");
            // Each scan replaces the old rows rather than adding to them.
            mData.clear();
            try {
                JSONArray jsonArray = new JSONArray(mResult);
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject json = jsonArray.getJSONObject(i);
                    BicContactInfo info  = new BicContactInfo();
                    info.setAddress(json.getString("address"));
                    String coinId = json.getString("id");
                    info.setCointype(CoinBase.getCoinTypeByID(coinId));
                    mData.add(info);
                }
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad entry partway through the array leaves earlier entries already added, so
                // the list is cleared again to show nothing rather than a partial import.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
