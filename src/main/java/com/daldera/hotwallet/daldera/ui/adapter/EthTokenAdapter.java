/*
 * Lists Ethereum token models with name, symbol, logo and an on/off switch, and writes switch
 * changes back through EthTokenManager. getView binds each row and stores the row's model as the
 * switch's tag. The switch listener is attached once, when the row is inflated, and reads that
 * tag, so a recycled row updates whichever model it shows now. Status is kept as the string "1"
 * for on and "0" for off. getEthToken fetches a token's details by contract address and saves the
 * filled-in model through the same manager.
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
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.ImageLoaderUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.sevenheaven.iosswitch.ShSwitchView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EthTokenAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Model of the row most recently bound by getView; each call overwrites it.
     */
    private EthTokenModel info;
    private List<EthTokenModel> mData;
    /**
     * Reassigned to a new EthTokenManager on every getView call. The switch listeners and
     * getEthToken use whatever instance the field holds when they run.
     */
    private EthTokenManager tokenManager;

    public EthTokenAdapter(Context context, List<EthTokenModel> mData) {
        this.context = context;
        this.mData = mData;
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
        tokenManager = new EthTokenManager(context);
        info = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_eth_token, null);
            holder.assetsname = (TextView) convertView.findViewById(R.id.assets_name);
            holder.assetssymbol = (TextView) convertView.findViewById(R.id.assets_symbol);
            holder.switchView = (ShSwitchView) convertView.findViewById(R.id.switch_view);
            holder.tokenlogo = (ImageView) convertView.findViewById(R.id.token_logo);
            // Copied to a local variable so the anonymous listener can reach this row's switch.
            ViewHolder viewholder = holder;
            holder.switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
                @Override
                public void onSwitchStateChange(boolean isOn) {
                    // The tag is read when the switch flips, not captured earlier, because the row
                    // may have been rebound to another model since it was inflated.
                    EthTokenModel model = (EthTokenModel) viewholder.switchView.getTag();
                    if (isOn) {
                        model.setstaus("1");
                        tokenManager.update(model);
                    } else {
                        model.setstaus("0");
                        tokenManager.update(model);
                    }
                }
            });
            convertView.setTag(holder);
            // The tag is set in both branches so the listener always sees the model of the row as
            // it is now.
            holder.switchView.setTag(info);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.switchView.setTag(info);
        }
        holder.assetsname.setText(info.getEn());
        holder.assetssymbol.setText(info.getSb());
        holder.switchView.setVisibility(View.VISIBLE);
        // Loads the logo from the model's image URL, passing icon_token_default as the default
        // image.
        ImageLoaderUtil.load(context, info.getImgurl(), holder.tokenlogo, R.mipmap.icon_token_default);
        // Only "1" and "0" change the switch; any other status leaves it in the state the recycled
        // row had.
        if (info.getstaus().equals("1")) {
            holder.switchView.setOn(true, false);

        } else if (info.getstaus().equals("0")) {
            holder.switchView.setOn(false, false);
        }
        return convertView;
    }

    /**
     * Requests ETH_TOKEN_LIST with search set to the contract address. When the reply's code is
     * "200", it copies each field present in the first element of data onto the model, passing
     * symbol through StringUtil.toUpper. Absent keys leave their fields unchanged. The model is
     * then saved with tokenManager.update.
     */
    private void getEthToken(final EthTokenModel model) {
        String url = API.ETH_TOKEN_LIST + "&search=" + model.getContractAddress();
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // The body is parsed before the emptiness check, so an empty or malformed
                    // response ends in the catch below, not at that check.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response) && jsonObject.getString("code").equals("200")) {
                        // Only the first match is used; an empty data array throws JSONException
                        // and nothing is saved.
                        JSONObject jsondata = jsonObject.getJSONArray("data").getJSONObject(0);
                        if (jsondata.has("symbol")) {
                            model.setSb(StringUtil.toUpper(jsondata.getString("symbol")));
                        }
                        if (jsondata.has("decimals")) {
                            model.setP(jsondata.getString("decimals"));
                        }
                        if (jsondata.has("secondname")) {
                            model.setCn(jsondata.getString("secondname"));
                        }
                        if (jsondata.has("enname")) {
                            model.setEn(jsondata.getString("enname"));
                        }
                        if (jsondata.has("totalsupply")) {
                            model.setNum(jsondata.getString("totalsupply"));
                        }
                        if (jsondata.has("imageurl")) {
                            model.setImgurl(jsondata.getString("imageurl"));
                        }
                        tokenManager.update(model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored and the model stays as it was.
            @Override
            public void onFailure(String errorMsg) {
            }
        }));
    }


    class ViewHolder {
        TextView assetsname;
        TextView assetssymbol;
        ShSwitchView switchView;
        ImageView tokenlogo;
    }
}
