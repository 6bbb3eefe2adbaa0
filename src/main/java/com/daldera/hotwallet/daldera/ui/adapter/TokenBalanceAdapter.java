package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.utils.EthUtil;

import java.util.List;

/**
 * Balances of an ETH address: ether first, then each token, as name, symbol and balance (the hex
 * balance scaled by the token's decimals).
 */
public class TokenBalanceAdapter extends BaseAdapter {
    private List<EthTokenModel> mData;
    private LayoutInflater inflater;

    public TokenBalanceAdapter(Context context, List<EthTokenModel> data) {
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_token_balance, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_token_name);
            holder.symbol = (TextView) convertView.findViewById(R.id.tv_token_symbol);
            holder.balance = (TextView) convertView.findViewById(R.id.tv_token_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EthTokenModel model = mData.get(position);
        holder.name.setText(BaseApplication.isZh() ? model.getCnName() : model.getEnName());
        holder.symbol.setText(model.getSymbol());
        // A token whose balance did not arrive shows no balance.
        if (model.getBalance() != null) {
            holder.balance.setText(EthUtil.TokenBalanceToStr(model.getBalance(), model.getDecimals()));
        } else {
            holder.balance.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView name, symbol, balance;
    }
}
