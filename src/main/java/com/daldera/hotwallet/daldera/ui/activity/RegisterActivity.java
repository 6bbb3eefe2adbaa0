/*
 * Collects a verification code and a password typed twice, and either registers a phone number or
 * resets its login password, depending on the "type" intent extra. A click on the register button
 * checks that all three fields are filled and both passwords match, then builds a request model,
 * turns it into JSON with Gson and hands it to registerRequest. registerRequest posts the body to
 * an endpoint chosen by the same type and forwards the reply to handler as a message. On the main
 * thread, handler checks the reply's "code": on 200 it shows a success toast, closes the earlier
 * screen kept in a static field and finishes itself; otherwise it shows the reply's "body" text or
 * a network-error toast.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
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
import com.daldera.hotwallet.daldera.model.request.RegisterModel;
import com.daldera.hotwallet.daldera.model.request.ResetPassModel;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity  implements View.OnClickListener {
    @Bind(R.id.user_msg_code)
    EditText mMsgCode;
    @Bind(R.id.user_pass)
    EditText mUserPass;
    @Bind(R.id.user_pass_agin)
    EditText mPassAgain;
    @Bind(R.id.btn_register)
    Button mRegister;
    @Bind(R.id.tv_back)
    RelativeLayout mBackLay;
    @Bind(R.id.tv_title)
    TextView mTitle;
    private Context mContext;
    private String mPhone;
    /**
     * 0 means register mode and any other value means password-reset mode; read once in initView,
     * it then drives the titles, the request body, the endpoint and the success handling, so it
     * must not change while a request is pending.
     */
    private int type;
    /**
     * Message codes the network callback sends to handler; they only need to differ from each
     * other.
     */
    private static final int REGIS_SUCESS=17;
    private static final int REGIS_FAIL=18;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext=this;
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mRegister.setOnClickListener(this);
        mBackLay.setOnClickListener(this);
        // The phone number comes only from the launching intent and is never typed here; a missing
        // "telphone" extra leaves mPhone null, and that null goes into the model unchanged.
        mPhone=getIntent().getStringExtra("telphone");
        // getIntExtra falls back to 0, so a caller that sends no "type" gets register mode.
        type=getIntent().getIntExtra("type",0);
    }

    private void initData() {
        if(type==0){
            mTitle.setText(getResources().getString(R.string.text_regis));
            mRegister.setText(getResources().getString(R.string.text_regis));
        }else {
            mTitle.setText(getResources().getString(R.string.text_reget_pass));
            mRegister.setText(getResources().getString(R.string.text_sure));
        }
    }

    @Override
    public void onClick(View v) {
           switch (v.getId()){
        case R.id.tv_back:
            finish();
            break;
        case R.id.btn_register:
            String msgcode=mMsgCode.getText().toString();
            String pass=mUserPass.getText().toString();
            String passagin=mPassAgain.getText().toString();
            // Emptiness is checked first, so a blank form gets the fill-in reminder even when the
            // passwords would also differ; the mismatch message appears only once all three fields
            // are filled.
            if(StringUtil.isEmpty(msgcode)||StringUtil.isEmpty(pass)||StringUtil.isEmpty(passagin)){
                Toast.makeText(mContext,getResources().getString(R.string.text_insert_register_remind),Toast.LENGTH_SHORT).show();
            }else {
                // The comparison is exact and case-sensitive, so "abc" and "abc " count as
                // different.
                if(!pass.equals(passagin)){
                    Toast.makeText(mContext,getResources().getString(R.string.text_pass_diff),Toast.LENGTH_SHORT).show();
                }else {
                    Gson gson=new Gson();
                    // Register body carries the code, password and phone; reset body carries the
                    // code, the phone as account and the new password, which equals pass at this
                    // point.
                    if(type==0){
                  RegisterModel model=new RegisterModel();
                    model.setIdentCode(msgcode);
                    model.setPassword(pass);
                    model.setPhone(mPhone);

                        registerRequest(gson.toJson(model));}
                    else {
                        ResetPassModel model=new ResetPassModel();
                        model.setIdentCode(msgcode);
                        model.setAccount(mPhone);
                        model.setNewPassword(passagin);
                        registerRequest(gson.toJson(model));
                    }
                }
            }
            break;
    }

}
    /**
     * Created by a field initializer while the activity is constructed on the main thread, and
     * with the no-arg constructor, so it is tied to the main looper and handleMessage can touch
     * views wherever the callback runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case REGIS_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                       // Only code 200 counts as success; for example {"code":500,"body":"..."}
                       // shows that body text as a toast and keeps the form open for another try.
                       // A reply with no "code", or a non-200 reply with no "body", throws
                       // JSONException, which is only logged, so the user sees nothing.
                       if(jsonObject.getInt("code")==200){
                           if(type==0) {
                               Toast.makeText(mContext, getResources().getString(R.string.text_regis_sucess), Toast.LENGTH_SHORT).show();
                               // On success, the earlier screen held in this static field is
                               // closed too if it is still open, so both screens leave together.
                               if (SetAccountActivity.mSetAccountActivity != null)
                                   SetAccountActivity.mSetAccountActivity.finish();
                           }
                          else {
                               Toast.makeText(mContext, getResources().getString(R.string.text_reset_pass_sucess), Toast.LENGTH_SHORT).show();
                               // Reset mode closes the screen held in ForgetPassActivity's static
                               // field in the same way.
                               if (ForgetPassActivity.mForgetPassActivity != null)
                                   ForgetPassActivity.mForgetPassActivity.finish();
                           }
                           // Finishing only on success keeps the typed input available for
                           // correction after a failure.
                           finish();
                        }else {
                           Toast.makeText(mContext, jsonObject.getString("body"), Toast.LENGTH_SHORT).show();
                       }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REGIS_FAIL:
                    // Reached both when the connection failed and when the reply could not be
                    // parsed as JSON.
                    Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * The endpoint is picked from type at call time, matching the body onClick built for that same
     * type.
     */
    private  void registerRequest(String poststr){
        OkHttpUtils.post(type==0?"https://www.vendor.example/app/user/register/phone":"https://www.vendor.example/app/user/resetLoginPwd", poststr, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // throws for a response that is not JSON
                    new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = REGIS_SUCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(REGIS_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REGIS_FAIL);
                }



            }

            @Override
            public void onFailure(String errorMsg) {
                // Transport failures take the same path as unusable replies, so the user gets one
                // network-error message for both.
                handler.sendEmptyMessage(REGIS_FAIL);
            }
        }));
    }
}
