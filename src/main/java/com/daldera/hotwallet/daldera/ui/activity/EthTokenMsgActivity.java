/*
 * Shows the details of one Ethereum token and offers a button that opens an activation dialog for
 * it. The caller passes the token as a serialized EthTokenModel under the extra "eth_token_msg".
 * onCreate binds the views first; then initView reads the extra, builds the activation JSON and
 * fills the text views, and initData wires the button. If the extra is absent, mData is null, the
 * views keep their layout defaults and mActivaStr is still null when the dialog opens.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.dialog.ActivationAssetsDialog;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

/**
 * eth代币详情
 */
public class EthTokenMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private RelativeLayout mBack;
    private TextView mTitle;
    private Context mContext;

    @Bind(R.id.tv_engname)
    TextView mEngName;

    @Bind(R.id.tv_cn_name)
    TextView mcnName;

    @Bind(R.id.tv_symbol)
    TextView mSymbol;

    @Bind(R.id.tv_totalnum)
    TextView mTotalNum;

    @Bind(R.id.tv_contract_address)
    TextView mContractAddress;
    @Bind(R.id.fork_showqr)
    Button mShowQr;

    @Bind(R.id.tv_decimal)
    TextView mDecimal;

    private EthTokenModel mData;
    /**
     * JSON text handed to ActivationAssetsDialog; it stays null unless setmActivaData finds all
     * five required fields non-empty.
     */
    private String mActivaStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethtoken_msg);
        // Must run before initView and initData, which use the bound TextViews and mShowQr.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {

        mBack = (RelativeLayout) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);

        mData = new EthTokenModel();
        mTitle.setText(getResources().getString(R.string.text_assets_msg));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // EthTokenSearchActivity uses this same extra key when it starts this screen; the result
        // replaces the empty model created above.
        mData = (EthTokenModel) getIntent().getSerializableExtra("eth_token_msg");
        if (mData != null) {

            setmActivaData(mData);
            updateView(mData);

        }
    }

    private void initData() {


        // The dialog reads mActivaStr at click time, so it gets whatever setmActivaData stored,
        // which may be null.
        mShowQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivationAssetsDialog.getInstance(mActivaStr, getResources().getString(R.string.text_token_activation), getResources().getString(R.string.text_token_activation_csan)).show(getSupportFragmentManager(), "tag");
            }
        });
    }


    /**
     * Required by SwipeRefreshLayout.OnRefreshListener; a refresh does nothing here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Builds the JSON string handed to the activation dialog. It copies only address, cn, en, p
     * and sb, so the total supply is not part of it. If any of those five is empty, mActivaStr is
     * left unchanged.
     */
    private void setmActivaData(EthTokenModel data) {
        EthTokenModel model = new EthTokenModel();
        if (!StringUtil.isEmpty(data.getA()) && !StringUtil.isEmpty(data.getCn()) && !StringUtil.isEmpty(data.getEn())
                && !StringUtil.isEmpty(data.getP()) && !StringUtil.isEmpty(data.getSb())) {
            model.setA(exChange(data.getA()));
            model.setCn(data.getCn());
            model.setEn(data.getEn());
            model.setP(data.getP());
            model.setSb(data.getSb());

            Gson gson = new Gson();
            mActivaStr = gson.toJson(model);

        }
    }

    //大写字母变小写字符串
    public static String exChange(String str) {
        // Lowercases each uppercase character and keeps the rest, so "0xAbC1" becomes "0xabc1",
        // and null gives an empty string. It is applied to the contract address so the activation
        // JSON carries the same lowercase form the search screen stores.
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(Character.toString(c));
                }
            }
        }
        return sb.toString();
    }


    private void updateView(EthTokenModel data) {
        if (data != null) {
            mEngName.setText(data.getEn());
            mcnName.setText(data.getCn());
            mSymbol.setText(data.getSb());
            mContractAddress.setText(data.getA());
            mDecimal.setText(data.getP());
            // Only the total supply goes through NumberUtil.setFormate; the other fields are shown
            // exactly as stored.
            mTotalNum.setText(NumberUtil.setFormate(data.getNum()));

        } else {
            ShowUtils.show(mContext, getResources().getString(R.string.text_getdata_fail), Toast.LENGTH_SHORT);
        }

    }

}
