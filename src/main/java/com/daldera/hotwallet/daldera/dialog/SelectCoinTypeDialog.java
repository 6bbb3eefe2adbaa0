/*
 * Lets the user pick which coin an address string belongs to. onCreate asks GenericUtils for every
 * coin type the address could be and keeps them in types. onCreateDialog shows one row per type in
 * that same order, so a tapped row index selects the same index in types. onStart reports
 * onAddressTypeNone and closes the dialog when the list is empty, and a tap hands the host an
 * address built for the chosen coin. The host activity must implement Listener, since onAttach
 * casts it.
 */
package com.daldera.hotwallet.daldera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.talravia.core.coins.CoinType;
import com.talravia.core.util.GenericUtils;
import com.talravia.core.wallet.AbstractAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the coin of an address that several coins accept (argument "address"). The
 * host activity is the Listener: it gets the address of the chosen coin, or onAddressTypeNone when
 * no coin accepts the address.
 */
public class SelectCoinTypeDialog extends DialogFragment {

    public interface Listener {
        void onAddressTypeSelected(AbstractAddress address);

        void onAddressTypeNone();
    }

    protected Listener listener;
    protected String address;
    protected List<CoinType> types = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement Listener.
        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = getArguments().getString("address");
        // A failure to work out the possible types is treated like an address that no coin
        // accepts: the list stays empty, and onStart reports it.
        try {
            types = GenericUtils.getPossibleTypes(address);
        } catch (Exception e) {
            types = new ArrayList<>();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after onCreateDialog, so an empty dialog is built and then dismissed at once;
        // the listener hears onAddressTypeNone before the dismissal.
        if (types.isEmpty()) {
            listener.onAddressTypeNone();
            dismissAllowingStateLoss();
        }
    }

    /**
     * One row per coin, with its Chinese or English name.
     */
    protected List<String> getLabels() {
        List<String> labels = new ArrayList<>();
        for (CoinType type : types) {
            labels.add(CoinUtil.getCoinName(type));
        }
        return labels;
    }

    protected void onItemSelected(int which) {
        // If the chosen coin rejects the address while building it, the host gets
        // onAddressTypeNone instead of a selection.
        try {
            listener.onAddressTypeSelected(types.get(which).newAddress(address));
        } catch (Exception e) {
            listener.onAddressTypeNone();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> labels = getLabels();
        return new DialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.text_choice_coin))
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onItemSelected(which);
                    }
                })
                .create();
    }
}
