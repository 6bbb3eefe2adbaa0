/*
 * Confirms and sends an Ethereum-family transfer. The source account, coin type, addresses and
 * amount come from the launching intent. onCreate fills the screen, then complteTx prepares a
 * SendRequest after setting nonce, gas price and gas limit on the account. The button handler
 * checks the password and starts SignTransactionTask, which derives the AES key, signs,
 * hex-encodes the raw transaction and calls broadTx on its worker thread. broadTx posts
 * eth_sendRawTransaction and reports back to handler by message code, while a key-decryption
 * failure goes to mHandler instead.
 */
package com.daldera.hotwallet.hotui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.Value;
import com.talravia.core.wallet.AbstractAddress;
import com.talravia.core.wallet.AbstractWallet;
import com.talravia.core.wallet.SendRequest;
import com.talravia.core.wallet.Wallet;
import com.talravia.core.wallet.WalletAccount;
import com.talravia.core.wallet.families.ethereum.EthFamilyWallet;
import com.talravia.core.wallet.families.ethereum.EthTransaction;
import com.daldera.hotwallet.Const;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.WalletApplication;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.hotwallet.util.EthUtil;
import com.google.common.base.Preconditions;

import java.math.BigInteger;

import javax.annotation.Nullable;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.KeyCrypter;
import org.bitcoinj.crypto.KeyCrypterException;
import org.json.JSONException;
import org.json.JSONObject;

public class EtherTransactionActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes shared by broadTx, SignTransactionTask and both handlers; mHandler also reads
     * SEND_TX_SUCESS, as its wrong-password signal.
     */
    private static final int SEND_TX_FAIL = 18;
    private static final int SEND_TX_FAIL_FEE = 19;
    private static final int SEND_TX_SUCESS = 17;
    private Context context;
    private Button mSure;
    private TextView mTvReciveAddress, mTvAmount;
    private EditText mEditpass;
    private ProgressDialog pd;
    private String outAddress, mValue, mPass;
    private String accountAddress;
    private WalletApplication application;
    private CoinType cointype;

    /**
     * Set in initData from the account id extra and cast to EthFamilyWallet in complteTx, so the
     * id must name an Ethereum-family account.
     */
    @Nullable
    private AbstractWallet sourceAccount;

    /**
     * Built once in complteTx and then filled in place by SignTransactionTask, which sets the key
     * and signs it.
     */
    SendRequest sendRequest;

    @Nullable
    AbstractAddress sendToAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ether_transaction);
        context = this;
        initView();
        initData();
        // complteTx reads mValue after initData may have lowered it and after sourceAccount is
        // set, so it must run last.
        complteTx();
    }

    private void initView() {
        mTvReciveAddress = (TextView) findViewById(R.id.address);
        mTvAmount = (TextView) findViewById(R.id.amount);
        mEditpass = (EditText) findViewById(R.id.pass_edit);
        mSure = (Button) findViewById(R.id.button_next);
        pd = new ProgressDialog(this);
    }

    private void initData() {
        mSure.setOnClickListener(this);
        application = (WalletApplication) context.getApplicationContext();
        String fromAccountId = getIntent().getStringExtra("account_id");

        // An unknown account id throws here, so the activity fails to start instead of continuing
        // with no account.
        sourceAccount = (AbstractWallet) Preconditions.checkNotNull(application.getAccount(fromAccountId));
        application.maybeConnectAccount(sourceAccount);

        cointype = (CoinType) getIntent().getSerializableExtra("coin_type");
        accountAddress = getIntent().getStringExtra("account_address");
        outAddress = getIntent().getStringExtra("out_address");

        mValue = getIntent().getStringExtra("out_amount");

        mTvReciveAddress.setText(outAddress);

        // Reserve the fee when the amount would exceed the balance; avoid NumberFormatException
        double fee = 0.000462;
        // Example: a balance of 1.0 and an amount of 0.9999 leave 0.0001, which is below the fee
        // of 0.000462, so the amount is recomputed from balance and fee. A balance at or below the
        // fee leaves the amount unchanged.
        try {
            String totalBalance = (String) SpfHelper.getParam(getApplicationContext(), EthUtil.getBalanceKey(cointype, ""), "0.0");
            if (Double.parseDouble(totalBalance) > fee && Double.parseDouble(totalBalance) - Double.parseDouble(mValue) < fee) {
                mValue = NumberUtil.sub(Double.parseDouble(totalBalance), fee) + "";
            }
        } catch (Exception e) {
        }
        mTvAmount.setText(mValue);
    }

    private void complteTx() {
        // Coin.parseCoin converts the decimal amount string, so mValue must hold plain decimal
        // text by this point.
        Value localValue = Value.valueOf(cointype, Coin.parseCoin(mValue));
        // The nonce is read from preferences keyed by coin type and source address, with "0" when
        // none is stored, and is hex-encoded before it is set on the account.
        String nonce = (String) SpfHelper.getParam(context, EthUtil.getNonceKey(cointype, accountAddress), "0");
        // The gas price is hex-encoded and then parsed back as base 16 without its 0x prefix,
        // because setGasPrice takes a BigInteger while the nonce and gas limit are set as hex
        // strings.
        String gasPrice = EthUtil.toHexString(Const.ETH_GAS_PRICE);
        ((EthFamilyWallet) sourceAccount).setNonce(EthUtil.toHexString(nonce));
        ((EthFamilyWallet) sourceAccount).setGasPrice(new BigInteger(gasPrice.replace("0x", ""), 16));
        ((EthFamilyWallet) sourceAccount).setGasLimit(EthUtil.toHexString(Const.ETH_GAS_LIMIT));

        // Exceptions here are only printed; sendRequest then stays null, and onClick reports that.
        try {
            sendToAddress = cointype.newAddress(outAddress);
            sendRequest = sourceAccount.getSendToRequest(sendToAddress, localValue, null);
        } catch (WalletAccount.WalletAccountException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void broadTx(String tx) {
        try {

            String url;
            // Ethereum main net posts to the ETH endpoint; every other coin type reaching this
            // screen goes to the ETC endpoint.
            if(cointype.equals(EthereumMain.get())){
               url = EthUtil.ETH_HTTP_ADDRESS;
            }else{
                url = EthUtil.ETC_HTTP_ADDRESS;
            }

            // The hex passed in has no prefix, so 0x is added before it becomes the single
            // JSON-RPC parameter.
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_sendRawTransaction\",\"params\":[\"0x" + tx + "\"],\"id\":1}";
            String response = String.valueOf(EthThread.post(url, postdata));
            // This runs on the worker thread, so results go to handler as messages: an empty reply
            // sends SEND_TX_FAIL_FEE, a reply string sends SEND_TX_SUCESS with the text in
            // msg.obj, and any exception sends SEND_TX_FAIL.
            if (StringUtil.isEmpty(response)) {
                handler.sendEmptyMessage(SEND_TX_FAIL_FEE);
            } else {
                Message msg = handler.obtainMessage();
                msg.obj = response;
                msg.what = SEND_TX_SUCESS;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(SEND_TX_FAIL);
        }
    }

    /**
     * The no-argument Handler constructor runs while the activity is being constructed, so it
     * binds to the main looper. SignTransactionTask sends SEND_TX_SUCESS here after a
     * KeyCrypterException, and this handler then shows a password-error toast and clears the
     * field.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_TX_SUCESS:
                    Toast.makeText(context, "密码错误请重试", Toast.LENGTH_SHORT).show();
                    mEditpass.setText("");
                    break;
            }
        }
    };

    /**
     * Turns broadcast outcomes into UI on the main thread; every branch dismisses the progress
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_TX_SUCESS:
                    String res = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(res);
                        // An error object in the reply is shown as its code and message. A missing
                        // code makes getString throw, and the JSONException catch absorbs it.
                        if (jsonObject.has("error")) {
                            dismiss();
                            JSONObject jsondata = jsonObject.getJSONObject("error");
                            if (jsondata.has("message")) {
                                String errrocode = jsondata.getString("code");
                                String errormessage = jsondata.getString("message");
                                Toast.makeText(context, errrocode + "  " + errormessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On success the cached balance for this coin is reset to "0.0". The
                            // screen returns RESULT_OK and closes only after the reminder dialog
                            // is confirmed.
                            SpfHelper.setParam(context, EthUtil.getBalanceKey(cointype, ""), "0.0");
                            DialogHelper.remindSendTx(EtherTransactionActivity.this, getResources().getString(R.string.text_broad_sucess_remind), new DialogHelper.onRemindSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached after malformed JSON, so the progress dialog is hidden on a
                    // parse failure too.
                    dismiss();
                    break;
                case SEND_TX_FAIL:
                    dismiss();
                    Toast.makeText(context, "广播失败，请重试。", Toast.LENGTH_SHORT).show();
                    break;
                case SEND_TX_FAIL_FEE:
                    dismiss();
                    Toast.makeText(context, "广播失败。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                String pass = mEditpass.getText().toString();
                if (StringUtil.isEmpty(pass)) {
                    Toast.makeText(context, "请输入支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sendRequest == null) {
                    Toast.makeText(context, "交易创建失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                pd.setMessage("广播中，请等待.....");
                pd.show();
                // The dialog is non-cancelable, so the user cannot close it while signing and
                // broadcasting run. mPass is stored for the task to read on its worker thread.
                pd.setCancelable(false);
                mPass = pass;

                SignTransactionTask signTask = new SignTransactionTask();
                signTask.execute();
                break;
        }
    }

    private class SignTransactionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Wallet wallet = application.getWallet();
                final KeyCrypter crypter;
                // An unencrypted wallet has no key crypter, so aesKey stays null and the entered
                // password plays no part in signing.
                if (wallet.isEncrypted()) {
                    crypter = Preconditions.checkNotNull(wallet.getKeyCrypter());
                } else {
                    crypter = null;
                }
                // deriveKey turns the password into the AES key that completeAndSignTx uses to
                // decrypt the signing key. The KeyCrypterException catch below handles failures in
                // this step or in signing.
                sendRequest.aesKey = crypter != null ? crypter.deriveKey(mPass) : null;
                sendRequest.signTransaction = true;
                sourceAccount.completeAndSignTx(sendRequest);

                if (sourceAccount != null) {
                    EthTransaction localEthTransaction = (EthTransaction) Preconditions.checkNotNull(sendRequest.getTx());
                    // The raw transaction bytes are hex-encoded without a prefix, which is the
                    // form broadTx expects.
                    String txStr = Utils.HEX.encode(localEthTransaction.getRawTransaction());
                    broadTx(txStr);
                }

            } catch (WalletAccount.WalletAccountException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SEND_TX_FAIL);
            } catch (KeyCrypterException exception) {
                exception.printStackTrace();
                // This path goes to mHandler rather than handler, so the user is asked for the
                // password again instead of seeing a broadcast error.
                mHandler.sendEmptyMessage(SEND_TX_SUCESS);
                dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * pd is created in initView; dismiss is reached from several paths, including ones where the
     * dialog was never shown.
     */
    private void dismiss() {
        if (pd != null) {
            pd.dismiss();
        }
    }
}
