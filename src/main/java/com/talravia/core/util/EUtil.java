/*
 * Converts amounts among decimal strings, prefixed hex strings, longs and BigIntegers by scaling
 * with powers of ten. Decimal inputs are multiplied by the scale and truncated to an integer.
 * Display outputs are divided by the scale, rounded down and passed through cutDecimalPoint to
 * drop trailing fractional zeros. getContactUnit builds 10^n for the point- and unit-based
 * methods, while toBigInteger and toEthFee use a fixed 10^18. Methods with a try block return a
 * zero-like default on failure, but both hex2BigInteger overloads let exceptions reach the caller.
 */
package com.talravia.core.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * 货币转换类
 *
 * 大多数方法出现异常时返回0
 *
 * toBigInteger 输入以太币，返回wei单位的BigInteger对象
 *
 */
public class EUtil {
	/** 1000000000000000000 1个以太币等于多少个wei */
	private static final String ETHWEI = "1000000000000000000";
	private static final BigInteger COIN_UNIT_WEI = new BigInteger("1");
    private static final BigInteger COIN_UNIT_LOVELACE = new BigInteger("1000");
    private static final BigInteger COIN_UNIT_BADBAGE = new BigInteger("1000000");
    private static final BigInteger COIN_UNIT_SHANON = new BigInteger("1000000000");
    private static final BigInteger COIN_UNIT_SZABO = new BigInteger("1000000000000");
    private static final BigInteger COIN_UNIT_FINNEY = new BigInteger("1000000000000000");
    private static final BigInteger COIN_UNIT_ETHER = new BigInteger("1000000000000000000");

	/**
	 * 输入以太币，返回wei
	 * @param amount ethter
	 * @return wei
	 */
	public static BigInteger toBigInteger(String amount) {
		BigInteger integer;
		try {
			// 1.将以太币金额转换成BigDecimal格式
			BigDecimal balance = new BigDecimal(amount);
			BigDecimal balanceWei = new BigDecimal(ETHWEI);
			// The product is truncated toward zero, so "1.5" gives 1500000000000000000, and any
			// fraction of a single smallest unit is dropped.
			integer = balance.multiply(balanceWei).toBigInteger();
		} catch (Exception e) {
			// Null, empty or non-numeric input lands here and yields 0 rather than an exception.
			integer = BigInteger.ZERO;
		}
		return integer;
	}


	/**
	 * hex是16进制，bigintger是10进制，eth是以太币的意思
	 * 
	 * 输入16进制以太币数字，返回BigInteger
	 * 
	 * @param hexAmount
	 *            十六进制的以太币
	 * @return BigInteger
	 */
	public static BigInteger hexToBiginteger(String hexAmount) {
		BigInteger integer;
		// The first two characters are dropped unconditionally, so input must carry a 0x-style
		// prefix; "0x1f" gives 31, and any parse failure, including null, falls back to 0.
		try {
			// 1.去掉0x前缀，按16进制转换为BigInteger格式
			integer = new BigInteger(hexAmount.substring(2), 16);
		} catch (Exception e) {
			integer = BigInteger.ZERO;
		}
		return integer;
	}

	 /**
     *  转换币种 decimal2Hex|decimal2Biginteger|decimal2Long
     */

    public static BigInteger decimal2Biginteger(String strVal, int point) {
        BigInteger integer;
        try {
            // 1.将金额转换成BigDecimal格式
            BigDecimal balance = new BigDecimal(strVal);
            BigDecimal balanceWei = new BigDecimal(getContactUnit(point));
            // Multiplies by 10^point and truncates: "1.25" with point 2 gives 125, and a point of
            // 0 or below scales by 1.
            integer = balance.multiply(balanceWei).toBigInteger();
        } catch (Exception e) {
            integer = BigInteger.ZERO;
        }
        return integer;
    }

    public static long decimal2Long(String strVal, int point){
        return 0L;
    }

    public static String decimal2Hex(String val, int point){
        return null;
    }

    /**
     *   long2Decimal|long2BigInteger|long2Hex
     */

    public static String long2decimal(long val, int point){
        return "0";
    }

    public static BigInteger long2BigInteger(long val, int point){
        return null;
    }

    /**
     * 直接将long转化成0x开头的16进制字符串
     * @param val
     * @return
     */
    public static String long2Hex(long val){
        String s = "0x0";
        try {
            // Long.toHexString renders negatives as unsigned two's complement, so -1 becomes
            // 0xffffffffffffffff and 255 becomes 0xff.
            s = "0x"+Long.toHexString(val);
        } catch (Exception e) {
        }
        return s;
    }


    /**
     *  bigInteger2Decimal|bigInteger2Hex|bigInteger2Long
     */

    public static String biginteger2Decimal(BigInteger val, int point){
        return "";
    }

    public static long biginteger2Long(long val, int point){
        return 0;
    }

    public static String bigInteger2Hex(BigInteger val){
        String result = "0x0";
        try {
            // A null value throws inside the try and leaves the 0x0 default.
            result = "0x"+val.toString(16);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 输入有符号的16进制数，输出long
     * @param hexString  有符号长16进制数
     * @return
     */
    public static long hex2Long(String hexString) {
        long l = 0;
        if (hexString!=null){
            try {
                // Every "0x" occurrence is removed before a signed parse. Values beyond the long
                // range, such as sixteen f digits, fail and return 0, as does null.
                l = Long.parseLong(hexString.replace("0x", ""), 16);
            } catch (Exception e) {
            }
        }

        return l;
    }
    
    
    /**
     * 输入16进制的字符串，带一个精度,返回乘以10的point次方后的大整数
     * @param val
     * @param point
     * @return
     */
    public static BigInteger hex2BigInteger(String val, int point){
    	// 1.去掉0x前缀，按16进制转换为BigInteger格式
    	BigInteger amount = new BigInteger(val.substring(2), 16);

    	// 2.通过BigDecimal乘以精度对应的单位
    	BigDecimal balance = new BigDecimal(amount);
    	// No exception is caught here, so a short, null or non-hex string propagates to the
    	// caller.
    	BigDecimal balanceWei = new BigDecimal(getContactUnit(point));
    	// For "0x0a" with point 3, the parsed 10 is multiplied by 1000 to give 10000.
    	BigInteger result = balance.multiply(balanceWei).toBigInteger();

    	return result;
    }

    /**
	 * 输入16进制字符串，返回大整数
	 * @param bigHex
	 * @return
	 */
    public static BigInteger hex2BigInteger(String bigHex){
    	// Parses after dropping the first two characters, with no fallback, so malformed input
    	// throws.
    	BigInteger bigInteger = new BigInteger(bigHex.substring(2), 16);
    	return bigInteger;
    }


	/**
	 * 输入16进制以太币数字，返回展示的以太币
	 * @param hexAmount
	 * @param unit
	 * @return
	 */
    public static String hex2ShowDecimal(String hexAmount, int unit) {
        String result;
        try {

            // 1.去掉0x前缀，按16进制转换为BigInteger格式
            BigInteger balanceInt = new BigInteger(hexAmount.substring(2), 16);

            // 2.将BigInteger通过BigDecimal转换成展示的数量，最多保留4位小数
            BigDecimal balance = new BigDecimal(balanceInt.toString());
            BigDecimal balanceWei = new BigDecimal(getContactUnit(unit));
            // The scale is capped at 4 decimals and rounding is always down: "0x3039" (12345) with
            // unit 3 gives 12.345, and with unit 6 gives 0.0123.
            if (unit > 4) {
                result =balance.divide(balanceWei, 4, RoundingMode.DOWN).toString();
            }else{
                result =balance.divide(balanceWei, unit, RoundingMode.DOWN).toString();
            }
            // Trims trailing fractional zeros, so a divided result of 5.0000 is shown as 5.
            result = cutDecimalPoint(result);
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

	/**
	 * 输入bigInteger转化为8位精度的字符串
	 * @param fee fee wei
	 * @return
	 */
	public static String toEthFee(BigInteger fee){
		 String s = "0";
	        try {
	            // 2.将BigInteger通过BigDecimal转换成eth数量
	            BigDecimal balance = new BigDecimal(fee.toString());
	            // A zero fee returns "0" directly. A null fee throws into the empty catch and also
	            // leaves "0".
	            if(balance.toString().equals("0") ){
	                s = "0";
	            }else{
	                BigDecimal balanceWei = new BigDecimal(COIN_UNIT_ETHER.toString());
	                // Divides wei by 10^18 at 8 decimals, rounding down: 21000000000000 wei gives
	                // 0.00002100, which is trimmed to 0.000021.
	                String result = balance.divide(balanceWei, 8, RoundingMode.DOWN).toString();
	                result = cutDecimalPoint(result);
	                s = result;
	            }

	        } catch (Exception e) {

	        }
	        return s;
	}


    private static String cutDecimalPoint(String result) {
        if (result != null) {
            // Only strings with a decimal point after the first character are trimmed, so integer
            // results like 100 keep their zeros.
            if (result.indexOf(".") > 0) {
                // 去掉多余的0
                result = result.replaceAll("0+?$", "");
                // 如最后一位是.则去掉
                result = result.replaceAll("[.]$", "");
            }
        }
        return result;
    }

    /**
     * 返回10的unit次方，unit小于等于0时返回1
     * @param unit
     * @return
     */
    private static BigInteger getContactUnit(int unit){
        BigInteger integer;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("1");
            // Builds "1" followed by unit zeros, so unit 3 gives 1000. For unit 0 or less the loop
            // never runs and the result is 1.
            for (int i = 0; i < unit; i++) {
                sb.append("0");
            }
            integer = new BigInteger(sb.toString());
        } catch (Exception e) {
            integer = BigInteger.ZERO;
        }
        return integer;
    }
}
