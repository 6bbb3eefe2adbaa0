/*
 * Binds each imported BicContactInfo to a row, and the row's save button hands its address and
 * coin on to AddContactActivity, started from the adapter's context.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.CommonAdapter;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.ui.activity.AddContactActivity;
import com.daldera.hotwallet.daldera.utils.CoinUtil;

import java.util.List;

/**
 * Addresses imported from the cold wallet: coin and address, and a button that opens
 * AddContactActivity filled with them, to save the address as a contact.
 */
public class ImportAddressAdapter extends CommonAdapter<BicContactInfo> {

    public ImportAddressAdapter(Context context, List<BicContactInfo> data) {
        super(context, data, R.layout.item_import_address);
    }

    @Override
    public void convert(ViewHolder holder, final BicContactInfo info) {
        holder.setText(R.id.tv_import_coin, CoinUtil.getCoinName(info.getCointype()));
        holder.setText(R.id.tv_import_address, info.getAddress());
        // The listener is set again on every bind because row views are reused; each one captures
        // the info of the row it was bound for.
        holder.getView(R.id.tv_import_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddContactActivity.class);
                intent.putExtra("address", info.getAddress());
                // The coin is passed twice: its symbol as the string extra "type" and the coin
                // type itself as "coin_type".
                intent.putExtra("type", info.getCointype().getSymbol());
                intent.putExtra("coin_type", info.getCointype());
                mContext.startActivity(intent);
            }
        });
    }
}
