/*
 * Collects a phone number, checks it, and asks the server to send a verification message to it
 * before opening the registration screen. A click on the send button validates the input, shows a
 * progress dialog and posts the account as JSON. The network callback only parses the reply and
 * forwards it as a Message to handler, which dismisses the dialog and updates the UI. On a 200
 * code the phone is passed on to RegisterActivity; any other code shows the server's "body" text,
 * and network or parse failures show a generic error.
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
import com.daldera.hotwallet.daldera.model.request.SetAccountModel;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds this activity, set in onCreate, and used as the context for toasts and for the intent
     * to RegisterActivity.
     */
    private Context mContext;

    @Bind(R.id.user_phone)
    EditText mUserphone;

    @Bind(R.id.btn_sendmsg)
    Button mSendMsg;

    @Bind(R.id.tv_back)
    RelativeLayout mBackLay;
    @Bind(R.id.tv_title)
    TextView mTitle;
    /**
     * Created in initView and shown just before each request; it closes only through a handler
     * message, and each path in senMsg's callback sends one.
     */
    private ProgressDialog pd;

    /**
     * Last phone number that passed validation; senMsg reads it once when the request starts.
     */
    private String mPhone;

    /**
     * Set to the most recent instance in onCreate so other screens can reach it, and cleared in
     * onDestroy.
     */
    public static SetAccountActivity mSetAccountActivity;

    /**
     * Message codes sent from senMsg's callback to handler: success carries the raw reply in obj
     * and the phone in the data bundle, while failure carries nothing.
     */
    private static final int SENDMSG_SUCESS = 0x11;
    private static final int SENDMSG_FAIL = 0x12;
    /**
     * Built during construction on the main thread, so its messages are handled there; that is
     * what lets the network callback's results touch views and start activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so the dialog closes on success, on error codes, on
            // failure, and also when the reply cannot be parsed below.
            dismiss();
            switch (msg.what) {
                case SENDMSG_SUCESS:
                    String result = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // getInt throws JSONException if "code" is absent or not a number; that is
                        // only logged, so the dialog is closed but no toast appears.
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(mContext,getResources().getString(R.string.text_msg_send_sucess),Toast.LENGTH_SHORT).show();
                            Intent mIntent=new Intent(mContext,RegisterActivity.class);
                            mIntent.putExtra("telphone",msg.getData().getString("telphone"));
                            startActivity(mIntent);
                        } else {
                            Toast.makeText(mContext,jsonObject.getString("body"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SENDMSG_FAIL:
                    Toast.makeText(mContext,getResources().getString(R.string.text_network_error),Toast.LENGTH_SHORT).show();                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);
        mContext = SetAccountActivity.this;
        mSetAccountActivity=SetAccountActivity.this;
        // Binding must run before initView and initData, which dereference the bound fields.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance's destroy from clearing the field after a
        // newer instance has replaced it.
        if (mSetAccountActivity == this) {
            mSetAccountActivity = null;
        }
        super.onDestroy();
    }
    private void initView() {
        mSendMsg.setOnClickListener(this);
        mBackLay.setOnClickListener(this);
        pd = new ProgressDialog(this);
        // Cancelable, so the user can close the dialog with back while the request is still
        // running; the reply is still handled when it arrives.
        pd.setCancelable(true);
        pd.setMessage("");
    }
    private void initData() {
        mTitle.setText(getResources().getString(R.string.text_regis));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_sendmsg:
                String phone = mUserphone.getText().toString();
                // Empty input and a number that NumberUtil.isMobileNO rejects each show a toast
                // and return before any state changes or a request is sent.
                if (StringUtil.isEmpty(phone)) {
                    Toast.makeText(mContext,getResources().getString(R.string.text_input_phone_remind),Toast.LENGTH_SHORT).show();
                    return;
                } else if(!NumberUtil.isMobileNO(phone)){
                    Toast.makeText(mContext,getResources().getString(R.string.text_phone_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored only once it passes the checks; senMsg carries it with the request so the
                // handler forwards the number the code was sent to.
                mPhone=phone;
                SetAccountModel model = new SetAccountModel();
                model.setAccount(phone);
                // Shown before the post so it stays visible for the whole request.
                pd.show();
                senMsg(new Gson().toJson(model));
                break;
        }

    }

    private void senMsg(String poststr) {
        String url = "https://www.vendor.example/app/common/register/sendMsg";
        // Copied into a final local at call time, so the callback reports this request's number
        // even if mPhone changes before the reply arrives.
        final String phone = mPhone;
        OkHttpUtils.post(url, poststr, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // throws if the response is not valid JSON
                    new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = SENDMSG_SUCESS;
                        Bundle data = new Bundle();
                        data.putString("telphone", phone);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(SENDMSG_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SENDMSG_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(SENDMSG_FAIL);
            }
        }));
    }
    /**
     * Does nothing if the dialog has not been created yet.
     */
    private void dismiss() {
        if (pd != null) {
            pd.dismiss();
        }
    }

}
