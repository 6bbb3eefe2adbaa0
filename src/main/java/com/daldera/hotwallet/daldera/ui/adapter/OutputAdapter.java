/*
 * Lists the outputs of one transaction record as rows showing address, amount and unit. The amount
 * is formatted by BicUtils.parseLongValue using the coin type that CoinBase resolves from the type
 * string given at construction. When isCoin is 0 or 1 every row shows that type string; otherwise
 * each row shows its output's own unit. Rows are built from item_outputs and recycled through a
 * tagged ViewHolder.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.utils.BicUtils;

import java.util.List;

public class OutputAdapter extends BaseAdapter {

    private Context mContext;
    private List<BicTxRecordInfo.Outputs> mItems;
    private String mType;
    private int isCoin;

    public OutputAdapter(Context context, List<BicTxRecordInfo.Outputs> items, String Type, int isCoin) {
        super();
        this.mContext = context;
        this.mItems = items;
        this.mType = Type;
        this.isCoin = isCoin;
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, so no binding happens without data.
        return mItems != null && mItems.size() > 0 ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null when there is no data; otherwise List.get throws for a position outside the
        // list.
        return mItems != null && mItems.size() > 0 ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // The three text views are looked up only when a fresh row is inflated, then fetched from
        // the tag on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_outputs, null);
            holder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_output_address);
            holder.mTvValue = (TextView) convertView.findViewById(R.id.tv_output_value);
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_output_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BicTxRecordInfo.Outputs outputs = mItems.get(position);

        holder.mTvAddress.setText(outputs.address);
        // The amount is converted from its long form by BicUtils for the coin type that matches
        // mType.
        String value = BicUtils.parseLongValue(outputs.value,CoinBase.getCoinType(mType));
        holder.mTvValue.setText(value);
        // isCoin 0 or 1 shows the adapter's type string on every row; other values show the unit
        // stored on each output.
        if(isCoin == 0 || isCoin == 1){
            holder.mTvType.setText(mType);
        }else {
            holder.mTvType.setText(outputs.unit);
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvAddress;
        TextView mTvValue;
        TextView mTvType;
    }
}
