/*
 * Handles the forgotten-password step that requests a verification code for a phone number. A
 * click on the send button checks the typed number, wraps it in a SetAccountModel and posts it as
 * JSON. The network callback hands the raw response, or a failure, to a Handler. The Handler shows
 * a toast and, when the response code is 200, opens RegisterActivity with type 1 and the phone
 * number. A click on the back layout just finishes the activity.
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

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private Context                   mContext;
    @Bind(R.id.user_phone)
    EditText                          mUserphone;
    @Bind(R.id.btn_sendmsg)
    Button                            mSendMsg;
    @Bind(R.id.tv_back)
    RelativeLayout                    mBackLay;
    @Bind(R.id.tv_title)
    TextView                          mTitle;

    private String                    mPhone;

    public static ForgetPassActivity mForgetPassActivity;

    /**
     * These are the message codes that the network callback and the handler use to talk to each
     * other; the two values only need to differ.
     */
    private static final int SENDMSG_SUCESS = 17;
    private static final int SENDMSG_FAIL = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);
        mContext = this;
        // Static reference to the most recently created instance. It is reassigned on every
        // onCreate and cleared in onDestroy.
        mForgetPassActivity = this;
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points at this instance, so a newer
        // instance created before this one is destroyed keeps its reference.
        if (mForgetPassActivity == this) {
            mForgetPassActivity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mSendMsg.setOnClickListener(this);
        mBackLay.setOnClickListener(this);
    }

    private void initData() {
        mTitle.setText(getResources().getString(R.string.text_reget_pass));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_sendmsg://获取验证码
                String phone = mUserphone.getText().toString();
                // An empty entry is rejected before the format check. Each failed check shows its
                // own toast and returns before any request is made.
                if (StringUtil.isEmpty(phone)) {
                    Toast.makeText(mContext, getResources().getString(R.string.text_input_phone_remind), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NumberUtil.isMobileNO(phone)) {
                    Toast.makeText(mContext, getResources().getString(R.string.text_phone_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored only once it passes the checks; senMsg carries it with the request so the
                // handler forwards the number the code was sent to.
                mPhone = phone;
                SetAccountModel model = new SetAccountModel();
                model.setAccount(phone);
                String poststr = new Gson().toJson(model);
                senMsg(poststr);
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param poststr
     */
    private void senMsg(String poststr) {
        String url = "https://www.walletvendor.example/app/common/login/sendMsg";
        // The number is copied into a final local so the callback, which may run much later,
        // carries the number for this request even if another click changes mPhone in the
        // meantime.
        final String phone = mPhone;
        OkHttpUtils.post(url, poststr, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String respon) {
                try {
                    // only checks that the response parses as JSON
                    new JSONObject(respon);
                    if (!StringUtil.isEmpty(respon)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = respon;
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
                    // A body that does not parse as JSON is reported to the user the same way as a
                    // transport failure.
                    handler.sendEmptyMessage(SENDMSG_FAIL);
                }
            }

            @Override
            public void onFailure(String respon) {
                handler.sendEmptyMessage(SENDMSG_FAIL);
            }
        }));
    }

    /**
     * The no-argument constructor ties this handler to the looper of the thread building the
     * activity, the main thread. That is where the toasts and startActivity calls in handleMessage
     * run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENDMSG_SUCESS://请求验证码
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt throws JSONException when code is missing or not numeric. The
                        // catch below only logs it, so in that case the user sees no toast at all.
                        if (object.getInt("code") == 200) {
                            Toast.makeText(mContext, getResources().getString(R.string.text_msg_send_sucess), Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(mContext, RegisterActivity.class);
                            mIntent.putExtra("type",1);
                            // The number comes from the message bundle rather than mPhone, so it
                            // matches the number this particular request was sent for.
                            mIntent.putExtra("telphone", msg.getData().getString("telphone"));
                            startActivity(mIntent);
                        }else {
                            // For any code other than 200, the server's body text is shown as the
                            // message, and the user stays on this screen.
                            Toast.makeText(mContext,object.getString("body"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SENDMSG_FAIL:
                    // This one toast covers both the transport failures from onFailure and the
                    // responses rejected in onSuccess.
                    Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
