/*
 * Fills a list of coin choices, one row per CoinMsgModel, with the coin's display name from
 * CoinUtil, its icon resource and an optional arrow. The list passed to the constructor is held by
 * reference, so changes to it show once notifyDataSetChanged is called. The clickICS flag is fixed
 * at construction and decides whether the arrow can appear at all. getView reuses rows through a
 * ViewHolder kept as the row's tag.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.IcochainMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.utils.CoinUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCoinAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CoinMsgModel> items = new ArrayList<>();
    /**
     * When false, every row hides the arrow; when true, the arrow depends on the row's coin type
     * in getView.
     */
    private boolean clickICS;

    public ChoiceCoinAdapter(Context context, List<CoinMsgModel> items, boolean clickICS) {
        this.context = context;
        this.items = items;
        this.clickICS = clickICS;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choice_coin, null);
            holder = new ViewHolder();
            holder.cointype = (TextView) convertView.findViewById(R.id.coin_type);
            holder.coinlogo = (ImageView) convertView.findViewById(R.id.coin_logo);
            holder.arrowremind = (ImageView) convertView.findViewById(R.id.icochain_remind_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoinMsgModel model = items.get(position);
        // Without a coin type the name text is not set, so a recycled row keeps the name it showed
        // before.
        if (model.getCoinType() != null) {
            String modelStr = CoinUtil.getCoinName(model.getCoinType());
            holder.cointype.setText(modelStr);
        }
        if (clickICS && model.getCoinType() != null && model.getCoinType().getSymbol().equals("ICS")) {
            holder.arrowremind.setVisibility(View.VISIBLE);
        } else {
            holder.arrowremind.setVisibility(View.GONE);
        }
        // This block sets the arrow's final visibility. With clickICS on, the arrow shows only for
        // the IcochainMain or EthereumMain coin types and is hidden for a null type or any other
        // coin.
        if (clickICS) {
            if (model.getCoinType() != null && (model.getCoinType().equals(IcochainMain.get()) || model.getCoinType().equals(EthereumMain.get()))) {
                holder.arrowremind.setVisibility(View.VISIBLE);
            } else {
                holder.arrowremind.setVisibility(View.GONE);
            }
        } else {
            holder.arrowremind.setVisibility(View.GONE);
        }

        // Zero means no icon, and the logo is then cleared.
        if (model.getIconRes() != 0) {
            holder.coinlogo.setImageResource(model.getIconRes());
        } else {
            holder.coinlogo.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so that reused rows skip findViewById.
     */
    class ViewHolder {
        TextView cointype;
        ImageView coinlogo, arrowremind;
    }

}
