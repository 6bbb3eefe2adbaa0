/*
 * Displays stored details for one coin. The CoinType arrives in the "cointype" extra, CoinBase
 * supplies the matching CoinInfoModel, and initData copies its fields into the bound text views.
 * The order in onCreate matters: views are bound first, then initView loads the type and the
 * model, and initData reads that model.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.CoinInfoModel;

public class CoinMsgActivity extends BaseActivity{

    @Bind(R.id.eng_name)
    TextView engName;

    @Bind(R.id.block_time)
    TextView blocktime;

    @Bind(R.id.cn_name)
    TextView cnname;

    @Bind(R.id.tv_developer)
    TextView developer;

    @Bind(R.id.release_time)
    TextView releasedata;

    @Bind(R.id.coin_msg)
    TextView coinmsg;

    @Bind(R.id.total_number)
    TextView totalnum;

    @Bind(R.id.block_reward)
    TextView blockreward;

    @Bind(R.id.algorithm)
    TextView algorithm;

    @Bind(R.id.coin_simpol_name)
    TextView coinsymbol;

    @Bind(R.id.tv_back)
    RelativeLayout back;

    @Bind(R.id.tv_title)
    TextView title;

    private Context mContext;

    private CoinType coinType;

    private CoinInfoModel coinInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coinmsg);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        // The "cointype" extra is a precondition, since coinType is dereferenced when the title is
        // built.
        coinType = (CoinType) getIntent().getSerializableExtra("cointype");
        coinInfoModel = CoinBase.getCoinInfoBytype(coinType);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is the symbol plus a fixed suffix, and it is set even when no info model
        // exists for the coin.
        title.setText(coinType.getSymbol()+" 信息");
    }

    private void initData(){
        // With no info model for this coin, every detail view, the symbol view included, keeps
        // whatever its layout sets.
        if(coinInfoModel != null) {
            engName.setText(coinInfoModel.getEngname());
            blocktime.setText(coinInfoModel.getBlocktime());
            cnname.setText(coinInfoModel.getCnname());
            developer.setText(coinInfoModel.getDeveloper());
            releasedata.setText(coinInfoModel.getReleasedata());
            coinmsg.setText(coinInfoModel.getCoinmsg());
            totalnum.setText(coinInfoModel.getTotalnum());
            blockreward.setText(coinInfoModel.getBlockreward());
            algorithm.setText(coinInfoModel.getAlgorithm());
            // The symbol comes from the CoinType rather than from the model.
            coinsymbol.setText(coinType.getSymbol());
        }
    }

}
