/*
 * Lists saved contacts from the local database, newest first, and lets each one be opened, edited
 * or deleted. The "choicetype" extra picks the mode. In select mode only contacts of the coin
 * given in "cointype" are listed, and a tap returns that address under SELECT_ADDRESS. Otherwise a
 * tap opens a balance screen chosen by the contact's coin. onResume reloads the list each time, so
 * contacts added or edited on other screens appear on return, and it also toggles an empty-state
 * view. Row actions arrive through the listener set on the adapter in initView.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.dialog.ChoiceCoinDialog;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.ui.adapter.ContactListAdapter;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.daldera.view.SwipeLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends BaseActivity implements ContactListAdapter.OnContactItemClickListener, ChoiceCoinDialog.Listener{
    private static final int MSG_UPDATE_CONTACT = 0X01;
    private List<BicContactInfo> mContactInfos;

    private Context mContext;
    private ListView mLvContacts;
    private ContactListAdapter mAdapter;

    public static final String SELECT_ADDRESS = "select_address";
    /**
     * Mode values for the "choicetype" extra; query mode is the default when the extra is absent.
     */
    public static final int TYPE_SELECT_ADDRESS = 0X00;
    public static final int TYPE_QUERY_ADDRESS = 0X01;

    private int mSelectType;
    private CoinType mCoinType;
    private RelativeLayout mRlNoContactListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mContext = this;
        initView();
        addBackEvent();
    }

    private void initView() {
        mContactInfos = new ArrayList<>();
        mRlNoContactListView = (RelativeLayout) this.findViewById(R.id.rl_no_contact_list);
        mLvContacts = (ListView) this.findViewById(R.id.lv_contact_list);
        TextView textView = (TextView) this.findViewById(R.id.tv_title);
        mSelectType = getIntent().getIntExtra("choicetype",TYPE_QUERY_ADDRESS);
        // Only used in select mode; if it is missing there, no contact's coin equals null, so the
        // list stays empty.
        mCoinType = (CoinType) getIntent().getSerializableExtra("cointype");
        textView.setText(getResources().getString(R.string.text_monitor));
        RelativeLayout btn = (RelativeLayout) findViewById(R.id.btn_title_right);
        btn.setVisibility(View.VISIBLE);
        // Added contacts show up once this screen resumes, because onResume reloads from the
        // database.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,AddContactActivity.class);
                startActivity(intent);
            }
        });

        // The adapter is given mContactInfos itself, which is why initData refills that same list
        // instead of assigning a new one.
        mAdapter = new ContactListAdapter(this, mContactInfos, R.layout.item_listview);
        mLvContacts.setAdapter(mAdapter);
        mAdapter.setListener(new ContactListAdapter.OnContactItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Without a network, taps only show a notice and do nothing else, even in select
                // mode where just an address would be returned.
                Boolean ischeck = BicUtils.hasNetwork(mContext);
                if(!ischeck){
                    showNetWorkNotice(mContext);
                    return;
                }
                if(mContactInfos == null || mContactInfos.size()<=0){
                    return;
                }
                BicContactInfo info = mContactInfos.get(position);
                CoinType type = info.getCointype();
                String address = info.getAddress();
                // In select mode initData has already kept only contacts whose coin equals
                // mCoinType, so a tap there normally returns the address; in query mode the type
                // decides which balance screen opens.
                if(mSelectType == TYPE_SELECT_ADDRESS && type.equals(mCoinType)){
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_ADDRESS, address);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    if(type.equals(EthClassicMain.get())){
                        mIntent = new Intent(mContext,EthBalanceActivity.class);
                        mIntent.putExtra("address",address);
                        mIntent.putExtra("type",type);
                        startActivity(mIntent);
                    }else if(type.equals(EthereumMain.get())){
                        // For Ethereum a stored preference chooses between the single balance
                        // screen and the token list; the type extra is EthereumMain.get() rather
                        // than the contact's own type object.
                        Boolean isdealEther = BaseApplication.sp.getIsDealEther();
                        if(isdealEther){
                            mIntent = new Intent(mContext, EthBalanceActivity.class);
                        }else{
                            mIntent = new Intent(mContext, TokenBalanceListActivity.class);
                        }
                        mIntent.putExtra("address",address.toString());
                        mIntent.putExtra("type",EthereumMain.get());
                        startActivity(mIntent);

                    }else if(type.equals(RippleMain.get())){
                        Intent intent = new Intent(mContext, RippleBalanceActivity.class);
                        intent.putExtra("address",address);
                        intent.putExtra("type",RippleMain.get());
                        startActivity(intent);
                    }else if(type.equals(NemMain.get())){
                        mIntent = new Intent(mContext,NemBalanceActivity.class);
                        mIntent.putExtra("address",address);
                        mIntent.putExtra("type",type);
                        startActivity(mIntent);
                    }else{
                        mIntent = new Intent(mContext, BalanceActivity.class);
                        mIntent.putExtra("address",address);
                        mIntent.putExtra("type",type);
                        startActivity(mIntent);
                    }
                }

            }

            @Override
            public void onDeleteClick(final String address, final String type, final int position) {
                // Deletion waits for confirmation, then removes the database row by address and
                // type and the list entry by position; these match only while the list has not
                // been reloaded since the row was drawn.
                DialogHelper.remindDialog(mContext, getResources().getString(R.string.notice),
                        getResources().getString(R.string.text_delete_txhis),
                        new DialogHelper.onRemindSureClickListener() {
                            @Override
                            public void onSureClick() {
                                DataBaseUtils.get(mContext).deleteContactByType(address,type);
                                mContactInfos.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onUpdateClick(int position) {
                BicContactInfo info = mContactInfos.get(position);
                // The whole contact is handed over in the "info" extra; the edit shows here after
                // return through onResume.
                Intent intent = new Intent(mContext,UpdataContactActivity.class);
                intent.putExtra("info",info);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reload first, since the empty-state check below reads the freshly filled list.
        initData();
        if(mContactInfos != null && mContactInfos.size() > 0){
            mRlNoContactListView.setVisibility(View.GONE);
        }else{
            mRlNoContactListView.setVisibility(View.VISIBLE);
        }
    }

    private void initData(){
        // Cleared and refilled rather than replaced, keeping the adapter's list object; for a
        // database list [A, B, C] the loop below yields [C, B, A].
        mContactInfos.clear();
        List<BicContactInfo> list = DataBaseUtils.get(mContext).getContactLists();
        List<BicContactInfo> lists = new ArrayList<>();
        if(list != null) {
            // newest first; in select mode only contacts of the requested coin
            for (int i = list.size() - 1; i >= 0; i--) {
                if (mSelectType == TYPE_SELECT_ADDRESS) {
                    if (list.get(i).getCointype().equals(mCoinType)) {
                        lists.add(list.get(i));
                    }
                } else {
                    lists.add(list.get(i));
                }
            }
        }
        if(lists != null && lists.size()>0) {
            mContactInfos.addAll(lists);
        }
        // Not null after onCreate, since initView creates the adapter before the first onResume.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Registered again on each resume, replacing the previous listener; when the user starts a
        // touch scroll, whatever row the SwipeLayoutManager singleton holds open is closed.
        mLvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    SwipeLayoutManager.getInstance().closeOpenInstance();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
    }

    /**
     * Shared by the click handlers and dialog callbacks; each launch overwrites it.
     */
    private Intent mIntent = null;
    @Override
    public void onItemClick(int position) {

    }

    /**
     * Unlike the adapter listener's version, this deletes at once, without a confirmation dialog.
     */
    @Override
    public void onDeleteClick(String address, String type, int position) {
        DataBaseUtils.get(mContext).deleteContactByType(address,type);
        mContactInfos.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateClick(int position) {
        BicContactInfo info = mContactInfos.get(position);
        Intent intent = new Intent(mContext,UpdataContactActivity.class);
        intent.putExtra("info",info);
        startActivity(intent);
    }

    /**
     * Called by ChoiceCoinDialog with a chosen address; it always opens EthBalanceActivity,
     * passing the address text and its type.
     */
    @Override
    public void onAddressTypeSelected(AbstractAddress address) {
        mIntent = new Intent(mContext,EthBalanceActivity.class);
        mIntent.putExtra("address",address.toString());
        mIntent.putExtra("type",address.getType());
        startActivity(mIntent);
    }

    /**
     * Same as the single-argument version, plus the token model's value under contract_address.
     */
    @Override
    public void onAddressTypeSelected(AbstractAddress address, EthTokenModel model) {
        mIntent = new Intent(mContext,EthBalanceActivity.class);
        mIntent.putExtra("address",address.toString());
        mIntent.putExtra("type",address.getType());
        mIntent.putExtra("contract_address",model.getA());
        startActivity(mIntent);
    }

    @Override
    public void onAddressTypeNone() {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
