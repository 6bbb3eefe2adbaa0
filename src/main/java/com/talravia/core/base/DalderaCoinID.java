/*
 * String IDs for coins, each zero-padded to three digits; coin classes store one in their coinID.
 * The values are all distinct, but the numbering has gaps and 008 is listed after 009.
 */
package com.talravia.core.base;

public class DalderaCoinID {


    public static final String ID_BTC = "000";//比特币
    public static final String ID_LTC = "001";//莱特币
    public static final String ID_BTU = "002";
    public static final String ID_DASH = "003";
    public static final String ID_DOGE = "006";
    public static final String ID_ETH = "009";
    public static final String ID_ICS = "008";
    public static final String ID_ETC = "010"; //以太坊经典
    public static final String ID_BCC = "011"; //比特币现金
    public static final String ID_DHG = "012";
    public static final String ID_ZCASH = "013";//Zcash
    public static final String ID_RIPPLE = "014";//瑞波
}
