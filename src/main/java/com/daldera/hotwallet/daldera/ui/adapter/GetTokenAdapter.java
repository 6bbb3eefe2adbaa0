/*
 * Lists token models that can be added or toggled. Tokens already stored locally show an on/off
 * switch; the others show an add button. Both controls read the row's model from the switch's tag,
 * which getView sets on every bind, so recycled rows act on the token they display now. The switch
 * writes the new status through EthTokenManager.update. The add button inserts the model through
 * EthTokenManager.insert, then notifies an optional onAddClickListener passed to the constructor
 * or set later.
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
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.utils.ImageLoaderUtil;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.util.List;

public class GetTokenAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private EthTokenModel info;
    private List<EthTokenModel> mData;
    private EthTokenManager tokenManager;
    /**
     * Null until set by the constructor or setTurnClickListener; while null, the add button skips
     * the callback.
     */
    private onAddClickListener listener = null;

    public GetTokenAdapter(Context context, List<EthTokenModel> mData) {
        this.context = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    public GetTokenAdapter(Context context, List<EthTokenModel> mData, onAddClickListener listener) {
        this.context = context;
        this.mData = mData;
        this.listener = listener;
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

    /**
     * Replaces any listener given to the constructor. The add handler reads the field at click
     * time, so the change applies to rows that already exist.
     */
    public void setTurnClickListener(onAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new manager is created for each bind; the row handlers use the field's instance of the
        // moment they fire.
        tokenManager = new EthTokenManager(context);
        info = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_geteth_token, null);
            holder.assetsname = (TextView) convertView.findViewById(R.id.assets_name);
            holder.assetssymbol = (TextView) convertView.findViewById(R.id.assets_symbol);
            holder.switchView = (ShSwitchView) convertView.findViewById(R.id.switch_view);
            holder.tokenlogo = (ImageView) convertView.findViewById(R.id.token_logo);
            holder.addToken = (TextView) convertView.findViewById(R.id.add_btn);
            ViewHolder viewholder = holder;
            holder.switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOn) {

                    EthTokenModel model = (EthTokenModel) viewholder.switchView.getTag();
                    if (isOn) {
                        model.setstaus("1");
                    } else {
                        model.setstaus("0");
                    }
                    // Status becomes "1" when on and "0" when off, and the update is saved in both
                    // cases.
                    tokenManager.update(model);
                }
            });
            holder.addToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch's tag also serves as the row's model for the add button, even
                    // while the switch is hidden.
                    EthTokenModel model = (EthTokenModel) viewholder.switchView.getTag();
                    // The model is inserted before the listener is called.
                    tokenManager.insert(model);
                    if (listener != null) {
                        listener.onAddClick(view, model);
                    }
                }
            });
            convertView.setTag(holder);
            holder.switchView.setTag(info);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.switchView.setTag(info);
        }
        holder.assetsname.setText(info.getEn());
        holder.assetssymbol.setText(info.getSb());
        // ETH gets the bundled ethereum image; other tokens load imgurl with icon_token_default as
        // the default.
        if (info.getSymbol().equals("ETH")) {
            holder.switchView.setVisibility(View.GONE);
            holder.tokenlogo.setImageDrawable(context.getResources().getDrawable(R.mipmap.ethereum));
        } else {
            holder.switchView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.load(context, info.getImgurl(), holder.tokenlogo, R.mipmap.icon_token_default);
        }
        if (info.getstaus().equals("1")) {
            holder.switchView.setOn(true, false);
        } else if (info.getstaus().equals("0")) {
            holder.switchView.setOn(false, false);
        }
        // The switch's final visibility is decided here, after the ETH check above. A local token
        // shows the switch and hides the add button, so a local ETH row ends with its switch
        // visible; a token that is not local shows only the add button.
        if (info.isLocal()) {
            holder.switchView.setVisibility(View.VISIBLE);
            holder.addToken.setVisibility(View.GONE);
        } else {
            holder.switchView.setVisibility(View.GONE);
            holder.addToken.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView assetsname;
        TextView assetssymbol;
        ShSwitchView switchView;
        ImageView tokenlogo;
        TextView addToken;
    }

    /**
     * Called with the clicked button view after the tapped row's model has been inserted.
     */
    public interface onAddClickListener {
        void onAddClick(View v, EthTokenModel model);
    }
}
