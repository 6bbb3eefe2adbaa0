/*
 * Holds the app's shared settings: action names for the usage statistics, gas and fee defaults per
 * coin, the exchange rate (for example 100 USD at 6.5 is 650 CNY), the language flag, and the data
 * handed between balance screens. The non-final statics act as global state, so the last
 * assignment is what every reader sees. The screen-data fields stay null until something sets
 * them. COINS_ICONS is filled once in the static block when the class loads. DEFAULT_COINS_SERVERS
 * comes from Arrays.asList, so it is fixed-size: entries can be replaced but not added or removed.
 * It has pairs only for the Bitcoin-family coins; Ethereum, Ethereum Classic, Ripple, NEM and
 * Icochain have none.
 */
package com.daldera.hotwallet.daldera;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinForkMain;
import com.talravia.core.coins.BitcoinGoldMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.DashMain;
import com.talravia.core.coins.DhgMain;
import com.talravia.core.coins.DogecoinMain;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.IcochainMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.PeercoinMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.coins.ZcashMain;
import com.talravia.core.network.CoinAddress;
import com.talravia.stratumj.ServerAddress;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量与共享数据. The fields that are not final are changed at run time (fees, gas price, rate,
 * language, and the data handed between the balance screens).
 */
public class Constant {

    // 用户行为统计
    public static final String USER_SYSTEM_TYPE = "android";
    /**
     * These are action names sent with the usage statistics. Tokens report under one shared coin
     * id rather than an id of their own.
     */
    public static final String USER_STATICTIS_QUERY = "query";// 查询余额
    public static final String USER_STATICTIS_TRANSFER = "transfer";// 转账
    public static final String USER_STATICTIS_BROAD = "broadcast";// 广播交易
    public static final String USER_STATICTIS_TOKENID = "100";// 代币统一使用的币种id

    // 以太坊/以太经典 gas (decimal strings; the gas price is in wei)
    public static final String ETH_GAS_USED = "21000";
    /**
     * 25000000000 wei divided by 10^9 is 25 Gwei, the same as ETH_GEWI, so a plain transfer of
     * ETH_GAS_USED costs 21000 × 25 Gwei = 0.000525 ETH. Nothing here ties this field to ETH_GEWI,
     * so changing one leaves the other as it was.
     */
    public static String ETH_GAS_PRICE = "25000000000";
    /**
     * This is the cap a transaction may use, above the 21000 of a plain transfer. At 25 Gwei the
     * cap comes to 60000 × 25 Gwei = 0.0015 ETH at most.
     */
    public static final String ETH_GAS_LIMIT = "60000";
    public static double ETH_GEWI = 25;// gas price in Gwei
    public static final String ETC_GAS_USED = "21000";
    /**
     * 20000000000 wei is 20 Gwei, matching ETC_GEWI. Unlike the ETH price, it is final; a plain
     * transfer costs 21000 × 20 Gwei = 0.00042 ETC.
     */
    public static final String ETC_GAS_PRICE = "20000000000";
    public static final String ETC_GAS_LIMIT = "60000";
    public static final double ETC_GEWI = 20;

    // 偏好设置中保存的最优手续费
    public static final String ETH_GAS_KEYSTR = "eth_gas_price_key";
    public static final String BTC_FEE_KEYSTR = "btc_fee_perkb_key";

    // 比特币每KB手续费, and the limits of the ratio real fee / recommended fee
    public static double BTC_FEE_PERKB = 0.002;
    /**
     * Worked against BTC_FEE_PERKB 0.002: a fee of 0.012 per KB is a ratio of 6, above
     * BTC_FEE_HIGHVALUE. A fee of 0.0008 is 0.4, below BTC_FEE_LOWVALUE. A fee of 0.0001 is 0.05,
     * below BTC_FEE_FORBIDVALUE.
     */
    public static double BTC_FEE_HIGHVALUE = 5;
    public static double BTC_FEE_LOWVALUE = 0.5;
    public static double BTC_FEE_FORBIDVALUE = 0.1;

    // 瑞波/新经币 (base units: drops and micro-XEM)
    public static final String RIPPLE_UNIT = "1000000";
    /**
     * 20000 drops divided by RIPPLE_UNIT 1000000 is 0.02 XRP. RIPPLE_UNIT is kept as a String, not
     * a number.
     */
    public static final long XRP_RECOMMEDN_FEE = 20000;
    /**
     * In micro-XEM these fees are 0.05 XEM (low) and 1.5 XEM (high).
     */
    public static final long XEM_LOW_FEE = 50000;
    public static final long XEM_HIGH_FEE = 1500000;

    // 人民币兑美元汇率 (CNY per USD)
    public static double CNY_TO_USD = 6.5;

    // 新闻接口
    public static final String NEWS_ACCESS_KEY = "NEWS_ACCESS_KEY_PLACEHOLDER";
    public static final String NEWS_SCRET_KEY = "NEWS_SECRET_KEY_PLACEHOLDER";

    // 0/1 中文, 2 English
    public static int LOCAL_LANGUAGE = 0;

    // 交易记录来源: broadcasts of cold-wallet transactions keep the default insert type 0
    public static final int BTOAD_TX_COLD = 0;
    /**
     * Marks a record of a transaction sent from this hot wallet, as distinct from the default 0.
     */
    public static final int BTOAD_TX_HOT = 1;

    // 余额界面之间传递的数据
    public static String IcsUtxoMsg;
    /**
     * Like the other screen fields, this is null until a balance screen assigns it. Each
     * assignment replaces the value for every later reader.
     */
    public static String responseData;
    public static DetailBalanceInfo balancedetail;
    public static String FilterStr;

    /**
     * Stratum (Electrum) servers per coin: index 0 is the primary server, index 1 the fallback.
     */
    public static final List<CoinAddress> DEFAULT_COINS_SERVERS = Arrays.asList(
            new CoinAddress(BitcoinMain.get(),
                    new ServerAddress("electrum.blockstream.info", 50001),
                    new ServerAddress("electrum.emzy.de", 50001)),
            new CoinAddress(LitecoinMain.get(),
                    new ServerAddress("electrum-ltc.bysh.me", 50001),
                    new ServerAddress("electrum.ltc.xurious.com", 50001)),
            new CoinAddress(DashMain.get(),
                    new ServerAddress("electrum.dash.org", 50001),
                    new ServerAddress("drk.p2pay.com", 50001)),
            new CoinAddress(DogecoinMain.get(),
                    new ServerAddress("electrum1.cipig.net", 10060),
                    new ServerAddress("electrum2.cipig.net", 10060)),
            new CoinAddress(ZcashMain.get(),
                    new ServerAddress("electrum1.cipig.net", 10058),
                    new ServerAddress("electrum2.cipig.net", 10058)),
            new CoinAddress(BitcoinCashMain.get(),
                    new ServerAddress("bch.imaginary.cash", 50001),
                    new ServerAddress("electroncash.dk", 50001)),
            new CoinAddress(BitcoinGoldMain.get(),
                    new ServerAddress("electrumx-eu.bitcoingold.org", 50001),
                    new ServerAddress("electrumx-us.bitcoingold.org", 50001)),
            new CoinAddress(BitcoinForkMain.get(),
                    new ServerAddress("btu1.wallet-nodes.example", 50001),
                    new ServerAddress("btu2.wallet-nodes.example", 50001)),
            new CoinAddress(PeercoinMain.get(),
                    new ServerAddress("ppc1.wallet-nodes.example", 50001),
                    new ServerAddress("ppc2.wallet-nodes.example", 50001)),
            new CoinAddress(DhgMain.get(),
                    new ServerAddress("dhg1.wallet-nodes.example", 50001),
                    new ServerAddress("dhg2.wallet-nodes.example", 50001)));

    /**
     * 币种图标
     */
    public static final Map<CoinType, Integer> COINS_ICONS = new HashMap<>();

    static {
        // The map is a HashMap keyed by the coin singletons that get() returns. A coin with no put
        // here maps to null, and CoinBase.getCoinList passes that null on as the coin's icon.
        COINS_ICONS.put(BitcoinMain.get(), R.mipmap.bitcoin);
        COINS_ICONS.put(LitecoinMain.get(), R.mipmap.litecoin);
        COINS_ICONS.put(DashMain.get(), R.mipmap.dash);
        COINS_ICONS.put(DogecoinMain.get(), R.mipmap.dogecoin);
        COINS_ICONS.put(EthereumMain.get(), R.mipmap.ethereum);
        COINS_ICONS.put(EthClassicMain.get(), R.mipmap.ethereum_classic);
        COINS_ICONS.put(ZcashMain.get(), R.mipmap.zcash);
        COINS_ICONS.put(RippleMain.get(), R.mipmap.ripple);
        COINS_ICONS.put(NemMain.get(), R.mipmap.nem);
        COINS_ICONS.put(BitcoinForkMain.get(), R.mipmap.bitcoin_unlimited);
        COINS_ICONS.put(BitcoinCashMain.get(), R.mipmap.bitcoin_cash);
        COINS_ICONS.put(BitcoinGoldMain.get(), R.mipmap.bitcoin_gold);
        COINS_ICONS.put(PeercoinMain.get(), R.mipmap.peercoin);
        COINS_ICONS.put(IcochainMain.get(), R.mipmap.icochain);
        COINS_ICONS.put(DhgMain.get(), R.mipmap.dhg);
    }
}
