/*
 * Converts Ethereum-style amounts between hex strings and readable decimal strings, and builds
 * cache keys and symbol mappings for four coin types. Hex inputs must carry a two-character
 * prefix, which is dropped before the rest is read as base 16. Values are then divided by a power
 * of ten at a fixed scale with ROUND_DOWN, so extra digits are cut off rather than rounded. Most
 * formatters then strip trailing zeros and a trailing dot. The node endpoint fields are mutable
 * statics shared by every caller in the process.
 */
package com.daldera.hotwallet.hotwallet.util;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.ETHtoETCMain;
import com.talravia.core.coins.EtctoEthMain;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.daldera.utils.NumberUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class EthUtil {
    /**
     * Each byte is masked with 0xff so a negative byte prints as 80..ff instead of being
     * sign-extended; {0x0a, (byte)0xff} gives "0aff".
     */
    private String bytArrayToHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
    /**
     * Null yields an empty string. Otherwise the first two characters are dropped and the rest is
     * read as base 16, so "0x1f" gives "31". A string shorter than two characters throws.
     */
    public static String BigHexToString(String hex){
       if(hex==null) return "";
        BigInteger serialNumber = new BigInteger(hex.substring(2), 16);
        return serialNumber.toString();

    }
    /**
     * One ether in wei, 10^18, used as the divisor by the ether formatters below.
     */
    private final static String ETHWEI="1000000000000000000";
    public static  String ETH_SERVER_ADDRESS="";
    public static  String ETC_HTTP_ADDRESS="http://etc1.node.example:18758";
    public static  String ETH_HTTP1="http://eth1.node.example:18759";
    public static  String ETH_HTTP2="http://eth2.node.example:18759";
    public static final String ETC_HTTP1="http://etc1.node.example:18758";
    public static final String ETC_HTTP2="http://etc2.node.example:18758";
    /**
     * Takes the reference ETH_HTTP1 holds when the class is initialized; reassigning ETH_HTTP1
     * later leaves this field unchanged.
     */
    public static  String ETH_HTTP_ADDRESS=EthUtil.ETH_HTTP1;

    /**
     * Returns ether with exactly nine decimals, truncated, and keeps trailing zeros:
     * "0xde0b6b3a7640000" (10^18 wei) gives "1.000000000".
     */
    public static String ETHBalanceHexToStr(String hexBalance){
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());
        BigDecimal balanceWei = new BigDecimal(ETHWEI);
        BigDecimal result = balance.divide(balanceWei, 9, BigDecimal.ROUND_DOWN);
        result.toString();

      return result.toString();
    }

    /**
     * Divides to eight decimals, truncated, and passes the text through NumberUtil.setFormate. It
     * then trims only when a dot appears after the first character, so a formatted "2.50000000"
     * becomes "2.5" and "2.00000000" becomes "2".
     */
    public static String ETHToStr(String hexBalance){
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());
        BigDecimal balanceWei = new BigDecimal(ETHWEI);

        BigDecimal result = balance.divide(balanceWei, 8, BigDecimal.ROUND_DOWN);
        String tmpResult= NumberUtil.setFormate(result.toString());
        if(tmpResult.indexOf(".")>0){
            // The anchored pattern removes every trailing zero, which is why the dot check must
            // come first; without it, integer text like "100" would lose its zeros.
            tmpResult = tmpResult.replaceAll("0+?$", "");//去掉多余的0
            tmpResult = tmpResult.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return tmpResult;
    }

    /**
     * Turns the hex amount into a decimal integer string and lets getTokenBalance scale it by the
     * token's decimals.
     */
    public static String TokenBalanceToStr(String hexBalance,String decimal){
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        return getTokenBalance(hexBalanceTmp.toString(),decimal);

    }


    /**
     * Reverse of the ether formatters: multiplies a decimal ether string by 10^18 and drops any
     * fraction of a wei before hex encoding, so "1" gives "0xde0b6b3a7640000" and "0.5" gives
     * "0x6f05b59d3b20000".
     */
    public static String ToETHBalanceHex(String Balance){
        BigDecimal balance = new BigDecimal(Balance);
        BigDecimal balanceWei = new BigDecimal(ETHWEI);
        BigInteger hexBalanceTmp=balance.multiply(balanceWei).toBigInteger();
        String resultStr="0x"+hexBalanceTmp.toString(16);

        return resultStr;

    }

    /**
     * Turns a decimal integer string into lowercase hex with a 0x prefix, so "255" gives "0xff";
     * toHexString and toHexAddress produce the same output. A non-integer string throws
     * NumberFormatException.
     */
    public static String ToOX(String Balance){
        BigInteger bigInteger = new BigInteger(Balance);
        String  resultStr="0x"+bigInteger.toString(16);
        return resultStr;
    }

    public static String toHexString(String amount){
        BigInteger hexBalanceTmp = new BigInteger(amount);
        String resultStr="0x"+hexBalanceTmp.toString(16);
        return resultStr;

    }

    public static String toHexAddress(String amount){
        BigInteger hexBalanceTmp = new BigInteger(amount);
        String resultStr="0x"+hexBalanceTmp.toString(16);
        return resultStr;
    }


    /**
     * 以太坊单位：ether/finney/szabo/shannon/babbage/lovelace/wei
     */

    // 各以太坊单位和 1wei 换算长度
    private static final BigInteger COIN_UNIT_WEI = new BigInteger("1");// Wei
    /**
     * Each unit is 1000 times the one before, from wei up to ether; the to* methods pass these as
     * divisors to balance2String.
     */
    private static final BigInteger COIN_UNIT_LOVELACE = new BigInteger("1000");// Lovelace 1000
    private static final BigInteger COIN_UNIT_BADBAGE = new BigInteger("1000000");// Badbage 10 e6
    private static final BigInteger COIN_UNIT_SHANON = new BigInteger("1000000000");// Shannon 10 e9
    private static final BigInteger COIN_UNIT_SZABO = new BigInteger("1000000000000");// Szabo 10 e12
    private static final BigInteger COIN_UNIT_FINNEY = new BigInteger("1000000000000000");// Finney 10 e15
    private static final BigInteger COIN_UNIT_ETHER = new BigInteger("1000000000000000000");// Ether 10 e18（默认）1 以太坊 = 10^18 wei
    public static final String ETH_UNIT_WEI = "wei";
    public static final String ETH_UNIT_LOVELACE = "lovelace";
    public static final String ETH_UNIT_BABBAGE = "babbage";
    public static final String ETH_UNIT_SHANNON = "shannon";
    public static final String ETH_UNIT_SZABO = "szabo";
    public static final String ETH_UNIT_FINNEY = "finey";
    public static final String ETH_UNIT_ETHER = "ether";
    public static final String ETH_UNIT_GEWI = "Gwei";

    /**
     * Each to* wrapper reads a 0x-prefixed hex wei amount and expresses it in the named unit with
     * at most four decimals.
     */
    public static String toEther(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_ETHER.toString());
    }

    public static String toWei(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_WEI.toString());
    }

    public static String toLovelace(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_LOVELACE.toString());
    }

    public static String toBadage(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_BADBAGE.toString());
    }

    public static String toShannon(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_SHANON.toString());
    }

    public static String toSzbao(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_SZABO.toString());
    }

    public static String toFinney(String hexBalance){
        return balance2String(hexBalance,COIN_UNIT_FINNEY.toString());
    }

    /**
     * A zero amount returns "0" straight away. Otherwise it divides at scale 4 with ROUND_DOWN and
     * trims. For example, "0x2386f26fc10000" (10^16 wei) in ether is 0.0100, trimmed to "0.01". An
     * amount under 0.0001 of the unit gives "0.0000", trimmed to "0".
     */
    private static String balance2String(String hexBalance,String unit){
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());
        String result ="";
        if(balance.toString().equals("0")){
            result = "0";
        }else {
            BigDecimal balanceWei = new BigDecimal(unit);
             result = balance.divide(balanceWei, 4, BigDecimal.ROUND_DOWN).toString();
            if(result.indexOf(".")>0){
                result = result.replaceAll("0+?$", "");//去掉多余的0
                result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            result = result.toString();
        }
        return result;
    }

    /**
     * Unlike the other formatters, this takes a plain decimal wei string, not hex. It divides by
     * 10^18 at eight decimals, truncated, and trims, so "1500000000000000000" gives "1.5".
     */
    public static String balanceToEtc(String hexBalance){
        BigDecimal balance = new BigDecimal(hexBalance);
        String result ="";
        if(balance.toString().equals("0")){
            result = "0";
        }else {
            BigDecimal balanceWei = new BigDecimal(COIN_UNIT_ETHER.toString());
            result = balance.divide(balanceWei, 8, BigDecimal.ROUND_DOWN).toString();
            if(result.indexOf(".")>0){
                 result = result.replaceAll("0+?$", "");//去掉多余的0
                result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            result = result.toString();
        }
        return result;
    }

    /**
     * Builds the divisor 10^decimal as text by appending zeros, then divides at eight decimals,
     * truncated, and trims. With decimal "6", "1234567" gives "1.234567". A decimal of zero or
     * less leaves the divisor at 1; a non-numeric decimal throws NumberFormatException.
     */
    public static String getTokenBalance(String BigIntegerBalance,String decimal){
        int decimalSize = Integer.parseInt(decimal);
        String decimalStr = "1";
        for(int i=0;i<decimalSize;i++){
            decimalStr=decimalStr+"0";
        }

        BigDecimal balance = new BigDecimal(BigIntegerBalance);
        String result ="";


        if(balance.toString().equals("0")){
            result = "0";
        }else {
            BigDecimal balanceWei = new BigDecimal(decimalStr);
            result = balance.divide(balanceWei, 8, BigDecimal.ROUND_DOWN).toString();
            if(result.indexOf(".")>0){
                result = result.replaceAll("0+?$", "");//去掉多余的0
                result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            result = result.toString();
        }
        return result;

    }

    /**
     * Lowercases only characters that Character.isUpperCase accepts and copies the rest unchanged;
     * null yields "". "0xAbC1" gives "0xabc1".
     */
    public static String addressTolow(String str){
        StringBuffer buffer = new StringBuffer();
        if(str!=null){
            for(int i=0;i<str.length();i++){
                char c=str.charAt(i);
                if(Character.isUpperCase(c)){
                    buffer.append(Character.toLowerCase(c));
                }else{
                    buffer.append(Character.toString(c));
                }
            }
        }
        return buffer.toString();
    }

    /**
     * The nonce key joins the coin symbol and the address, so each address on a coin gets its own
     * entry.
     */
    public static String getNonceKey(CoinType type,String address){
        return type.getSymbol()+"nonce"+address;
    }

    public static String getBalanceKey(CoinType type,String address){
        return type.getSymbol()+"balance";
    }

    public static String getHeightKey(CoinType type){
        return type.getSymbol()+"height";
    }

    /**
     * True only for the four coin types that getEthType and getRealType also recognise.
     */
    public static boolean isEther(CoinType type){
        return type.equals(EthereumMain.get())||type.equals(EthClassicMain.get())||type.equals(EtctoEthMain.get())||type.equals(ETHtoETCMain.get());

    }

    /**
     * Maps each of the four types to its partner, both ways: EthereumMain with EtctoEthMain, and
     * EthClassicMain with ETHtoETCMain. Applying it twice gives back the input. Any other type
     * yields null.
     */
    public static CoinType getEthType(CoinType type){
        CoinType cointype = null;
        if(type.equals(EthereumMain.get())){
            cointype = EtctoEthMain.get();
        }else if(type.equals(EthClassicMain.get())){
            cointype = ETHtoETCMain.get();
        }else if(type.equals(ETHtoETCMain.get())){
            cointype = EthClassicMain.get();
        }else if(type.equals(EtctoEthMain.get())){
            cointype = EthereumMain.get();
        }

        return cointype;
    }

    /**
     * Gives "ETH" for EthereumMain and EtctoEthMain and "ETC" for EthClassicMain and ETHtoETCMain,
     * so a type and its getEthType partner share a symbol. Other types yield null.
     */
    public static String getRealType(CoinType type){
        String coinSymbol = null;
        if(type.equals(EthereumMain.get())){
            coinSymbol = "ETH";
        }else if(type.equals(EthClassicMain.get())){
            coinSymbol = "ETC";
        }else if(type.equals(EtctoEthMain.get())){
            coinSymbol = "ETH";
        }else if(type.equals(ETHtoETCMain.get())){
            coinSymbol = "ETC";
        }

        return coinSymbol;
    }

}
