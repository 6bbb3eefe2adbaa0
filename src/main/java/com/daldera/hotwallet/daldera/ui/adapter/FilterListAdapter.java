/*
 * Lists coin balances, one row per FilterBalanceInfo, showing the coin's icon, name, cached
 * balance and symbol. The balance does not come from the info object; it is read from
 * BaseApplication.sp by coin symbol, so each row shows whatever was last stored there. Rows are
 * reused without a ViewHolder, and bindView looks up every child view on each bind.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.model.FilterBalanceInfo;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;

import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<FilterBalanceInfo> accounts;

    public FilterListAdapter(final Context context, final List<FilterBalanceInfo> infos) {
        this.inflater = LayoutInflater.from(context);
        this.accounts = infos;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is not asked for any position.
        return accounts != null && accounts.size() > 0 ? accounts.size() : 0;
    }

    @Override
    public Object getItem(final int i) {
        // Returns null instead of throwing when the list is null or empty.
        return accounts != null && accounts.size() > 0 ? accounts.get(i) : null;
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a missing view is inflated; a recycled view is fully rebound by bindView.
        if (null == view) {
            view = inflater.inflate(R.layout.filter_items, null);

        }
        bindView(view, accounts.get(i));
        return view;
    }

    private void bindView(View row, FilterBalanceInfo info) {
        //设置图标
        ImageView icon = (ImageView) row.findViewById(R.id.iv_item_icon);
        String type = info.type.getSymbol();
        icon.setImageResource(Constant.COINS_ICONS.get(info.type));

        //设置币种名称
        TextView rowLabel = (TextView) row.findViewById(R.id.tv_item_coin_type);
        rowLabel.setText(CoinUtil.getCoinName(info.type));

        TextView rowValue = (TextView) row.findViewById(R.id.tv_item_balance);
        TextView rowType = (TextView) row.findViewById(R.id.tv_item_type);

        // Balances are cached by symbol; for example, a BTC row reads the value stored under
        // "BTC", and NumberUtil.setFormate formats it for display.
        String balance = BaseApplication.sp.getFilterBalance(info.type.getSymbol());

        // With nothing cached the balance text is cleared, so a recycled row does not keep its
        // earlier value.
        if(BicUtils.isStringNotNull(balance))
        { //可能有时候查不到余额
            rowValue.setText(NumberUtil.setFormate(balance));
        } else {
            rowValue.setText("");
        }

        // This column shows the raw coin symbol, next to the display name from CoinUtil.
        rowType.setText(type);
    }
}
