/*
 * Shows one row per recommended fee, with the coin name, a fee text and an optional logo. The fee
 * text depends on the model's symbol: ETH and ETC show the raw fee in GWEI, NEM shows it with a
 * NEM suffix, and every other symbol is formatted by NumberUtil and shown per KB. Rows are
 * inflated from item_recommedn_fee and recycled through a ViewHolder stored as the view's tag.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.RecommendFeeModel;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFeeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list set here is replaced by the constructor argument, so a null argument leaves
     * the adapter with no list.
     */
    private List<RecommendFeeModel> items = new ArrayList<>();

    public RecommendFeeAdapter(Context cxt, List<RecommendFeeModel> items) {
        super();
        this.context = cxt;
        this.items = items;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only for newly inflated rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommedn_fee, null);
            holder = new ViewHolder();
            holder.cointype = (TextView) convertView.findViewById(R.id.coin_type);
            holder.fee = (TextView) convertView.findViewById(R.id.fee);
            holder.logo = (ImageView) convertView.findViewById(R.id.coin_logo);
            holder.mitemlay = (LinearLayout) convertView.findViewById(R.id.item_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecommendFeeModel model = items.get(position);
        holder.cointype.setText(CoinUtil.getCoinName(model.getCointype()));
        // getSymmbol must not be null, since equals is called on it; matching is case-sensitive,
        // so "eth" falls into the per-KB branch.
        if (model.getSymmbol().equals("ETH") || model.getSymmbol().equals("ETC")) {
            holder.fee.setText(model.getFee() + " GWEI");
        } else if(model.getSymmbol().equals("NEM")){
            holder.fee.setText(model.getFee() + " NEM");
        }else {
            // For a fee of 0.0001 with symbol BTC, the text is the NumberUtil-formatted fee
            // followed directly by "BTC/KB", with no space before the symbol.
            holder.fee.setText(NumberUtil.setFormate(model.getFee()) + model.getSymmbol() + "/KB");
        }
        // An image id of 0 is treated as no logo, and the row's logo is cleared instead.
        if (model.getImgurl() != 0) {
            holder.logo.setImageResource(model.getImgurl());
        } else {
            holder.logo.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView cointype, fee;
        ImageView logo;
        LinearLayout mitemlay;
    }



}
