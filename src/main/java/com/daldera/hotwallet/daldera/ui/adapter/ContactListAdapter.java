/*
 * Binds each contact to a swipeable row that shows its coin symbol, name and address, and passes
 * taps to an OnContactItemClickListener given through setListener. CommonAdapter calls convert for
 * each row. Each call attaches three handlers: one for a tap on the row, one for the first child
 * of the delete view (update) and one for the second child (delete). Both swipe buttons ask the
 * shared SwipeLayoutManager to close its open instance, then refresh the list.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.View;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.CommonAdapter;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.view.SwipeLayout;
import com.daldera.hotwallet.daldera.view.SwipeLayoutManager;

import java.util.List;

public class ContactListAdapter extends CommonAdapter<BicContactInfo> {
    private OnContactItemClickListener mListener;


    public ContactListAdapter(Context context, List<BicContactInfo> mData, int mLayoutId) {
        super(context, mData, mLayoutId);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final BicContactInfo bicContactInfo) {

        String name = bicContactInfo.getName();
        // The label always starts with the coin symbol. For example, name Savings on a coin with
        // symbol ETH reads "ETH-Savings"; without a name the text_note string takes the name's
        // place.
        if (BicUtils.isStringNotNull(name)) {
            holder.setText(R.id.tv_contact_name, bicContactInfo.getCointype().getSymbol() + "-" + bicContactInfo.getName());
        } else {
            holder.setText(R.id.tv_contact_name, bicContactInfo.getCointype().getSymbol() + "-" + mContext.getResources().getString(R.string.text_note));
        }
        holder.setText(R.id.tv_contact_address, bicContactInfo.getAddress());
        //实现滑动删除
        final int position = holder.getPosition();
        final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipelayout);
        swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.OnSwipeLayoutClickListener() {
            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        swipeLayout.getDeleteView().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUpdateClick(position);
                }
                // The shared SwipeLayoutManager is told to close its open instance before the list
                // is redrawn.
                SwipeLayoutManager.getInstance().closeOpenInstance();
                notifyDataSetChanged();
            }
        });
        swipeLayout.getDeleteView().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Delete passes the address and coin symbol along with the position, so the
                    // listener can identify the contact without looking it up.
                    mListener.onDeleteClick(bicContactInfo.getAddress(), bicContactInfo.getCointype().getSymbol(), position);
                }
                SwipeLayoutManager.getInstance().closeOpenInstance();
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnContactItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Every callback receives the adapter position captured when the row was bound.
     */
    public interface OnContactItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(String address, String ticker, int position);

        void onUpdateClick(int position);
    }
}
