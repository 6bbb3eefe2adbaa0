/*
 * Lets the user filter an address's unspent outputs by a minimum amount, choose a send amount, and
 * split the resulting JSON into pages before handing the choice back to the caller. onCreate reads
 * intent extras plus the response and detail objects kept in Constant. getResultFromServer then
 * turns the response into a filtered balance and a JSON UtxoInfo string held in results and
 * FilterStr. Dialog callbacks and handler messages feed back into getResultFromServer or
 * getSendAmount, which picks outputs with chooseBestUtxo and rewrites FilterStr, the page count
 * and the labels. These calls share total, minUtxo, filterValue, mCurrentPageSize and ifResetPage,
 * so total and results must be set before getSendAmount runs.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.IcochainMain;
import com.talravia.core.coins.PeercoinMain;
import com.talravia.core.util.GenericUtils;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.dialog.Dialogs;
import com.daldera.hotwallet.daldera.dialog.EditFilterDialog;
import com.daldera.hotwallet.daldera.dialog.FilterAmountDialog;
import com.daldera.hotwallet.daldera.model.BalanceInfo;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.daldera.hotwallet.daldera.model.FilterBalanceInfo;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;
import com.daldera.hotwallet.daldera.model.UtxoBean;
import com.daldera.hotwallet.daldera.model.UtxoInfo;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.JsonParseUtils;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBalanceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Codes dispatched by handler below. MSG_BALANCE_FILTER is posted only from getSendAmount, and
     * MSG_FAILURE has no case of its own, so it reaches the default branch.
     */
    public static final int MSG_SUCCESS = 17;
    public static final int MSG_FAILURE = 18;
    public static final int MSG_UPDATE_UNCONFIRM = 23;
    public static final int MSG_UPDATE_FILTER = 24;
    public static final int MSG_UNCONFIRM_FAILURE = 25;
    private static final int MSG_BALANCE_FILTER = 19;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_main_filter_balance)
    TextView tvFilterBalance;
    @Bind(R.id.btn_main_filter_confirm)
    Button btnFilterConfirm;
    @Bind(R.id.tv_nomal_balance)
    TextView tvNomalBalance;
    @Bind(R.id.tv_main_filter_value)
    TextView tvFilterValue;
    @Bind(R.id.tv_add_unconfirm)
    TextView tvAddValue;
    @Bind(R.id.tv_jian_unconfirm)
    TextView tvJianValue;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_edit)
    TextView tvEdit;
    @Bind(R.id.ll_send_unconfirm)
    LinearLayout llSendUnconfirm;
    @Bind(R.id.ll_receive_unconfirm)
    LinearLayout llReceiveUnconfirm;
    @Bind(R.id.tv_zl_balance)
    TextView tvZlBalance;
    @Bind(R.id.tv_double_spent)
    TextView tvDoubleSpent;
    @Bind(R.id.tv_send_amount)
    TextView tvSendAmount;
    @Bind(R.id.ll_line)
    View llLine;
    @Bind(R.id.btn_update_amount)
    TextView updateamount;
    @Bind(R.id.tx_send_utxo_num)
    TextView mUtxoNum;
    @Bind(R.id.text_utxo_num)
    TextView mtxutxonum;
    @Bind(R.id.reduce_qr)
    TextView mReduceQr;
    @Bind(R.id.add_qr)
    TextView mAddQr;
    @Bind(R.id.tv_page)
    TextView mTvPage;
    @Bind(R.id.capacity_per_page)
    TextView mCapacityPerPage;
    @Bind(R.id.tv_main_filter_after_balance)
    TextView mUtxoAfterFilter;
    @Bind(R.id.tv_back)
    RelativeLayout mBack;
    /**
     * Filtered balance formatted by parseLongValue. getSendAmount parses it as a double and
     * ignores any send amount above it, and it is also the starting value of the amount dialog.
     */
    private String  total;
    private DetailBalanceInfo info;
    private CoinType cointype;//币种类型
    private Context mContext;
    private BalanceInfo baInfo;
    private String mAssetsType = "ICS";//资产类型
    private String type;
    /**
     * Chosen send amount, where 0 means none chosen. getResultFromServer resets it to 0 when the
     * filtered balance drops below it.
     */
    private double minUtxo = 0;
    /**
     * Both fields are static, so they are shared by every instance, and each onCreate overwrites
     * them.
     */
    private static String address;
    private static int SHARD_LENGTH;
    private String FilterStr;
    private Gson gson;
    /**
     * JSON of every output above the filter. getSendAmount always starts from this full set, while
     * FilterStr holds the current, possibly narrowed, selection.
     */
    private String results;
    private String responseData;
    /**
     * Number of pages the JSON is split into, not the size of one page; the per-page byte count is
     * derived from it.
     */
    private int mCurrentPageSize;
    /**
     * Stays false on first load, so the page count passed in the intent is kept. Filter edits and
     * the amount dialog set it to true, after which resetPage recomputes the count from
     * SHARD_LENGTH.
     */
    private boolean ifResetPage = false;
    public static final String FILTER_DIALOG = "dialog_filter";
    private String filterValue = "0";//filter值
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_balance);
        mContext = this;
        // Registers this instance on the application object; onDestroy clears it again.
        BaseApplication.app.mainBalanceActivity = this;
        // Must run before initData, because initData and getResultFromServer already write to the
        // bound views.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void  initData(){
        // Pages hold three quarters of the stored length, truncated by the int cast: for example,
        // 400 gives 300 characters per page.
        SHARD_LENGTH = (int) (BaseApplication.sp.getZxingLength() * 0.75);
        address = getIntent().getStringExtra("address");
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        responseData = Constant.responseData;
        info = Constant.balancedetail;
        // A missing extra means one page, and a missing minutxo means no send amount chosen.
        mCurrentPageSize = getIntent().getIntExtra("currentpagesize",1);
        mAssetsType = getIntent().getStringExtra("assetstype");
        minUtxo = getIntent().getDoubleExtra("minutxo",0);
        filterValue = getIntent().getStringExtra("filtervalue");
        type = cointype.getSymbol();
        // For this chain the label shows the asset type passed in, instead of the coin symbol.
        if(cointype.equals(IcochainMain.get())){
            type = mAssetsType;
        }
        gson = new Gson();
        // Only a previously loaded response is parsed. Without one, baInfo stays null and the
        // balance labels keep their layout text.
        if(!StringUtil.isEmpty(responseData)){
            getResultFromServer(responseData);
            total = BicUtils.parseLongValue(baInfo.filterBalance,cointype);
        }
        if(null != info && info.getChangeUtxo_zl() != null) {
            // Each sum goes through getAmount's formatted string and back through Coin.parseCoin
            // to smallest units. c is the utxo sum minus the changeUtxo_ok sum.
            long a = Coin.parseCoin(getAmount(info.getUtxo())).value;
            long b = Coin.parseCoin(getAmount(info.getChangeUtxo_ok())).value;
            long c = a - b;
            String doubeSpentAmount = BicUtils.parseLongValue(c,cointype);
            if(info.getChangeUtxo_zl().size() > 0) {
                tvZlBalance.setVisibility(View.GONE);
                // The label wording and amount depend on whether double spending is enabled in
                // settings.
                if (!BaseApplication.sp.getIsSupportDoubleSpent()) {
                    tvZlBalance.setText(getString(R.string.text_include_change_zero) + " " + getAmount(info.getChangeUtxo_ok()) + " " + type);
                } else {
                    tvZlBalance.setText(getString(R.string.text_include_double_spent) + " " +  doubeSpentAmount  + " " + type);
                }
            }
            // A row is shown only when the amount is non-zero, so an amount of "0" keeps it
            // hidden.
            if (Double.parseDouble(info.getReceiveAmount()) != 0) {
                llReceiveUnconfirm.setVisibility(View.VISIBLE);
                tvAddValue.setText(info.getReceiveAmount() + " " + type);
                llLine.setVisibility(View.VISIBLE);
            }
            if (Double.parseDouble(info.getSendAmount()) != 0) {
                llSendUnconfirm.setVisibility(View.VISIBLE);
                tvJianValue.setText(doubeSpentAmount + " " + type);
                llLine.setVisibility(View.VISIBLE);
            }
            tvDoubleSpent.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        tvTitle.setText(getResources().getString(R.string.text_set_utxo));
        // Shows the double-spend setting as a yes or no label.
        if(BaseApplication.sp.getIsSupportDoubleSpent()) {
            tvDoubleSpent.setText(getResources().getString(R.string.text_yes));
        } else {
            tvDoubleSpent.setText(getResources().getString(R.string.text_no));
        }
        tvAddress.setText(address);
        btnFilterConfirm.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        updateamount.setOnClickListener(this);
        mReduceQr.setOnClickListener(this);
        mAddQr.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    // 获取utxo列表的总金额
    private String getAmount(List<UnspentOutputsBean> list) {
        // Null and empty lists both give "0". Otherwise each value is parsed to smallest units and
        // summed: "0.5" and "0.25" give 75000000, which parseLongValue then formats.
        // Coin.parseCoin throws on a value it cannot parse.
        String s;
        if (list == null) {
            s = "0";
        } else {
            if (list.size() == 0) {
                s = "0";
            } else {
                long total = 0;
                for (UnspentOutputsBean bean : list) {
                    total += Coin.parseCoin(bean.getValue()).value;
                }
                s = BicUtils.parseLongValue(total,cointype);
            }
        }
        return s;
    }

    //处理服务器的数据
    private void getResultFromServer(String resp) {

        double balance,b;
        // The filter text is scaled for showSpvBalance (by 100000000, or 1000000 for Peercoin).
        // spvServer instead gets the unscaled b, because it compares against decimal amount
        // strings.
        String balanceStr  = filterValue;
        if(BicUtils.isStringNotNull(balanceStr)){
            b = Double.parseDouble(balanceStr);
            if(cointype.equals(PeercoinMain.get())){
                balance = BicUtils.mul(b,1000000);
            }else{
                balance = BicUtils.mul(b,100000000);
            }
            tvFilterValue.setText(balanceStr + " " + type);
        } else {
            balance = 0;
            b = 0;
            tvFilterValue.setText( "0" + " " + type);

        }
        baInfo = JsonParseUtils.showSpvBalance(resp,balance,cointype);

        // A filtered balance below the chosen send amount cancels that choice, so the full
        // filtered set is used again.
        if(Double.parseDouble(BicUtils.parseLongValue(baInfo.filterBalance,cointype)) < minUtxo){
            minUtxo = 0;
        }
        // results and FilterStr start out equal; only getSendAmount later narrows FilterStr.
        results = spvServer(resp,b);
        FilterStr = results;
        // total must be set here, before getSendAmount below compares the send amount against it.
        total = BicUtils.parseLongValue(baInfo.filterBalance,cointype);
        if(ifResetPage) {
            resetPage(FilterStr);
        }
        // With no send amount, the page info describes the full filtered set. Otherwise
        // getSendAmount reselects outputs and updates the page info itself.
        if(minUtxo == 0){
            initByteMsg(FilterStr);
            showBalance(baInfo);
        }else {
            showBalance(baInfo);
            getSendAmount(minUtxo + "");
        }
    }

    //显示balance
    private boolean showBalance(BalanceInfo baInfo) {
        // outBalance is the amount excluded by the filter, and outUtxoNum is the count excluded.
        long outBalance = (long)BicUtils.sub(baInfo.balance , baInfo.filterBalance);
        int outUtxoNum = (int)BicUtils.sub(baInfo.utxoNum , baInfo.filterUtxo);
        if (baInfo.utxoNum > 0) {
            tvNomalBalance.setText(BicUtils.parseLongValue(baInfo.balance,cointype) + " " + type + "  " + "(" + baInfo.utxoNum + getResources().getString(R.string.text_per_utxo) + ")");
            tvFilterBalance.setText(BicUtils.parseLongValue(outBalance,cointype) + " " + type + "  " + "(" + outUtxoNum + getResources().getString(R.string.text_per_utxo) + ")");
            mUtxoAfterFilter.setText(BicUtils.parseLongValue(baInfo.filterBalance,cointype) + " " + type +"  " + "(" + baInfo.filterUtxo + getResources().getString(R.string.text_per_utxo) + ")");
            // balance minus outBalance gives back the amount kept after filtering, which is shown
            // as both the send total and the selection.
            String str = BicUtils.parseLongValue(baInfo.balance - outBalance,cointype) + type + " (" + (baInfo.utxoNum - outUtxoNum) + getResources().getString(R.string.text_per_utxo) + ")";
            String str1 = BicUtils.parseLongValue(baInfo.balance - outBalance,cointype) +  " " + type;
            mtxutxonum.setText(str);
            tvSendAmount.setText(str1);
            // When every output is filtered out, nothing is left to confirm, so the button is
            // disabled and greyed.
            if (baInfo.balance == outBalance && baInfo.utxoNum == outUtxoNum) {
                btnFilterConfirm.setEnabled(false);
                btnFilterConfirm.setBackgroundColor(getResources().getColor(R.color.help_view));
            } else {
                btnFilterConfirm.setEnabled(true);
                btnFilterConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_normal));
            }
        } else {
            tvNomalBalance.setText("0" + " " + type);
            tvFilterValue.setText("0" + " " + type);
            btnFilterConfirm.setEnabled(false);
            btnFilterConfirm.setBackgroundColor(getResources().getColor(R.color.help_view));
        }
        // Always returns false, and the callers ignore the value.
        return false;

    }


    /**
     * Keeps entries whose amount is strictly above balance: with 0.01, an output of 0.02 is kept
     * and one of 0.01 is dropped. Each kept entry copies tx, n, amount and script, and fork is
     * fixed at "0".
     */
    private String spvServer(String result,double balance){
        UtxoInfo info = new UtxoInfo();
        List<UtxoBean> unspent = new ArrayList<UtxoBean>();
        try {
            JSONArray arr = new JSONArray(result);
            for (int i=0;i<arr.length();i++){
                JSONObject obj = arr.getJSONObject(i);
                double realValue = Double.parseDouble(obj.getString("amount"));
                if (realValue > balance) {
                    UtxoBean b = new UtxoBean();
                    b.setTxHash(obj.getString("tx"));
                    b.setIndex(obj.getInt("n"));
                    b.setAmount(obj.getString("amount"));
                    b.setScript(obj.getString("script"));
                    b.setFork("0");
                    unspent.add(b);
                }
            }
            // The list and fee are set only when at least one output survives; otherwise the JSON
            // describes an empty UtxoInfo.
            if(unspent.size() > 0){
                info.setUnspentList(unspent);
                // With the gas setting on, Bitcoin uses the fixed Constant.BTC_FEE_PERKB and other
                // coins use their type's fee. A null formatted fee leaves the fee unset.
                if(BaseApplication.sp.getIsSetGas()){
                    if (cointype.equals(BitcoinMain.get())){
                        info.setFee(NumberUtil.setFormate(Constant.BTC_FEE_PERKB + ""));
                    }else {
                        String feeStr = GenericUtils.formatValue(cointype.getFeeValue());
                        if(feeStr!= null){
                            info.setFee(NumberUtil.setFormate(feeStr));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure the trace is printed and info is returned without the list,
            // because setUnspentList runs only after the loop.
            e.printStackTrace();
        }
        return gson.toJson(info);
    }

    /**
     * Adding a page is allowed while each page would hold at least 100 characters: 1200 characters
     * on 3 pages gives 1200/4 = 300, so it becomes 4 pages of 300. Removing a page is refused at 1
     * page, or when pages would exceed 1000 characters: 1200 on 2 pages would give 1200. Any
     * exception, such as FilterStr still null before data loads, shows the balance-failure toast.
     */
    private void adjustQr(String result,boolean addQr)
    {
        try {
            int dataLen = result.length();

            if ( addQr )
            {
                int newlength = dataLen / (mCurrentPageSize + 1);
                if ( newlength < 100 )
                {
                    ShowUtils.showShort(this, getResources().getString(R.string.text_page_max));
                    return;
                }

                mCurrentPageSize ++;

                mTvPage.setText("" +mCurrentPageSize);
                mCapacityPerPage.setText(""+ newlength  + " " + getResources().getString(R.string.text_byte));
            }
            else
            {
                if (  mCurrentPageSize > 1 )
                {
                    int newlength = dataLen / (mCurrentPageSize - 1);
                    if ( newlength > 1000 )
                    {
                        ShowUtils.showShort(this, getResources().getString(R.string.text_page_min));
                        return;
                    }

                    mCurrentPageSize --;
                    mTvPage.setText("" +mCurrentPageSize);
                    mCapacityPerPage.setText(""+ newlength  + " " + getResources().getString(R.string.text_byte));
                }
                else
                {
                    ShowUtils.showShort(this, getResources().getString(R.string.text_page_min));
                    return;
                }
            }
        }catch (Exception e)
        {
            ShowUtils.showLong(this, getResources().getString(R.string.text_get_balance_fail));
        }
    }

    /**
     * Per-page size is the character count divided by pages, with integer division: 1000 on 3
     * pages gives 333. A page count of 0 skips the division and shows 0.
     */
    private void initByteMsg(String result){
        int dataLen = result.length();
        int shadelength;
        if ( mCurrentPageSize != 0 ){
            shadelength = dataLen / mCurrentPageSize;
            mTvPage.setText("" +mCurrentPageSize);
            mCapacityPerPage.setText(""+ shadelength + " " + getResources().getString(R.string.text_byte));
        }else{
            mTvPage.setText("" +mCurrentPageSize);
            mCapacityPerPage.setText( " 0" + getResources().getString(R.string.text_byte));
        }

    }

    /**
     * Ceiling division by SHARD_LENGTH: 250 characters at 100 per page gives 2 remainder 50, so 3
     * pages. A string of exactly two characters gives 0 pages.
     */
    private void resetPage(String reult){

        int length = reult.length();
        if(length != 2){
            int pageCount;
            if ((length % SHARD_LENGTH) == 0){
                pageCount = length / SHARD_LENGTH;
            }else {
                pageCount = length / SHARD_LENGTH + 1;
            }
            mCurrentPageSize = pageCount;
        }else{
            mCurrentPageSize = 0;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_main_filter_confirm:
                startActivity();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_edit:
                // FilterBalanceInfo is used here only to carry the coin type whose symbol the
                // dialog shows.
                FilterBalanceInfo info = new FilterBalanceInfo();
                info.type = cointype;
                EditFilterDialog.newInstance(info.type.getSymbol(), filterValue, new EditFilterDialog.OkListener() {
                    @Override
                    public void onResult(String result) {
                        // Normalises a leading or trailing dot: ".5" becomes "0.5" and "12."
                        // becomes "12".
                        String showValue = result;
                        if (showValue.startsWith(".")) {
                            showValue = "0" + showValue;
                        }
                        if (showValue.endsWith(".")) {
                            showValue = showValue.substring(0, showValue.length() - 1);
                        }

                        filterValue = showValue;
                        // The recompute runs through the handler, which also turns on page-count
                        // recalculation.
                        handler.sendEmptyMessage(MSG_UPDATE_FILTER);
                    }
                }).show(getSupportFragmentManager(), FILTER_DIALOG);
                break;
            case R.id.btn_update_amount:
                try {
                    FilterAmountDialog.newInstance(total, type, new FilterAmountDialog.OkListener() {
                        @Override
                        public void onResult(String result) {
                            // Set before getSendAmount, so the page count is recomputed from the
                            // new selection.
                            ifResetPage = true;
                            getSendAmount(result);
                        }
                    }).show(getSupportFragmentManager(), "FilterBalance");
                } catch (Exception e) {

                }
                break;
            case R.id.reduce_qr:
                adjustQr(FilterStr,false);
                break;
            case R.id.add_qr:
                adjustQr(FilterStr,true);
                break;
        }
    }

    //重新计算发送金额
    private void getSendAmount(String result){
        // Acts only when the amount is at most total; a larger amount changes nothing. Parse
        // failures are caught and printed.
        try{
            double totalSpent = 0;
            if(Double.parseDouble(result) <= Double.parseDouble(total)){
                minUtxo = Double.parseDouble(result);
                tvSendAmount.setText(result);
                // 组装utxo
                UtxoInfo info = gson.fromJson(results,UtxoInfo.class);
                // utxo按金额从小到大排序
                List<UtxoBean> lists = sortBicTransactionInput(info.getUnspentList());
                // A fresh list is passed because chooseBestUtxo appends its picks into the list it
                // is given.
                List<UtxoBean> totalLists = chooseBestUtxo(lists, Double.parseDouble(result),0,new ArrayList<UtxoBean>());
                int sendNum = 0;
                for(int i = 0; i < totalLists.size();i++){
                    UtxoBean b = totalLists.get(i);
                    totalSpent = totalSpent + Double.parseDouble(b.getAmount());
                    sendNum ++;
                }
                // If the picked outputs cover the amount, their sum is shown; otherwise the whole
                // filtered total is shown. The count of picked outputs is shown either way.
                if(totalSpent >= Double.parseDouble(result)){
                    mtxutxonum.setText(""+BicUtils.parseDoubleValue(totalSpent)+" "+type +"("+ sendNum +"笔)");
                }else {
                    mtxutxonum.setText(total +" "+type +"("+ sendNum +"笔)");
                }
                // Only the picked outputs go into FilterStr, while results keeps the full set for
                // the next amount.
                info.setUnspentList(totalLists);
                String res = gson.toJson(info);
                FilterStr = res;

                if(ifResetPage) {
                    resetPage(FilterStr);
                }
                initByteMsg(FilterStr);
                Message msg = handler.obtainMessage();
                msg.what = MSG_BALANCE_FILTER;
                msg.obj = res;
                handler.sendMessage(msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //返回筛选结果并关闭界面
    private void startActivity(){
        // FilterStr goes back through the static Constant, not the intent. The extras use the same
        // keys initData reads.
        Constant.FilterStr = FilterStr;
        Intent intent = new Intent();
        intent.putExtra("usable",baInfo);
        intent.putExtra("currentpagesize",mCurrentPageSize);
        intent.putExtra("minutxo",minUtxo);
        intent.putExtra("filtervalue",filterValue);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Created with the default constructor, so it runs on the thread that builds the activity,
     * where its cases can update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    responseData = msg.obj.toString();
                    getResultFromServer(responseData);
                    break;
                case MSG_UPDATE_UNCONFIRM:
                    // Repeats initData's unconfirmed-row logic, except that the send row shows
                    // getSendAmount.
                    DetailBalanceInfo info = (DetailBalanceInfo)msg.obj;
                    if (info.getChangeUtxo_zl().size() > 0) {
                        tvZlBalance.setVisibility(View.GONE);
                        if (!BaseApplication.sp.getIsSupportDoubleSpent()) {
                            tvZlBalance.setText(getString(R.string.text_include_change_zero) + " " + getAmount(info.getChangeUtxo_zl()) + " " + type);
                        } else {
                            long a = Coin.parseCoin(getAmount(info.getUtxo())).value;
                            long b = Coin.parseCoin(getAmount(info.getChangeUtxo_ok())).value;
                            long c = a - b;
                            String doubeSpentAmount = BicUtils.parseLongValue(c,cointype);
                            tvZlBalance.setText(getString(R.string.text_include_double_spent) + " " +  doubeSpentAmount  + " " + type);
                        }
                    }
                    if (Double.parseDouble(info.getReceiveAmount()) != 0) {
                        llReceiveUnconfirm.setVisibility(View.VISIBLE);
                        tvAddValue.setText(info.getReceiveAmount() + " " + type);
                        llLine.setVisibility(View.VISIBLE);
                    }
                    if (Double.parseDouble(info.getSendAmount()) != 0) {
                        llSendUnconfirm.setVisibility(View.VISIBLE);
                        tvJianValue.setText(info.getSendAmount() + " " + type);
                        llLine.setVisibility(View.VISIBLE);
                    }
                    tvDoubleSpent.setVisibility(View.VISIBLE);
                // Reached by MSG_UPDATE_FILTER and also by MSG_UPDATE_UNCONFIRM, which has no
                // break. It recomputes with a page reset only after a response has been loaded.
                case MSG_UPDATE_FILTER:
                    if(null != responseData){
                        ifResetPage = true;
                        getResultFromServer(responseData);
                    }
                    break;
                case MSG_BALANCE_FILTER:
                    String res = (String) msg.obj;
                    if (BicUtils.isStringNotNull(res)) {

                    }
                    break;
                case MSG_UNCONFIRM_FAILURE:
                    Toast.makeText(MainBalanceActivity.this, getResources().getString(R.string.text_getnosure_fail), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing by tag while allowing state loss stops the filter dialog from surviving the
        // pause.
        Dialogs.dismissAllowingStateLoss(getSupportFragmentManager(), FILTER_DIALOG);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Clears the reference only if it still points to this instance, so a newer instance stays
        // registered.
        if (BaseApplication.app.mainBalanceActivity == this) {
            BaseApplication.app.mainBalanceActivity = null;
        }
    }


    // utxo按金额从小到大排序
    private List<UtxoBean> sortBicTransactionInput(List<UtxoBean> list) {
        // Sorts the given list in place in ascending order of amount; equal amounts compare as 0.
        Collections.sort(list, new Comparator<UtxoBean>() {
            @Override
            public int compare(UtxoBean lhs, UtxoBean rhs) {
                double a = Double.parseDouble(lhs.getAmount());
                double b = Double.parseDouble(rhs.getAmount());
                return (a > b ? 1 : (a == b ? 0 : -1));
            }
        });
        return list;
    }

    /**
     * 选择可用的交易输入
     * @param utxoInfos 交易输入
     * @param target 交易目标金额
     * @param sendAmount 已选中的金额
     * @param needLists 组装最终发送的交易集
     * @return 可用的交易输入
     */
    private List<UtxoBean> chooseBestUtxo(List<UtxoBean> utxoInfos, double target,double sendAmount, List<UtxoBean> needLists 	) {
        // Skipped smaller outputs collect in utxoInfos2. If even the last, largest output is too
        // small, it is taken, the target shrinks by its value, and the call recurses over the
        // skipped ones. With [1,2,5] and target 3, 5 is picked. With target 10, the picks are 5,
        // then 2, then 1, a total of 8.
        List<UtxoBean> utxoInfos2 = new ArrayList<UtxoBean>();
        int size = utxoInfos.size();
        for (int i = 0; i < size; i++) {
            UtxoBean bean = utxoInfos.get(i);
            double itemValue = Double.parseDouble(bean.getAmount());
            // The list is sorted ascending, so the first output that reaches the target is the
            // smallest one that covers it alone.
            if (itemValue >= target) {
                // 满足条件的utxo，找到即退出循环
                needLists.add(bean);
                break;
            } else {
                if (i == size - 1) {
                    // 找不到满足条件的utxo，总额相加，再次找utxo
                    needLists.add(bean);
                    sendAmount += itemValue;
                    target = BicUtils.sub(target, itemValue);
                    // The return value is not needed, because the recursion appends into the same
                    // needLists.
                    chooseBestUtxo(utxoInfos2, target,sendAmount, needLists);
                } else {
                    utxoInfos2.add(utxoInfos.get(i));
                }
            }
        }

        return needLists;
    }
}
