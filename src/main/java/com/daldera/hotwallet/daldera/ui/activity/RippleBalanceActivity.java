/*
 * Shows the balance of one address for the coin passed in the intent, then turns the reply into a
 * QR code. onCreate shows a blocking progress dialog, looks up a saved contact name for the
 * address and starts GetRippleBalanceThread, which reports back through handlers with message 35
 * or 82. A 35 reply is parsed for balance, sequence and ledger index. Those values fill a
 * RippleBalanceInfo, are logged as a query statistic, and are serialized with Gson, encrypted and
 * drawn as the QR image. The QR button logs a transfer statistic and may offer to save the address
 * as a contact.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.RippleMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.db.CoinFeeManager;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.RippleBalanceInfo;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.GetRippleBalanceThread;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RippleBalanceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_back)
    RelativeLayout mBackLay;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_address)
    TextView mAddress;
    @Bind(R.id.tv_note)
    TextView mNote;
    @Bind(R.id.tx_trans_amount)
    TextView mBalance;
    @Bind(R.id.qr_code)
    ImageView mQr;
    @Bind(R.id.btn_previous)
    Button mCancel;
    @Bind(R.id.btn_next)
    Button mSure;
    private Context mContext;
    private CoinType cointype;
    private String address;
    /**
     * Shown before the query starts and dismissed by every message that reaches handlers, so it
     * stays up until the thread answers.
     */
    private ProgressDialog pd;
    private Gson gson;
    CoinFeeManager coinFeeManager;
    /**
     * True when the address is already a saved contact for this coin symbol; set in initData and
     * reused by the QR button to choose between closing and offering to save.
     */
    boolean isExist;
    UserBehaviorManager dbManager;
    /**
     * Stays null until a successful balance reply, and the QR button relies on that to skip
     * logging.
     */
    UserBehaveModel mInfo;
    /**
     * Set in onDestroy and checked first in handleMessage, so a message already being delivered
     * does nothing after teardown.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle semInstanceState) {
        super.onCreate(semInstanceState);
        setContentView(R.layout.activity_balance_ripple);
        ButterKnife.bind(this);
        mContext = this;
        dbManager = new UserBehaviorManager(this);
        MobclickAgent.onEvent(mContext, "balance_activity");
        intView();
        initData();

    }

    private void intView() {
        mBackLay.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        findViewById(R.id.add_qr).setOnClickListener(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
        pd.show();
        // Non-cancelable so the back key cannot dismiss the dialog before the reply arrives.
        pd.setCancelable(false);
        coinFeeManager = new CoinFeeManager(mContext);
        gson = new Gson();
        // Both extras are needed: without "type" cointype is null and initData throws on
        // getSymbol, and a missing "address" is passed on as null to the contact lookup and the
        // thread.
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        address = getIntent().getStringExtra("address");
        mAddress.setText(address);
    }

    private void initData() {
        // The title is the localized label followed directly by the coin symbol, with no separator
        // added.
        tvTitle.setText(getResources().getString(R.string.text_capacity_msg) + cointype.getSymbol());
        isExist = DataBaseUtils.get(this).isContactExits(address, cointype.getSymbol());
        if (isExist) {
            BicContactInfo info = DataBaseUtils.get(this).getContact(address, cointype.getSymbol());
            if (info != null) {
                mNote.setVisibility(View.VISIBLE);
                // A null name is treated like an empty one, and either hides the note; if
                // getContact returns null the note keeps the layout's own visibility.
                String name = info.getName() == null ? "" : info.getName();
                if (!TextUtils.isEmpty(name)) {
                    mNote.setText(name);
                } else {
                    mNote.setVisibility(View.GONE);
                }
            }
        } else {
            mNote.setVisibility(View.GONE);
        }
        // The reply comes back as a message to handlers rather than as a return value, so the
        // result is handled later on the main thread.
        GetRippleBalanceThread thread = new GetRippleBalanceThread(address, handlers, mContext);
        thread.start();
    }

    /**
     * Created during activity construction with the no-arg constructor, so it runs on the main
     * looper.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed)
                return;
            // The progress dialog is dismissed for every message code before branching, including
            // codes not listed below.
            dismiss();
            switch (msg.what) {
                // balance query answered
                case 35:
                    RippleBalanceInfo balanceInfo = new RippleBalanceInfo();
                    String result = (String) msg.obj;
                    JSONObject obj = null;
                    try {
                        // The reply must be an object with a "result" member; a missing one throws
                        // JSONException, which the catch below turns into the failure toast and
                        // finish.
                        obj = new JSONObject(result).getJSONObject("result");
                        if (obj.has("error")) {
                            // The dialog is skipped when the activity is already closing, so it is
                            // never attached to a window that is going away.
                            if (!isFinishing()) {
                                String errormsg = obj.getString("error_message");
                                // Any error text containing "not found" is replaced by a localized
                                // message; other error texts are shown as received.
                                if (errormsg.contains("not found"))
                                    errormsg = getResources().getString(R.string.text_ripple_not_found_remind1);
                                new AlertDialog.Builder(mContext).setMessage(errormsg)
                                        .setPositiveButton(mContext.getResources().getString(R.string.text_sure),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dismiss();
                                                        finish();
                                                    }
                                                }).create().show();
                            }
                        } else {
                            JSONObject accountData = obj.getJSONObject("account_data");
                            long ledgerIndex = obj.getLong("ledger_index");
                            long sequence = accountData.getLong("Sequence");
                            String balance = accountData.getString("Balance");
                            mBalance.setText(CoinUtil.getRippleValue(balance) + " " + cointype.getSymbol());
                            balanceInfo.setBalance(balance);
                            balanceInfo.setLedgerIndex(ledgerIndex);
                            balanceInfo.setSequence(sequence);
                            balanceInfo.setTime(System.currentTimeMillis() + "");
                            // The tag is the coin ID followed by the first eight characters of the
                            // address, so "rABCDEFGH..." contributes "rABCDEFG". An address
                            // shorter than eight characters throws
                            // StringIndexOutOfBoundsException, which the general catch below
                            // handles with the failure toast and finish.
                            balanceInfo.setType(RippleMain.get().getCoinID() + address.substring(0, 8));
                            // The fee is filled in only when this setting is on; otherwise that
                            // field of the model is left unset.
                            if (BaseApplication.sp.getIsSetGas()) {
                                balanceInfo.setFee(Constant.XRP_RECOMMEDN_FEE + "");
                            }
                            // The logged sum is the converted text from CoinUtil.getRippleValue,
                            // the same value shown on screen, while balanceInfo keeps the raw
                            // Balance string.
                            saveStaInfo(CoinUtil.getRippleValue(balance));
                            String data = new Gson().toJson(balanceInfo);
                            // The QR holds the Gson JSON of balanceInfo encrypted with
                            // BaseApplication.seed, so a reader needs the same seed to recover it.
                            QrUtils.setQr(mQr, getResources(), AesUtil.encrypt(BaseApplication.seed, data));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any parse or processing failure closes the screen after the toast, since
                        // there is no balance to show.
                        Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                // balance query failed
                case 82:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    private void saveStaInfo(String total) {
        mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId("");
        mInfo.setCoinType(cointype.getSymbol());
        // Stored in whole seconds, while balanceInfo's time above is in milliseconds: 12345678 ms
        // becomes "12345".
        mInfo.setCoinTime((System.currentTimeMillis() / 1000) + "");
        mInfo.setCoinAddress(address);
        mInfo.setStatiscType(Constant.USER_STATICTIS_QUERY);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setCoinSum(total);
        mInfo.setCoinID(cointype.getCoinID());
        // Each call inserts a row; the QR button later inserts this same object again with a
        // different statistic type.
        dbManager.insert(mInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // A null token matches every pending message, so a reply queued after this point is
        // dropped; the flag is set first so a delivery already under way also stops.
        handlers.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_qr:
                // This reuses the query record set by a successful balance reply; without one
                // nothing is logged. Only the statistic type changes before the second insert.
                if (mInfo != null) {
                    mInfo.setStatiscType(Constant.USER_STATICTIS_TRANSFER);
                    dbManager.insert(mInfo);
                }
                // A saved contact needs nothing more, so the screen just closes; otherwise the
                // user is asked whether to save the address.
                if (isExist)
                    finish();
                else {
                    if (!isFinishing()) {
                        new AlertDialog.Builder(mContext).setTitle("")
                                .setMessage(getResources().getString(R.string.text_address_ifsave))
                                .setNegativeButton(getResources().getString(R.string.cancel),
                                        new DialogInterface.
                                                OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        }).setPositiveButton(getResources().getString(R.string.text_add), new
                                DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // AddContactActivity receives the address, the symbol string and
                                // the CoinType itself, and this screen finishes right after
                                // starting it.
                                Intent intent = new Intent(RippleBalanceActivity.this, AddContactActivity.class);
                                intent.putExtra("address", address);
                                intent.putExtra("type", cointype.getSymbol());
                                intent.putExtra("coin_type", cointype);
                                startActivity(intent);
                                finish();
                            }
                        }).create().show();
                    }
                }
                break;
            // Both bottom buttons and the back area only close the screen.
            case R.id.btn_previous:
                finish();
                break;
            case R.id.btn_next:
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void dismiss() {
        // The isShowing check makes repeated calls harmless, since every handler message and the
        // error dialog's button both call this.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }
}
