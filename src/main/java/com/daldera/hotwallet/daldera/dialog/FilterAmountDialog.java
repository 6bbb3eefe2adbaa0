/*
 * Asks for a minimum send amount of at most eight fraction digits and reports it through
 * OkListener only when it is above zero. newInstance stores the coin id and a total in the
 * arguments. onCreateDialog builds the view, a TextWatcher that tidies typing, a tap target that
 * fills in the total, and one DialogInterface listener shared by all three buttons. The OK branch
 * checks the text with BicUtils.isRightAmount before setMinSendAmount parses it.
 */
package com.daldera.hotwallet.daldera.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.ShowUtils;

public class FilterAmountDialog extends DialogFragment {

    /**
     * Listener passed to newInstance for this instance.
     */
    public OkListener mListener;

    /**
     * The listener is held in a field, not in the bundle, so a fragment the system recreates has a
     * null listener, which setMinSendAmount tolerates.
     */
    public static FilterAmountDialog newInstance(String total, String id_type, OkListener listener) {
        FilterAmountDialog f = new FilterAmountDialog();
        f.setArguments(new Bundle());
        f.getArguments().putString("coin_id", id_type);
        f.getArguments().putString("total", total);
        f.mListener = listener;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        // If any step throws, dialog stays null and null is returned.
        try {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_filter_amount, null);
            final EditText filterAmount = (EditText) view.findViewById(R.id.et_filter_amount);
            TextView setAllUtxo = (TextView)view.findViewById(R.id.set_all_utxo);
            final DialogBuilder mDialog = new DialogBuilder(getActivity());

            TextWatcher etAmountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same input rules as EditFilterDialog: a lone "." becomes "0.", and
                    // "0.123456789" is cut to "0.12345678". The setText call re-enters this
                    // method, which then changes nothing.
                    if (s.length() == 1 && s.toString().equals(".")) {
                        filterAmount.setText("0.");
                        filterAmount.setSelection(s.length() + 1);
                    }
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - (s.toString()).indexOf(".") > 8) {
                            s = s.toString().subSequence(0,
                                    (s.toString()).indexOf(".") + 8 + 1);
                            filterAmount.setText(s);
                            filterAmount.setSelection(s.length());
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            filterAmount.addTextChangedListener(etAmountWatcher);
            // The total is read once from the arguments. Tapping set_all_utxo puts it in the
            // field, where the watcher trims it to eight fraction digits if needed.
            String total = getArguments().getString("total");
            setAllUtxo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterAmount.setText(total);
                }
            });

            mDialog.setTitle(getActivity().getResources().getString(R.string.text_capacity_min_value));
            mDialog.setView(view);

            // One handler serves all three buttons and branches on which. The text is not tidied
            // here, so a leading or trailing dot reaches isRightAmount as typed.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            String newFee = filterAmount.getText().toString();
                            if (BicUtils.isRightAmount(newFee))
                                setMinSendAmount(newFee);
                            else
                                ShowUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.text_insert_value));
                            break;
                    }
                }
            };
            mDialog.setNegativeButton(getActivity().getResources().getString(R.string.cancel), listener);
            // The neutral button has an empty label, and its branch calls dismiss().
            mDialog.setNeutralButton("", listener);
            mDialog.setPositiveButton(getActivity().getResources().getString(R.string.ok), listener);

            dialog = mDialog.create();
        } catch (Exception e) {
        }

        return dialog;
    }

    /**
     * Sends the text exactly as typed, not a reformatted number, and only when it parses above
     * zero. Example: "0.5" is sent as "0.5", while "0" shows the text_insert_value message. Parse
     * failures are swallowed, so the listener is not called.
     */
    private void setMinSendAmount(String newFee) {
        try {
            double sendVal = Double.parseDouble(newFee);
            if (sendVal > 0) {
                if (mListener != null) {
                    mListener.onResult(newFee);
                }
            } else {
                ShowUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.text_insert_value));
            }

        } catch (ParseException | NumberFormatException | NullPointerException e) {

        } catch (Exception e) {

        }
    }

    public interface OkListener {
        void onResult(String cacheSize);
    }
}
