/*
 * Maps a coin symbol and a market name to the two-digit code listed in the class comment.
 */
package com.daldera.hotwallet.daldera.utils;

/**
 * BTC-Bitfinex      10
 * BTC-Bittrex       11
 * BTH-Bitfinex      20
 * BTH-Bittrex       21
 * LTC-Bitfinex      30
 * LTC-Bittrex       31
 * ETH-Bitfinex      40
 * ETH-Bittrex       41
 * DASH-Bittrex      50
 * ETC-Bitfinex      60
 * ETC-Bittrex       61
 * other coins       00
 */
public class MarketUtil {
	
	public static String getMarketType(String coinType ,String market){
		String str = null;
		// Matching is exact and case-sensitive, with upper-case coins and lower-case markets. A
		// listed coin with an unmatched market, such as DASH with bitfinex, returns null. Any
		// unlisted coin returns "00" without reading market, and a null coinType throws
		// NullPointerException.
		if(coinType.equals("BTC")){
			if(market.equals("bitfinex")){
				str = "10";
			}else if(market.equals("bittrex")){
				str = "11";
			}
		}else if(coinType.equals("BTH")){
			if(market.equals("bitfinex")){
				str = "20";
			}else if(market.equals("bittrex")){
				str = "21";
			}
		}else if(coinType.equals("LTC")){
			if(market.equals("bitfinex")){
				str = "30";
			}else if(market.equals("bittrex")){
				str = "31";
			}
		}else if(coinType.equals("ETH")){
			if(market.equals("bitfinex")){
				str = "40";
			}else if(market.equals("bittrex")){
				str = "41";
			}
		}else if(coinType.equals("DASH")){
			if(market.equals("bittrex")){
				str = "50";
			}
		}else if(coinType.equals("ETC")){
			if(market.equals("bitfinex")){
				str = "60";
			}else if(market.equals("bittrex")){
				str = "61";
			}
		}else{
			str = "00";
		}
		return str;
	} 
}
