/*
 * Collects the network addresses the wallet uses as static strings: backend endpoints built on
 * API_HEADER, per-coin node addresses, market ticker and candle feeds, block-explorer prefixes and
 * host-less node paths. Most are final constants, but some are plain static fields, so other code
 * can point them at another host at runtime. Many entries are prefixes that expect a hash,
 * address, symbol, port or search term appended. getMarketUrlUSD is the only method and picks a
 * ticker address from a coin type.
 */
package com.daldera.hotwallet.daldera.network;

public class API {

	/**
	 * The backend constants below join this host with a path. Both parts are compile-time
	 * constants, so the final results are inlined into any class that reads them, and changing the
	 * host means recompiling those classes. Non-final fields such as ETH_TOKEN_LIST are built when
	 * this class loads instead.
	 */
	public static final String API_HEADER = "https://www.wallet-vendor.example";// 正式
	public static final String API_REGISTER_CODE = API_HEADER + "/app/common/register/sendMsg";// 发送验证码
	public static final String API_REGISTER = API_HEADER + "/app/user/register/phone";// 注册
	public static final String API_LOGIN = API_HEADER + "/app/user/quickLogin";// 登录
	public static final String API_MSGCODE_FORGET_PASS = API_HEADER + "/app/common/login/sendMsg";// 发送验证码
	public static final String API_RESET_PASS = API_HEADER + "/app/user/resetLoginPwd";// 重置密码
	public static final String API_LOGIN_OUT = API_HEADER + "/app/user/logout";// 退出登录
	public static final String API_EXCHAGE_RATE = API_HEADER + "/app/rate/getRateList";// 获取货币名称及汇率
	public static final String API_TX_FEE = API_HEADER + "/app/fee/getFeeList";

	/**
	 * Among these fields only HTTP_HOTWALLET_SEEDTYPE is built on this test host;
	 * HTTP_COMMIT_STATISTICS, declared beside it, uses API_HEADER.
	 */
	public static final String API_HEADER_TEST = "http://test2.wallet-vendor.example";// 测试
	public static final String HTTP_COMMIT_STATISTICS = API_HEADER + "/app/api/statistics/createStatistics";// 统计接口
	// testAPI
	public static final String HTTP_HOTWALLET_SEEDTYPE = API_HEADER_TEST + "/app/api/seedtype/add";// 上传种子类型

	public static final String HTTP_COMMIT_TOKEN = API_HEADER + "/tokenmanager/data/token/add";// 添加token
	public static final String MARKET_COIN_USD = "http://api.jinse.com/market/tick?coin=btc&currency=USD";// 金色行情addr
	public static final String MARKET_ALL_JS = "http://api.jinse.com/market/tick";// 全部市场列表
	/**
	 * Holds the same address as MARKET_ALL_JS but as a separate literal, so editing one leaves the
	 * other unchanged.
	 */
	public static final String MARKET_COIN_USD_ALL = "http://api.jinse.com/market/tick";// 全部市场列表

	/**
	 * Matches exactly and case-sensitively: "Fav" gives the full market list, "BCH" is queried
	 * under the symbol bcc, and any other type is lowercased into the coin parameter, so "ETH"
	 * yields coin=eth&currency=USD. A null cointype throws NullPointerException at the first
	 * equals call.
	 */
	public static String getMarketUrlUSD(String cointype) {
		String addre;
		if (cointype.equals("Fav")) {
			addre = MARKET_ALL_JS;
		} else if (cointype.equals("BCH")) {
			addre = "http://api.jinse.com/market/tick?coin=bcc&currency=USD";
		} else
			addre = "http://api.jinse.com/market/tick?coin=" + cointype.toLowerCase() + "&currency=USD";
		return addre;
	}

	public static final String HTTP_NEWS = "http://news.wallet-vendor.example/list";// 新闻列表
	public static final String HTTP_NEWS_JS = "http://api.jinse.com/topic/list";// 新闻列表
	public static final String HTTP_VERSION = "http://www.icoscan.com/api/v1/vendor_version/";// 版本更新
	public static String VERSION_UPDATE_URL = "http://mobile.wallet-vendor.example/appDownload";// 版本更新点击链
	public static String VERSION_UPDATE = API_HEADER + "/app/android_version";// 版本更新检查

	public static final String HTTP_GET_BCC = "";// bcc获取最新区块

	/**
	 * Ends with a colon, so a port and path must be appended before use. ICS_HTTP1 repeats this
	 * text as a final constant, while ICS_HTTP2 has no trailing colon.
	 */
	public static String ICS_HTTP_HEADER = "http://icochain1.wallet-nodes.example:";
	public static final String ICS_HTTP1 = "http://icochain1.wallet-nodes.example:";
	public static final String ICS_HTTP2 = "http://www.icoscan.com";
	public static String ETC_HTTP_ADDRESS = "http://etc1.wallet-nodes.example:18758";// etc地址
	public static final String ETC_HTTP1 = "http://etc1.wallet-nodes.example:18758";// etc地址
	public static final String ETC_HTTP2 = "http://etc2.wallet-nodes.example:18758";// etc地址

	public static String ETH_HTTP1 = "http://eth1.wallet-nodes.example:18759";
	public static String ETH_HTTP2 = "http://eth2.wallet-nodes.example:18759";
	/**
	 * Copies the reference held by ETH_HTTP1 when the class loads, so later reassigning either
	 * field does not change the other.
	 */
	public static String ETH_HTTP_ADDRESS = ETH_HTTP1;
	/**
	 * URL_NEM_TRADE_DETAIL repeats this host and port as its own literal, so moving the node means
	 * editing both.
	 */
	public static String NEM_HTTP_SERVER = "http://203.0.113.61:7890";

	public static String ETH_TOKEN_LIST = API_HEADER + "/tokenmanager/data/token/listAll?status=1";
	/**
	 * Ends in search=, so the caller appends the search term; both token lists request status=1.
	 */
	public static String ETH_TOKEN_LIST_SEARCH = API_HEADER
			+ "/tokenmanager/data/token/listAllSearch?status=1&search=";

	public static final String GET_BTC_NEW_BLOCK = "https://chain.api.btc.com/v3/block/latest";// btc链最新区块(记账)
	public static final String GET_CONTACT_LIST = API_HEADER + "/app/userCoinAddress/getUserCoinAddressList";// 获取通讯录列表
	public static final String UPLOAD_CONTACT = API_HEADER + "/app/userCoinAddress/createUserCoinAddress";// 上传通讯录
	public static final String BTG_TX_DETAIL = "https://btgexplorer.com/tx/";

	public static final String URL_BTC_TXDETAIL = "https://blockchain.info/tx/";
	public static String URL_ZEC_TXDETAIL = "https://explorer.zcha.in/transactions/";
	public static final String URL_BTC_PRICE = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-btc";
	/**
	 * Ends at the usdt- pair prefix, so a lowercase coin symbol is appended. The
	 * HTTP_*_BITTREX_MARKET constants below are this prefix with a fixed symbol already added, and
	 * BCH again uses bcc.
	 */
	public static final String URL_BITTREX_USDT_PRICE = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-";
	public static final String URL_ETH_TXDETAIL = "https://etherscan.io/tx/";
	public static final String URL_ICS_TXDETAIL = "http://www.icoscan.com/txdetail.html?txid=";
	public static final String URL_ETC_TXDETAIL = "http://gastracker.io/tx/";
	public static String URL_NEM_TRADE_DETAIL = "http://203.0.113.61:7890/transaction/get?hash=";

	/**
	 * Each coin here has a ticker address for the current quote and a K-line address asking for a
	 * single daily candle (1day, size 1). Several tickers repeat the literals of exchange-named
	 * constants below, such as CHBTC_API_TICKER_ETH.
	 */
	public static final String ETH_TICKER = "http://api.chbtc.com/data/v1/ticker?currency=eth_cny";
	public static final String ETH_K_LINE = "http://be.huobi.com/market/history/kline?period=1day&size=1&symbol=ethcny";

	public static final String ETC_TICKER = "https://api.bichuang.com/api/v1/market?symbol=etc_cny";
	public static final String ETC_K_LINE = "http://be.huobi.com/market/history/kline?period=1day&size=1&symbol=etccny";

	public static final String CLP_TICKER = "https://api.b.top/api/v1/market?symbol=clp_cny";
	public static final String CLP_K_LINE = "https://api.b.top/api/v1/kline?symbol=clp_cny&type=1day&size=1";

	public static final String ICS_TICKER = "https://api.b.top/api/v1/market?symbol=ics_cny";
	public static final String ICS_K_LINE = "https://api.b.top/api/v1/kline?symbol=ics_cny&type=1day&size=1";

	public static final String BTCTRADE_API_TICKER_DOGE = "http://api.btctrade.com/api/ticker?coin=doge";

	public static final String HUOBI_API_TICKER_BTC = "http://api.huobi.com/staticmarket/ticker_btc_json.html";
	public static final String HUOBI_API_TICKER_LTC = "http://api.huobi.com/staticmarket/ticker_ltc_json.html";
	public static final String HUOBI_API_TICKER_ETC = "http://be.huobi.com/market/detail?symbol=etccny";
	public static final String HUOBI_API_TICKER_ETH = "http://be.huobi.com/market/detail?symbol=ethcny";

	public static final String BC_API_TICKER_ETC = "https://api.bichuang.com/api/v1/market?symbol=etc_cny";
	public static final String BC_API_TICKER_CLP = "https://api.b.top/api/v1/market?symbol=clp_cny";
	public static final String BC_API_TICKER_ICS = "https://api.b.top/api/v1/market?symbol=ics_cny";

	public static final String CHBTC_API_TICKER_ETH = "http://api.chbtc.com/data/v1/ticker?currency=eth_cny";

	public static final String URL_DOGE_TXDETAIL = "http://dogechain.info/tx/";// 狗狗币详情
	public static final String URL_PPC_TXDETAIL = "http://ppc.blockr.io/tx/info/";// ppc详情
	public static final String URL_LTC_TXDETAIL = "http://explorer.litecoin.net/tx/";// ltc详情
	public static final String URL_DASH_TXDETAIL = "https://explorer.dash.org/tx/";// dash详情
	public static String URL_BCC_TXDETAIL = "http://blockdozer.com/insight/tx/";// BCC详情
	public static String URL_DHG_TXDETAIL = "http://dhgchain.info/transaction/";// dhg详情
	/**
	 * The hash appended here lands after the # fragment marker, so the browser page reads it and
	 * it is not sent to the server.
	 */
	public static String URL_XRP_TXDETAIL = "https://xrpcharts.ripple.com/#/transactions/";// xrp详情
	/**
	 * Same address as URL_BROAD_RIPPLE, which BroadRippleTxThread posts its submit request to; as
	 * separate fields, reassigning one leaves the other.
	 */
	public static String URL_RIPPLE_UTXO = "https://s1.ripple.com:51234/";// ripple_utxo
	public static String URL_RIPPLE_TRADE_DETAIL = "http://data.ripple.com/v2/transactions/";// ripple-详情
	public static String URL_BROAD_RIPPLE = "https://s1.ripple.com:51234/";// 广播ripple转账交易
	public static final String NEM_TX_DETAIL = "http://explorer.ournem.com/#/s_tx?hash=";// nem交易详情
	public static String URL_ZCASH_TXDETAIL = "https://api.zcha.in/v2/mainnet/transactions/";// ZCASH交易查询详情
	public static final String HTTP_DASH_BITTREX_MARKET = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-dash";
	public static final String HTTP_ETH_BITTREX_MARKET = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-eth";
	public static final String HTTP_ETC_BITTREX_MARKET = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-etc";
	public static final String HTTP_LTC_BITTREX_MARKET = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-ltc";
	public static final String HTTP_BCH_BITTREX_MARKET = "https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-bcc";
	public static final String HTTP_BTC_BITFINEX_MARKET = "https://www.btc123.com/api/getTicker?symbol=bitfinexbtcusd";
	public static final String HTTP_BCH_BITFINEX_MARKET = "https://api.bitfinex.com/v1/pubticker/bchusd";
	public static final String HTTP_BTC_BITSTAMP_MARKET = "https://www.btc123.com/api/getTicker?symbol=bitstampbtcusd";
	public static final String HTTP_ETH_BITFINEX_MARKET = "https://www.btc123.com/api/getTicker?symbol=bitfinexethusd";
	public static final String HTTP_ETC_BITFINEX_MARKET = "https://www.btc123.com/api/getTicker?symbol=bitfinexetcusd";
	public static final String HTTP_LTC_OKCOIN_MARKET = "https://www.btc123.com/api/getTicker?symbol=okcoinltcusd";
	public static final String HTTP_LTC_BITFINEX_MARKET = "https://www.btc123.com/api/getTicker?symbol=bitfinexltcusd";

	/**
	 * These four paths have no host and must be joined to a node base address. The two ending in a
	 * slash expect an address or transaction id after it.
	 */
	public static String URL_SEND_TX = "/api/v1/tx/send";
	public static String URL_GET_UTXO = "/api/v1/address/unspent/";
	public static String URL_GET_ASSETS_INFO = "/api/v1/assetsAll";
	public static String URL_GET_TX_DETAIL_INFO = "/api/v1/tx/info/";

	// BTC balance
	public static String URL_GET_BTC_BALANCE = "http://open.qukuai.com/address/";
	/**
	 * Balance prefixes take the address appended at the end; these two differ only in the btc or
	 * ltc network segment.
	 */
	public static String URL_GET_BTC_BALANCE_CHAINSO = "https://chain.so/api/v2/get_address_balance/btc/";
	public static String URL_GET_LTC_BALANCE_CHAINSO = "https://chain.so/api/v2/get_address_balance/ltc/";

}
