/*
 * Shows broadcast transaction records as swipeable rows with time, coin name, total spent, fee and
 * a status text. The coin name comes from the coin type for isCoin 0, 1 or 4, or from a token
 * looked up by asset id for isCoin 3. Status text depends on the chain and a confirmation count.
 * Row taps and taps on the swipe delete view go to one listener set through setListener. After a
 * delete tap the adapter closes the open swipe row and refreshes itself.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.view.SwipeLayout;
import com.daldera.hotwallet.daldera.view.SwipeLayoutManager;

import java.util.List;

public class TxRecordAdapter extends BaseAdapter {

    private List<BicTxRecordInfo> list;
    private LayoutInflater inflater;
    /**
     * Rewritten on every getView call for the row being bound, so it holds only the last row's
     * coin type.
     */
    private CoinType coinType;
    private Context context;

    public TxRecordAdapter(Context context, List<BicTxRecordInfo> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws; the list must be non-null because getCount calls size on
     * it.
     */
    public void mUpdate(List<BicTxRecordInfo> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tx_record_listview, null);
            holder = new ViewHolder();
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);//广播时间
            holder.tvCoinType = (TextView) convertView.findViewById(R.id.tv_coin_type);//币种
            holder.tvSpentTotal = (TextView) convertView.findViewById(R.id.tv_spent_total);//花费总金额
            holder.tvSpentFee = (TextView) convertView.findViewById(R.id.tv_spent_fee);//旷工费
            holder.tvBroadcastStatus = (TextView) convertView.findViewById(R.id.tv_broadcast_status);//广播之后的状态
            holder.swipeDelete = (TextView) convertView.findViewById(R.id.swipe_delete);//左右滑动显示删除

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BicTxRecordInfo info = list.get(position);

        String coinTypeStr = "";
        // May be null for an unknown type string; it is passed to BicUtils before being checked,
        // and the check below only guards the coin-name lookup.
        coinType = CoinBase.getCoinType(info.getCoinType());

        holder.tvSpentFee.setText(BicUtils.parseFloatValue(info.getSpentFee(), coinType));
        holder.tvSpentTotal.setText(BicUtils.parseFloatValue(info.getSpentTotal(), coinType));

        // isCoin 0, 1 and 4 use the coin's own display name; 3 means a token whose name is found
        // in the token list.
        if(info.getIsCoin() == 0 || info.getIsCoin() == 1 || info.getIsCoin() == 4){
            if(coinType != null){
                coinTypeStr = CoinUtil.getTxlistCoinName(coinType);
                holder.tvCoinType.setText(coinTypeStr);
            }
        }else if(info.getIsCoin() == 3){
            String tokentype = "";
            // This local list shadows the records field inside this branch.
            List<EthTokenModel> list = CoinBase.getEthToken(context);
            if(list.size() > 0 && list != null){
                // The whole list is scanned with no break, so if several tokens share the asset id
                // the last match wins; no match leaves the name empty.
                for(int i = 0; i < list.size(); i ++){
                    EthTokenModel model = list.get(i);
                    if(info.getAssetID().equals(model.getA())){
                        // The Chinese or English token name is chosen from the app's language
                        // setting.
                        if(BaseApplication.isZh()){
                            tokentype = model.getCn();
                        }else {
                            tokentype = model.getEn();
                        }
                    }
                }
            }
            holder.tvCoinType.setText(tokentype);
        }

        String time = info.getBroadTime();
        holder.tvSendTime.setText(time);

        int status = info.getStatus();
        String type = info.getCoinType();
        String statusStr;
        // Ether types count as done at 30 confirmations, e.g. status 12 shows "12 " followed by
        // text_sure, and -1 shows the failure text.
        if (CoinUtil.isEther(type)) {
            if (status == -1){
                statusStr  = context.getResources().getString(R.string.text_broad_tx_fail);
            }else if (status >= 30){
                statusStr  = context.getResources().getString(R.string.text_broad_tx_sucess);
            }else {
                statusStr  = status + " " + context.getResources().getString(R.string.text_sure);
            }
        } else if(CoinUtil.isRipple(type)){
            statusStr  = context.getResources().getString(R.string.text_broad_tx_sucess);
        } else {
            // All other chains count as done at 6 confirmations, so status 3 shows "3 " followed
            // by text_sure and 6 or more shows the success text.
            if(status == -1){
                statusStr  = context.getResources().getString(R.string.text_broad_tx_fail);
            }else if(status >= 6){
                statusStr  = context.getResources().getString(R.string.text_broad_tx_sucess);
            }else {
                statusStr  = status + " " + context.getResources().getString(R.string.text_sure);
            }
        }
        holder.tvBroadcastStatus.setText(statusStr);

        // New listeners are attached on every bind and capture this row's info, so a recycled view
        // reports the record it currently shows.
        holder.swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.OnSwipeLayoutClickListener() {
            @Override
            public void onClick() {
                // The listener is read when the tap happens, so setListener can be called after
                // the list is shown; with no listener, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(info);
                }
            }
        });

        // The first child of the swipe layout's delete view receives the delete tap.
        holder.swipeLayout.getDeleteView()
                .getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The adapter does not remove the record itself; it closes the open swipe row
                    // and refreshes after onDeleteClick returns, so a removal the listener makes
                    // in the shown list appears at once.
                    mListener.onDeleteClick(info);
                    SwipeLayoutManager.getInstance().closeOpenInstance();
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public interface OnTxRecordItemClickListener {
        void onItemClick(BicTxRecordInfo info);

        void onDeleteClick(BicTxRecordInfo info);
    }

    private OnTxRecordItemClickListener mListener;

    public void setListener(OnTxRecordItemClickListener listener) {
        mListener = listener;
    }

    class ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvSendTime;
        TextView tvCoinType;
        TextView tvSpentTotal;
        TextView tvSpentFee;
        TextView tvBroadcastStatus;
        TextView swipeDelete;
    }
}
