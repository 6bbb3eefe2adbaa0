/*
 * Screen for saving a contact made of a name, an address and a coin type, stored through
 * DataBaseUtils.insertContact. The coin comes from the launching intent or from
 * ChoiceCoinActivity, and the address is typed or scanned with CaptureActivity. A scan is split
 * into an optional coin prefix and an address, validated in a runnable against the selected coin,
 * and the outcome comes back as a handler message that either fills the address field or shows an
 * error toast. The confirm button validates the address again before inserting and closes the
 * screen on success.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.util.GenericUtils;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.dialog.SelectCoinTypeDialog;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.ExecutorThreadUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends BaseActivity implements View.OnClickListener, SelectCoinTypeDialog.Listener {
    /**
     * Request code for CaptureActivity; its "result" extra is read in onActivityResult, while coin
     * selection uses the literal 16.
     */
    private static final int REQUEST_ADDRESS_SCAN = 1;
    /**
     * Handled by the handler to insert the BicContactInfo carried in msg.obj.
     */
    private static final int MSG_UPDATE_ADDRESS = 17;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_contact_name)
    EditText etContactName;
    @Bind(R.id.et_contact_address)
    EditText etContactAddress;
    @Bind(R.id.et_contact_type)
    TextView etContactType;
    @Bind(R.id.btn_add_contact)
    Button btnAddContact;
    @Bind(R.id.iv_scan_address)
    ImageView ivScanAddress;
    @Bind(R.id.btn_coin_type)
    LinearLayout llCoinType;
    private Context mContext;
    private Handler m_handler;
    /**
     * Holds the scanned text; resultInfoParse replaces it with the extracted address before the
     * runnable validates it.
     */
    private String mScanResult;
    /**
     * Posted by the runnable with the outcome of validating mScanResult against mCointype.
     */
    private static final int MSG_ADDRESS_RIGHT = 21;
    private static final int MSG_ADDRESS_ERROR = 22;
    /**
     * Unmodified copy of the last scan, needed because mScanResult is overwritten; the
     * MSG_ADDRESS_ERROR branch parses it again.
     */
    private String mResult;
    private java.util.List<CoinMsgModel> items;
    /**
     * Selected coin, null until set from the intent or the chooser; while null, addContact
     * validates against a null symbol and rejects the address.
     */
    private CoinType mCointype;
    private String balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add);
        mContext = this;
        ButterKnife.bind(this);
        btnAddContact.setText(getResources().getString(R.string.ok));
        tvTitle.setText(getResources().getString(R.string.text_add_address));
        initView();
        initData();
        addBackEvent();
    }


    private void initView() {
        items = CoinBase.getCoinList();
        btnAddContact.setOnClickListener(this);
        ivScanAddress.setOnClickListener(this);
        llCoinType.setOnClickListener(this);
    }

    private void initData() {
        String address = getIntent().getStringExtra("address");
        String type = getIntent().getStringExtra("type");
        mCointype = (CoinType) getIntent().getSerializableExtra("coin_type");
        balance = getIntent().getStringExtra("coin_balance");
        // Prefill only when both extras are non-blank; "type" only gates this, and the coin itself
        // comes from "coin_type".
        if (BicUtils.isStringNotNull(address) && BicUtils.isStringNotNull(type)) {
            etContactAddress.setText(address);
            // The label shows the Chinese coin name when the app runs in Chinese, otherwise the
            // English name.
            if (BaseApplication.isZh()) {
                etContactType.setText(mCointype.getCnName());
            }else {
                etContactType.setText(mCointype.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coin_type:
                Intent intent = new Intent(mContext, ChoiceCoinActivity.class);
                // 16 is the request code onActivityResult matches to read the chosen "cointype"
                // extra.
                startActivityForResult(intent, 16);
                break;
            case R.id.iv_scan_address:
                String coinType = etContactType.getText().toString();
                // Scanning needs a chosen coin: the label must be non-blank and differ from the
                // text_coin_type placeholder.
                if (BicUtils.isStringNotNull(coinType) && !coinType.equals(getResources().getString(R.string.text_coin_type))) {
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    intent1.putExtra("scantype",1 );
                    startActivityForResult(intent1, REQUEST_ADDRESS_SCAN);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.text_coin_type_choice), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add_contact:
                addContact();
                break;
        }
    }

    /**
     * Reads mScanResult and mCointype as they are when it runs and reports only through handler
     * messages, so every view change happens in handleMessage.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (validateAddress(mScanResult,mCointype.getSymbol())) {
                handler.sendEmptyMessage(MSG_ADDRESS_RIGHT);
            } else {
                handler.sendEmptyMessage(MSG_ADDRESS_ERROR);
            }
        }
    };

    /**
     * Validation runs before the blank checks, so an address that fails it gets the scan-error
     * toast whatever the name, while a valid address with a blank name gets text_insert_comment. A
     * saved contact gets status 0 and amount "0", and the screen then closes.
     */
    private void addContact() {
        String name = etContactName.getText().toString();
        String address = etContactAddress.getText().toString();

        String coinType = null;
        if (mCointype != null) {
            coinType = mCointype.getSymbol();
        }
        if (validateAddress(address, coinType)) {
            BicContactInfo ci = new BicContactInfo();
            if (BicUtils.isStringNotNull(name) && BicUtils.isStringNotNull(address) && BicUtils.isStringNotNull(coinType)) {
                ci.setName(name);
                ci.setAddress(address);
                ci.setCointype(mCointype);
                ci.setStatus(0);
                ci.setAmount("0");
                DataBaseUtils.get(mContext).insertContact(ci);
                finish();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.text_insert_comment), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created while the activity is constructed, so it uses that thread's Looper and can update
     * the views in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_ADDRESS:
                    BicContactInfo item = (BicContactInfo) msg.obj;
                    DataBaseUtils.get(mContext).insertContact(item);
                    break;
                case MSG_ADDRESS_RIGHT:
                    // For Ripple, a validated scan that starts with "1" is still rejected; every
                    // other coin takes the extracted address as is.
                    if (mCointype.equals(RippleMain.get())) {
                        if (mScanResult.startsWith("1")) {
                            Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            etContactAddress.setText(mScanResult);
                        }
                    }else {
                        etContactAddress.setText(mScanResult);
                    }


                    break;
                case MSG_ADDRESS_ERROR:
                    // Second attempt on the raw scan, reached when the extracted address failed
                    // validation.
                    if (!StringUtil.isEmpty(mResult)) {
                        // Keeps the text between the last ':' before the first '?' and that '?'
                        // (or the end). For example, "coin:ADDR?amount=1" gives "ADDR".
                        String tempResult = StringUtil.scanAddress(mResult);
                        // IBAN-style "XE" address: base36 payload converted to a 40-digit hex address
                        if (tempResult!=null&&tempResult.startsWith("XE")) {
                            try {
                                // Drops "XE" and the next two characters; for example "XE00Z"
                                // leaves "Z", which is 35 in base 36 and "23" in hex, padded with
                                // 38 zeros to 40 digits and then prefixed with "0x".
                                tempResult = tempResult.substring(4);
                                BigInteger bigInteger = new BigInteger(tempResult,36);
                                String tempAddress = bigInteger.toString(16);
                                while (tempAddress.length()<40){
                                    tempAddress = "0"+tempAddress;
                                }
                                tempResult = "0x"+tempAddress;
                            } catch (Exception e) {
                                Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                            }

                            // More than 40 hex digits makes the result longer than 42 characters
                            // with "0x", and it is rejected.
                            if (tempResult.length()>42) {
                                Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                            }else {
                                if (validateAddress(tempResult,mCointype.getSymbol())) {
                                    etContactAddress.setText(tempResult);
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }else {
                            Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Returns true when some coin type that GenericUtils.getPossibleTypes gives for the address
     * has the symbol mType, so a null mType never matches that list. When the lookup throws
     * AddressMalformedException, Ripple and NEM addresses are instead accepted through CoinUtil's
     * own checks.
     */
    private boolean validateAddress(String address, String mType) {
        boolean isRightAddress = false;

        try {
            java.util.List<CoinType> typeList = GenericUtils.getPossibleTypes(address);
            // addresses starting with "3" are not treated as Bitcoin Cash
            if (address.startsWith("3")) {
                // For example, if the possible types are Bitcoin and Bitcoin Cash, only Bitcoin is
                // kept, so a Bitcoin Cash symbol in mType then gives false.
                List<CoinType> tempList = new ArrayList<>();
                for (CoinType coinType : typeList) {
                    if (!coinType.equals(BitcoinCashMain.get())) {
                        tempList.add(coinType);
                    }
                }
                typeList = tempList;
            }
            if (typeList.size() != 0) {
                for (CoinType coinType : typeList) {
                    if (coinType.getSymbol().equals(mType)) {
                        return true;
                    }
                }
            } else {
                isRightAddress = false;
            }
        } catch (AddressMalformedException e) {
            e.printStackTrace();
            // This fallback compares with the mCointype field rather than the mType parameter, and
            // does nothing while no coin is selected.
            if (mCointype != null) {
                if (CoinUtil.isRippleAddress(address) && mCointype.equals(RippleMain.get())) {
                    isRightAddress = true;
                }
                if (CoinUtil.isNemAddress(address)&&mCointype.equals(NemMain.get())) {
                    isRightAddress = true;
                }
            }
        }
        return isRightAddress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, as after a cancelled scan or selection, is ignored.
        if (intent != null) {
            switch (requestCode) {
                case REQUEST_ADDRESS_SCAN:
                    mScanResult = intent.getStringExtra("result");
                    mResult = mScanResult;
                    resultInfoParse();
                    break;
                case 16:
                    // A null coin leaves the previous selection and label unchanged.
                    CoinType cointype = (CoinType) intent.getSerializableExtra("cointype");
                    if (cointype != null) {
                        String coinName = CoinUtil.getCoinName(cointype);
                        etContactType.setText(coinName);
                        String recyCheckNumType = etContactType.getText().toString();
                        mCointype = cointype;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Splits the raw scan into a coin prefix and an address, then queues the runnable to validate
     * the address. A prefix naming no coin in CoinBase goes straight to validation against the
     * selected coin; a recognised prefix must share the selected coin's symbol, otherwise the scan
     * is rejected with a toast and never validated.
     */
    private void resultInfoParse() {
        // The prefix is the text before the last ':' ahead of any '?'.
        String type = StringUtil.scanCoinName(mScanResult);
        CoinType cointype = CoinBase.getCoinTypeByName(type.toLowerCase());
        if (cointype == null) {
            mScanResult = StringUtil.scanAddress(mScanResult);
            ExecutorThreadUtils.addCachedRunnable(runnable);
        }else {
            if (cointype.getSymbol().equals(mCointype.getSymbol())) {
                mScanResult = StringUtil.scanAddress(mScanResult);
                ExecutorThreadUtils.addCachedRunnable(runnable);
            }else {
                Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAddressTypeSelected(AbstractAddress address) {
        if (address != null) {
            if (BicUtils.isStringNotNull(mScanResult)) {
                String symbol = address.getType().getSymbol();
                etContactType.setText(symbol);
                etContactAddress.setText(address.toString());
            }
        }
    }

    @Override
    public void onAddressTypeNone() {
        Intent intent = new Intent(mContext, QrCodeActivity.class);
        intent.putExtra("result", mScanResult);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
