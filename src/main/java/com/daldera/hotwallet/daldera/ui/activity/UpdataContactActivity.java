/*
 * Edits a saved contact entry (name, address and coin type) and writes it back through
 * DataBaseUtils. onCreate binds the views and, when the launching Intent carries an "info"
 * contact, fills in the form and keeps that contact's coin type and id. The coin picker and QR
 * scanner return through onActivityResult. A scanned string is cut down to a bare address, checked
 * against the chosen coin on a queued Runnable, and the result is posted to the handler, which
 * fills in the address field or shows a toast. Saving checks the typed address against mCointype
 * again before the record is written.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.util.GenericUtils;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.dialog.SelectCoinTypeDialog;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.ExecutorThreadUtils;

import java.util.List;

/**
 * 新增 或 编辑联系人
 */
public class UpdataContactActivity extends BaseActivity implements View.OnClickListener, SelectCoinTypeDialog.Listener {
    private static final String SHOW_TRUE_ADDRESS = "true_address";
    private static final int REQUEST_ADDRESS_SCAN = 1;
    private static final int MSG_UPDATE_ADDRESS = 17;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_contact_name)
    EditText etContactName;
    @Bind(R.id.et_contact_address)
    EditText etContactAddress;
    @Bind(R.id.et_contact_type)
    TextView etContactType;
    @Bind(R.id.btn_add_contact)
    Button btnAddContact;
    @Bind(R.id.iv_scan_address)
    ImageView ivScanAddress;
    @Bind(R.id.btn_coin_type)
    LinearLayout llCoinType;

  private List<CoinMsgModel> items;
  private Handler m_handler;
  private Context mContext;
  private String mScanResult;
  /**
   * Selected coin, set from the edited contact or from the coin picker; updateContact,
   * resultInfoParse and the runnable all compare symbols against it.
   */
  private CoinType mCointype;
  private List<CoinType> possibleTypes;
  private boolean hasMoreTypeToShow = false;
  /**
   * Id of the edited contact, copied into the record that updateContact writes; it stays 0 when no
   * "info" extra was passed.
   */
  private int coinID;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
    // Binding must come before initView and initData, which use those fields.
    setContentView(R.layout.contact_add);
    mContext = this;

    ButterKnife.bind(this);
    initView();
    initData();
    addBackEvent();
  }

  private void initData() {
    BicContactInfo mInfo = (BicContactInfo) getIntent().getSerializableExtra("info");
    // Without the extra, the form keeps its layout defaults and mCointype stays null until a coin
    // is picked.
    if (mInfo != null) {
      tvTitle.setText(getResources().getString(R.string.text_editaddress));
      btnAddContact.setText(getResources().getString(R.string.ok));
      etContactName.setText(mInfo.getName());
      etContactAddress.setText(mInfo.getAddress());
      etContactType.setText(CoinUtil.getCoinName(mInfo.getCointype()));
      mCointype = mInfo.getCointype();
      coinID = mInfo.getId();
    }

  }

  private void initView() {
      items = CoinBase.getCoinList();
    btnAddContact.setOnClickListener(this);
    ivScanAddress.setOnClickListener(this);
    llCoinType.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_coin_type:
          Intent intent = new Intent(mContext, ChoiceCoinActivity.class);
          // Request code 16 is matched in onActivityResult, which reads the chosen CoinType from
          // the "cointype" extra.
          startActivityForResult(intent, 16);
          break;
      case R.id.iv_scan_address:
        String text_coin_type = etContactType.getText().toString();
        // Scanning is allowed only once a coin type is shown, that is, when the field text is
        // non-empty and differs from the placeholder string, because the scan result is later
        // checked against mCointype.
        if (BicUtils.isStringNotNull(text_coin_type) && !text_coin_type.equals(getResources().getString(R.string.text_coin_type))) {
          Intent mintent = new Intent(this, CaptureActivity.class);
          startActivityForResult(mintent, REQUEST_ADDRESS_SCAN);
        } else {
          Toast.makeText(mContext, getResources().getString(R.string.text_coin_type_choice), Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.btn_add_contact:
          updateContact();
        break;
    }
  }

  /**
   * 修改联系人
   */
  private void updateContact() {
    BicContactInfo info = new BicContactInfo();
    String typeS = etContactType.getText().toString();
    String name = etContactName.getText().toString();
    String address = etContactAddress.getText().toString();
    String cointype = null;
    if(mCointype != null)
      cointype = mCointype.getSymbol();
    // All three values must be present. The address is then checked against the coin symbol; for
    // example, an address whose possible types include the selected symbol passes, and the record
    // carrying the kept id goes to updateContact before the screen closes.
    if (BicUtils.isStringNotNull(name) && BicUtils.isStringNotNull(address)&&BicUtils.isStringNotNull(cointype)) {
      boolean result = validateAddress(address, cointype);
      if(result){
        info.setName(name);
        info.setAddress(address);
        info.setCointype(mCointype);

        info.setId(coinID);
        boolean is_exits = DataBaseUtils.get(mContext).isContactExits(address,cointype);

          DataBaseUtils.get(mContext).updateContact(info);
          Toast.makeText(mContext, getResources().getString(R.string.text_update_sucess), Toast.LENGTH_SHORT).show();
          finish();
      }else
        Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(mContext, getResources().getString(R.string.text_insert_correctmsg), Toast.LENGTH_SHORT).show();
    }
  }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The branch depends only on the request code and a non-null data Intent; a return without
    // data changes nothing.
    if (data != null) {
      switch (requestCode) {
        case REQUEST_ADDRESS_SCAN:
          mScanResult = data.getStringExtra("result");
          resultInfoParse();
          break;
        case 16:
          CoinType item = (CoinType) data.getSerializableExtra("cointype");
          if(item != null){
            etContactType.setText(CoinUtil.getCoinName(item));
            mCointype = item;
          }
          break;
      }
    }
  }

  /**
   * 解析扫描结果
   */
  private void resultInfoParse() {
    // Splits a URI-like scan at its last colon. For "coin:ADDR?x=1", the lowercased text before
    // that colon is looked up as a coin name, and the address is the part between the colon and
    // the last "?".
    int index = mScanResult.lastIndexOf(":")< 0?0:mScanResult.lastIndexOf(":");
    //找到coinName
    String coinname = mScanResult.substring(0,index).toLowerCase();
    CoinType cointype = CoinBase.getCoinTypeByName(coinname);
    if(cointype == null ){
      // When the prefix names no known coin, the colon is searched for only before the "?" cut.
      // For a bare "ADDR", index_last is 4 and lastIndexOf gives -1, so the substring is the whole
      // "ADDR".
      int index_last = mScanResult.lastIndexOf("?")<0 ? mScanResult.length():mScanResult.lastIndexOf("?");
      mScanResult = mScanResult.substring(mScanResult.lastIndexOf(":", index_last)+1,index_last);//截取真正地址
      // mScanResult must hold the trimmed address before the runnable is queued, since the
      // runnable reads that field rather than taking an argument.
      ExecutorThreadUtils.addCachedRunnable(runnable);
    }else if(cointype.getSymbol().equals(mCointype.getSymbol())){
      int index_last = mScanResult.lastIndexOf("?")<0 ? mScanResult.length():mScanResult.lastIndexOf("?");
      mScanResult = mScanResult.substring(mScanResult.lastIndexOf(":")+1,index_last);//截取真正地址
      ExecutorThreadUtils.addCachedRunnable(runnable);
    }else
      Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();

  }

  /**
   * 检查地址
   * @param address 地址
   * @param mType 币种
   * @return 地址是否合法
   */
  private boolean validateAddress(String address,String mType) {
    boolean flag = false;
    try {
      // An address can parse as several coins, so it passes if any possible type has the symbol
      // mType; an empty list leaves it rejected.
      List<CoinType> possibleTypes = GenericUtils.getPossibleTypes(address);
      if (possibleTypes.size() != 0) {
        for (CoinType cointype : possibleTypes) {
          if(cointype.getSymbol().equals(mType)){
            flag = true;
            break;
          }
        }
      } else {
        flag = false;
      }
    } catch (AddressMalformedException e) {
      e.printStackTrace();
      if (mCointype != null) {
        if (CoinUtil.isRippleAddress(address) && mCointype.equals(RippleMain.get()))
          flag = true;
        else if (CoinUtil.isNemAddress(address) && mCointype.equals(NemMain.get()))
          flag = true;
      }
    }
    return flag;
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 地址合法
   * @param addrees
   */
  @Override
  public void onAddressTypeSelected(AbstractAddress addrees) {
    // The dialog's chosen address overwrites both the coin field, which then shows the symbol, and
    // the address field, but only after a scan has set mScanResult.
    if (addrees != null&&BicUtils.isStringNotNull(mScanResult)) {
        String coin_type =addrees.getType().getSymbol();
      etContactType.setText(coin_type);
      etContactAddress.setText(addrees.toString());
    }
  }

  /**
   * 地址非法
   */
  @Override
  public void onAddressTypeNone() {
        // Passes the current mScanResult to QrCodeActivity under the "result" key.
        Intent intent = new Intent(mContext, QrCodeActivity.class);
        intent.putExtra("result", mScanResult);
        startActivity(intent);
     }

  /**
   * 校验扫描地址是否属于所选币种
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      try {
        List<CoinType> fulllist = GenericUtils.getPossibleTypes(mScanResult);
        if (fulllist != null && fulllist.size() > 0) {
          boolean cont = false;
          for (CoinType cointype : fulllist) {
            String snmae = cointype.getSymbol();
            if(snmae.equals(mCointype.getSymbol())){
              cont = true;
              break;
            }
          }
          if(cont){
            handler.sendEmptyMessage(22);
          }else{
            handler.sendEmptyMessage(21);
          }
        }
      } catch (AddressMalformedException e) {
        if (mCointype != null) {
          if (CoinUtil.isRippleAddress(mScanResult) && mCointype.equals(RippleMain.get()))
            handler.sendEmptyMessage(22);
          else if (CoinUtil.isNemAddress(mScanResult) && mCointype.equals(NemMain.get()))
            handler.sendEmptyMessage(22);
            else
            handler.sendEmptyMessage(21);
        }
      }
    }
  };

  /**
   * Created on the activity's thread, so the runnable's messages are handled there and may update
   * the views.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 21:
          Toast.makeText(mContext, " " + getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
          break;
        case 22:
          // Only a scan accepted by the runnable reaches the address field; the user still saves
          // it through updateContact.
          etContactAddress.setText(mScanResult);
          break;
        case 19:
          String result = msg.obj.toString();
          break;
        // Inserts the BicContactInfo carried in msg.obj.
        case MSG_UPDATE_ADDRESS:
          BicContactInfo info = (BicContactInfo) msg.obj;
          DataBaseUtils.get(mContext).insertContact(info);
          break;
      }
    }
  };
}
