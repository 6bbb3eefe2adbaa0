/*
 * Shows a QR code drawn from the string given to getInstance, with a button that closes the
 * dialog. getInstance stores the string under "assets_key". onCreateDialog reads it back, passes
 * it to QrUtils.setQr to fill the ImageView, and builds a platform AlertDialog with an empty
 * title.
 */
package com.daldera.hotwallet.daldera.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.camera.QrUtils;

public class MakeQrDialog extends DialogFragment {

    public static DialogFragment getInstance(String qrContent){
        DialogFragment f = new MakeQrDialog();
        f.setArguments(new Bundle());
        f.getArguments().putString("assets_key",qrContent);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_make_qr, null);
        Button btn = (Button) view.findViewById(R.id.btn_ok);
        ImageView qrCode = (ImageView) view.findViewById(R.id.qr_code);
        String data = args.getString("assets_key");
        // If drawing the code throws, the stack trace is printed and the dialog is still built and
        // returned.
        try {
            QrUtils.setQr(qrCode,getResources(),data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return builder.setTitle("").setView(view).create();
    }
}
