/*
 * Builds the wallet settings screen: it binds views, restores each toggle from stored preferences
 * and routes clicks to other screens, a version check or a logout request. Toggles write straight
 * back to BaseApplication.sp, while the gesture lock state comes from the "gusture_key"
 * preferences file and is re-read in onActivityResult and onResume after the lock screens return.
 * The network callbacks in getVersion and loginOut only post Messages to the handler field, which
 * shows dialogs and toasts or finishes the activity. mContext, mToken and mSwitchGusture are
 * shared by these paths and are set in onCreate and initView.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.JsonObjectRequest;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.model.SwitchButton;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance; it is overwritten in each onCreate and cleared in
     * onDestroy.
     */
    public static SettingActivity mActivity;
    /**
     * Message code for the version-check result; getVersion sets it on the message and the handler
     * switches on it.
     */
    public static final int VERSION_CALLBACK = 1;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.btn_setting_coin_Type) TextView btnCoinType;
    @Bind(R.id.btn_zxing) TextView btnZxing;
    @Bind(R.id.btn_pwd) TextView btnPwd;
    @Bind(R.id.btn_exit) TextView btnExit;
    @Bind(R.id.btn_filter_balance) TextView btnFilterBalance;
    @Bind(R.id.btn_unconfr_utxo_set) TextView spentUnfrim;
    @Bind(R.id.switchbutton_guerture) SwitchButton mSwitchButtonGusture;
    @Bind(R.id.switchbutton_double_spent) SwitchButton switchbuttonDoubleSpent;
    @Bind(R.id.btn_choice_language) TextView languagechoice;//语言选择
    @Bind(R.id.lay_checkversion)  RelativeLayout versionlay;//版本
    @Bind(R.id.text_version) TextView versiontext;//版本
    @Bind(R.id.btn_check_fork) TextView mCheckFork;
    @Bind(R.id.lay_about) RelativeLayout mAbout;
    @Bind(R.id.socket_test) RelativeLayout mSocketTest;
    @Bind(R.id.btn_getqr) TextView mgetQr;
    @Bind(R.id.switch_view) ShSwitchView switchSpeech;
    @Bind(R.id.switchbutton_deal_ether) SwitchButton  switchDealEther;
    @Bind(R.id.btn_getbcc) TextView mGetBcc;
    @Bind(R.id.switch_setfee) ShSwitchView switchSetFee;
    @Bind(R.id.lay_upload_data) RelativeLayout mDataSetting;
    @Bind(R.id.text_hotwallet_setting) TextView mHotSetting;
    private boolean mSwitchGusture = false;
    private List<CoinMsgModel> items;
    private Intent mIntent = null;
    private Dialog premissionDialog;
    private Context mContext;
    private String mToken;
    private JsonObjectRequest jsonObjectRequest;
    private SortedMap<String, String> params;
    private String url;

    /**
     * Request code used for both lock screens; onActivityResult re-reads the gesture state only
     * for this code.
     */
    public static int LOCK_REQUEST = 1000;
    public static  int LOCK_CLOSE = 0X11;
    public static int LOGIN_OUT_SUCESS = 0X13;
    public static int LOGIN_OUT_FAIL = 0X14;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout, and must precede initView, which dereferences every bound field.
        ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        initView();
        addBackEvent();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static still points to this instance, so a newer SettingActivity
        // created before this one is destroyed keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Runs once from onCreate: attaches this activity as the click listener, restores every toggle
     * from storage, shows the installed version name and decides whether the logout button is
     * shown.
     */
    private void initView() {
        tvTitle.setText(getResources().getString(R.string.cold_wallet_setting));
        btnExit.setOnClickListener(this);
        btnPwd.setOnClickListener(this);
        btnZxing.setOnClickListener(this);
        btnCoinType.setOnClickListener(this);
        btnFilterBalance.setOnClickListener(this);
        mSwitchButtonGusture.setOnClickListener(this);
        spentUnfrim.setOnClickListener(this);
        languagechoice.setOnClickListener(this);
        versionlay.setOnClickListener(this);
        mCheckFork.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mgetQr.setOnClickListener(this);
        mSocketTest.setOnClickListener(this);
        mGetBcc.setOnClickListener(this);
        mDataSetting.setOnClickListener(this);
        mHotSetting.setOnClickListener(this);
        // An empty stored pattern means no gesture lock is set, so the switch starts off; any
        // non-empty string turns it on. mSwitchGusture mirrors the same test for the click
        // handler.
        String locakstatue =  getSharedPreferences("gusture_key",0).getString("gusture_key","");
        mSwitchButtonGusture.setSwitch( !(locakstatue.equals("")));
        if(locakstatue.equals(""))
        {
            mSwitchGusture = false;
        }else
        {
            mSwitchGusture = true;
        }
        mSwitchButtonGusture.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // The field is flipped on every change so it keeps tracking the switch. State true
                // opens SetLockActivity to create a pattern, state false opens LockActivity with
                // type 1, and both results come back through onActivityResult under LOCK_REQUEST.
                mSwitchGusture = !mSwitchGusture;
                if (state) {
                    mIntent = new Intent(mContext, SetLockActivity.class);
                    startActivityForResult(mIntent, LOCK_REQUEST);
                } else {
                    mIntent = new Intent(mContext, LockActivity.class);
                    mIntent.putExtra("type", 1);
                    startActivityForResult(mIntent, LOCK_REQUEST);
                }
            }
        });
        // Each preference-backed switch gets its stored value before its listener is attached, so
        // the initial setSwitch or setOn cannot trigger a write-back or a reminder dialog. After
        // that, every user toggle is persisted immediately.
        boolean isDoubleSpent =  BaseApplication.sp.getIsSupportDoubleSpent();
         switchbuttonDoubleSpent.setSwitch(isDoubleSpent);
        switchbuttonDoubleSpent.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                BaseApplication.sp.setIsSupportDoubleSpent(state);
            }
        });
        boolean isSpeech = BaseApplication.sp.getIsSupportSpeech();
         switchSpeech.setOn(isSpeech);
         switchSpeech.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
             @Override
             public void onSwitchStateChange(boolean isOn) {
                 BaseApplication.sp.setIsSupportSpeech(isOn);
             }
         });
        boolean isSetgas = BaseApplication.sp.getIsSetGas();
        switchSetFee .setOn(isSetgas);
        switchSetFee.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The flag is saved before the dialog is built, so the setting takes effect even
                // if the reminder is never acknowledged; the reminder appears only when switching
                // on.
                BaseApplication.sp.setIsSetGas(isOn);
                if (isOn){
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.text_gas_remind))
                            .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            }
        });
        boolean  isdealEther  =BaseApplication.sp.getIsDealEther();
        switchDealEther.setSwitch(isdealEther);
        switchDealEther.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                BaseApplication.sp.setIsDealEther(state);
                if (state){
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.text_deal_ether_remind))
                            .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            }
        });
        PackageManager pm = getPackageManager();
        try {
            // Looks up the installed package by its fixed name; for a version name of 2.3.1 the
            // label reads "V 2.3.1". If the package is not found, the label keeps its layout text.
            String currentversion = pm.getPackageInfo("com.daldera.hotwallet", 0).versionName;
            versiontext.setText("V "+currentversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty or missing token means there is no account session, so the exit button is
        // hidden; otherwise it is shown and labelled as logout. The handler clears this same key
        // after a logout.
        mToken = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
        if (StringUtil.isEmpty(mToken)) {
            btnExit.setVisibility(View.GONE);
        }else
        {
            btnExit.setVisibility(View.VISIBLE);
            btnExit.setText(getResources().getString(R.string.text_login_out));
        }
        initCoinType();
    }

    private void initCoinType() {
        // Caches the coin list from CoinBase once at creation; it is not refreshed when the screen
        // resumes.
        items = CoinBase.getCoinList();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.text_hotwallet_setting:
                startActivity(new Intent(mContext,HotSettingActivity.class));
                break;
            case R.id.btn_zxing:
                startActivity(new Intent(this,SettingZxingLengthActivity.class));
                break;
            case R.id.switchbutton_guerture: {
                // Branches on mSwitchGusture rather than on the switch's own state. With no lock
                // set it opens pattern setup, otherwise LockActivity with type 1, matching the
                // change listener's branches.
                if (!mSwitchGusture) {
                    mIntent = new Intent(mContext, SetLockActivity.class);
                    startActivityForResult(mIntent, LOCK_REQUEST);
                } else {
                    mIntent = new Intent(mContext, LockActivity.class);
                    mIntent.putExtra("type", 1);
                    startActivityForResult(mIntent, LOCK_REQUEST);
                }
                break;
            }
            case R.id.btn_setting_coin_Type: {
                // Records an analytics event before opening the coin chooser; the same pattern
                // precedes the balance filter screen.
                MobclickAgent.onEvent(mContext,"support_coin");
                Intent intent = new Intent(this, ChoiceCoinActivity.class);
                intent.putExtra("ischeck",1);
                startActivity(intent);
                break;
            }
            case R.id.btn_filter_balance: {
                MobclickAgent.onEvent(mContext,"filter_balance");
                startActivity(new Intent(this, FilterBalanceActivity.class));
                break;
            }
            case R.id.btn_getqr:{
                startActivity(new Intent(this,MakeQrActivity.class));
                break;
            }
            case R.id.btn_choice_language: {
               startActivity(new Intent(this,LanguageActivity.class));
                break;
            }
            case R.id.lay_upload_data:{
                // The token is read again at click time because it may have been set or cleared
                // since initView, for example after LoginActivity. A stored token opens the data
                // settings, otherwise the login screen.
                mToken = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
                if (!StringUtil.isEmpty(mToken)) {
                   startActivity(new Intent(this,DataSetActivity.class));
                  }else
                  {
                      startActivity(new Intent(this,LoginActivity.class));
                  }

                break;
            }
            case R.id.lay_checkversion:{
                getVersion();
                break;
            }
            case R.id.lay_about:{
               startActivity(new Intent(this,AboutActivity.class));
                break;
            }
            case R.id.btn_exit:{
                loginOut();
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-syncs only the visible switch from the stored pattern each time the screen returns to
        // the foreground, which covers changes made by the lock screens; mSwitchGusture itself is
        // updated in onActivityResult.
        super.onResume();
        String patternString = getSharedPreferences("gusture_key",0).getString("gusture_key","");
        if("".equals(patternString))
        {
            mSwitchButtonGusture.setSwitch(false);
        }else
        {
            mSwitchButtonGusture.setSwitch(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from a lock screen updates state. The stored pattern, not the
        // result data, decides the new value, so a cancelled lock screen leaves mSwitchGusture
        // unchanged.
        if(requestCode == LOCK_REQUEST && resultCode == RESULT_OK)
        {
            String patternString = getSharedPreferences("gusture_key",0).getString("gusture_key","");
            if("".equals(patternString)) {
                mSwitchGusture = false;
                mSwitchButtonGusture.setSwitch(false);
            }
            else
            {
                mSwitchGusture = true;
                mSwitchButtonGusture.setSwitch(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the latest version info with a GET on API.VERSION_UPDATE and hands version, isupdate
     * and downloadurl to the handler as a VERSION_CALLBACK message. A body that is not JSON or
     * lacks any of the three keys throws inside the try, so no message is sent. A failed request
     * also sends nothing and leaves the screen unchanged.
     */
    private void getVersion(){
        String url = API.VERSION_UPDATE;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    Message msg = handler.obtainMessage();
                    msg.what = VERSION_CALLBACK;
                    Bundle msgdata = new Bundle();
                    msgdata.putString("version",data.getString("version"));
                    msgdata.putString("isupdate",data.getString("isupdate"));
                    // The response key is lowercase downloadurl, but the Bundle key is camel-case
                    // downloadUrl, which is the name the handler reads.
                    msgdata.putString("downloadUrl",data.getString("downloadurl"));
                    msg.setData(msgdata);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String response) {
            }
        }));
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is tied to
     * the main thread's looper. Network callbacks reach dialogs, toasts and finish only through
     * messages posted here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case VERSION_CALLBACK:{
                    // The response can arrive after the user has left the screen. Showing a dialog
                    // on a finishing activity would fail, so the message is dropped.
                    if (SettingActivity.this.isFinishing()) {
                        break;
                    }
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = null;
                    try {
                      pi =    pm.getPackageInfo("com.daldera.hotwallet", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                   final String currentversion =   pi.versionName;
                    String newversion = msg.getData().getString("version");
                    String isupdate = msg.getData().getString("isupdate");
                    String  downloadUrl = msg.getData().getString("downloadUrl");
                    // Versions are compared as plain strings, not ordered. For example, installed
                    // "1.2.0" against server "1.1.9" counts as different and prompts, and only an
                    // exact match shows the up-to-date toast.
                    if(!currentversion.equals(newversion))
                    {
                        // An isupdate value of "1" marks a forced update: the negative button
                        // exits the app and kills the process, and the positive button opens
                        // API.VERSION_UPDATE_URL through a VIEW intent. Any other value gives an
                        // optional prompt whose cancel button does nothing.
                        if(isupdate.equals("1")) {
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setTitle(getResources().getString(R.string.text_version_update)).setMessage(getResources().getString(R.string.text_version_need_update))
                                    .setNegativeButton(getResources().getString(R.string.text_exit), new DialogInterface.OnClickListener() {//添加取消
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           BaseApplication.app.exit();
                                           // Killing the process after BaseApplication.app.exit
                                           // ensures the app does not keep running when the user
                                           // refuses a forced update.
                                           android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.text_goupdate), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(API.VERSION_UPDATE_URL);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    }).create();
                            dialog.show();
                            // Disables dismissal by back press or outside touch, so the forced
                            // dialog can close only through one of its two buttons.
                            dialog.setCancelable(false);
                        }else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(getResources().getString(R.string.text_version_update)).setMessage(getResources().getString(R.string.text_version_update_remind))
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//添加取消
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.text_goupdate), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(API.VERSION_UPDATE_URL);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    }).create().show();

                        }
                    }else
                    {
                        Toast.makeText(mContext,getResources().getString(R.string.text_is_new_version),Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Codes 2 and 3 come from loginOut: 2 after a non-empty JSON response, and 3 after
                // an empty response or a failed request. Both clear the stored token, return
                // RESULT_OK to the caller and close the screen, so the logout counts as done
                // locally even when the server call failed.
                case 2:{
                    SpfHelper.setParam(mContext, "daldera_account_token", "");
                    SettingActivity.this.setResult(RESULT_OK);
                    SettingActivity.this.finish();
                    break;
                }
                case 3:{
                    SpfHelper.setParam(mContext, "daldera_account_token", "");
                    SettingActivity.this.setResult(RESULT_OK);
                    SettingActivity.this.finish();
                    break;
                }
            }
        }
    };
    /**
     * Runtime check for external storage write access; ContextCompat also covers older platforms.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
    private void askPermission()
    {
        if (!hasPermission()) {
            // Request code 2 is the one onRequestPermissionsResult switches on.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array counts as a denial. On denial, a non-cancelable
                // dialog explains why the permission is needed and its OK button finishes the
                // activity; a grant does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    premissionDialog = new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.text_remind))
                            .setMessage(getResources().getString(R.string.text_get_permission_write))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Posts an empty body to the logout endpoint with the stored token and reports back through
     * the handler. The response is first parsed only to check that it is JSON; if parsing throws,
     * no message is sent and the screen stays open with the token still stored.
     */
    private void loginOut() {
        String url = "https://www.wallet-vendor.example/app/user/logout";
        String token = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
        OkHttpUtils.post(url, "", token, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(3);

            }
        }));

    }
}
