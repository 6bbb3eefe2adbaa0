/*
 * Shows an account's address and balance and turns the balance data into a QR code. onCreate shows
 * a progress dialog that cannot be cancelled, then getBalance queries the node's account path on
 * an OkHttp worker thread. A parsed balance posts what 17 to the main-thread handler, which calls
 * requestNodeInfo to fetch the node's current time; that reply posts what 18 carrying balanceInfo
 * as JSON for the amount text and the QR image. balanceInfo is shared between the worker callbacks
 * and the handler, and the second request relies on the first having filled it.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.NemMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.db.CoinFeeManager;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NemBalanceActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    RelativeLayout tvBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.right_img)
    ImageView rightImg;
    @Bind(R.id.btn_title_right)
    RelativeLayout btnTitleRight;
    @Bind(R.id.ll_header)
    LinearLayout llHeader;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.balance_str)
    TextView balanceStr;
    @Bind(R.id.tx_trans_amount)
    TextView txTransAmount;
    @Bind(R.id.ll_alter_send)
    LinearLayout llAlterSend;
    @Bind(R.id.qr_code)
    ImageView qrCode;
    @Bind(R.id.reduce_qr)
    TextView reduceQr;
    @Bind(R.id.tv_page)
    TextView tvPage;
    @Bind(R.id.add_qr)
    TextView addQr;
    @Bind(R.id.btn_previous)
    Button btnPrevious;
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.activity_balance)
    LinearLayout activityBalance;
    CoinFeeManager coinFeeManager;

    private ProgressDialog pd;
    private String server = API.NEM_HTTP_SERVER;
    private OkHttpClient client = new OkHttpClient();
    private BalanceInfo balanceInfo;
    private CoinType cointype;
    private String address;
    boolean isExist;

    /**
     * Runs on the thread that created the activity, so every view change happens here. It
     * dismisses the dialog on each message, so the dialog is already gone while the node info for
     * what 17 is being fetched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pd.dismiss();
            if (msg.what == 0) {
                Toast.makeText(NemBalanceActivity.this, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 17) {
                requestNodeInfo();
            }
            if (msg.what == 18) {
                // balanceInfo is read here after parseNodeInfo stamped it on the worker thread.
                // The amount goes through CoinUtil.getRippleValue and gets the coin symbol
                // appended.
                txTransAmount.setText(CoinUtil.getRippleValue("" + balanceInfo.getB()) + " " + cointype.getSymbol());
                // msg.obj is the Gson JSON built in parseNodeInfo, so the QR encodes the same
                // fields the object holds.
                QrUtils.setQr(qrCode, getResources(), msg.obj.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_ripple);
        ButterKnife.bind(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
        pd.show();
        pd.setCancelable(false);
        // Both extras are read before init, which uses them for the title, the address text and
        // the contact lookup.
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        address = getIntent().getStringExtra("address");
        init();
        // Dashes are stripped only after init runs, so the shown address and the contact lookup
        // use the address as passed in, while the balance query gets it without dashes.
        address = address.replace("-", "");
        getBalance(address);
    }

    private void init() {
        tvTitle.setText(getResources().getString(R.string.text_capacity_msg) + cointype.getSymbol());
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // the shared layout's Done (add_qr) is RippleBalanceActivity's
        addQr.setVisibility(View.GONE);
        coinFeeManager = new CoinFeeManager(this);
        tvAddress.setText(address);
        // A saved contact with a non-empty name is shown as a note; no saved contact, or an empty
        // name, hides the note.
        isExist = DataBaseUtils.get(this).isContactExits(address, cointype.getSymbol());
        if (isExist) {
            BicContactInfo bicContactInfo = DataBaseUtils.get(this).getContact(address, cointype.getSymbol());
            if (bicContactInfo != null) {
                tvNote.setVisibility(View.VISIBLE);
                String name = bicContactInfo.getName() == null ? "" : bicContactInfo.getName();
                if (!TextUtils.isEmpty(name)) {
                    tvNote.setText(name);
                } else {
                    tvNote.setVisibility(View.GONE);
                }
            }
        } else {
            tvNote.setVisibility(View.GONE);
        }

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Callbacks run on an OkHttp worker thread. A failure posts a message that dismisses the
     * progress dialog, which cannot be cancelled, and tells the user.
     */
    private void getBalance(final String address) {
        String surl = server + Paths.ACCOUNT_GET + "?address=" + address;
        Request request = new Request.Builder().url(surl).build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.v("tag", "");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    return;
                }
                parseBalanceJson(result);
                // parseBalanceJson sets balanceInfo to null on any JSON error, so a malformed or
                // error reply takes the what 0 path and never starts the node request.
                handler.sendEmptyMessage(balanceInfo != null ? 17 : 0);
                Log.v("hot_tag", result);
            }
        });
    }

    private void requestNodeInfo() {
        String surl = server + Paths.NODE_INFO_GET;
        Request request = new Request.Builder().url(surl).build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The outcome of this request is reported only through what 18. onFailure posts
                // nothing, so if the request fails the amount and QR stay unset.
                String res = response.body().string();
                String aa = parseNodeInfo(res);
                Message msg = handler.obtainMessage();
                msg.what = 18;
                msg.obj = aa;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Stores the node's nisInfo.currentTime in balanceInfo.tmp and returns balanceInfo as Gson
     * JSON. If the reply lacks that field, the JSON error is only logged, tmp keeps 0, and the
     * JSON is still built.
     */
    private String parseNodeInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonGetTime = jsonObject.getJSONObject("nisInfo");
            long time = jsonGetTime.getLong("currentTime");
            balanceInfo.setTmp(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Gson names the keys after the fields, not the getters, so the payload uses fe, fel, t,
        // b, ts and tmp, and renaming a field changes the QR content. By default Gson leaves null
        // fields, such as unset fees, out of the JSON.
        String reult = gson.toJson(balanceInfo);
        return reult;
    }

    /**
     * Builds a fresh BalanceInfo from the account.balance field, so each call replaces any earlier
     * result.
     */
    private void parseBalanceJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject tx = jsonObject.getJSONObject("account");
            balanceInfo = new BalanceInfo();
            // The fees are filled from the Constant values only when the gas setting is on;
            // otherwise both stay null and are absent from the JSON.
            if (BaseApplication.sp.getIsSetGas()) {
                balanceInfo.setLowFe("" + Constant.XEM_LOW_FEE);
                balanceInfo.setHighFee("" + Constant.XEM_HIGH_FEE);
            }
            balanceInfo.setT(NemMain.get().getCoinID());
            balanceInfo.setB(tx.getLong("balance"));
            // ts is the phone's clock in milliseconds at parse time, while tmp later holds the
            // node's own time.
            balanceInfo.setTs("" + System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            balanceInfo = null;
        }
    }

    /**
     * Class for the parsed balance info
     */
    class BalanceInfo {
        /**
         * fe holds the low fee and fel the high fee, both as decimal strings of the Constant
         * values.
         */
        private String fe;
        private String fel;
        private String t;
        private long b;
        private String ts;
        private long tmp;

        public BalanceInfo() {
        }

        public String getLowFe() {
            return fe;
        }

        public void setLowFe(String fe) {
            this.fe = fe;
        }

        public String getHighFee() {
            return fel;
        }

        public void setHighFee(String fh) {
            this.fel = fh;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public long getB() {
            return b;
        }

        public void setB(long b) {
            this.b = b;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public long getTmp() {
            return tmp;
        }

        public void setTmp(long tmp) {
            this.tmp = tmp;
        }
    }

    /**
     * Only ACCOUNT_GET and NODE_INFO_GET are used in this activity; each is appended to server to
     * form a request URL.
     */
    private static final class Paths {
        public static final String ACCOUNT_GET = "/account/get";
        public static final String ANNOUNCE_TRANSACTION = "/transaction/announce";
        public static final String HEARTBEAT = "/heartbeat";
        public static final String NODE_INFO_GET = "/node/extended-info";
        public static final String HARVEST_INFO_GET = "/account/harvests";
        public static final String TRANSACTIONS_ALL = "/account/transfers/all";
        public static final String TRANSACTIONS_UNCONFIRMED = "/account/unconfirmedTransactions";
    }

}
