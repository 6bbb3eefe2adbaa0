/*
 * Shows a dialog with a body text and a QR code of an asset message encrypted with the application
 * seed. getInstance puts the message, title and body into the fragment arguments; onCreateDialog
 * reads them back, encrypts the message, renders the code and wires the OK button to dismiss.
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
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.utils.AesUtil;

/*
 * 显示加密后的资产激活信息二维码的窗口
 */

public class ActivationAssetsDialog extends DialogFragment {

  /**
   * The values go into arguments rather than fields so they come back when the system recreates
   * the fragment.
   */
  public static DialogFragment getInstance(String assetsMsg , String title ,String content) {
    DialogFragment dialog = new ActivationAssetsDialog();
    dialog.setArguments(new Bundle());
    dialog.getArguments().putString("assets_key", assetsMsg);
    dialog.getArguments().putString("title_key", title);
    dialog.getArguments().putString("title_content", content);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Precondition: the fragment was built by getInstance; otherwise this is null and the reads
    // below throw.
    Bundle bundle = getArguments();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View actErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_activetion_assets, null);
    TextView content = (TextView) actErrorView.findViewById(R.id.dialog_content);
    Button btn = (Button) actErrorView.findViewById(R.id.btn_ok);
    ImageView qrView = (ImageView) actErrorView.findViewById(R.id.qr_code);
    String assetsmsg = bundle.getString("assets_key");
    String title = bundle.getString("title_key");
    String contentStr = bundle.getString("title_content");
    content.setText(contentStr);
    try{
      // The QR code holds the ciphertext, not the plain message; if encryption or rendering
      // throws, the error is only printed and the dialog still opens with an empty image.
      assetsmsg = AesUtil.encrypt(BaseApplication.seed, assetsmsg);
      QrUtils.setQr( qrView , this.getResources() , assetsmsg);
    }catch (Exception e){
      e.printStackTrace();
    }


    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActivationAssetsDialog.this.dismiss();
      }
    });

    // The OK button lives in the inflated layout, so no builder buttons are added.
    return builder.setTitle(title)
        .setView(actErrorView)
        .create();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }
}
