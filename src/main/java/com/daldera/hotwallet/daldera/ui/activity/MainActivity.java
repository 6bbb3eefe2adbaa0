/*
 * Hosts the wallet's four-tab main screen and turns scanned text into the next screen to open. A
 * pager holds the home, market, news and user fragments, and the bottom tabs and page changes keep
 * the title, tab highlight and pager in step. Scan results arrive through onActivityResult into
 * mScanResult, which resultInfoParse, scanAddressResult, parseAddress and onAddressTypeNone all
 * read. Parsing falls from JSON forms to address detection and finally to a raw-text screen. At
 * startup a version check runs over HTTP, and its answer reaches the handler, which may show an
 * update dialog.
 */
package com.daldera.hotwallet.daldera.ui.activity;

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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.util.GenericUtils;
import com.talravia.core.wallet.AbstractAddress;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.dialog.ChoiceCoinDialog;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.adapter.ViewPagerAdapter;
import com.daldera.hotwallet.daldera.ui.fragment.HomeFragment;
import com.daldera.hotwallet.daldera.ui.fragment.MarketFragment;
import com.daldera.hotwallet.daldera.ui.fragment.NewsFragment;
import com.daldera.hotwallet.daldera.ui.fragment.UserFragment;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.view.NoScrollViewPager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four tabs and as the listener for ChoiceCoinDialog and
 * HomeFragment, whose callbacks are the overriding methods below.
 */
public class MainActivity extends BaseActivity implements ChoiceCoinDialog.Listener, View.OnClickListener, HomeFragment.Listener {
    /**
     *  定义页卡索引
     */
    public static final int PAGE_HOME = 1;
    /**
     * Page constants are 1-based while pager positions are 0-based, and the code converts with
     * PAGE - 1, so PAGE_MARKET 2 selects pager item 1.
     */
    public static final int PAGE_MARKET = 2;
    public static final int PAGE_NEWS = 3;
    public static final int PAGE_USER = 4;
    /**
     * Used only as Message.what for handler; REQUEST_ADDRESS_SCAN has the same value, but request
     * codes and message codes never meet.
     */
    public static final int VERSION_CALLBACK = 1;
    private Context mContext;
    /**
     * Fragments in pager order; initView fills it and the adapter pages through it.
     */
    private ArrayList<Fragment> mListFrags;
    HomeFragment mHomePageFragment;
    MarketFragment mMarketFragment;
    NewsFragment mNewsFragment;
    UserFragment mUserFragment;
    @Bind(R.id.viewpager)
    NoScrollViewPager mViewpager;
    @Bind(R.id.tv_home)
    TextView mTvHome;
    @Bind(R.id.tv_market)
    TextView mTvMarket;
    @Bind(R.id.tv_news)
    TextView mTvNews;
    @Bind(R.id.tv_user)
    TextView mTvUser;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.right_img_lay)
    RelativeLayout mRightLay;

    /**
     * Request code for the scanner, matched in onActivityResult.
     */
    private static final int REQUEST_ADDRESS_SCAN  = 1;

    private Intent mIntent;
    /**
     * Latest scanned or handed-in text; every parsing step reads it rather than taking an
     * argument, so a new scan replaces what later steps see.
     */
    private String mScanResult;

    ViewPagerAdapter mPagerAdapter;

    private Handler m_handler;

    /**
     * Static reference to the instance stored in onCreate; each new creation overwrites it.
     */
    public static MainActivity mainActivity = null;

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind can find views, and
     * binding must come before initListener, initView and initData because all three use the bound
     * fields. initView also creates mHomePageFragment, which refreshFav relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        mainActivity = MainActivity.this;

        ButterKnife.bind(this);
        initListener();
        initView();
        initData();
    }

    private void initView() {
        // Fills the list as home 0, market 1, news 2, user 3; this order must agree with the
        // position switch in onPageSelected and with the PAGE_* constants minus one.
        mListFrags = new ArrayList<>();
        mHomePageFragment = new HomeFragment();
        mListFrags.add(mHomePageFragment);
        mMarketFragment = new MarketFragment();
        mListFrags.add(mMarketFragment);
        mNewsFragment = new NewsFragment();
        mListFrags.add(mNewsFragment);
        mUserFragment = new UserFragment();
        mListFrags.add(mUserFragment);
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFrags);
        mViewpager.setAdapter(mPagerAdapter);
        // Starts on position 0; the matching title and highlight are set by hand in initData
        // because the page listener is registered only later.
        mViewpager.setCurrentItem(0);
    }

    private void initData() {
        //设置title
        setTitl(getResources().getString(R.string.text_home));
        // Home is highlighted directly here, since the listener below reacts only to later page
        // changes.
        setSelected(PAGE_HOME);

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions map to tabs as 0 home, 1 market, 2 news, 3 user. Only a return to home
                // schedules refreshFav, so the home fragment reloads each time it is shown again.
                switch (position) {
                    case 0:
                        setTitl(getResources().getString(R.string.text_home));
                        setSelected(PAGE_HOME);
                        refreshFav();
                        break;
                    case 1:
                        setTitl(getResources().getString(R.string.text_main_quation));
                        setSelected(PAGE_MARKET);
                        break;
                    case 2:
                        setTitl(getResources().getString(R.string.text_news));
                        setSelected(PAGE_NEWS);
                        break;
                    case 3:
                        setTitl(getResources().getString(R.string.text_user));
                        setSelected(PAGE_USER);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With four pages, a limit of four keeps every fragment loaded once created, instead of
        // letting the pager destroy pages far from the current one.
        mViewpager.setOffscreenPageLimit(4);

        // Opens the scanner; its answer returns to onActivityResult under REQUEST_ADDRESS_SCAN.
        mRightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至扫一扫界面
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                intent.putExtra("scantype", 0);
                intent.putExtra("scan_notice", 1); //提示信息
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
            }
        });

        EthTokenManager manager=new EthTokenManager(mContext);
        List<EthTokenModel> moldData= manager.getTokenLists();

        if (moldData!=null && moldData.size()==0){
        }

        // The version check starts last, after the UI is set up; its answer arrives later through
        // handler.
        getVersion();

    }

    /**
     * Each tab updates the highlight and title, then moves the pager to PAGE - 1: tv_news gives
     * PAGE_NEWS 3 and pager item 2. When that changes the page, onPageSelected also runs and sets
     * the same title and highlight again; for home it also schedules a second refreshFav.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                setSelected(PAGE_HOME);
                refreshFav();
                setTitl(getResources().getString(R.string.text_home));
                mViewpager.setCurrentItem(PAGE_HOME - 1);
                break;
            case R.id.tv_market:
                setSelected(PAGE_MARKET);
                setTitl(getResources().getString(R.string.text_main_quation));
                mViewpager.setCurrentItem(PAGE_MARKET - 1);
                break;
            case R.id.tv_news:
                setSelected(PAGE_NEWS);
                setTitl(getResources().getString(R.string.text_news));
                mViewpager.setCurrentItem(PAGE_NEWS - 1);
                break;
            case R.id.tv_user:
                setSelected(PAGE_USER);
                mViewpager.setCurrentItem(PAGE_USER - 1);
                setTitl(getResources().getString(R.string.text_user));
                break;
            default:
                break;
        }
    }

    /**
     * Routes the four tab views to onClick; the fields are only filled after binding.
     */
    private void initListener(){
        mTvHome.setOnClickListener(this);
        mTvMarket.setOnClickListener(this);
        mTvNews.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
    }

    /**
     * Highlights exactly one tab for a value from PAGE_HOME to PAGE_USER, and clears all four for
     * any other value.
     */
    private void setSelected(int position) {
        mTvHome.setSelected(position == PAGE_HOME);
        mTvMarket.setSelected(position == PAGE_MARKET);
        mTvNews.setSelected(position == PAGE_NEWS);
        mTvUser.setSelected(position == PAGE_USER);

    }

    /**
     * Posts a call to the home fragment's mRefresh 500 ms later on the calling thread's looper;
     * each call posts its own callback, so repeated calls refresh repeatedly.
     */
    private void refreshFav() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHomePageFragment.mRefresh();
            }
        }, 500);
    }

    /**
     * Only returns with a non-null data intent are handled. The result code is not checked, so any
     * returned data for REQUEST_ADDRESS_SCAN is parsed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null) {
            switch (requestCode) {
                case REQUEST_ADDRESS_SCAN:
                    // Stores the scanned text in the shared mScanResult before parsing, because
                    // every later step reads it from there.
                    mScanResult = data.getStringExtra("result");
                    resultInfoParse();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads mScanResult as JSON and picks a screen by which keys are present. Branches are tested
     * in order, so an object with d, t and z always takes the first branch even if it also has a
     * and v. Non-JSON text, or a getString on an absent key, raises JSONException and falls back
     * to scanAddressResult. A JSON object matching no branch opens nothing.
     */
    private void resultInfoParse() {
        try {
            JSONObject object = new JSONObject(mScanResult);
            if (object.has("d") && object.has("t") && object.has("z")) {
                // Chooses by the length of f: a missing f or one of up to 50 characters routes by
                // coin family, while 51 or more goes to BroadcastForkTxActivity; the type still
                // comes from t in both cases.
                if (!object.has("f") || object.getString("f").length() <= 50) {
                    String type = object.getString("t");
                    CoinType coinType = CoinBase.getCoinTypeByID(type);
                    // Families are checked as Ether, Ripple, Nem in that order, and every other
                    // type goes to the generic BroadcastTxActivity; each screen receives the raw
                    // JSON plus the resolved type.
                    if (CoinUtil.isEther(coinType)) {
                        Intent intent = new Intent(mContext, BroadcastEthTxActivity.class);
                        intent.putExtra("result", mScanResult);
                        intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                        startActivity(intent);
                    } else if (CoinUtil.isRipple(coinType)) {
                        Intent intent = new Intent(mContext, BroadRippleActivity.class);
                        intent.putExtra("result", mScanResult);
                        intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                        startActivity(intent);
                    } else if (CoinUtil.isNem(coinType)) {
                        Intent intent = new Intent(mContext, BroadNemActivity.class);
                        intent.putExtra("result", mScanResult);
                        intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, BroadcastTxActivity.class);
                        intent.putExtra("result", mScanResult);
                        intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                        startActivity(intent);
                    }
                } else {
                    String type = object.getString("t");
                    Intent intent = new Intent(mContext, BroadcastForkTxActivity.class);
                    intent.putExtra("result", mScanResult);
                    intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                    startActivity(intent);
                }
            } else if (object.has("a") && object.has("d") && object.has("v")) {
                String type = object.getString("t");
                Intent intent = new Intent(mContext, BroadNemActivity.class);
                intent.putExtra("result", mScanResult);
                intent.putExtra("type", CoinBase.getCoinTypeByID(type));
                startActivity(intent);
            } else if (!object.isNull("a") && !object.has("ca")) {
                String type = object.getString("t");
                String address = object.getString("a");
                CoinType coinType = CoinBase.getCoinTypeByID(type);

                // The receiver address is saved to preferences before the screen is chosen, so it
                // is kept whichever branch runs.
                BaseApplication.sp.setReceiverAddress(address.toString());

                if (CoinUtil.isEther(coinType)) {
                    Intent intent=new Intent(this, EthBalanceActivity.class);
                    // For Ether types an optional d is passed on as the contract address; without
                    // it, only the address and type are sent.
                    if (!object.isNull("d")){
                        intent.putExtra("contract_address",object.getString("d"));
                    }
                    intent.putExtra("address", address);
                    intent.putExtra("type", coinType);
                    startActivity(intent);
                } else if (CoinUtil.isRipple(coinType)) {
                    Intent intent = new Intent(this, RippleBalanceActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("type", coinType);
                    startActivity(intent);
                } else if (CoinUtil.isNem(coinType)) {
                    Intent intent = new Intent(this, NemBalanceActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("type", coinType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BalanceActivity.class);
                    // Only the generic balance screen gets the optional v, as version.
                    if (object.has("v")) {
                        String version = object.getString("v");
                        intent.putExtra("version", version);
                    }
                    intent.putExtra("address", address);
                    intent.putExtra("type", coinType);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // Text that is not JSON ends up here and is parsed as plain text by StringUtil
            // instead.
            scanAddressResult();
        }
    }

    /**
     * Splits the raw scan text into a coin name, lowercased for lookup, and an address. The name
     * only serves as a hint, which may be null, for addresses that fit several coins.
     */
    private void scanAddressResult() {
        String type = StringUtil.scanCoinName(mScanResult).toLowerCase();
        CoinType cointype = CoinBase.getCoinTypeByName(type);
        String address = StringUtil.scanAddress(mScanResult);
        parseAddress(address, cointype);
    }

    /**
     * Decides the coin of an address by its format. One matching type is used directly; several
     * use the hint, or else ask the user through ChoiceCoinDialog; none fall back to the Ripple
     * and Nem checks before the raw text is shown in QrCodeActivity. Any exception, for example
     * from getPossibleTypes or newAddress, runs the same Ripple and Nem checks and otherwise hands
     * over to onAddressTypeNone.
     */
    private void parseAddress(String address, CoinType cointype) {
        try {
            List<CoinType> possibleTypes = GenericUtils.getPossibleTypes(address);
            if (possibleTypes.size() == 1) {
                CoinType type = possibleTypes.get(0);
                AbstractAddress absaddress = type.newAddress(address);
                onAddressTypeSelected(absaddress);

            } else if (possibleTypes.size() > 1) {
                if (cointype != null) {
                    CoinType type = cointype;
                    AbstractAddress absaddress = type.newAddress(address);
                    onAddressTypeSelected(absaddress);
                } else {
                    // With no hint the choice is left to the user, and the dialog answers through
                    // this activity's listener methods.
                    ChoiceCoinDialog.getInstance(address, 0).show(getSupportFragmentManager(), "address");
                }
            } else {
                if (CoinUtil.isRippleAddress(address)) {
                    Intent intent = new Intent(MainActivity.this, RippleBalanceActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("type", RippleMain.get());
                    startActivity(intent);
                } else if (CoinUtil.isNemAddress(address)) {
                    Intent intent = new Intent(MainActivity.this, NemBalanceActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("type", NemMain.get());
                    startActivity(intent);
                } else {
                    // Unrecognised text is shown as it is, using the whole scan result rather than
                    // the extracted address.
                    mIntent = new Intent(mContext, QrCodeActivity.class);
                    mIntent.putExtra("result", mScanResult);
                    startActivity(mIntent);
                }
            }
        } catch (Exception e) {
            if (CoinUtil.isRippleAddress(address)) {
                Intent intent = new Intent(MainActivity.this, RippleBalanceActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("type", RippleMain.get());
                startActivity(intent);
            } else if (CoinUtil.isNemAddress(address)) {
                Intent intent = new Intent(MainActivity.this, NemBalanceActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("type", NemMain.get());
                startActivity(intent);
            } else {
                onAddressTypeNone();
            }
        }
    }

    /**
     * Called when no coin fits, both from the catch above and as a dialog callback. It re-extracts
     * the address from mScanResult and, if it starts with XE, converts it to a hex address and
     * parses that again without a hint. Any other text, or a failed conversion, is shown raw in
     * QrCodeActivity.
     */
    @Override
    public void onAddressTypeNone() {
        String address = StringUtil.scanAddress(mScanResult);
        //icap
        if (address != null && address.startsWith("XE")) {
            try {
                // Drops the first four characters, reads the rest as base 36, writes it in hex and
                // left-pads to 40 digits with a 0x prefix. Example: XE00 followed by Z gives 35,
                // hex 23, then 38 zeros plus 23, 42 characters in all.
                address = address.substring(4);
                BigInteger bi = new BigInteger(address, 36);
                String ethaddress = bi.toString(16);
                while (ethaddress.length() < 40) {
                    ethaddress = "0" + ethaddress;
                }
                address = "0x" + ethaddress;
            } catch (Exception e) {
                mIntent = new Intent(mContext, QrCodeActivity.class);
                mIntent.putExtra("result", mScanResult);
                startActivity(mIntent);
                return;
            }

            // Padding only lengthens, so a value whose hex form exceeds 40 digits gives more than
            // 42 characters and is shown as raw text.
            if (address.length() > 42) {
                mIntent = new Intent(mContext, QrCodeActivity.class);
                mIntent.putExtra("result", mScanResult);
                startActivity(mIntent);
            } else {
                parseAddress(address, null);
            }
        } else {
            mIntent = new Intent(mContext, QrCodeActivity.class);
            mIntent.putExtra("result", mScanResult);
            startActivity(mIntent);
        }
    }

    /**
     * Token variant: always opens EthBalanceActivity with the contract address taken from
     * model.getA(); the coin type is looked up again from the address's symbol through CoinBase.
     */
    @Override
    public void onAddressTypeSelected(AbstractAddress address, EthTokenModel model) {
        BaseApplication.sp.setReceiverAddress(address.toString());
        String type = address.getType().getSymbol();
        CoinType coinType = CoinBase.getCoinType(type);
        Intent intent = new Intent(this, EthBalanceActivity.class);
        intent.putExtra("contract_address",model.getA());
        intent.putExtra("address", address.toString());
        intent.putExtra("type", coinType);
        startActivity(intent);
    }

    /**
     * Saves the receiver address, looks up the CoinType by the address's symbol and opens a
     * balance screen. Ethereum main goes to EthBalanceActivity when the stored deal-ether flag is
     * true and to TokenBalanceListActivity otherwise; Ethereum Classic always goes to
     * EthBalanceActivity; any other coin goes to BalanceActivity.
     */
    @Override
    public void onAddressTypeSelected(AbstractAddress address) {
        BaseApplication.sp.setReceiverAddress(address.toString());
        String type = address.getType().getSymbol();
        CoinType coinType = CoinBase.getCoinType(type);
        Boolean isdealEther = BaseApplication.sp.getIsDealEther();
        
        if (coinType.equals(EthereumMain.get())) {
            if(isdealEther){
                mIntent = new Intent(this, EthBalanceActivity.class);
            }else{
                mIntent=new Intent(this, TokenBalanceListActivity.class);
            }

            mIntent.putExtra("address", address.toString());
            mIntent.putExtra("type", coinType);
            startActivity(mIntent);
        } else if(coinType.equals(EthClassicMain.get())){
            mIntent = new Intent(this, EthBalanceActivity.class);
            mIntent.putExtra("address", address.toString());
            mIntent.putExtra("type", coinType);
            startActivity(mIntent);
        } else {
            mIntent = new Intent(this, BalanceActivity.class);
            mIntent.putExtra("address", address.toString());
            mIntent.putExtra("type", coinType);
            startActivity(mIntent);
        }
    }

    private void setTitl(String title) {
        mTitle.setText(title);
    }

    /**
     * Treats the handed-in text as if it had been scanned: it replaces mScanResult and reruns the
     * full parse, so earlier scan text is lost.
     */
    @Override
    public void showSelectCoinDialog(String addressStr) {
        mScanResult=addressStr;
        resultInfoParse();
    }

    /**
     * 获取版本信息
     */
    private void getVersion() {
        // Requests version data once per onCreate. On success the JSON fields version, isupdate
        // and downloadurl are copied into a Bundle and sent to handler, so the dialog work runs in
        // handleMessage. A missing field throws inside the try and no message is sent, and a
        // failed request shows nothing.
        String url = API.VERSION_UPDATE;
        OkHttpUtils.get(url, null,
                new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
                    @Override
                    public void onSuccess(String status, String response) {
                        JSONObject data;
                        try {
                            data = new JSONObject(response);
                            Message msg = handler.obtainMessage();
                            msg.what = VERSION_CALLBACK;
                            Bundle msgdata = new Bundle();
                            msgdata.putString("version", data.getString("version"));
                            msgdata.putString("isupdate", data.getString("isupdate"));
                            msgdata.putString("downloadUrl",  data.getString("downloadurl"));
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
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * it handles messages on the main looper. Code 1 drives the update prompt; codes 2 and 3 both
     * set a stored preference value to an empty string, report RESULT_OK and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VERSION_CALLBACK:
                    // A message can arrive after the activity has started finishing, and no dialog
                    // is shown then.
                    if (MainActivity.this.isFinishing()) {
                        break;
                    }
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo("com.daldera.hotwallet", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String currentversion = pi.versionName;
                    Bundle data = msg.getData();
                    final String newversion;
                    newversion = data.getString("version");
                    final String isupdate = data.getString("isupdate");
                    final String downloadUrl = data.getString("downloadUrl");
                    // Compares the installed versionName with the server string as exact text, so
                    // any difference prompts: 1.2.0 against 1.2.1 prompts, and so does 1.2 against
                    // 1.2.0, while identical strings show nothing.
                    if (!currentversion.equals(newversion)) {
                        // An isupdate of 1 makes the update mandatory: the only choices are
                        // exiting, which kills the process, or opening API.VERSION_UPDATE_URL
                        // through ACTION_VIEW.
                        if (isupdate.equals("1")) {
                            AlertDialog dialog = new AlertDialog.Builder(mContext)
                                    .setTitle(getResources()
                                            .getString(R.string.text_version_update))
                                    .setMessage(getResources()
                                            .getString(R.string.text_version_need_update))
                                    .setNegativeButton(getResources().getString(R.string.text_exit),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                    System.exit(0);
                                                }
                                            })
                                    .setPositiveButton(getResources().getString(R.string.text_goupdate),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int i) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    Uri content_url = Uri.parse(API.VERSION_UPDATE_URL);
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                }
                                            })
                                    .create();
                            dialog.show();
                            // Made non-cancelable so the back key or a touch outside cannot
                            // dismiss the mandatory prompt.
                            dialog.setCancelable(false);
                        } else {
                            // Any other isupdate value shows an optional reminder: cancel only
                            // closes it, and the update button opens the same URL.
                            new AlertDialog.Builder(mContext)
                                    .setTitle(getResources().getString(R.string.text_version_update))
                                    .setCancelable(false)
                                    .setMessage(getResources().getString(R.string.text_version_update_remind))
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    }).setPositiveButton(getResources().getString(R.string.text_goupdate),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(API.VERSION_UPDATE_URL);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                    break;
                case 2:
                    SpfHelper.setParam(mContext,"daldera_account_token","");
                    MainActivity.this.setResult(RESULT_OK);
                    MainActivity.this.finish();
                    break;
                case 3:
                    SpfHelper.setParam(mContext,"daldera_account_token","");
                    MainActivity.this.setResult(RESULT_OK);
                    MainActivity.this.finish();
                    break;
                default:
                    break;
            }

        }
    };
}
