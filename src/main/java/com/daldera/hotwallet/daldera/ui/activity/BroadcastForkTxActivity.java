/*
 * Shows two signed transactions passed in as a JSON string, one for the original coin and one for
 * its fork, and broadcasts both when the send button is tapped. initTrans decodes the hex of each
 * into a BitTransaction and caches its outputs, inputs and hash, and initView shows the two
 * hashes. Broadcasting runs as message chains on two handlers: MyHandler drives the original-coin
 * transaction and MyHandlerFork drives the fork transaction, through HTTP posts and a
 * BicServerclient socket call. When the original-coin socket call ends in success or failure, the
 * fork socket broadcast starts. The two success flags let the screen save both records and open
 * the record list only after both coins have succeeded.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravia.core.coins.CoinType;
import com.talravia.core.wallet.families.bitcoin.BitTransaction;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.socket.BicRequestCallback;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.LogUtils;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.json.JSONObject;

/**
 * @des ${分叉币广播交易详情页}
 */
public class BroadcastForkTxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are set by initTrans from the hex in the intent and handed to the two save methods once
     * both broadcasts succeed.
     */
    private BitTransaction oldTransaction;
    private  BitTransaction forkTransaction;

    private String oldTx;
    private String forkTx;
    private String hashold;
    private String hashfork;
    /**
     * listOutputOld feeds the adapter and the total in saveTransactionRecord; listOutputFork feeds
     * only the total in saveTransactionRecordfrok.
     */
    private List<TransactionOutput> listOutputOld;
    private List<TransactionOutput> listOutputFork;
    private List<TransactionInput> listInputOld;
    private List<TransactionInput> listInputFork;

    /**
     * Static so the static handler classes can read it without going through ref; each new
     * instance overwrites it in initTrans, and both transactions are decoded with this one coin
     * type.
     */
    private static CoinType cointype;
    private ListView lvOutputs;
    private Button btnSendBroadcastTx;
    private TextView tvTitle;
    private TextView tvHash, tvHashFork;
    private TextView tvHashnameOld, tvHashnameFork;
    private RelativeLayout mBtuRelay;

    /**
     * True when the JSON key "z" holds any nonzero number; it only controls the marker on the last
     * output row.
     */
    private boolean hasChangeZero = false;

    private ProgressDialog pd;
    /**
     * client carries the original-coin socket broadcast and clientbtu the fork one; both are
     * stopped in onDestroy if still set.
     */
    private BicServerclient client,clientbtu;
    private String result;
    private BitTransaction t;
    private String data;

    /**
     * These what codes are shared by both handlers, and the handler a message is posted to decides
     * which transaction it acts on. A message left at the default what of 0 matches none of them
     * and is dropped.
     */
    public static final int MSG_BROADCAST_TX_SUCC = 17;
    public static final int MSG_BROADCAST_TX_FAILURE = 18;
    public static final int MSG_FIRST_BROADCAST_TX = 19;
    public static final int MSG_SEND_BROADCAST_TX = 20;
    public static final int MSG_THIRD_BROADCAST_TX = 21;
    public static final int MSG_SAVE_FAILURE = 22;
    private MyHandler handler = new MyHandler(this);
    private MyHandlerFork handlerFork = new MyHandlerFork(this);

    /**
     * Each flag is set only by its own handler's success message, so whichever handler sees
     * success second finds the other flag already true.
     */
    private boolean isOldBroadSucess = false;
    private boolean isForkBroadSucess = false;
    /**
     * Passed to every new BicServerclient. It starts at 0 and is set to 1 by a "1001" reply on the
     * first original-coin attempt, so the retry and the later fork client are both built with 1.
     */
    private  int datefrom = 0;

    /**
     * initTrans has to run before initView, because initView reads the hashes that initTrans sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_tx);
        initTrans();
        if (isFinishing()) return; // an unreadable transaction closes the screen
        initView();
        addBackEvent();
    }

    /**
     * Reads keys from the "result" extra. If "t" is "000", the old transaction comes from "d" and
     * the fork from "f"; if "t" is "002" or any other value, old comes from "f" and fork from "d".
     * A null extra, a missing key or bad hex throws, and the catch finishes the screen.
     */
    private void initTrans() {
        try { //撮try块错误，进入catch块finish当前界面
            result = getIntent().getStringExtra("result");
            cointype = (CoinType) getIntent().getSerializableExtra("type");

            JSONObject json = new JSONObject(result);
            if (json.getInt("z") == 0) {
                hasChangeZero = false;
            } else {
                hasChangeZero = true;
            }
            // This default pairing covers every "t" value that the switch below does not match.
            oldTx = json.getString("f");
            forkTx=json.getString("d");
            switch (json.getString("t")) {
                case "000":
                    oldTx = json.getString("d");
                    forkTx=json.getString("f");
                    break;
                case "002":
                    oldTx = json.getString("f");
                    forkTx=json.getString("d");
                    break;
                default:
                    break;
            }
            // The old-coin handler broadcasts this field.
            data = oldTx;

            //老币广播信息
            byte[] txBytesold = Utils.HEX.decode(oldTx);
            // The decoded hash is cached because it is both shown on screen and used as the record
            // id when saving.
            oldTransaction = new BitTransaction(cointype, txBytesold);
            listOutputOld = oldTransaction.getOutputs();
            listInputOld = oldTransaction.getInputs();
            hashold = oldTransaction.getHash().toString();
            //分叉币广播信息
            byte[] txBytesfork = Utils.HEX.decode(forkTx);
            forkTransaction = new BitTransaction(cointype, txBytesfork);
            listOutputFork = forkTransaction.getOutputs();
            listInputFork = forkTransaction.getInputs();
            hashfork = forkTransaction.getHash().toString();

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The hash rows are made visible and the output list is hidden, although the list still gets
     * its adapter.
     */
    private void initView() {
        mBtuRelay = (RelativeLayout) findViewById(R.id.btu_txhash);
        tvHashnameOld = (TextView)findViewById(R.id.tv_hash_title);
        tvHashnameFork = (TextView) findViewById(R.id.tv_hash_title_fork);
        tvHashFork = (TextView) findViewById(R.id.tv_hash_fork);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHash = (TextView)findViewById(R.id.tv_hash);
        lvOutputs = (ListView) findViewById(R.id.lv_outputs);
        btnSendBroadcastTx = (Button) findViewById(R.id.btn_send_broadcast_tx);
        mBtuRelay.setVisibility(View.VISIBLE);
        lvOutputs.setVisibility(View.GONE);

        btnSendBroadcastTx.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.text_broadtx_detail));
        tvHash.setText(""+hashold);
        tvHashnameOld.setText(getResources().getString(R.string.text_btc_txid));
        tvHashnameFork.setText(getResources().getString(R.string.text_btu_txid));
        tvHashFork.setText(hashfork);

        lvOutputs.setAdapter(new OutputsAdapter());

    }
    // 所有outputs的适配器
    class OutputsAdapter extends BaseAdapter {
        /**
         * Rows come only from the original-coin outputs; the fork outputs are never listed.
         */
        @Override
        public int getCount() {
            return listOutputOld.size();
        }

        @Override
        public Object getItem(int position) {
            return listOutputOld.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BroadcastForkTxActivity.this).inflate(
                        R.layout.item_output, null);
                holder = new ViewHolder();
                holder.tvOuputHash = (TextView) convertView.findViewById(R.id.tv_output);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_coin_type);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.tvChangezero = (TextView) convertView.findViewById(R.id.tv_changezero);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 要注意，多出的一个交易是：归零零钱
            if (position + 1 == listOutputOld.size() && hasChangeZero) {
                holder.tvChangezero.setVisibility(View.VISIBLE);
            } else {
                // A recycled row may still show the marker it had as the last row, so it is hidden
                // again here.
                holder.tvChangezero.setVisibility(View.GONE);
            }
            Object key = listOutputOld.get(position);
            // Splits the output's toString text on spaces and shows token 2 as the amount and
            // token 5 in the hash view. This depends on that text layout; with fewer than six
            // tokens, the index throws ArrayIndexOutOfBoundsException.
            String[] args = key.toString().split(" ");
            holder.tvAmount.setText(args[2]);
            holder.tvType.setText(cointype.getSymbol());
            holder.tvOuputHash.setText(args[5]);
            return convertView;
        }
    }
    /**
     * Caches the four views of one output row.
     */
    class ViewHolder {
        TextView tvOuputHash, tvType, tvAmount, tvChangezero;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_broadcast_tx:
                // With no network only a notice is shown. Otherwise MSG_THIRD_BROADCAST_TX goes to
                // MyHandler, so the tap goes straight to the socket broadcast of data and no
                // progress dialog is created.
                boolean hasNetwork = BicUtils.hasNetwork(this);
                if (!hasNetwork) {
                    showNetWorkNotice(this);
                } else {
                    handler.sendEmptyMessage(MSG_THIRD_BROADCAST_TX);//老的交易
                }
                break;
        }
    }
    // 首先用第一个服务器广播交易
    private void firstCenterBroadCastTx(String transaction, CoinType coinType) {
        // Posts the transaction hex as form field "hex" to a host built from the lower-cased coin
        // symbol, for example "ltc" for "LTC"; the symbol "BTU" uses the btc host instead.
        String url = null;
        if(coinType.getSymbol().equals("BTU")){
            url = "http://btc.blockr.io/api/v1/tx/push";
        }else{
            url = "http://" + coinType.getSymbol().toLowerCase() + ".blockr.io/api/v1/tx/push";
        }
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("hex", transaction);
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                LogUtils.e("BalanceActivity", "use first server to broadcast...");
                // Both outcomes post MSG_SEND_BROADCAST_TX, and the handler then calls the second
                // server with data and does not read the message text.
                if ("success".equals(status)) {
                        sendMessage(response, MSG_SEND_BROADCAST_TX);
                } else { //失败查询第二个服务器
                    handler.sendEmptyMessage(MSG_SEND_BROADCAST_TX);
                }
            }

            @Override
            public void onFailure(String errorMsg) { //失败查询第二个服务器
                sendMessage(errorMsg, MSG_SEND_BROADCAST_TX);
            }
        }));
    }
    // 查询第二个服务器广播交易
    private void secondCenterBroadCastTx(String transaction, CoinType coinType) {
        // Same rules as the first server, but the symbol goes into the path and the field is
        // "tx_hex"; every outcome moves on to MSG_THIRD_BROADCAST_TX.
        String url = null;
        if(coinType.getSymbol().equals("BTU")){
            url = "https://chain.so/api/v2/send_tx/btc";
        }else{
            url = "https://chain.so/api/v2/send_tx/" + coinType.getSymbol().toLowerCase();
        }
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("tx_hex", transaction);
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() { // 检测第三个服务器广播
            @Override
            public void onSuccess(String status, String response) {
                if ("success".equals(status)) {
                    sendMessage(response, MSG_THIRD_BROADCAST_TX);
                } else {
                    handler.sendEmptyMessage(MSG_THIRD_BROADCAST_TX);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                sendMessage(errorMsg, MSG_THIRD_BROADCAST_TX);
            }
        }));
    }

    //查询第三个节点广播交易
    private void broadcastTx(String transaction) {
        // Reused across taps while set; a "0000" or "1002" reply stops and clears it. broadcastTx2
        // replaces it so that a changed datefrom takes effect.
        if (client == null)
            client = new BicServerclient(cointype,datefrom);
        // The reply code decides the next step; each branch that ends the attempt stops the client
        // and then starts the fork broadcast.
        client.bicBroadcastTx(transaction, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                // For "1001" and unknown codes, what stays 0, so the message sent at the end is
                // ignored by MyHandler.
                Message msg = handler.obtainMessage();
                switch (respcd) {
                    case "0000":
                        msg.what = MSG_BROADCAST_TX_SUCC;
                        msg.obj = result;
                        client.stopAsync();
                        client = null;
                        broadcastTxBtu("");
                        break;
                    case "1001":
                        // Sets datefrom before the retry so broadcastTx2 builds its client with 1;
                        // the stopped client is replaced there, not nulled.
                        datefrom = 1;
                        client.stopAsync();
                        broadcastTx2(transaction);
                        break;
                    case "1002":
                        // A failure still goes on to the fork broadcast, so a fork reply can show
                        // a second toast after this one.
                        msg.what = MSG_BROADCAST_TX_FAILURE;
                        client.stopAsync();
                        client = null;
                        broadcastTxBtu("");
                        break;
                    default:
                        break;
                }
                handler.sendMessage(msg);
            }
            @Override
            public void onSucessNum(String num) {}
        });
    }

    /**
     * The single retry after "1001": here "1001" and "1002" both count as failure and start the
     * fork broadcast, so there is no third attempt.
     */
    private void broadcastTx2(String transaction) {
        client = new BicServerclient(cointype,datefrom);
        client.bicBroadcastTx(transaction, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                Message msg = handler.obtainMessage();
                switch (respcd) {
                    case "0000":
                        msg.what = MSG_BROADCAST_TX_SUCC;
                        msg.obj = result;
                        client.stopAsync();
                        client = null;
                        broadcastTxBtu("");
                        break;
                    case "1001":
                    case "1002":
                        msg.what = MSG_BROADCAST_TX_FAILURE;
                        client.stopAsync();
                        client = null;
                        broadcastTxBtu("");
                        break;
                    default:
                        break;
                }
                handler.sendMessage(msg);
            }
            @Override
            public void onSucessNum(String num) {}
        });
    }
    //分叉币首先查询的是第一个节点
    private void firstCenterBroadCastTxBtu(String transaction, CoinType coinType) {
        // Same host rule and field as the original-coin first server, but every message goes to
        // handlerFork with forkTx.
        String url = null;
        if(coinType.getSymbol().equals("BTU")){
            url = "http://btc.blockr.io/api/v1/tx/push";
        }else{
            url = "http://" + coinType.getSymbol().toLowerCase() + ".blockr.io/api/v1/tx/push";
        }
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("hex", transaction);
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                LogUtils.e("BalanceActivity", "use first server to broadcast...");
                if ("success".equals(status)) {           //第一个服务器成功广播的情况
                        sendMessageFork(response, MSG_SEND_BROADCAST_TX);
                } else {                    //第一个服务器失败的情况
                    handlerFork.sendEmptyMessage(MSG_SEND_BROADCAST_TX);
                }
            }

            @Override
            public void onFailure(String errorMsg) {//第一个服务器访问失败的情况
                sendMessageFork(errorMsg, MSG_SEND_BROADCAST_TX);
            }
        }));


    }

    //分叉币然后查询第二节点
    private void secondCenterBroadCastTxBtu(String transaction, CoinType coinType) {
        // Fork counterpart of the second server; each outcome posts MSG_THIRD_BROADCAST_TX to
        // handlerFork.
        String url = null;
        if(coinType.getSymbol().equals("BTU")){
            url = "https://chain.so/api/v2/send_tx/btc";
        }else{
            url = "https://chain.so/api/v2/send_tx/" + coinType.getSymbol().toLowerCase();
        }
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param  param = new OkHttpUtils.Param("tx_hex", transaction);
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                if ("success".equals(status)) {              //第二个服务器返回成功的结果
                        sendMessageFork(response, MSG_THIRD_BROADCAST_TX);
                } else {                                    //第二个服务器返回失败的结果
                    handlerFork.sendEmptyMessage(MSG_THIRD_BROADCAST_TX);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                sendMessageFork(errorMsg, MSG_THIRD_BROADCAST_TX);
            }
        }));

    }

    /**
     * Stops any earlier fork client first so only one is live. The transaction is read from the
     * forkTx field, so callers that pass "" from the socket replies still send the fork
     * transaction.
     */
    private void broadcastTxBtu(String transaction) {

        if (clientbtu != null)
            clientbtu.stopAsync();
        clientbtu = new BicServerclient(cointype,datefrom);
        clientbtu.bicBroadcastTx(forkTx, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                // "0000" reports success with the reply text, and "1001" or "1002" report failure
                // with no retry; unknown codes post an ignored what of 0.
                Message msg = handlerFork.obtainMessage();
                switch (respcd) {
                    case "0000" :
                        msg.what = MSG_BROADCAST_TX_SUCC;
                        msg.obj = result;
                        break;
                    case "1001":
                    case "1002" :
                        msg.what = MSG_BROADCAST_TX_FAILURE;
                        break;
                    default:
                        break;
                }
                handlerFork.sendMessage(msg);
            }

            @Override
            public void onSucessNum(String num) {

            }
        });
    }
    /**
     * Wraps content as obj on a MyHandler message; the cases shown do not read obj.
     */
    private void sendMessage(String content, int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    /**
     * Same as sendMessage but posts to handlerFork, so the fork chain gets the message.
     */
    private void sendMessageFork(String content, int what) {
        Message msg = handlerFork.obtainMessage();
        msg.what = what;
        msg.obj = content;
        handlerFork.sendMessage(msg);
    }

    /**
     * A static class that reaches the activity only through the ref passed to weakHandleMessage,
     * and reads the static cointype directly.
     */
    private static class MyHandler extends WeakHandler<BroadcastForkTxActivity> {
        public MyHandler(BroadcastForkTxActivity reference) {
            super(reference);
        }

        @Override
        protected void weakHandleMessage(final BroadcastForkTxActivity ref, Message msg) {
            switch (msg.what) {
                // Each coin's success sets its own flag. Whichever success arrives second
                // dismisses the dialog, saves both transactions and opens the record list.
                case MSG_BROADCAST_TX_SUCC:
                    ref.isOldBroadSucess=true;
                    if (ref.isForkBroadSucess) {
                        ref.dismiss();
                        ref.saveTransactionRecord(ref.oldTransaction);
                        ref.saveTransactionRecordfrok(ref.forkTransaction);
                        ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_sucess));
                        ref.startActivity(new Intent(ref, TxRecordListActivity.class));
                        ref.finish();
                    }
                    break;
                // Failure leaves both success flags as they are, so a later success from the other
                // coin sets its flag but cannot reach the save-and-finish branch.
                case MSG_BROADCAST_TX_FAILURE:
                    //第二个，第三个服务器广播失败，显示失败
                    ref.dismiss();
                    ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_fail));
                    break;
                // The dialog is not cancellable, so it stays until a success or failure message
                // dismisses it.
                case MSG_FIRST_BROADCAST_TX: //首先查询第一个服务器
                    ref.pd = new ProgressDialog(ref);
                    ref.pd.setMessage(ref.getResources().getString(R.string.text_broading));
                    ref.pd.setCancelable(false);
                    ref.pd.show();
                    ref.firstCenterBroadCastTx(ref.data, cointype);
                    break;
                case MSG_SEND_BROADCAST_TX: //查询第二个服务器
                    ref.secondCenterBroadCastTx(ref.data, cointype);
                    break;
                case MSG_THIRD_BROADCAST_TX:
                    ref.broadcastTx(ref.data);
                    break;

                case MSG_SAVE_FAILURE:
                    ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_tx_save_fail));
                    break;
            }
        }
    }

    /**
     * Handles the same what codes as MyHandler but on the fork side: it sets isForkBroadSucess and
     * broadcasts forkTx.
     */
    private static class MyHandlerFork extends WeakHandler<BroadcastForkTxActivity> {
        public MyHandlerFork(BroadcastForkTxActivity reference) {
            super(reference);
        }

        @Override
        protected void weakHandleMessage(final BroadcastForkTxActivity ref, Message msg) {
            switch (msg.what) {
                case MSG_BROADCAST_TX_SUCC:
                    ref.isForkBroadSucess=true;
                    if(ref.isOldBroadSucess) {
                        ref.dismiss();
                        ref.saveTransactionRecord(ref.oldTransaction);
                        ref.saveTransactionRecordfrok(ref.forkTransaction);
                        ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_sucess));

                        ref.startActivity(new Intent(ref, TxRecordListActivity.class));
                        ref.finish();
                    }
                    break;
                case MSG_BROADCAST_TX_FAILURE:
                    //第二个，第三个服务器广播失败，显示失败
                    ref.dismiss();
                    ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_fail));
                    break;
                case MSG_FIRST_BROADCAST_TX: //首先查询第一个服务器
                    ref.pd = new ProgressDialog(ref);
                    ref.pd.setMessage(ref.getResources().getString(R.string.text_broading));
                    ref.pd.setCancelable(false);
                    ref.pd.show();
                    ref.firstCenterBroadCastTxBtu(ref.forkTx, cointype);
                    break;
                case MSG_SEND_BROADCAST_TX: //查询第二个服务器
                    ref.secondCenterBroadCastTxBtu(ref.forkTx, cointype);
                    break;
                case MSG_THIRD_BROADCAST_TX:
                    ref.broadcastTxBtu(ref.forkTx);
                    break;

                case MSG_SAVE_FAILURE:
                    ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_tx_save_fail));
                    break;
            }

        }
    }

    /**
     * The total is the sum of the parsed output amounts in satoshis. For example, outputs "0.5"
     * and "0.25" give 50,000,000 + 25,000,000 = 75,000,000. The record starts with status 0.
     */
    private void saveTransactionRecord(BitTransaction tx) {
        try {
            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(tx.getHash().toString());
            // The fee comes from the coin type's fee value, not from the transaction's inputs and
            // outputs.
            bic.setSpentFee(tx.getType().getFeeValue().getValue());
            long total = 0;
            // The sum is taken over listOutputOld whatever tx is passed in, using the same
            // toString token as the adapter's amount.
            for (int i = 0; i < listOutputOld.size(); i++) {
                TransactionOutput output = listOutputOld.get(i);
                String spentTotal = (output.toString().split(" "))[2];
                total += Coin.parseCoin(spentTotal).getValue();
            }
            bic.setSpentTotal(total);

            bic.setCoinType(tx.getType().getSymbol());
            // A timestamp of 0 falls back to the current time.
            bic.setBroadTime(tx.getTimestamp() == 0 ? BicUtils.getCurrentTime()
                    : BicUtils.timeForLong(tx.getTimestamp()));
            bic.setBlockDepth(tx.getDepthInBlocks());
            bic.setStatus(0);

            // Inserts only when no record with this txid exists, so saving the same transaction
            // twice adds no duplicate.
            boolean isExits = DataBaseUtils.get(this).isTxRecordExits(bic.getTxId());
            if (!isExits)
                DataBaseUtils.get(this).insertTxRecord(bic);

        } catch (Exception e) {
            // Any exception from parsing or the database becomes a toast through MSG_SAVE_FAILURE;
            // the broadcast flow is not affected.
            handler.sendEmptyMessage(MSG_SAVE_FAILURE);
        }
    }
    /**
     * Fork counterpart of saveTransactionRecord: it sums listOutputFork and reports failure
     * through handlerFork.
     */
    private void saveTransactionRecordfrok(BitTransaction tx) {
        try {
            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(tx.getHash().toString());
            bic.setSpentFee(tx.getType().getFeeValue().getValue());
            long total = 0;
            for (int i = 0; i < listOutputFork.size(); i++) {
                TransactionOutput output = listOutputFork.get(i);
                String spentTotal = (output.toString().split(" "))[2];
                total += Coin.parseCoin(spentTotal).getValue();
            }
            bic.setSpentTotal(total);

            bic.setCoinType(tx.getType().getSymbol());
            bic.setBroadTime(tx.getTimestamp() == 0 ? BicUtils.getCurrentTime()
                    : BicUtils.timeForLong(tx.getTimestamp()));
            bic.setBlockDepth(tx.getDepthInBlocks());
            bic.setStatus(0);

            boolean isExits = DataBaseUtils.get(this).isTxRecordExits(bic.getTxId());
            if (!isExits)
                DataBaseUtils.get(this).insertTxRecord(bic);

        } catch (Exception e) {
            handlerFork.sendEmptyMessage(MSG_SAVE_FAILURE);
        }
    }

    /**
     * Stops both socket clients if they are still set when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null)
            client.stopAsync();
        if (clientbtu != null)
            clientbtu.stopAsync();
    }

    /**
     * pd is null unless MSG_FIRST_BROADCAST_TX ran, which the tap path never posts, so the null
     * check is needed.
     */
    private void dismiss() {
        if (pd != null)
            pd.dismiss();
    }

}
