/*
 * Screen that backs up the locally stored contact list to a wallet server and restores it. Each of
 * two buttons first asks for confirmation. upData serializes the local contacts to JSON and posts
 * them with the saved account token, while getData fetches the server's list. Both network
 * callbacks pass the raw response as a Message to one shared handler. The handler closes the
 * progress dialog and sends the user to LoginActivity on code 301. On a successful download it
 * inserts only the remote contacts that are not already stored.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.request.ContactModel;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves all three views and dispatches on the view id.
 */
public class DataSetActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataset);
        // ButterKnife.bind fills the @Bind fields through the generated binder; initView
        // dereferences those fields, so binding must come first.
        ButterKnife.bind(this);
        // mContext must be set before initView, which passes it to SpfHelper and DataBaseUtils.
        mContext = this;
        initView();
        initData();
        mContext = this;
    }
    @Bind(R.id.dave_data)
    TextView mSaveData;
    @Bind(R.id.get_data)
    TextView mGetData;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_back)
    RelativeLayout mBack;
    private Context mContext;
    /**
     * Contacts read from the local database. When it is null or empty, upData shows the
     * empty-contact toast instead of posting.
     */
    List<BicContactInfo> mCurrentList;
    /**
     * Contacts parsed from the last successful download; reused and cleared before each parse.
     */
    List<BicContactInfo> mGetList;
    /**
     * Downloaded contacts whose key is absent locally; these are exactly the ones written to the
     * database.
     */
    List<BicContactInfo> mChangeList;
    /**
     * Account token taken from preferences and sent with both requests; it is an empty string when
     * none was saved.
     */
    String mToken;
    private void  initView() {
        mSaveData.setOnClickListener(this);
        mGetData.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mToken = (String) SpfHelper.getParam(mContext, "daldera_account_token", "");
        // The local contact list is read here and read again before each download is compared
        // against it.
        mCurrentList = DataBaseUtils.get(mContext).getContactLists();
        mGetList = new ArrayList<BicContactInfo>();
        mChangeList = new ArrayList<BicContactInfo>();
    }
    /**
     * Shared progress dialog. getData always shows it, upData shows it only when there is
     * something to send, and the handler dismisses it for every result message.
     */
    private ProgressDialog pd;
    private void initData() {
        pd = new ProgressDialog(this);
        tvTitle.setText(getResources().getString(R.string.text_up_data));
    }
    @Override
    public void onClick(View v) {
        // The two data buttons only open confirmation dialogs. The request starts from the
        // positive button; the negative button just dismisses the dialog.
        switch (v.getId()) {
            case R.id.tv_back:
               finish();
               break;
            case R.id.dave_data:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("")
                        .setMessage(getResources().getString(R.string.text_up_remind))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                upData();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.get_data:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setTitle("")
                        .setMessage(getResources().getString(R.string.text_getcontact_remind))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getData();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
        }
    }
    /**
     * Maps each contact in mCurrentList, as last read, to a ContactModel: address, coin symbol,
     * and name as remark. It then posts the whole list as one JSON array. With a null or empty
     * list nothing is sent and no progress dialog appears.
     */
    private void upData() {
        List<ContactModel> mModelList=new ArrayList<>();
        if (mCurrentList!=null&&mCurrentList.size()>0) {
            pd.setMessage(getResources().getString(R.string.text_uping_data));
            pd.show();
            for (int i = 0; i < mCurrentList.size(); i++) {
                BicContactInfo info = mCurrentList.get(i);
                ContactModel model = new ContactModel();
                model.setCoinAddres(info.getAddress());
                model.setCoinType(info.getCointype().getSymbol());
                model.setRemark(info.getName());
                mModelList.add(model);
            }
            Gson gson = new Gson();
            String poststr = gson.toJson(mModelList);
            uploadData(poststr);
        }else{
            Toast.makeText(mContext, getResources().getString(R.string.text_contact_null), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Message codes for the handler switch; they only need to differ from one another and from the
     * GET codes.
     */
    public static final int UPLOAD_SUCESS=17,UPLOAD_FAIL=18;
    /**
     * Posts the JSON body with the token. The callback checks only that the response parses as a
     * JSON object, then hands the raw string to the handler, which reads the code. A parse failure
     * or a transport failure becomes UPLOAD_FAIL, which shows the network-error toast.
     */
    private void uploadData(String poststr) {
        String url = "https://www.wallet-service.example/app/userCoinAddress/createUserCoinAddress";
        OkHttpUtils.post(url, poststr, mToken, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // The parsed object is not used here. Building it makes a body that is not a
                    // JSON object throw JSONException, which is reported as UPLOAD_FAIL.
                    JSONObject jsonData = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = UPLOAD_SUCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        }));
    }

    public static final int GET_SUCESS=19,GET_FAIL=20;
    /**
     * Shows the loading dialog and requests the server's contact list with the token. The callback
     * mirrors uploadData: a JSON body goes on as GET_SUCESS, and anything else as GET_FAIL.
     */
    private void getData() {
        pd.setMessage(getResources().getString(R.string.text_loading_data));
        pd.show();
        String url = "https://www.wallet-service.example/app/userCoinAddress/getUserCoinAddressList";
        OkHttpUtils.getbyToken(url, mToken, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        msg.obj = response;
                        msg.what = GET_SUCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(GET_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(GET_FAIL);
            }
        }));
    }
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs there. That lets it show toasts, start activities and write
     * the database after the network callbacks.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch so the progress dialog closes for success and failure alike.
            dissmiss();
            switch (msg.what){
                case UPLOAD_SUCESS:
                    String result = (String) msg.obj;
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(result);
                        // If the body lacks an integer code, the JSONException is only logged and
                        // no toast appears.
                        int code = jsonData.getInt("code");
                        // 301 sends the user to log in; only 200 is reported as saved.
                        if (code == 301) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }else if (code == 200) {
                            Toast.makeText(mContext, getResources().getString(R.string.text_save_sucess),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case UPLOAD_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                    break;
                case GET_SUCESS:
                    String result1 = (String) msg.obj;
                    JSONObject jsonData1 = null;
                    try {
                        jsonData1 = new JSONObject(result1);
                        int code = jsonData1.getInt("code");
                        if (code == 301) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }else if (code == 200) {
                            // Both lists are reused across downloads, so they are emptied first.
                            // The local list is re-read so that contacts inserted by an earlier
                            // download count as present.
                            mGetList.clear();
                            mChangeList.clear();
                            mCurrentList = DataBaseUtils.get(mContext).getContactLists();
                            // Each element of body becomes a contact with id 0 and amount "0",
                            // with coinType mapped through CoinBase.getCoinType. A missing key
                            // throws inside this loop, before any insert, so nothing from that
                            // download is stored.
                            JSONArray jsonarray = jsonData1.getJSONArray("body");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject json = jsonarray.getJSONObject(i);
                                BicContactInfo model = new BicContactInfo();
                                model.setAddress(json.getString("coinAddres"));
                                model.setName(json.getString("remark"));
                                model.setCointype(CoinBase.getCoinType(json.getString("coinType")));
                                model.setId(0);
                                model.setAmount("0");
                                mGetList.add(model);
                            }
                            // With no local list at all, every downloaded contact is inserted
                            // without comparison.
                            if (mCurrentList==null){
                                for (int i=0;i<mGetList.size();i++){
                                    DataBaseUtils.get(mContext).insertContact(mGetList.get(i));
                                }
                                Toast.makeText(mContext,getResources().getString(R.string.text_getcontact_sucess),Toast.LENGTH_SHORT).show();
                            }else{
                                //判断本地数据有无网络上没有的，如果有从网络插入，没有为空
                                List<String> getDataListStr=new ArrayList<>();
                                // Contacts are compared by the concatenation of coin symbol,
                                // address and name, so a change in any one of the three makes a
                                // different contact. Example: local BTC/a1/home, remote
                                // BTC/a1/home and ETH/e2/work. The keys are "BTCa1home" and
                                // "ETHe2work"; removeAll leaves ["ETHe2work"], so only the second
                                // remote contact is inserted. Contacts that exist only locally are
                                // left untouched.
                                List<String> currentData=new ArrayList<>();
                                for (int i=0;i<mCurrentList.size();i++){
                                    currentData.add(mCurrentList.get(i).getCointype().getSymbol()+""+mCurrentList.get(i).getAddress()+""+mCurrentList.get(i).getName());
                                }
                                if (mGetList!=null){
                                    for (int i=0;i<mGetList.size();i++){
                                        getDataListStr.add(mGetList.get(i).getCointype().getSymbol()+""+ mGetList.get(i).getAddress()+""+ mGetList.get(i).getName());
                                    }
                                    // Drops every remote key that also occurs locally, leaving
                                    // only the keys the server alone has.
                                    getDataListStr.removeAll(currentData);
                                    if (getDataListStr.size()>0) {
                                        // Maps the remaining keys back to downloaded objects by
                                        // rebuilding each remote key and matching it against the
                                        // remainder.
                                        for (int i=0;i< mGetList.size();i++) {
                                            String getData = mGetList.get(i).getCointype().getSymbol()+""+ mGetList.get(i).getAddress()+""+ mGetList.get(i).getName();
                                            for (int k = 0; k < getDataListStr.size(); k++) {
                                                if (getData.equals(getDataListStr.get(k))) {
                                                    mChangeList.add(mGetList.get(i));
                                                }
                                            }
                                        }
                                        if (mChangeList.size()>0){
                                            for (int i=0;i<mChangeList.size();i++){
                                                DataBaseUtils.get(mContext).insertContact(mChangeList.get(i));
                                            }
                                        }
                                    }
                                    // This success toast appears whether or not anything was
                                    // inserted.
                                    Toast.makeText(mContext,getResources().getString(R.string.text_getcontact_sucess),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Called first for every handler message. The null check covers a message arriving before
     * initData has created the dialog.
     */
    private void dissmiss(){
        if (this.pd != null) {
            pd.dismiss();
        }
    }
}
