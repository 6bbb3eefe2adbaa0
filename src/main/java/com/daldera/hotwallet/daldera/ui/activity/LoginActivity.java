/*
 * Signs a user in with an account name and password. A tap on the login button checks that both
 * fields are filled, shows a progress dialog and posts the pair as JSON to the login endpoint. The
 * network callback only passes the raw response, or a failure, to a handler. The handler closes
 * the dialog and, on code 200, saves the account, token and uid and returns the account name to
 * the caller as an OK result. Any other code shows the body text, and a failed request shows a
 * network error.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.model.request.LoginModel;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.user_account)
    EditText mUserAccount;

    @Bind(R.id.user_pass)
    EditText mUserPass;

    @Bind(R.id.btn_login)
    Button mSure;

    @Bind(R.id.forget_pass)
    TextView mForgetPass;

    @Bind(R.id.tv_back)
    RelativeLayout mBackLay;

    @Bind(R.id.tv_title)
    TextView mTitle;

    private Context mContext;
    private ProgressDialog pd;

    /**
     * Message codes passed from the network callback to the handler.
     */
    private static final int LOGIN_SUCESS = 17;
    private static final int LOGIN_FAIL = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initView() {
        mSure.setOnClickListener(this);
        mForgetPass.setOnClickListener(this);
        mBackLay.setOnClickListener(this);
    }

    private void initData() {
        mTitle.setText(getResources().getString(R.string.text_login));
        // Pre-fills the account name saved by the last successful login, if any.
        String account = (String) SpfHelper.getParam(mContext, "daldera_account_name", "");
        if (!StringUtil.isEmpty(account)) {
            mUserAccount.setText(account);
        }
        pd = new ProgressDialog(this);
        // The user can cancel the dialog with back, but the request keeps running and the handler
        // still acts on its result.
        pd.setCancelable(true);
        pd.setMessage(getResources().getString(R.string.text_login_ing));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.forget_pass:
                Intent intent = new Intent(mContext, ForgetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                String account = mUserAccount.getText().toString();
                String pass = mUserPass.getText().toString();
                // If StringUtil.isEmpty reports either field empty, a hint is shown and no request
                // is sent.
                if (StringUtil.isEmpty(account) || StringUtil.isEmpty(pass)) {
                    Toast.makeText(mContext, getResources().getString(R.string.text_insert_login_remind), Toast.LENGTH_SHORT).show();
                } else {
                    pd.show();
                    LoginModel model = new LoginModel();
                    model.setAccount(account);
                    model.setPassword(pass);
                    Gson gson = new Gson();
                    // Gson serialises the LoginModel's fields into the request body.
                    loginRequest(gson.toJson(model));
                }
                break;
        }

    }

    private void loginRequest(String poststr) {
        String url = "https://www.wallet.example/app/user/quickLogin";
        // Results go through the handler, so the dialog and toasts are dealt with in handleMessage
        // rather than in this callback.
        OkHttpUtils.post(url, poststr, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // only checks that the response parses as JSON
                    JSONObject jsonData = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)){
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = LOGIN_SUCESS;
                        handler.sendMessage(msg);
                    }else {
                        handler.sendEmptyMessage(LOGIN_FAIL);
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object is reported the same way as a network
                    // failure.
                    e.printStackTrace();
                    handler.sendEmptyMessage(LOGIN_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        }));
    }

    /**
     * Created without a Looper argument, so it is tied to the thread that builds the activity, the
     * main thread; both message kinds close the dialog first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            switch (msg.what) {
                case LOGIN_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonData = new JSONObject(result);
                        // Only code 200 counts as success. With any other code, the server's body
                        // string is shown as a toast and the screen stays open.
                        if(jsonData.getInt("code") == 200){
                            JSONObject jsonObject = jsonData.getJSONObject("body");
                            String account = jsonObject.getString("account");
                            String token = jsonObject.getString("token");
                            String uid = jsonObject.getString("uid");

                            // Stored before finishing, so they persist after this screen closes.
                            SpfHelper.setParam(mContext, "daldera_account_name",account);
                            SpfHelper.setParam(mContext,"daldera_account_token",token);
                            SpfHelper.setParam(mContext,"daldera_account_uid",uid);

                            Intent intent = new Intent();
                            intent.putExtra("account_name",account);
                            // The caller receives the account name under "account_name" in the OK
                            // result.
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            Toast.makeText(mContext,jsonData.getString("body"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A 200 response missing body, account, token or uid lands here; the
                        // dialog is already closed and nothing is shown.
                        e.printStackTrace();
                    }
                    break;
                case LOGIN_FAIL:
                    Toast.makeText(mContext,getResources().getString(R.string.text_network_error),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Checks isShowing so a dialog already cancelled with back is not dismissed again.
     */
    private void dismiss() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

}
