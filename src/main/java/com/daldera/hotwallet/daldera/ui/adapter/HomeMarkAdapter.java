/*
 * Displays market quotes as list rows, but shows at most the first two entries of the list it is
 * given. getView inflates item_market once per recycled row and caches its text views in a
 * ViewHolder kept as the view's tag. It then fills in prices, high, low and volume from a
 * MarketModel. The sign of the rate picks the prefix and the colour of the price and rate text.
 * The isFav flag, fixed at construction, decides whether the coin name is shown.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.utils.NUtil;

import java.util.List;

public class HomeMarkAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     *当前的数据类型
     */
    private boolean isFav;
    /**
     * Held by reference, so changes made to this list by the caller show up on the next refresh.
     */
    List<MarketModel> items;

    public HomeMarkAdapter(Context cxt, List<MarketModel> items, boolean isFav) {
        super();
        this.context = cxt;
        this.items = items;
        this.isFav = isFav;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the row count at two, so only the first two items are ever displayed: 5 items give
        // 2 rows, 1 item gives 1, and an empty list gives 0.
        return items.size() <= 2 ? items.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row must be built; otherwise the holder stored in the tag
        // is reused, so each view lookup runs only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_market, null);
            holder = new ViewHolder();
            holder.cointype = (TextView) convertView.findViewById(R.id.coin_type);
            holder.marketsource = (TextView) convertView.findViewById(R.id.market_source);
            holder.lastusd = (TextView) convertView.findViewById(R.id.market_last_usd);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.lastrmb = (TextView) convertView.findViewById(R.id.market_last_rmb);
            holder.high = (TextView) convertView.findViewById(R.id.market_high);
            holder.low = (TextView) convertView.findViewById(R.id.market_low);
            holder.volume = (TextView) convertView.findViewById(R.id.market_volume);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MarketModel model = items.get(position);
        holder.cointype.setText(model.getCoinname());
        holder.marketsource.setText(model.getSource());
        holder.lastusd.setText("$" + model.getLastusd());
        holder.lastrmb.setText("￥" + model.getLastrmb());
        holder.high.setText(model.getHigrmb());
        holder.low.setText(model.getLowrmb());

        // The volume string must parse as a double before NUtil formats it; a null or non-numeric
        // value makes Double.parseDouble throw and aborts the row.
        holder.volume.setText(NUtil.getVolStr(Double.parseDouble(model.getVolume())));

        // Only a strictly positive rate gets a "+" and the greed colour; "1.5" shows "+1.5%",
        // while "0" shows "0%" and "-2.3" shows "-2.3%", both in the red colour.
        if (Double.parseDouble(model.getRate()) > 0) {
            holder.rate.setText("+" + model.getRate() + "%");
            holder.lastusd.setTextColor(context.getResources().getColor(R.color.text_market_item_greed));
            holder.lastrmb.setTextColor(context.getResources().getColor(R.color.text_market_item_greed));
            holder.rate.setTextColor(context.getResources().getColor(R.color.text_market_item_greed));
        } else {
            holder.rate.setText(model.getRate() + "%");
            holder.lastusd.setTextColor(context.getResources().getColor(R.color.text_market_item_red));
            holder.lastrmb.setTextColor(context.getResources().getColor(R.color.text_market_item_red));
            holder.rate.setTextColor(context.getResources().getColor(R.color.text_market_item_red));
        }

        // Visibility is set on both branches because a recycled row may carry the other state from
        // an earlier bind.
        if (isFav) {
            holder.cointype.setVisibility(View.VISIBLE);
        } else {
            holder.cointype.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView cointype, rate, marketsource;
        TextView lastusd, lastrmb;
        TextView high, low, volume;
    }



}
