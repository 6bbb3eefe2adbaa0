/*
 * Shows the coin list from CoinBase and acts on a tap according to the integer "ischeck" extra.
 * With 0, which is also the default, the tapped CoinType goes back to the caller as the "cointype"
 * result and the screen closes. With 1 the title changes, and a tap opens CoinMsgActivity for that
 * coin while this screen stays open. With 2 an all-coins entry goes at the top and a tap just
 * closes the screen. ButterKnife.bind has to run before initView, which reads the bound views.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.AllcoinMain;
import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.ui.adapter.ChoiceCoinAdapter;

import java.util.List;

public class ChoiceCoinActivity extends BaseActivity {

    public static final int CHOICE_COIN_CODE = 0x10;

    @Bind(R.id.tv_back)
    RelativeLayout mBack;

    @Bind(R.id.coin_list)
    ListView mCoinList;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    private ChoiceCoinAdapter mAdapter;

    private List<CoinMsgModel> coinlist;

    private Context mContext;

    /**
     * Mode read from the "ischeck" extra; on a tap, any value other than 0 or 1 behaves like 2,
     * but only 2 adds the all-coins row.
     */
    private int ischeckics =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_coin);
        mContext = this;
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ischeckics = getIntent().getIntExtra("ischeck",0);
        coinlist = CoinBase.getCoinList();
        mAdapter = new ChoiceCoinAdapter(mContext, coinlist, ischeckics==1);
        mCoinList.setAdapter(mAdapter);
        if(ischeckics==1){
            tvTitle.setText(getResources().getString(R.string.text_support_coin));
        }else{
            tvTitle.setText(getResources().getString(R.string.text_choice_coin));
        }
        // Inserted at index 0, so positions shift by one: with coins [X, Y], position 0 is the
        // all-coins entry and position 1 is X.
        if(ischeckics == 2){
            coinlist.add(0,new CoinMsgModel(AllcoinMain.get(),R.mipmap.icon_txrecord_all));
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCoinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes coinlist directly, so the adapter has to show rows in
                // the same order as this list.
                CoinType cointype = coinlist.get(position).getCoinType();
                if(ischeckics == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("cointype", cointype);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(ischeckics == 1){
                    Intent intent = new Intent(mContext, CoinMsgActivity.class);
                    intent.putExtra("cointype",cointype);
                    startActivity(intent);
                }else{

                    finish();
                }
            }
        });
    }
}
