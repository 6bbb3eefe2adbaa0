/*
 * Shows the Ethereum token list from EthTokenManager, lets the user search it, and opens a detail
 * screen for a tapped entry. onCreate binds views, then initView loads mData and installs an
 * adapter on mFilterData, and initData attaches the item, focus and cancel listeners. A search
 * click collects local substring matches and starts a remote query through OkHttpUtils. The
 * handler later rebuilds mFilterData as the local matches followed by the remote hits. mFilterData
 * is shared by the item click listener, the add-click callbacks and the handler, so row positions
 * and add flags refer to whichever list was last assigned to it.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.daldera.hotwallet.daldera.ui.adapter.GetTokenAdapter;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenListActivity extends Activity implements View.OnClickListener,
		GetTokenAdapter.onAddClickListener {
	@Bind(R.id.tv_back)
	RelativeLayout mBack;
	@Bind(R.id.tv_title)
	TextView mTitle;
	@Bind(R.id.token_list)
	ListViewNoScroll mListView;
	@Bind(R.id.search_edit)
	EditText mSearchEdit;
	@Bind(R.id.btn_title_right)
	RelativeLayout mAddToken;
	@Bind(R.id.cancel_text)
	TextView mCancel;
	@Bind(R.id.search_text)
	TextView mSearch;
	@Bind(R.id.to_add_token)
	TextView mAddTokenText;

	// data
	private Intent mIntent = null;
	/**
	 * Every token from tokenManager.getTokenLists(); it is reloaded on cancel and by updateList,
	 * and both filter methods read from it.
	 */
	private List<EthTokenModel> mData;
	/**
	 * List behind the installed adapter; item clicks index into it by position, and add clicks
	 * mark entries in it.
	 */
	private List<EthTokenModel> mFilterData;
    EthTokenManager tokenManager;
	private Context mContext;

	/**
	 * Holds the current instance, set in onCreate and cleared in onDestroy.
	 */
	public static GetTokenListActivity mActivity;

	private ProgressDialog pd;
	/**
	 * Remote results of the latest search; each search click assigns a fresh list, and its
	 * identity tells the handler which response is current.
	 */
	private List<EthTokenModel> mSearchList;
	/**
	 * Local matches of the latest search click, already flagged local; the handler copies it into
	 * a new mFilterData, so later changes to mFilterData leave it intact.
	 */
	private List<EthTokenModel> mLocalSearchList;
	private GetTokenAdapter mAdapter;
	// handler 
	public static final int SEARCH_TOKEN_SUCCES = 17;
	public static final int SEARCH_TOKEN_FAIL = 18;
	/**
	 * Built during construction with the no-arg constructor, so it runs on the looper of the
	 * thread that created the activity; the network callback posts here, and the list view is
	 * updated from that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SEARCH_TOKEN_SUCCES:
					// results of a superseded search are ignored
					if (msg.obj != mSearchList) {
						break;
					}
					// Appends the remote hits after the local matches that the search click
					// found. Remote entries are flagged non-local with status "1".
					mFilterData = new ArrayList<EthTokenModel>(mLocalSearchList);
					if (mSearchList != null) {
						for (int i = 0; i < mSearchList.size(); i++) {
							EthTokenModel model = mSearchList.get(i);
							model.setLocal(false);
							model.setStaus("1");
							mFilterData.add(model);
						}
					}
					// This adapter's add callback flips the flag in place and calls
					// notifyDataSetChanged on the same adapter, instead of building a new adapter
					// as the initView listener does.
					mAdapter = new GetTokenAdapter(mContext, mFilterData,
							new GetTokenAdapter.onAddClickListener() {

								@Override
								public void onAddClick(View v, EthTokenModel model) {
									if (mFilterData != null) {
										for (int i = 0; i < mFilterData.size(); i++) {
											// Matching is by getA, which for remote entries holds
											// the converted contractaddress value; every entry
											// with an equal value is marked, not just the tapped
											// one.
											if (mFilterData.get(i).getA()
													.equals(model.getA())) {
												mFilterData.get(i).setLocal(true);
											}
										}
									}
									mAdapter.notifyDataSetChanged();
								}
							});
					mListView.setAdapter(mAdapter);
					break;
				case SEARCH_TOKEN_FAIL:
					// A failed request or unparseable body still shows this search's local
					// matches, just with no remote hits appended.
					mFilterData = new ArrayList<EthTokenModel>(mLocalSearchList);
					mAdapter = new GetTokenAdapter(mContext, mFilterData,
							new GetTokenAdapter.onAddClickListener() {

								@Override
								public void onAddClick(View v, EthTokenModel model) {
									if (mFilterData != null) {
										for (int i = 0; i < mFilterData.size(); i++) {
											if (mFilterData.get(i).getA()
													.equals(model.getA())) {
												mFilterData.get(i).setLocal(true);
											}
										}
									}
									mAdapter.notifyDataSetChanged();
								}
							});
					mListView.setAdapter(mAdapter);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ethtoken_list);
		// Views must be bound before initView, which dereferences them.
		ButterKnife.bind(this);
		mContext = this;
		mActivity = this;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance that
		// already set itself in its own onCreate is kept.
		if (mActivity == this)
			mActivity = null;
		super.onDestroy();
	}

	private void initView() {
		mAddToken.setVisibility(View.VISIBLE);
		mTitle.setText(getResources().getString(R.string.text_eth_token));
		mSearch.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mAddTokenText.setOnClickListener(this);
		mTitle.setFocusable(true);
		mTitle.setFocusableInTouchMode(true);
		mCancel.setFocusableInTouchMode(true);

		tokenManager = new EthTokenManager(mContext);
		// mSearchList and mLocalSearchList start empty so the handler can copy mLocalSearchList
		// before any search has run.
		mData = new ArrayList<>();
		mFilterData = new ArrayList<>();
		mSearchList = new ArrayList<>();
		mLocalSearchList = new ArrayList<>();
		mData = tokenManager.getTokenLists();
		// mFilterData and mData are the same list object until a search, filter or cancel assigns
		// a new one.
		mFilterData = mData;
		mAdapter = new GetTokenAdapter(mContext, mFilterData);
		// Unlike the handler's adapters, this listener builds and installs a new adapter on
		// mFilterData after marking entries.
		mAdapter.setTurnClickListener(new GetTokenAdapter.onAddClickListener() {

			@Override
			public void onAddClick(View v, EthTokenModel model) {
				if (mFilterData != null) {
					for (int i = 0; i < mFilterData.size(); i++) {
						if (mFilterData.get(i).getA().equals(model.getA())) {
							mFilterData.get(i).setLocal(true);
						}
					}
				}
				mAdapter = new GetTokenAdapter(mContext, mFilterData);
				mListView.setAdapter(mAdapter);
			}
		});
		mListView.setAdapter(mAdapter);

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
		setAddtokenRemind();
	}
	/**
	 * 让提示文字末尾的“提交新的Token”可点击，跳转到添加Token页面
	 */
	private void setAddtokenRemind() {
		String noticeContent = getResources().getString(R.string.text_add_token_remind);

		// The span covers the trailing phrase by counting its length back from the end of the
		// text; for a 40-character English text, start is 40 - 13 = 27 and end is 40. The resource
		// text must end with exactly that phrase in the active language, or other characters
		// become clickable.
		int start;
		if (BaseApplication.isZh())
			start = noticeContent.length() - "提交新的Token".length();
		else
			start = noticeContent.length() - "commmit token".length();
		int end = noticeContent.length();
		SpannableString spanableInfo = new SpannableString(noticeContent);
		spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AddTokenActivity.class));

			}
		}), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAddTokenText.setText(spanableInfo);
		// LinkMovementMethod makes the TextView pass touches to the ClickableSpan; without it the
		// span is drawn but taps do nothing.
		mAddTokenText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置各个字段的监听类
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	public void updateList() {
		// Reloads mData only; the next filter or search reads the new tokens from it.
		mData = tokenManager.getTokenLists();
		mAdapter = new GetTokenAdapter(mContext, mFilterData);
	}

	private void initData() {

		mAddToken.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AddTokenActivity.class));
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is looked up in mFilterData, which matches the visible rows only
				// while the installed adapter was built on that same list.
				EthTokenModel info = mFilterData.get(position);
				// An entry whose getEn equals the Ethereum main coin name opens the coin screen
				// with EthereumMain; every other entry opens the token screen carrying the model
				// itself.
				if (info.getEn().equals(EthereumMain.get().getName())) {
					Intent intent = new Intent(mContext, CoinMsgActivity.class);
					intent.putExtra("cointype", EthereumMain.get());
					startActivity(intent);
				} else {
					mIntent = new Intent(mContext, EthTokenMsgActivity.class);
					mIntent.putExtra("eth_token_msg", info);
					startActivity(mIntent);
				}
			}
		});
		mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The cancel text is visible only while the search field has focus; clearFocus in
				// the cancel handler hides it again.
				if (hasFocus) {
					mCancel.setVisibility(View.VISIBLE);
				} else {
					mCancel.setVisibility(View.GONE);
				}
			}
		});
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing the query restores the full list from the manager and installs a fresh
				// adapter on it. It then hides the keyboard if some view has focus and clears
				// focus, so the focus listener hides the cancel text.
				mSearchEdit.setText("");
				mData = tokenManager.getTokenLists();
				mFilterData = mData;
				mAdapter = new GetTokenAdapter(mContext, mFilterData);
				mListView.setAdapter(mAdapter);
				// getCurrentFocus can be null, and its window token is needed to hide the
				// keyboard.
				if (GetTokenListActivity.this.getCurrentFocus() != null) {
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(GetTokenListActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				mSearchEdit.clearFocus();
			}
		});
	}

	private void refreshList(String filterStr) {
		String upperStr = StringUtil.toUpper(filterStr.toString());
		// Differs from localFilterList in that it also replaces mFilterData and, when mData has
		// entries, installs a new adapter on the result.
		mFilterData = new ArrayList<EthTokenModel>();
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).getSb().contains(upperStr)) {
					mFilterData.add(mData.get(i));
				}
			}
			mAdapter = new GetTokenAdapter(mContext, mFilterData);
			mListView.setAdapter(mAdapter);
		}

	}
	/**
	 * Returns the matches without touching the list view or mFilterData. The test is a substring
	 * match, so "ETH" matches both "ETH" and "WETH".
	 */
	private List<EthTokenModel> localFilterList(String filterStr) {
		List<EthTokenModel> localFilterList = new ArrayList<EthTokenModel>();
		String upperStr = StringUtil.toUpper(filterStr.toString());
		// When mData is null or empty the method returns an empty list, never null.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).getSb().contains(upperStr)) {
					localFilterList.add(mData.get(i));
				}
			}
		}
		return localFilterList;

	}
	private void dismiss() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.cancel_text:
				mSearchEdit.setText("");
				mData = tokenManager.getTokenLists();
				mFilterData = mData;
				mAdapter = new GetTokenAdapter(mContext, mFilterData);
				if (GetTokenListActivity.this.getCurrentFocus() != null) {
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(GetTokenListActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				mSearchEdit.clearFocus();
				break;
			case R.id.search_text:
				String searchStr = mSearchEdit.getText().toString();
				// An empty query does nothing, and the list keeps its current content.
				if (!StringUtil.isEmpty(searchStr)) {
					// Local matches go in first and are flagged local. The handler later lists
					// them followed by the remote hits.
					mLocalSearchList = localFilterList(searchStr);
					if (mLocalSearchList != null) {
						for (int i = 0; i < mLocalSearchList.size(); i++) {
							EthTokenModel model = mLocalSearchList.get(i);
							// These are the same objects as in mData, so the local flag is set on
							// mData's entries too.
							model.setLocal(true);
						}
					}
					// drop the remote results of the previous search
					mSearchList = new ArrayList<EthTokenModel>();
					// Results arrive asynchronously through the handler. Until then the adapter
					// and mFilterData keep showing the previous list.
					getSearchToken(searchStr);
				}
				break;
			case R.id.to_add_token:
				startActivity(new Intent(mContext, AddTokenActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onAddClick(View v, EthTokenModel model) {
		// Same marking as the listener in initView: flags every mFilterData entry with an equal
		// getA as local, then installs a new adapter so the rows redraw.
		if (mFilterData != null) {
			for (int i = 0; i < mFilterData.size(); i++) {
				if (mFilterData.get(i).getA().equals(model.getA())) {
					mFilterData.get(i).setLocal(true);
				}
			}
		}
		mAdapter = new GetTokenAdapter(mContext, mFilterData);
		mListView.setAdapter(mAdapter);
	}

	private void getSearchToken(String searchStr) {
		// Captured before the request so the callback fills and reports this search's list. A
		// later search click assigns a new mSearchList, and the handler's identity check then
		// drops this one.
		final List<EthTokenModel> searchList = mSearchList;
		// The query is percent-encoded with Uri.encode before being appended to the search
		// endpoint.
		String url = API.ETH_TOKEN_LIST_SEARCH + Uri.encode(searchStr);
		OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {

			@Override
			public void onSuccess(String status, String response) {
				// An empty body or any JSONException sends SEARCH_TOKEN_FAIL.
				try {
					if (!StringUtil.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						// A body whose code is not "200" still sends SEARCH_TOKEN_SUCCES, with
						// searchList left empty, so only local matches show; a query with 2 local
						// matches and a non-200 reply lists just those 2 rows.
						if (jsonObject.getString("code").equals("200")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsondata = jsonArray.getJSONObject(i);
								EthTokenModel model = new EthTokenModel();
								// Each key is optional, and a missing key leaves that model field
								// unset. If a later entry throws, the models already added stay in
								// searchList, but the fail path shows only local matches.
								if (jsondata.has("symbol")) {
									model.setSb(jsondata.getString("symbol"));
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
									String cAddress = StringUtil.exChange(jsondata.getString("contractaddress"));
									model.setA(cAddress);
								}
								// Results accumulate in the list that the search click created
								// for this request.
								searchList.add(model);
							}
						}
						// obtainMessage takes a recycled Message bound to this handler; obj
						// carries the list so the handler can compare it with mSearchList.
						Message msg = handler.obtainMessage();
						msg.obj = searchList;
						msg.what = SEARCH_TOKEN_SUCCES;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(SEARCH_TOKEN_FAIL);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(SEARCH_TOKEN_FAIL);
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				// Transport failures take the same path as a bad body, and the list falls back to
				// the local matches.
				handler.sendEmptyMessage(SEARCH_TOKEN_FAIL);
			}
		}));
	}

}
