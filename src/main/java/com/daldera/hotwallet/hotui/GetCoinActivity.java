/*
 * Lists the coins from CoinBase.getCoinList and, when one is tapped, shows a reminder dialog with
 * text for that coin. Only confirming the dialog opens SweepWalletActivity with the chosen coin
 * type. The list is read again by position for the text and for the extra, so both use the same
 * entry as long as the list keeps its order.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.ui.adapter.ChoiceCoinAdapter;
import com.daldera.hotwallet.daldera.utils.DialogHelper;

public class GetCoinActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcoin);
        ListView coinlist = (ListView) findViewById(R.id.coin_list);
        coinlist.setAdapter(new ChoiceCoinAdapter(this, CoinBase.getCoinList(), false));
        coinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                DialogHelper.remindDialog(GetCoinActivity.this, getResources().getString(R.string.string_remint_title), getRemindStr(CoinBase.getCoinList().get(position).getCoinType()), new DialogHelper.onRemindSureClickListener() {
                    @Override
                    public void onSureClick() {
                        Intent intent = new Intent(GetCoinActivity.this, SweepWalletActivity.class);
                        intent.putExtra("coin_type", CoinBase.getCoinList().get(position).getCoinType());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Picks the reminder text: Bitcoin main gets the BTC text, Bitcoin Cash main gets the BCH
     * text, and every other coin type falls through to the BTG text.
     */
    String getRemindStr(CoinType coinType) {
        String content;
        if (coinType.equals(BitcoinMain.get())) {
            content = getResources().getString(R.string.string_remint_btc);
        } else {
            if (coinType.equals(BitcoinCashMain.get())) {
                content = getResources().getString(R.string.string_remint_bch);
            } else {
                content = getResources().getString(R.string.string_remint_btg);
            }
        }
        return content;
    }
}
