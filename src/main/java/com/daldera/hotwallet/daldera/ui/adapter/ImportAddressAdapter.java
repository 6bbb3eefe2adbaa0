package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.ui.activity.AddContactActivity;
import com.daldera.hotwallet.daldera.utils.CoinUtil;

import java.util.List;

/**
 * Addresses imported from the cold wallet: coin and address, and a button that opens
 * AddContactActivity filled with them, to save the address as a contact.
 */
public class ImportAddressAdapter extends BaseAdapter {
    private Context context;
    private List<BicContactInfo> mData;
    private LayoutInflater inflater;

    public ImportAddressAdapter(Context context, List<BicContactInfo> data) {
        this.context = context;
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
            convertView = inflater.inflate(R.layout.item_import_address, null);
            holder = new ViewHolder();
            holder.coinType = (TextView) convertView.findViewById(R.id.tv_import_coin);
            holder.address = (TextView) convertView.findViewById(R.id.tv_import_address);
            holder.save = (TextView) convertView.findViewById(R.id.tv_import_save);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BicContactInfo info = mData.get(position);
        holder.coinType.setText(CoinUtil.getCoinName(info.getCointype()));
        holder.address.setText(info.getAddress());
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddContactActivity.class);
                intent.putExtra("address", info.getAddress());
                intent.putExtra("type", info.getCointype().getSymbol());
                intent.putExtra("coin_type", info.getCointype());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView coinType, address, save;
    }
}
