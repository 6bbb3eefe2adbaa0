/*
 * Displays market quotes as list rows, one row for every entry in the list. getView inflates
 * item_market once per recycled row and caches its text views in a ViewHolder kept as the view's
 * tag. It then fills in prices, high, low and volume from a MarketModel. The sign of the rate
 * picks the prefix and the colour of the price and rate text. The isFav flag, set at construction,
 * decides whether the coin name is shown.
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

public class MarketAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean isFav;
    /**
     * Held by reference, so changes the caller makes to this list appear after the list view
     * refreshes.
     */
    List<MarketModel> items;


    public MarketAdapter(Context cxt, List<MarketModel> items, boolean isFav) {
        super();
        this.context = cxt;
        this.items = items;
        this.isFav = isFav;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list would make this throw, so callers must pass a list, even if it is empty.
        return items.size();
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
        // Builds and tags a new holder only when no recycled view is offered; otherwise the cached
        // holder avoids repeated findViewById calls.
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

        // Volume is parsed as a double before formatting; a null or non-numeric string throws and
        // the row is not bound.
        holder.volume.setText(NUtil.getVolStr(Double.parseDouble(model.getVolume())));

        // A rate above zero, e.g. "0.8", shows "+0.8%" in the greed colour; zero or negative
        // values such as "-1.2" show "-1.2%" in the red colour, with the sign coming from the
        // string itself.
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

        // Both branches set visibility so that a recycled row does not keep the previous state.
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
