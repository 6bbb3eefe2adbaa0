/*
 * Converts Ethereum amounts between 0x-prefixed hex wei strings and decimal text in ether, gwei
 * and other units, and turns decimal values back into hex. Most readers drop the first two
 * characters as the prefix, parse base 16, divide by a power of ten with truncation, then trim
 * trailing fractional zeros. Token amounts use a divisor of 10 raised to the token's decimals
 * count.
 */
package com.daldera.hotwallet.daldera.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class EthUtil {
    /**
     * 以太币的最小单位，1ether=1000000000000000000 wei（18个0）
     */
    public static final String ETH_UNIT_WEI = "wei";
    /**
     * 1000这么多个wei为一个lovelace
     */
    public static final String ETH_UNIT_LOVELACE = "lovelace";
    /**
     * 1 000 000这么多个wei为一个badbage
     */
    public static final String ETH_UNIT_BABBAGE = "babbage";
    /**
     * 1 000 000 000这么多个wei为一个shannon，也叫gwei
     */
    public static final String ETH_UNIT_SHANNON = "shannon";
    public static final String ETH_UNIT_GEWI = "Gwei";
    /**
     * 1 000 000 000 000这么多个wei为一个szabo
     */
    public static final String ETH_UNIT_SZABO = "szabo";
    /**
     * 1 000 000 000 000 000这么多个wei为一个finney(芬尼)
     */
    public static final String ETH_UNIT_FINNEY = "finey";
    /**
     * 即1ether等于1 000 000 000 000 000 000这么多个wei
     */
    public static final String ETH_UNIT_ETHER = "ether";
    /**
     * 10^18 wei per ether, the divisor for ETHBalanceHexToStr and ETHToStr and the multiplier for
     * ToETHBalanceHex.
     */
    private static final String ETHWEI="1000000000000000000";

    /**
     * The gwei and shannon constants are both 10^9.
     */
    private static final BigInteger COIN_UNIT_GWEI = new BigInteger("1000000000");
    private static final BigInteger COIN_UNIT_WEI = new BigInteger("1");
    private static final BigInteger COIN_UNIT_LOVELACE = new BigInteger("1000");
    private static final BigInteger COIN_UNIT_BADBAGE = new BigInteger("1000000");
    private static final BigInteger COIN_UNIT_SHANON = new BigInteger("1000000000");
    private static final BigInteger COIN_UNIT_SZABO = new BigInteger("1000000000000");
    private static final BigInteger COIN_UNIT_FINNEY = new BigInteger("1000000000000000");
    private static final BigInteger COIN_UNIT_ETHER = new BigInteger("1000000000000000000");


    /**
     * Writes each byte as two lowercase hex digits; masking with 0xff keeps negative bytes in the
     * 80–ff range.
     */
    private String bytArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for (byte b : a) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Null gives an empty string. Otherwise the first two characters are dropped without checking
     * for "0x", so "0x1a" gives "26", and shorter input throws.
     */
    public static String BigHexToString(String bigHex) {
        if(bigHex==null) return "";
        BigInteger bigInteger = new BigInteger(bigHex.substring(2), 16);
        return bigInteger.toString();
    }

    /**
     * Truncates to 9 places and keeps trailing zeros, so "0xde0b6b3a7640000" (10^18 wei) gives
     * "1.000000000".
     */
    public static String ETHBalanceHexToStr(String hexBalance) {
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());

        BigDecimal balanceWei = new BigDecimal(ETHWEI);

        BigDecimal result = balance.divide(balanceWei, 9, RoundingMode.DOWN);
        result.toString();
        return result.toString();
    }

    /**
     * Truncates to 8 places and passes the text through NumberUtil.setFormate. Trailing zeros are
     * then trimmed only when the formatted text has a point after its first character.
     */
    public static String ETHToStr(String hexBalance) {
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());

        BigDecimal balanceWei = new BigDecimal(ETHWEI);

        BigDecimal result = balance.divide(balanceWei, 8, RoundingMode.DOWN);
        String str=NumberUtil.setFormate(result.toString());

        if(str.indexOf(".")>0){
            str = str.replaceAll("0+?$","");//去掉多余的0
            str = str.replaceAll("[.]$","");//如最后一位是.则去掉
        }
        return str;
    }

    /**
     * Parses the hex balance, then delegates the scaling to getTokenBalance.
     */
    public static String TokenBalanceToStr(String hexBalance,String decimal) {
        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
       return getTokenBalance(hexBalanceTmp.toString(),decimal);
    }

    /**
     * Converts decimal ether to hex wei; toBigInteger drops any fraction of a wei, and "1" gives
     * "0xde0b6b3a7640000".
     */
    public static String ToETHBalanceHex(String Balance) {
        BigDecimal balance = new BigDecimal(Balance);
        BigDecimal balanceWei = new BigDecimal(ETHWEI);
        BigInteger hexBalanceTmp = balance.multiply(balanceWei).toBigInteger();
        String resultStr="0x"+hexBalanceTmp.toString(16);
        return resultStr;
    }

    /**
     * Turns a decimal integer string into lowercase hex with a 0x prefix and no padding, so "255"
     * gives "0xff".
     */
    public static String ToOX(String Balance) {
        BigInteger bigInteger = new BigInteger(Balance);
        String resultStr="0x"+bigInteger.toString(16);
        return resultStr;
    }

    /**
     * Same conversion as ToOX; toHexAddress below repeats it too, and EthParseUtil pads its result
     * to address length.
     */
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
     * The unit wrappers pass the unit's decimal divisor to balance2String.
     */
    public static String toEther(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_ETHER.toString());
    }

    public static String toWei(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_WEI.toString());
    }

    public static String toGWei(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_GWEI.toString());
    }

    public static String toLovelace(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_LOVELACE.toString());
    }

    public static String toBadage(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_BADBAGE.toString());
    }

    public static String toShannon(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_SHANON.toString());
    }

    public static String toSzbao(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_SZABO.toString());
    }

    public static String toFinney(String hexBalance) {
        return balance2String(hexBalance, COIN_UNIT_FINNEY.toString());
    }

    /**
     * Truncates to 4 places and trims, so toGWei("0x3b9aca00"), which is 10^9 wei, gives "1.0000"
     * and then "1". A zero balance returns "0" before dividing.
     */
    private static String balance2String(String hexBalance, String unit) {

        BigInteger hexBalanceTmp = new BigInteger(hexBalance.substring(2), 16);
        BigDecimal balance = new BigDecimal(hexBalanceTmp.toString());

        if (balance.toString().equals("0")) {
            return "0";
        }

        BigDecimal balanceWei = new BigDecimal(unit);

        String result = balance.divide(balanceWei, 4, RoundingMode.DOWN).toString();

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return result.toString();
    }

    /**
     * Unlike the hex readers, this takes a decimal wei string and truncates to 8 places.
     */
    public static String balanceToEtc(String hexBalance) {

        BigDecimal balance = new BigDecimal(hexBalance);

        if (balance.toString().equals("0")) {
            return "0";
        }

        BigDecimal balanceWei = new BigDecimal(COIN_UNIT_ETHER.toString());

        String result = balance.divide(balanceWei, 8, RoundingMode.DOWN).toString();

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return result.toString();
    }

    /**
     * Builds the divisor as "1" followed by decimal zeros. With decimal "6" the divisor is
     * 1000000, so a balance of "1500000" gives "1.50000000" and then "1.5". A zero or negative
     * decimal leaves the divisor at 1, and a non-numeric one throws NumberFormatException.
     */
    public static String getTokenBalance(String BigIntegerBalance, String decimal) {
        String decimalStr="1";
        int decimalSize=Integer.parseInt(decimal);
        for (int i=0;i<decimalSize;i++){
            decimalStr=decimalStr+"0";
        }

        BigDecimal balance = new BigDecimal(BigIntegerBalance);

        if (balance.toString().equals("0")) {
            return "0";
        }

        BigDecimal balanceWei = new BigDecimal(decimalStr);

        String result = balance.divide(balanceWei, 8, RoundingMode.DOWN).toString();

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return result.toString();
    }


    /**
     * Lowercases uppercase characters one at a time and copies all others unchanged; null gives an
     * empty string.
     */
    public static String addressTolow(String str){
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else{
                    sb.append(Character.toString(c));
                }
            }
        }
        return sb.toString();
    }
}
