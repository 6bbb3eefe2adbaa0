package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CommonAdapter;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.utils.EthUtil;

import java.util.List;

/**
 * Balances of an ETH address: ether first, then each token, as name, symbol and balance (the hex
 * balance scaled by the token's decimals).
 */
public class TokenBalanceAdapter extends CommonAdapter<EthTokenModel> {

    public TokenBalanceAdapter(Context context, List<EthTokenModel> data) {
        super(context, data, R.layout.item_token_balance);
    }

    @Override
    public void convert(ViewHolder holder, EthTokenModel model) {
        holder.setText(R.id.tv_token_name, BaseApplication.isZh() ? model.getCnName() : model.getEnName());
        holder.setText(R.id.tv_token_symbol, model.getSymbol());
        // A token whose balance did not arrive shows no balance.
        holder.setText(R.id.tv_token_balance, model.getBalance() != null
                ? EthUtil.TokenBalanceToStr(model.getBalance(), model.getDecimals()) : "");
    }
}
