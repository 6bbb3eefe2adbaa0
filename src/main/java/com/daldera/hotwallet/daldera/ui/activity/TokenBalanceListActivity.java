/*
 * Screen listing the ether balance and token balances of one address. onCreate loads the supported
 * tokens from the database, shows a progress dialog and starts EthTokenThread, which reports back
 * through the handlers field. The handler assumes no order among the token-balance, ether-balance,
 * nonce and gas-price replies. Two success flags decide which balance reply puts the ether row at
 * the top of the list. Tapping a row opens EthTokenBalanceActivity, but only after a nonce reply
 * has been parsed.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.EthTokenThread;
import com.daldera.hotwallet.daldera.ui.adapter.TokenBalanceAdapter;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBalanceListActivity  extends BaseActivity{
	
	
	/**
	 * Values of msg.what matched in the handler's switch. The BALANCE, NONCE and GASPRICE success
	 * messages carry a JSON reply string in msg.obj.
	 */
	public static final  int  MSG_BALANCE_SUCESS= 0x10;
	public static final  int  MSG_BALANCE_FAIL= 0x11;
	public static final  int  MSG_NONCE_SUCESS= 0x12;
	public static final  int  MSG_NONCE_FAIL= 0x13;
	public static final  int  MSG_GASPRICE_SUCESS= 0x14;
	public static final  int  MSG_GASPRICE_FAIL= 0x15;
	public static final  int  MSG_BROAD_SUCESS= 0x16;
	public static final  int  MSG_BROAD_FAIL= 0x17;
	public static final  int  MSG_TX_DETAIL_SUCESS= 0x18;
	public static final  int  MSG_TX_DETAIL_FAIL= 0x19;
	public static final  int  MSG_SUCCESS= 0x11;
	public static final int  MSG_FAILURE = 0x26;
	public static final int  MSG_HTTP_TOKEN_BALANCE_SUCESS = 0x21;
	public static final int  MSG_SERVER_ERROR = 0x20;
	public static final int  MSG_HTTP_TOKEN_BALANCE_FAIL = 0x22;
	public static final int  MSG_TOKEN_BALANCE_SUCESS = 0x23;
	public static final int  MSG_TOKEN_BALANCE_FAIL = 0x24;
	public static final int  MSG_TOKEN_REQUEST_TEST = 0x25;
	
	private Intent mIntent = null;

	/**
	 * Whichever balance reply finds the other flag already true inserts ethModel at index 0. If
	 * each reply arrives once, the ether row is therefore added once.
	 */
	private boolean isTokenBalanceSucess = false;
	private boolean isEthBalanceSucess = false;

	@Bind(R.id.assets_list)
	ListView mListview;
	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.tv_back)
	RelativeLayout mBack;
	private Context mContext;
	private String address;
	private CoinType cointype;
	private List<EthTokenModel> tokenList ;
	
	private EthTokenModel ethModel;
	
	/**
	 * Raw "result" string of the ether balance reply, passed on unconverted when a row is tapped.
	 */
	private String mEthBalanceHex;
	private boolean nonceSucess = false;
	private boolean gasSucess = false;
	private String mGricPriceHex;
	private Gson gson;
	private ProgressDialog pd;
	private TokenBalanceAdapter mAdapter;
	private String mNonceHex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assets_utxo);
		ButterKnife.bind(this);
		mContext = this;
		// initView starts the thread before initData sets listeners. Replies are handled only
		// after onCreate returns, because the handler dispatches on this same main thread.
		initView();
		initData();
	}
	private void initView() {
		// The empty list is replaced at once by the database's supported tokens, which is the list
		// handed to the thread.
		tokenList = new ArrayList<EthTokenModel>();
		ethModel = new EthTokenModel();
		EthTokenManager tokenManage = new EthTokenManager(mContext);
		tokenList = tokenManage.getTokenSupport();
		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.text_querying));
		pd.show();
		pd.setCancelable(true);
		// getStringExtra gives null when the extra is missing, and that null is passed to the
		// thread as is.
		address = getIntent().getStringExtra("address");
		startTask();
		
	}

	private void startTask() {
		EthTokenThread thread = new EthTokenThread(address,tokenList,handlers,mContext);
		thread.start();
	}
	
	private void initData() {
		tvTitle.setText(getResources().getString(R.string.text_token_balance_msg));
		
			mBack.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					TokenBalanceListActivity.this.finish();		
				}	
			});
			
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps are ignored until a nonce reply has been parsed. The size check rejects
					// positions past the current list. Once inserted, the ether row is position 0.
					if(tokenList!=null && tokenList.size()>position && nonceSucess){
						mIntent = new Intent(mContext, EthTokenBalanceActivity.class);
			            // The model goes through the Serializable overload of putExtra, with the
			            // raw hex ether balance and nonce alongside.
			            mIntent.putExtra("tokenmodel",(Serializable) tokenList.get(position));
			            mIntent.putExtra("address",address);
			            mIntent.putExtra("ethbalance",mEthBalanceHex);
			            mIntent.putExtra("nonce",mNonceHex);
			            startActivity(mIntent);	
					}
				}
			});	
	}
	Handler handlers = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            switch (msg.what) {
                // The thread's list replaces tokenList. The progress dialog is closed only on this
                // reply.
                case MSG_HTTP_TOKEN_BALANCE_SUCESS:
                	dismiss();
                	tokenList = (List<EthTokenModel>) msg.obj;
                	 isTokenBalanceSucess = true;
                	// Both branches rebuild the adapter. The second first puts ethModel at the
                	// head when the ether reply came earlier, so tokens [A, B] become [ETH, A, B].
                	if(!isEthBalanceSucess){
                		mAdapter = new TokenBalanceAdapter(mContext, tokenList);
                		mListview.setAdapter(mAdapter);
                	}
                	if(isEthBalanceSucess){
                		tokenList.add(0, ethModel);
                		mAdapter = new TokenBalanceAdapter(mContext, tokenList);
   					 	mListview.setAdapter(mAdapter);				  		
                	}
                	
                	 break;   

                // Only clears the flag and shows a toast; the list keeps whatever it last showed.
                case MSG_TOKEN_BALANCE_FAIL:
                	Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                	
                	isTokenBalanceSucess = false;
                	break;          
                case MSG_NONCE_SUCESS:
                	
                	// A reply holds either an "error" object with code and message, or a "result"
                	// string. A reply with neither makes getString throw, and the catch handles
                	// it.
                	String results3 = (String) msg.obj;
					try {
						JSONObject  jsonObject = new JSONObject(results3);

						if(jsonObject.has("error")){
							JSONObject jsonerror = jsonObject.getJSONObject("error");
							String errrocode =jsonerror.getString("code");
							String errormessage =jsonerror.getString("message");
							Toast.makeText(mContext, errrocode+errormessage, Toast.LENGTH_SHORT).show();
						}else{
							String value =jsonObject.getString("result");
							// The nonce is kept as the raw result string, and reaching this line
							// is what enables row taps.
							mNonceHex = value;
							nonceSucess = true;	
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, getResources().getString(R.string.text_getnonce_fail), Toast.LENGTH_SHORT).show();
					}
                	
                	break;   
                case MSG_NONCE_FAIL:
                	nonceSucess = false;
                	Toast.makeText(mContext, getResources().getString(R.string.text_getnonce_fail), Toast.LENGTH_SHORT).show();

                	break;                         
                case MSG_GASPRICE_SUCESS:
                	
                	String results4 = (String) msg.obj;
					try {
						JSONObject  jsonObject = new JSONObject(results4);

						if(jsonObject.has("error")){
							JSONObject jsonerror = jsonObject.getJSONObject("error");
							String errrocode =jsonerror.getString("code");
							String errormessage =jsonerror.getString("message");
							Toast.makeText(mContext, errrocode+errormessage, Toast.LENGTH_SHORT).show();
						}else{
							String value =jsonObject.getString("result");
							// Unlike the nonce and the balance, the gas price is converted by
							// EthUtil.BigHexToString before it is stored.
							mGricPriceHex = EthUtil.BigHexToString(value);

	                		gasSucess = true;	
						}
						
					} catch (JSONException e) {
						// A malformed gas price reply only logs the trace, with no toast and no
						// flag change.
						e.printStackTrace();
					}
                	
               
                	break;   
                case MSG_SERVER_ERROR:
                	gasSucess = false;
                	break;
                case MSG_BALANCE_SUCESS:
                	
                	String results2 = (String) msg.obj;
					try {
						JSONObject  jsonObject = new JSONObject(results2);
						if(jsonObject.has("error")){
							JSONObject jsonerror = jsonObject.getJSONObject("error");
							String errrocode =jsonerror.getString("code");
							String errormessage =jsonerror.getString("message");
							Toast.makeText(mContext, errrocode+errormessage, Toast.LENGTH_SHORT).show();

						}else{
							String value =jsonObject.getString("result");
							mEthBalanceHex = value;
							
							// The same ethModel instance is refilled on each reply, with its
							// symbol and names taken from the EthereumMain coin type.
							ethModel.setSymbol(EthereumMain.get().getSymbol());
							ethModel.setEnName(EthereumMain.get().getName());
							ethModel.setCnName(EthereumMain.get().getCnName());
							// Ether amounts are counted in wei with 18 decimal places, so the raw
							// balance is paired with decimals "18".
							ethModel.setDecimals("18");
							ethModel.setBalance(mEthBalanceHex);
							// If the token list is already in, the ether row goes in now;
							// otherwise the later token reply inserts it.
							if(isTokenBalanceSucess){
		                		tokenList.add(0, ethModel);
		                		mAdapter = new TokenBalanceAdapter(mContext, tokenList);
							  	mListview.setAdapter(mAdapter);	
		                	}
						}
						// This is set only when the reply carried a result.
						isEthBalanceSucess = !jsonObject.has("error");
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
					}
                	break;
                case MSG_BALANCE_FAIL:
                	isEthBalanceSucess = false;
                	Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                	break;
                            
               default:
                   break;
           }
        }
	};
	

	/**
	 * Checks for a dialog that was never created, and for one already closed by the user, since it
	 * is cancelable.
	 */
	private void dismiss() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}		
	}
	

}
