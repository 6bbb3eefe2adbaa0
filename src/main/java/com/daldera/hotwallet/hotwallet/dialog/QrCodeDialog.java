/*
 * Shows a string as a QR code image in a dialog. getInstance stores the string in the fragment's
 * arguments, and onCreateDialog reads it back. It renders the string into the layout's image view
 * through QrUtils and wraps the layout with DialogBuilder. A button in the layout closes the
 * dialog.
 */
package com.daldera.hotwallet.hotwallet.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daldera.hotwallet.Const;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.dialog.DialogBuilder;

/**
 * 二维码加载
 */

public class QrCodeDialog extends DialogFragment {

    /**
     * Passing the data through arguments instead of a field lets the fragment rebuild its content
     * after the system recreates it.
     */
    public static DialogFragment getInstance(String data){
        DialogFragment dialog = new QrCodeDialog();
        dialog.setArguments(new Bundle());
        dialog.getArguments().putString(Const.ARG_QR_STR, data);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View rootView = View.inflate(getActivity(),R.layout.qr_code_show_dialog, null);
        ImageView qrCodeForHold = (ImageView) rootView.findViewById(R.id.qr_code_show);
        String data = getArguments().getString(Const.ARG_QR_STR);
        QrUtils.setQr(qrCodeForHold, getResources(), data);
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setView(rootView);

        Button btnCanel = (Button) rootView.findViewById(R.id.bic_sure_cancel);
        btnCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the fragment also removes it from the fragment manager, not only the
                // visible dialog.
                dismiss();
            }
        });
        return builder.create();
    }
}
