/*
 * Finds coin types and their display data for the screens. The lookups by symbol, coin id and
 * payment-link scheme all scan one wider list and return the first match or null. That list is
 * built by getAllCoinTypes from the library's coin list plus coins that only show up in stored or
 * scanned data. The token helpers read the tokens from EthTokenManager on every call. The coin
 * descriptions are rebuilt as a new list on each getCoinInfoBytype call. Nothing is cached, so
 * every lookup does a fresh scan.
 */
package com.daldera.hotwallet.daldera.base;

import android.content.Context;

import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.CoinInfoModel;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.talravia.core.base.CoreCoinBase;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的币种: the coin list of the screens and the look-ups of a coin by symbol, id and URI name.
 */
public class CoinBase {

    /**
     * A new list on every call, in CoreCoinBase's order, so callers may add to it.
     */
    public static List<CoinMsgModel> getCoinList() {
        List<CoinMsgModel> items = new ArrayList<>();
        for (CoinType type : CoreCoinBase.getCoinList()) {
            // The icon id comes from Constant.COINS_ICONS, and a coin with no entry gets null.
            items.add(new CoinMsgModel(type, Constant.COINS_ICONS.get(type)));
        }
        return items;
    }

    /**
     * The listed coins and the ones that only appear in records, contacts and scanned data.
     */
    private static List<CoinType> getAllCoinTypes() {
        // BitcoinForkMain is added only when it is missing. The other three are added without a
        // check, so if the base list already holds one, it appears twice. The lookups stop at the
        // first match, so a duplicate does not change what they return.
        List<CoinType> types = CoreCoinBase.getCoinList();
        if (!types.contains(BitcoinForkMain.get())) {
            types.add(BitcoinForkMain.get());
        }
        types.add(PeercoinMain.get());
        types.add(IcochainMain.get());
        types.add(DhgMain.get());
        return types;
    }

    // 根据币种符号, e.g. "BTC"; null when unknown
    public static CoinType getCoinType(String symbol) {
        for (CoinType type : getAllCoinTypes()) {
            // The match is exact and case-sensitive, so "btc" does not find "BTC". A null symbol
            // returns null, because equals(null) is false.
            if (type.getSymbol().equals(symbol)) {
                return type;
            }
        }
        return null;
    }

    // 根据币种id, e.g. "000"
    public static CoinType getCoinTypeByID(String id) {
        for (CoinType type : getAllCoinTypes()) {
            // Ids are compared as strings, so "000" and "0" do not match.
            if (type.getCoinID().equals(id)) {
                return type;
            }
        }
        return null;
    }

    // 根据支付链接中的币种名称, e.g. "bitcoin" of "bitcoin:1Abc?amount=2"
    public static CoinType getCoinTypeByName(String name) {
        for (CoinType type : getAllCoinTypes()) {
            // The caller passes only the part before ':'. The comparison is case-sensitive.
            if (type.getUriScheme().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Every stored ETH token; an empty list when none is stored.
     */
    public static List<EthTokenModel> getEthToken(Context context) {
        List<EthTokenModel> list = new EthTokenManager(context).getTokenLists();
        // A null from getTokenLists becomes an empty list, so callers can loop without checking
        // for null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The stored token with this contract address, or null.
     */
    public static EthTokenModel getTokenSymbol(String contractAddress, Context context) {
        for (EthTokenModel model : getEthToken(context)) {
            // The comparison ignores case, so a mixed-case contract address matches a lowercase
            // stored one. A null contractAddress throws NullPointerException here, while a token
            // whose getA() is null simply fails to match.
            if (contractAddress.equalsIgnoreCase(model.getA())) {
                return model;
            }
        }
        return null;
    }

    /**
     * The symbol of the stored token with this contract address, or "" when it is not stored.
     */
    public static String getEthTokenSymbol(Context context, String contractAddress) {
        EthTokenModel model = getTokenSymbol(contractAddress, context);
        // It returns "" rather than null, so the result can be shown or joined into text directly.
        return model == null ? "" : model.getSb();
    }

    /**
     * 币种介绍, or null for a coin without one.
     */
    public static CoinInfoModel getCoinInfoBytype(CoinType type) {
        for (CoinInfoModel model : getCoinInfos()) {
            // Types are compared with CoinType.equals. BitcoinFork, Peercoin, Icochain and Dhg
            // have no entry and yield null.
            if (model.getCointype().equals(type)) {
                return model;
            }
        }
        return null;
    }

    // 英文名, 出块时间, 中文名, 开发者, 发布时间, 特点, 简介, 区块奖励, 总量, 缺点, 算法
    private static List<CoinInfoModel> getCoinInfos() {
        // The arguments follow the order in the comment above. The drawback field is empty in
        // every entry after the first.
        List<CoinInfoModel> infos = new ArrayList<>();
        infos.add(new CoinInfoModel(BitcoinMain.get(), "Bitcoin", "约10分钟", "比特币", "中本聪", "2009-01-03",
                "去中心化，总量恒定", "第一个去中心化的点对点电子现金系统", "12.5 BTC", "2100万", "确认较慢，手续费较高", "SHA-256"));
        infos.add(new CoinInfoModel(LitecoinMain.get(), "Litecoin", "约2.5分钟", "莱特币", "李启威", "2011-10-07",
                "出块更快", "基于比特币代码的点对点加密货币", "25 LTC", "8400万", "", "Scrypt"));
        infos.add(new CoinInfoModel(DashMain.get(), "Dash", "约2.5分钟", "达世币", "Evan Duffield", "2014-01-18",
                "即时交易，匿名交易", "由主节点网络支持即时支付与隐私交易的加密货币", "约3.6 DASH", "约1890万", "", "X11"));
        infos.add(new CoinInfoModel(DogecoinMain.get(), "Dogecoin", "约1分钟", "狗狗币", "Billy Markus, Jackson Palmer", "2013-12-06",
                "社区活跃，交易快", "以柴犬为形象的点对点加密货币", "10000 DOGE", "无上限", "", "Scrypt"));
        infos.add(new CoinInfoModel(EthereumMain.get(), "Ethereum", "约15秒", "以太坊", "Vitalik Buterin", "2015-07-30",
                "智能合约", "支持智能合约与去中心化应用的区块链平台", "3 ETH", "无固定上限", "", "Ethash"));
        infos.add(new CoinInfoModel(EthClassicMain.get(), "Ethereum Classic", "约15秒", "以太经典", "以太坊社区", "2016-07-20",
                "智能合约，保留原链", "以太坊分叉后保持原有账本的区块链", "4 ETC", "约2.1亿", "", "Ethash"));
        infos.add(new CoinInfoModel(ZcashMain.get(), "Zcash", "约2.5分钟", "零币", "Zooko Wilcox", "2016-10-28",
                "零知识证明，隐私交易", "使用零知识证明保护交易隐私的加密货币", "10 ZEC", "2100万", "", "Equihash"));
        infos.add(new CoinInfoModel(RippleMain.get(), "Ripple", "3-5秒", "瑞波币", "Ripple Labs", "2012",
                "快速跨境支付", "瑞波网络的原生资产，用于跨境支付与结算", "无（预先发行）", "1000亿", "", "RPCA共识"));
        infos.add(new CoinInfoModel(NemMain.get(), "NEM", "约1分钟", "新经币", "NEM社区", "2015-03-31",
                "重要性证明", "使用重要性证明（POI）共识的区块链平台", "无（预先发行）", "约90亿", "", "POI"));
        infos.add(new CoinInfoModel(BitcoinCashMain.get(), "Bitcoin Cash", "约10分钟", "比特币现金", "比特币社区", "2017-08-01",
                "大区块", "比特币的硬分叉，区块上限提高到8MB", "12.5 BCH", "2100万", "", "SHA-256"));
        infos.add(new CoinInfoModel(BitcoinGoldMain.get(), "Bitcoin Gold", "约10分钟", "比特币黄金", "比特币黄金社区", "2017-10-24",
                "显卡挖矿", "比特币的硬分叉，改用Equihash算法挖矿", "12.5 BTG", "2100万", "", "Equihash"));
        return infos;
    }
}
