/*
 * Extends the coin picker for a scanned address. After the base coin labels, it appends one label
 * per supported token when the type argument is 0 and Ethereum is among the offered types. A tap
 * on a coin row is handled by the base class. A tap past the coins reports the token at which
 * minus types.size(), with the address parsed as Ethereum. If anything in that step throws, the
 * listener gets onAddressTypeNone.
 */
package com.daldera.hotwallet.daldera.dialog;

import android.os.Bundle;

import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.wallet.AbstractAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectCoinTypeDialog for a scanned address. With type 0 an Ethereum address also offers the
 * supported ERC-20 tokens, reported through onAddressTypeSelected(address, token).
 */
public class ChoiceCoinDialog extends SelectCoinTypeDialog {

    public interface Listener extends SelectCoinTypeDialog.Listener {
        void onAddressTypeSelected(AbstractAddress address, EthTokenModel model);
    }

    private List<EthTokenModel> tokens = new ArrayList<>();

    public static ChoiceCoinDialog getInstance(String address, int type) {
        ChoiceCoinDialog dialog = new ChoiceCoinDialog();
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless both conditions hold, tokens stays empty, so getLabels adds nothing and every row
        // is a coin.
        if (getArguments().getInt("type") == 0 && types.contains(EthereumMain.get())) {
            List<EthTokenModel> support = new EthTokenManager(getActivity()).getTokenSupport();
            if (support != null) {
                tokens = support;
            }
        }
    }

    @Override
    protected List<String> getLabels() {
        List<String> labels = super.getLabels();
        for (EthTokenModel token : tokens) {
            labels.add(BaseApplication.isZh() ? token.getCnName() : token.getEnName());
        }
        return labels;
    }

    @Override
    protected void onItemSelected(int which) {
        // For example, with 3 coin types and 2 tokens, rows 0 to 2 are coins and row 4 is
        // tokens.get(1).
        if (which < types.size()) {
            super.onItemSelected(which);
            return;
        }
        try {
            ((Listener) listener).onAddressTypeSelected(EthereumMain.get().newAddress(address), tokens.get(which - types.size()));
        } catch (Exception e) {
            listener.onAddressTypeNone();
        }
    }
}
