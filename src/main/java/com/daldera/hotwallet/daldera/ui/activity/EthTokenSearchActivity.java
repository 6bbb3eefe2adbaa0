/*
 * Lets the user search the supported Ethereum tokens by symbol and open one token's detail screen.
 * The list comes from the local EthTokenManager store. When the store returns null, getEthToken
 * downloads the list, rewrites the store while keeping each known token's status and display
 * values, and saves the list as JSON in preferences. It then posts to the handler, which reloads
 * the store and shows it. Typing runs refreshList against mData, and every adapter created here
 * wraps mFilterData, the list that item clicks index into. mActivity exposes the live instance
 * while it exists.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.adapter.EthTokenSearchAdapter;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EthTokenSearchActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so it holds the current live instance.
     */
    public static EthTokenSearchActivity mActivity;
    @Bind(R.id.tv_back)
    RelativeLayout mBack;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.token_list)
    ListViewNoScroll mListView;
    @Bind(R.id.search_edit)
    EditText mSearchEdit;

    @Bind(R.id.token_size)
    TextView mAddtokenRemind;

    @Bind(R.id.to_add_token)
    TextView mTokenSize;

    @Bind(R.id.to_add_token_buttom)
    TextView mToAddToken;

    @Bind(R.id.cancel_text)
    TextView mCancel;

    /**
     * Full token list loaded from the store, which searches filter; null when the store returns
     * null.
     */
    private List<EthTokenModel> mData;
    private EthTokenSearchAdapter mAdapter;
    /**
     * The tokens currently matching the search text; item clicks index into it by position.
     */
    private List<EthTokenModel> mFilterData;

    /**
     * Progress dialog shown while the local list loads; dismiss() hides it.
     */
    private ProgressDialog pd;
    private Intent mIntent = null;

    /**
     * Message codes that the network callback posts to handler.
     */
    public static final int GET_TOKEN_SUCCES = 100;
    public static final int GET_TOKEN_FAIL = 200;

    private Context mContext;

    EthTokenManager tokenManager;

    /**
     * Created along with the activity, so messages are handled on the thread that built it, where
     * the views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // Hides the progress dialog on both success and failure.
            dismiss();
            switch (msg.what) {
                case GET_TOKEN_SUCCES:
                    mData = new ArrayList<>();
                    // Reloads from the store that getEthToken just rewrote; the empty list created
                    // above is discarded.
                    mData = tokenManager.getTokenLists();

                    if (mData != null) {
                        // mFilterData is a copy, so clearing it leaves mData for later searches.
                        mFilterData = new ArrayList<>(mData);
                        mAdapter = new EthTokenSearchAdapter(mContext, mFilterData);
                        mListView.setAdapter(mAdapter);
                    }
                    break;

                case GET_TOKEN_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getdata_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethtoken_search);
        ButterKnife.bind(this);
        mContext = this;
        // Registered before initView runs; onDestroy clears it again.
        mActivity = this;
        initView();
        initData();


    }

    private void initView() {

        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
        pd.show();

        mTitle.setText("Token" + getResources().getString(R.string.tx_search));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mTitle.setFocusable(true);
        mTitle.setFocusableInTouchMode(true);
        //获取数据
        mData = new ArrayList<>();
        mFilterData = new ArrayList<>();
        tokenManager = new EthTokenManager(mContext);
        // getTokenLists may return null. Only a null result starts the download below; an empty
        // list does not.
        mData = tokenManager.getTokenLists();
        // Shows the supported-token count, e.g. 120 tokens passes the format argument "120".
        if (mData != null)
            mTokenSize.setText(getString(R.string.text_token_support_size, "" + mData.size()));
        if (mData != null) {
            // The adapter wraps the still-empty mFilterData, so the list stays blank until the
            // user types a query. If mData is null, mAdapter stays null here.
            mAdapter = new EthTokenSearchAdapter(mContext, mFilterData);
        }
        mListView.setAdapter(mAdapter);

        // dismiss() checks isShowing, so the handler's later call does nothing once the dialog is
        // gone.
        dismiss();

        if (mData == null) {
            getEthToken();
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs afterTextChanged, which already clears mFilterData and
                // refreshes the adapter through refreshList.
                mSearchEdit.setText("");
                mFilterData.clear();
                mAdapter = new EthTokenSearchAdapter(mContext, mFilterData);
                // getCurrentFocus is null when no view holds focus, and its window token is needed
                // to hide the keyboard.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Losing focus makes the focus listener hide the cancel text.
                mSearchEdit.clearFocus();
            }
        });

        mToAddToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddTokenActivity.class));
            }
        });

    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so that a span of text can run it.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Builds a SpannableString of the add-token reminder in which the trailing phrase is clickable
     * and opens AddTokenActivity; the app language decides which phrase that is.
     */
    private void setAddtokenRemind() {

        String noticeContent = getResources().getString(R.string.text_add_token_remind);

        int start = 0;
        if (BaseApplication.isZh()) {
            // start is the index where the trailing phrase begins. For a 30-character string
            // ending in the 13-character English phrase, the span covers 17 to 30. The resource
            // string must be at least as long as the phrase, since setSpan rejects a negative
            // start.
            start = noticeContent.length() - "提交新的Token".length();
        } else {
            start = noticeContent.length() - "commmit token".length();
        }

        int end = noticeContent.length();
        SpannableString spanableInfo = new SpannableString(noticeContent);

        spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddTokenActivity.class));
            }
        }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Reloads mData from the store so that later searches see newly added tokens.
     */
    public void updateList() {
        mData = tokenManager.getTokenLists();
        mAdapter = new EthTokenSearchAdapter(mContext, mFilterData);
    }

    //fork---初始化数据
    private void initData() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position refers to mFilterData, the list the current adapter was built over.
                EthTokenModel info = mFilterData.get(position);
                // The entry named like the Ethereum main coin opens the coin screen instead of the
                // token screen.
                if (info.getEn().equals(EthereumMain.get().getName())) {
                    Intent intent = new Intent(mContext, CoinMsgActivity.class);
                    intent.putExtra("cointype", EthereumMain.get());
                    startActivity(intent);
                } else {

                    mIntent = new Intent(mContext, EthTokenMsgActivity.class);
                    // EthTokenMsgActivity reads this key back with getSerializableExtra.
                    mIntent.putExtra("eth_token_msg", info);
                    startActivity(mIntent);
                }
            }
        });


        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // The cancel text is visible only while the search field has focus.
                if (hasFocus) {
                    mCancel.setVisibility(View.VISIBLE);
                } else {
                    mCancel.setVisibility(View.GONE);
                }
            }
        });


        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getEthToken stores symbols uppercased, so uppercasing the query makes the match
                // ignore case: "usd" finds "USDT".
                refreshList(toUpper(editable.toString()));
            }
        });


    }

    //小写转大写
    public static String toUpper(String str) {
        // Uppercases each lowercase character and keeps the rest, so "eTh1" becomes "ETH1", and
        // null gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isLowerCase(c)) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(Character.toString(c));
                }
            }
        }

        return sb.toString();
    }


    private void refreshList(String filterStr) {

        // An empty query clears the visible list rather than showing every token.
        if (StringUtil.isEmpty(filterStr)) {
            mFilterData.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {

            // A new list is built instead of clearing the old one, and the adapter created below
            // wraps it, so click positions match what is shown.
            mFilterData = new ArrayList<>();
            if (mData != null && mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {

                    // Substring match on the symbol, so "USD" matches both "USDT" and "BUSD".
                    if (mData.get(i).getSb().contains(filterStr)) {

                        mFilterData.add(mData.get(i));
                    }

                }

                setAddtokenRemind();

                mAdapter = new EthTokenSearchAdapter(mContext, mFilterData);
                mListView.setAdapter(mAdapter);
            }

        }

    }


    //大写字母变小写字符串
    public static String exChange(String str) {
        // Lowercases uppercase characters and leaves the others, e.g. "0xAB" becomes "0xab".
        // getEthToken uses it to store contract addresses in lowercase.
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


    /**
     * Downloads the token list, sending the current store size as count, and rebuilds the store
     * from the reply.
     */
    private void getEthToken() {
        int tokensize = 0;
        EthTokenManager tokenManager = new EthTokenManager(mContext);
        // These locals shadow the fields, so the field mData is not touched until the handler
        // reloads it.
        List<EthTokenModel> mData = tokenManager.getTokenLists();
        if (mData != null)
            tokensize = mData.size();

        // With an empty store, the request ends in "&count=0".
        String url = API.ETH_TOKEN_LIST + "&count=" + tokensize;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                List<EthTokenModel> mData = new ArrayList<>();
                List<EthTokenModel> mNewData = new ArrayList<>();

                EthTokenManager manager = new EthTokenManager(mContext);
                // The previous rows are read before the store is cleared, so their status and
                // display values can be carried over.
                List<EthTokenModel> moldData = manager.getTokenLists();

                try {
                    // An empty response makes this constructor throw JSONException. The catch
                    // below reports it as a failure, so nothing is stored.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        // Only a code of "200" fills mData. Any other code leaves it empty, and
                        // the steps below still run.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsondata = jsonArray.getJSONObject(i);
                                EthTokenModel model = new EthTokenModel();

                                // Each key is optional; a missing key leaves that model field
                                // unset.
                                if (jsondata.has("symbol")) {
                                    model.setSb(StringUtil.toUpper(jsondata.getString("symbol")));
                                }

                                if (jsondata.has("decimals")) {
                                    model.setP(jsondata.getString("decimals"));
                                }

                                if (jsondata.has("secondname")) {
                                    model.setCn(jsondata.getString("secondname"));
                                }

                                if (jsondata.has("enname")) {
                                    model.setEn(jsondata.getString("enname"));
                                }

                                if (jsondata.has("totalsupply")) {
                                    model.setNum(jsondata.getString("totalsupply"));
                                }
                                if (jsondata.has("status")) {
                                    model.setstaus("" + jsondata.getString("status"));
                                }
                                if (jsondata.has("imageurl")) {
                                    model.setImgurl(jsondata.getString("imageurl"));
                                }

                                if (jsondata.has("contractaddress")) {
                                    String cAddress = exChange(jsondata.getString("contractaddress"));
                                    model.setA(cAddress);
                                }
                                if (jsondata.has("balanceindex")) {
                                    model.setDisplay(jsondata.getString("balanceindex"));
                                }

                                mData.add(model);
                            }
                        }

                        // With no previous rows, the store is cleared and refilled with every
                        // downloaded token.
                        if (moldData == null || moldData.size() == 0) {
                            manager.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                EthTokenModel newModel = mData.get(i);
                                manager.insert(newModel);
                                mNewData.add(newModel);
                            }
                        } else if (mData != null && mData.size() > 0 && moldData != null && moldData.size() > 0) {
                            manager.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                EthTokenModel newModel = mData.get(i);
                                for (int j = 0; j < moldData.size(); j++) {

                                    if (mData.get(i).getContractAddress().equals(moldData.get(j).getContractAddress())) {

                                        newModel.setStaus(moldData.get(j).getStaus());
                                        newModel.setDisplay(moldData.get(j).getDisplay());
                                    }

                                }

                                manager.insert(newModel);
                                mNewData.add(newModel);
                            }


                        }

                        // The downloaded list is saved to preferences under "eth_token_msg", and
                        // success is posted even when no token was parsed.
                        Gson gson = new Gson();
                        String jsonstr = gson.toJson(mData);
                        SpfHelper.setParam(mContext, "eth_token_msg", jsonstr);
                        handler.sendEmptyMessage(GET_TOKEN_SUCCES);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_TOKEN_FAIL);
                }
            }


            @Override
            public void onFailure(String errorMsg) {
                // A failed request only posts GET_TOKEN_FAIL, which hides the dialog and shows a
                // toast.
                handler.sendEmptyMessage(GET_TOKEN_FAIL);

            }
        }));


    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    private void dismiss() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

    }


    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance registered in the meantime keeps its entry.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Unlike the title-bar back button, the system back key finishes without setting
        // RESULT_OK.
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
