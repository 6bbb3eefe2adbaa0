/*
 * Lets the user edit a filter amount of at most eight fraction digits and reports the accepted
 * value through OkListener. newInstance stores the coin id in the arguments and the starting
 * amount and type in static fields. onCreateDialog builds the view and attaches a TextWatcher that
 * tidies typing. It then shows the dialog and replaces the OK and neutral button handlers. On OK
 * the text is tidied and checked with BicUtils.isRightAmount, then setMinFilterAmount converts it
 * to a double and calls the listener.
 */
package com.daldera.hotwallet.daldera.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.ShowUtils;

public class EditFilterDialog extends DialogFragment {

    /**
     * These fields are static, so the most recent newInstance call sets them for every instance of
     * this dialog. The listener is kept per instance.
     */
    public static String mtype;
    public static String currentFilterAmount;
    public OkListener mListener;

    /**
     * An empty or null filterAmount is stored as "0", the value the tv_type tap later copies into
     * the field. The listener lives in a field, not in the bundle, so a fragment the system
     * recreates has a null listener, which setMinFilterAmount skips.
     */
    public static EditFilterDialog newInstance(String id_type, String filterAmount, OkListener listener) {
        EditFilterDialog f = new EditFilterDialog();
        f.setArguments(new Bundle());
        f.getArguments().putString("coin_id", id_type);
        mtype = id_type;
        if (TextUtils.isEmpty(filterAmount))
            currentFilterAmount = "0";
        else
            currentFilterAmount = filterAmount;
        f.mListener = listener;
        return f;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_filter, null);
        EditText filterAmount = (EditText) view.findViewById(R.id.filter_amount);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);

        // Tapping the type label puts the starting amount in the field, and that setText runs the
        // watcher below.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterAmount.setText(currentFilterAmount);
            }
        });

        TextWatcher etAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is replaced by "0." with the cursor at index 2 (s.length() + 1). The
                // setText call fires this watcher again with "0.", which then passes unchanged.
                if (s.length() == 1 && s.toString().equals(".")) {
                    filterAmount.setText("0.");
                    filterAmount.setSelection(s.length() + 1);
                }
                if (s.toString().contains(".")) {
                	// Cuts the fraction to eight digits. Example: "1.123456789" has length 11 and
                	// the dot at index 1, so 11 - 1 - 1 = 9 digits follow, and subSequence(0, 10)
                	// keeps "1.12345678". setText re-enters this method with eight digits, which
                	// ends the recursion.
                	if (s.length() - 1 - (s.toString()).indexOf(".") > 8){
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

        final DialogBuilder mDialog = new DialogBuilder(getActivity());
        mDialog.setTitle(getActivity().getResources().getString(R.string.text_filter_value));
        mDialog.setView(view);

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
                        String result = filterAmount.getText().toString();

                        if (result.startsWith(".")) {
                            result = "0" + result;
                        }
                        if (result.endsWith(".")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        if (BicUtils.isRightAmount(result)) {
                            setMinFilterAmount(result);
                            dismiss();
                        } else {
                            ShowUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.text_insert_value));
                        }
                        break;
                 }
                }
        };

        // Buttons are added with null handlers, and OK and neutral get their real handlers after
        // show(). The neutral button has an empty label.
        mDialog.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null);
        mDialog.setNeutralButton("", null);
        mDialog.setPositiveButton(getActivity().getResources().getString(R.string.ok), null);

        final AlertDialog dialog = mDialog.create();
        // Makes the fragment non-cancelable, so a back press or an outside tap does not close it.
        setCancelable(false);
        // show() must come first because AlertDialog builds its buttons only when the dialog is
        // created, and getButton returns null before that.
        dialog.show();

        // A View.OnClickListener set on the button replaces AlertDialog's own click handling, so
        // the dialog stays open when the amount is rejected. Example: ".5" becomes "0.5" and "5."
        // becomes "5" before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = filterAmount.getText().toString();

                if (result.startsWith(".")) {
                    result = "0" + result;
                }
                if (result.endsWith(".")) {
                	result = result.substring(0, result.length() - 1);
                }
                if (BicUtils.isRightAmount(result)) {
                    setMinFilterAmount(result);
                    dismiss();
                }else {
                    ShowUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.text_insert_value));
                }
            }
        });

        // The unlabeled neutral button closes the dialog without reporting a value.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

	/**
	 * Values of zero or below become 0, and the value is sent as Java's text for the double. So
	 * "2" goes out as "2.0" and "0.00000001" as "1.0E-8". If parsing throws, the exception is
	 * swallowed and the listener is not called.
	 */
	private void setMinFilterAmount(String newFee) {
		try {		
			double newFeeD = Double.parseDouble(newFee);
			if (newFeeD <= 0)
				newFeeD = 0;
		
			if (newFeeD >= 0) {
				if (mListener != null) {
				mListener.onResult("" + newFeeD);
				}
			} else {
                ShowUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.text_value_min));
			}
		} catch (Exception e) {
					
		}
	}

    public interface OkListener {
        void onResult(String cacheSize);
    }
}
