/*
 * Builds one row per UTXO coin from CoinBase's list; each tap opens EditFilterDialog on that
 * coin's stored value, writes the dialog's answer back through BaseApplication.sp and redraws the
 * list. The list built here is the same object the adapter shows, so a position from the click
 * handler indexes the same row in mData.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.dialog.EditFilterDialog;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.model.FilterBalanceInfo;
import com.daldera.hotwallet.daldera.ui.adapter.FilterListAdapter;
import com.daldera.hotwallet.daldera.utils.CoinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤余额: the minimum output value per UTXO coin. Each row shows the value stored in SP_COINER
 * under the coin's symbol; a tap edits it in EditFilterDialog. BalanceActivity leaves out the
 * outputs below it.
 */
public class FilterBalanceActivity extends BaseActivity {

    private static final String FILTER_DIALOG = "filter_dialog";
    private List<FilterBalanceInfo> mData;
    private FilterListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_balance);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.text_filter_balance));
        ListView listView = (ListView) findViewById(R.id.lv_filter_balance);

        mData = new ArrayList<>();
        for (CoinMsgModel model : CoinBase.getCoinList()) {
            // Ether, Ripple and NEM coins get no row; every other coin in CoinBase.getCoinList
            // gets one, in the list's order.
            if (!CoinUtil.isEther(model.getCoinType()) && !CoinUtil.isRipple(model.getCoinType()) && !CoinUtil.isNem(model.getCoinType())) {
                FilterBalanceInfo info = new FilterBalanceInfo();
                // Only the coin type is set here; the filter value is looked up by the coin's
                // symbol.
                info.type = model.getCoinType();
                mData.add(info);
            }
        }
        mAdapter = new FilterListAdapter(this, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The symbol is the key for the stored filter value, used both to read the current
                // value for the dialog and to save the new one.
                final String symbol = mData.get(position).type.getSymbol();
                EditFilterDialog.newInstance(symbol, BaseApplication.sp.getFilterBalance(symbol), new EditFilterDialog.OkListener() {
                    @Override
                    public void onResult(String result) {
                        // The dialog's string is stored under the symbol, then
                        // notifyDataSetChanged redraws the rows so the new value shows.
                        BaseApplication.sp.setFilterBalance(symbol, result);
                        mAdapter.notifyDataSetChanged();
                    }
                }).show(getSupportFragmentManager(), FILTER_DIALOG);
            }
        });
        addBackEvent();
    }
}
