/*
 * Builds the user tab: it inflates the layout, points every row at one click handler that opens
 * the matching screen, and shows either a login/register area or the stored account name,
 * depending on whether a saved account token is non-empty. Login state is read from shared
 * preferences in initData and again in onResume. It is also switched directly by the results of
 * the login and settings screens, which are started with REQUEST_LOGIN and REQUEST_LOGINOUT. The
 * version row sends an HTTP request whose success callback packs the server's version fields into
 * a Message. The handler then compares them with the installed version name and shows a forced
 * update dialog, an optional one, or a toast.
 */
package com.daldera.hotwallet.daldera.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.activity.AboutActivity;
import com.daldera.hotwallet.daldera.ui.activity.ContactListActivity;
import com.daldera.hotwallet.daldera.ui.activity.EthTokenListActivity;
import com.daldera.hotwallet.daldera.ui.activity.HotSettingActivity;
import com.daldera.hotwallet.daldera.ui.activity.LanguageActivity;
import com.daldera.hotwallet.daldera.ui.activity.LoginActivity;
import com.daldera.hotwallet.daldera.ui.activity.MakeQrActivity;
import com.daldera.hotwallet.daldera.ui.activity.RecommendFeeListActivity;
import com.daldera.hotwallet.daldera.ui.activity.SetAccountActivity;
import com.daldera.hotwallet.daldera.ui.activity.SettingActivity;
import com.daldera.hotwallet.daldera.ui.activity.TxRecordListActivity;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;

import org.json.JSONObject;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Value of Message.what that getVersion's callback posts and that handleMessage matches to run
     * the version comparison.
     */
    public static final int VERSION_CALLBACK = 1;
    /**
     * Request code for LoginActivity; onActivityResult reads the "account_name" extra only when
     * this code arrives with RESULT_OK.
     */
    public static final int REQUEST_LOGIN = 17;
    /**
     * Request code for the more-settings screen; a RESULT_OK reply with this code switches the
     * header back to the logged-out layout.
     */
    public static final int REQUEST_LOGINOUT = 18;
    private View mView;
    private Context mContext;
    private RelativeLayout mAbout;
    private TextView mHotSetting;
    private TextView mColdSetting;
    private TextView mSetLanguage;
    private RelativeLayout mVersionLay;
    private TextView mVersion;


    LinearLayout mLoginLay;
    TextView mAccount;
    /**
     * Shared by several cases in onClick; each case assigns a new Intent before launching, so
     * nothing carries over between clicks.
     */
    private Intent mIntent = null;
    private TextView mLogin;
    private TextView mRegister;
    private TextView mTxRecord;
    private TextView mContact;
    private TextView mMoreSet;
    private TextView mGetQr;
    private TextView mGetToken;
    private TextView mBuyDaldera;
    /**
     * Copies of the stored account name and token, refreshed in initData and onResume; only
     * whether the token is empty decides which layout is shown.
     */
    private String mAccountStr;
    private String mToken;
    private TextView mRecomendFee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user, null);
        // mContext must be set before initData, which reads preferences through it, and initView
        // must run before initData, which changes the visibility of views found there.
        mContext = getContext();
        initView();
        initData();
        return mView;
    }

    /**
     * Finds the rows, registers this fragment as their listener so onClick can dispatch on view
     * id, and fills the version label.
     */
    private void initView() {
        mRecomendFee = (TextView) mView.findViewById(R.id.text_best_fee);
        mColdSetting = (TextView) mView.findViewById(R.id.cold_wallet_setting);
        mVersion = (TextView) mView.findViewById(R.id.text_version);
        mHotSetting = (TextView) mView.findViewById(R.id.hot_wallet_setting);
        mSetLanguage = (TextView) mView.findViewById(R.id.btn_choice_language);
        mVersionLay = (RelativeLayout) mView.findViewById(R.id.lay_checkversion);
        mAbout = (RelativeLayout) mView.findViewById(R.id.lay_about);
        mBuyDaldera = (TextView) mView.findViewById(R.id.buy_wallet);
        mAccount = (TextView) mView.findViewById(R.id.tv_account);
        mLoginLay = (LinearLayout) mView.findViewById(R.id.login_lay);
        mLogin = (TextView) mView.findViewById(R.id.tv_login);
        mRegister = (TextView) mView.findViewById(R.id.tv_register);
        mTxRecord = (TextView) mView.findViewById(R.id.tv_txrecord);
        mContact = (TextView) mView.findViewById(R.id.tv_contact);
        mGetQr = (TextView) mView.findViewById(R.id.get_qr);
        mGetToken = (TextView) mView.findViewById(R.id.get_token);
        mMoreSet = (TextView) mView.findViewById(R.id.more_setting);

        mRecomendFee.setOnClickListener(this);
        mColdSetting.setOnClickListener(this);
        mBuyDaldera.setOnClickListener(this);
        mVersionLay.setOnClickListener(this);
        mSetLanguage.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHotSetting.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mTxRecord.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mGetQr.setOnClickListener(this);
        mGetToken.setOnClickListener(this);
        mMoreSet.setOnClickListener(this);
        mHotSetting.setOnClickListener(this);

        // For an installed versionName of "1.2.0" the label reads "V 1.2.0"; if the lookup fails
        // it reads "0".
        mVersion.setText(getAppInfo());
    }

    /**
     * A non-empty token hides the login area and shows the name; a missing token, which defaults
     * to "", shows the login area. The name itself is not checked, so a token stored with an empty
     * name shows a blank account label.
     */
    private void initData() {
        mAccountStr = (String) SpfHelper.getParam(mContext, "daldera_account_name", "");
        mToken = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
        if (!StringUtil.isEmpty(mToken)) {
            mLoginLay.setVisibility(View.GONE);
            mAccount.setVisibility(View.VISIBLE);
            mAccount.setText(mAccountStr);
        } else {
            mLoginLay.setVisibility(View.VISIBLE);
            mAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id. Most rows start an activity and forget it. Login and
     * more-settings use startActivityForResult so onActivityResult can update the header. The
     * version row sends a network request instead of opening a screen. Unknown ids fall through to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.get_qr:
                mIntent = new Intent(mContext, MakeQrActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_choice_language:
                startActivity(new Intent(mContext, LanguageActivity.class));
                break;
            case R.id.lay_checkversion:
                getVersion();
                break;
            case R.id.lay_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.tv_login:
                mIntent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(mIntent, REQUEST_LOGIN);
                break;
            case R.id.tv_register:
                mIntent = new Intent(mContext, SetAccountActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_txrecord:
                mIntent = new Intent(mContext, TxRecordListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_contact:
                mIntent = new Intent(mContext, ContactListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.get_token:
                mIntent = new Intent(mContext, EthTokenListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.buy_wallet:
                // Opens the external product page in whatever app handles ACTION_VIEW for that
                // URI.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://mobile.wallet-vendor.example/product");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.text_best_fee:
                startActivity(new Intent(mContext, RecommendFeeListActivity.class));
                break;
            case R.id.hot_wallet_setting:
                mIntent = new Intent(mContext, HotSettingActivity.class);
                startActivity(mIntent);
                break;
            // This row and more_setting open the same SettingActivity, but only more_setting asks
            // for a result, so only that path gets the RESULT_OK logout handling; this one relies
            // on onResume rereading preferences.
            case R.id.cold_wallet_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.more_setting:
                mIntent = new Intent(mContext, SettingActivity.class);
                startActivityForResult(mIntent, REQUEST_LOGINOUT);
                break;
            default:
                break;
        }
    }

    /**
     * A RESULT_OK login with a non-empty "account_name" shows that name; an empty name leaves the
     * header unchanged. A RESULT_OK reply to the settings request clears the label and shows the
     * login area. Other codes and results are ignored. Only views change here, never preferences,
     * and onResume later rederives the header from the stored token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            String account = data.getStringExtra("account_name");
            if (!StringUtil.isEmpty(account)) {
                mLoginLay.setVisibility(View.GONE);
                mAccount.setVisibility(View.VISIBLE);
                mAccount.setText(account);
            }
        }else if (requestCode == REQUEST_LOGINOUT && resultCode == Activity.RESULT_OK){
            mLoginLay.setVisibility(View.VISIBLE);
            mAccount.setText("");
            mAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Same decision as initData with the branches swapped; running on every resume keeps the
     * header in step with logins and logouts done on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAccountStr = (String) SpfHelper.getParam(mContext, "daldera_account_name", "");
        mToken = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
        if (StringUtil.isEmpty(mToken)) {
            mLoginLay.setVisibility(View.VISIBLE);
            mAccount.setVisibility(View.GONE);
        } else  {
            mLoginLay.setVisibility(View.GONE);
            mAccount.setVisibility(View.VISIBLE);
            mAccount.setText(mAccountStr);
        }
    }

    /**
     * Sends a GET to API.VERSION_UPDATE with no parameters. The callback parses the body as JSON,
     * and a missing "version", "isupdate" or "downloadurl" field throws. That exception is caught
     * and printed, so no message is sent and nothing appears on screen. Views are not touched in
     * the callback; the result goes to handler as a Message.
     */
    private void getVersion() {
        String url = API.VERSION_UPDATE;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    Message msg = handler.obtainMessage();
                    msg.what = VERSION_CALLBACK;
                    Bundle msgdata = new Bundle();
                    msgdata.putString("version", data.getString("version"));
                    msgdata.putString("isupdate", data.getString("isupdate"));
                    // The JSON key is "downloadurl" but the Bundle key is "downloadUrl", and
                    // handleMessage reads it under the Bundle spelling.
                    msgdata.putString("downloadUrl", data.getString("downloadurl"));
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

    // Shows the result of the version check; messages 2 and 3 clear the stored account token
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VERSION_CALLBACK:
                    // The response can arrive after the fragment is detached or its activity is
                    // closing; getActivity is then null, or there is no usable window for a
                    // dialog, so the check is skipped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo pi = null;
                    try {
                        // Reads the installed versionName for the fixed package name, not the
                        // running package's own name.
                        pi = pm.getPackageInfo("com.daldera.hotwallet", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String currentversion = pi.versionName;
                    Bundle data = msg.getData();
                    String newversion = data.getString("version");
                    String isupdate = data.getString("isupdate");
                    String downloadUrl = data.getString("downloadUrl");
                    // Plain string comparison: installed "1.2.0" against server "1.2.1" shows a
                    // dialog, while "1.2.0" against "1.2.0" shows the toast. Any difference counts
                    // as an update, including a server version lower than the installed one.
                    if (!currentversion.equals(newversion)) {
                        // Only the exact string "1" gives the forced dialog, whose buttons are
                        // exit and update. Any other value gives the optional dialog with cancel.
                        if (isupdate.equals("1")) {
                            AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.text_version_update)).setMessage(getResources().getString(R.string.text_version_need_update)).setNegativeButton(getResources().getString(R.string.text_exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exits through the application object and then kills the
                                    // process, so nothing of the app keeps running after the user
                                    // declines a forced update.
                                    BaseApplication.app.exit();// 退出
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }).setPositiveButton(getResources().getString(R.string.text_goupdate), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    // Both update buttons open API.VERSION_UPDATE_URL through
                                    // ACTION_VIEW.
                                    Uri content_url = Uri.parse(API.VERSION_UPDATE_URL);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }).create();
                            dialog.show();
                            // Applied after show, this still makes back presses and outside
                            // touches leave the dialog open, so the user has to pick one of the
                            // two buttons.
                            dialog.setCancelable(false);
                        } else {
                            // The cancel listener is empty; the button only dismisses the dialog.
                            new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.text_version_update)).setMessage(getResources().getString(R.string.text_version_update_remind)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).setPositiveButton(getResources().getString(R.string.text_goupdate), new DialogInterface.OnClickListener() {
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
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.text_is_new_version), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    SpfHelper.setParam(mContext,"daldera_account_token","");
                    break;
                case 3:
                    SpfHelper.setParam(mContext, "daldera_account_token","");
                    break;
            }
        }
    };

    /**
     * Builds the version label by prefixing "V " to the running package's versionName. Any
     * exception, such as getActivity returning null or the package not being found, is swallowed
     * and "0" is returned. It is called from initView during onCreateView, while the fragment is
     * attached.
     */
    private String getAppInfo() {
        try {
            String pkName = getActivity().getPackageName();
            String versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
            String versionCode = "V " + versionName;
            return versionCode;
        } catch (Exception e) {
        }
        return "0";
    }
}
