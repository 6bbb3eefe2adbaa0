/*
 * String constants naming the analytics events tracked per the comment below. Each value is its
 * constant's name in lower case, except NEWS_ACTIVITY, whose value is "news". Changing a value
 * changes the event key itself, while renaming a constant does not.
 */
package com.daldera.hotwallet.daldera.utils;

public class UmengUtils {
    //    友盟埋点统计
    public static final String TX_RECORD="tx_record";
    public static final String SETTING="setting";
    public static final String  SCAN_QR="scan_qr";
    public static final String SUPPORT_COIN="support_coin";
    public static final String  ADVANCED_SETTING= "advanced_setting";
    public static final String NEWS_ACTIVITY="news";
    public static final String QUATION_ACTIVITY="quation_activity";
    public static final String KLINE_ACTIVITY="kline_activity";
    public static final String BROAD_BTC_NUM="broad_btc_num";
    public static final String FILTER_BALANCE="filter_balance";
    public static final String CONTACT_ADDRESS="contact_address";
    public static final String BROADTX_ACTIVITY="broadtx_activity";
    public static final String BROAD_TX_AMOUNT="broad_tx_amount";
    public static final String BROADTX_BTN="broadtx_btn";
    public static final String BALANCE_ACTIVITY="balance_activity";
}
