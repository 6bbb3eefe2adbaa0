/*
 * Static helpers for the wallet screens. They read cached balances and token or asset names from
 * WalletApplication.spManager, convert between integer amounts in smallest units and decimal text,
 * check password text, format a time zone offset and dim a window. parseLongValue and
 * parseLongToShowValue scale amounts by COIN_MAX_UNIT through div, while parseValue and
 * parseStringValue2Long turn text into a long. The sign, decimal mark and shift fields configure
 * parseValue, and getZoneOffset writes its minute text to the shared static min.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.util.EUtil;
import com.talravia.core.util.MonetaryFormat;
import com.daldera.hotwallet.Const;
import com.daldera.hotwallet.WalletApplication;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BicUtils {
    /**
     * parseValue appends these sixteen zeros to the fraction so there are always enough digits to
     * cut, which limits smallestUnitExponent to 16.
     */
    private static final String DECIMALS_PADDING = "0000000000000000";
    /**
     * Parser used by parseStringValue2Long; noCode makes it format and parse without a currency
     * code.
     */
    public static final MonetaryFormat format = new MonetaryFormat().noCode();
    /**
     * Smallest units per whole coin for the long-to-text methods: 100000000 units show as 1.
     */
    public static final int COIN_MAX_UNIT = 100000000;/*精度调整*/
    static char negativeSign = '-';//负号
    /**
     * The NUL character. parseValue strips a leading one like a sign, but it does not negate the
     * value.
     */
    static char positiveSign = '\0';//正号
    static char decimalMark = '.';//小数
    /**
     * parseValue subtracts this from the exponent to decide how many fraction digits to keep; at 0
     * it keeps all exponent digits.
     */
    static int shift = 0;
    /**
     * getZoneOffset builds its minute text in this static holder and overwrites it on each call.
     */
    static String min;
    private static final int DEF_DIV_SCALE = 8;//默认小数点后几位

    /**
     * 获取token余额
     */
    public static String getTokenShowBalance(String contactAddress, int point) {
        // EUtil.hex2ShowDecimal converts the balance cached for the contract address, with point
        // passed through as the decimal count.
        String strBalance = WalletApplication.spManager.getContactBalance(contactAddress);
        String result = EUtil.hex2ShowDecimal(strBalance, point);
        return result;
    }

    /**
     * 获取以太坊余额
     */
    public static String getEthShowBalance(CoinType type) {
        // Balances are cached under the coin's symbol, and EthUtil.toEther turns the stored string
        // into the shown amount.
        String strBalance = WalletApplication.spManager.getBalance(type.getSymbol());
        return EthUtil.toEther(strBalance);
    }

    /**
     * token名称
     */
    public static String getTokenName(boolean isZh, String contactAddress) {
        // isZh selects the Chinese or English name stored for the contract address.
        return isZh ? WalletApplication.spManager.getTokenCnName(contactAddress) : WalletApplication.spManager.getTokenEnName(contactAddress);
    }

    /**
     * token单位
     */
    public static String getTokenUnit(String contactAddress) {
        return WalletApplication.spManager.getTokenUnit(contactAddress);
    }

    /**
     * 资产名称
     */
    public static String getAssetName(boolean isZh, long assetId) {
        // Asset names are keyed by the asset id written as decimal text.
        return isZh ? WalletApplication.spManager.getAssetCnName(String.valueOf(assetId)) : WalletApplication.spManager.getAssetEnName(String.valueOf(assetId));
    }

    /**
     * 处理瑞波余额
     *
     * @param balance
     * @return
     */
    private static String dealRippleBalance(String balance) {
        // Returned unchanged when parsing fails, so a malformed or null balance shows as "0".
        String result = "0";
        try {
            BigDecimal bigDecimal = new BigDecimal(balance);
            BigDecimal balanceWei = new BigDecimal(1000000);
            // Dividing by 1000000 always ends in a finite decimal, so divide without a scale
            // cannot throw here; "2500000" becomes "2.5".
            result = bigDecimal.divide(balanceWei).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * long转成金额字符串
     *
     * @param value
     * @return
     */
    public static String parseLongValue(long value) {
        // div first scales by COIN_MAX_UNIT with HALF_UP at eight places. The format then floors
        // to eight digits without grouping, using the default locale's symbols, so 123456789 shows
        // as 1.23456789 and 100000000 as 1.
        double res = div(value, COIN_MAX_UNIT);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(8);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        String result = df.format(res);
        return result;
    }

    /**
     * long转成金额字符串
     *
     * @param value
     * @return
     */
    public static String parseLongValue(long value, CoinType cointype) {
        double res = div(value, COIN_MAX_UNIT);
        // Locale.US fixes the mark to '.', and the pattern always writes eight decimals for the
        // regexes to strip. For example, 150000000 gives "1.50000000" and then "1.5", while
        // 100000000 gives "1." and then "1".
        DecimalFormat df = new DecimalFormat("#0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
        //去掉小数点后面无用的零
        return NumberUtil.setFormate(df.format(res).replaceAll("0+?$", "").replaceAll("[.]$", ""));
    }

    /**
     * long转成金额字符串
     *
     * @param value
     * @return
     */
    public static String parseLongToShowValue(long value) {
        // Works like the one-argument parseLongValue but floors to four decimals: 123456789 shows
        // as 1.2345.
        double res = div(value, COIN_MAX_UNIT);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(4);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        String result = df.format(res);
        return result;
    }

    /**
     * string转成long
     *
     * @param value
     * @return
     */
    public static long parseStringValue2Long(CoinType type, String value) {
        long l = 0;

        // Null or empty text yields 0 instead of an error.
        if (!TextUtils.isEmpty(value)) {
            // ".5" becomes "0.5" before parsing.
            if (value.startsWith(".")) {
                value = "0" + value;
            }
            try {
                // Any parse failure leaves the result at 0, so bad input and a zero amount return
                // the same value.
                Value vv = format.parse(type, value);
                l = vv.getValue();
            } catch (Exception e) {

            }
        }
        return l;
    }

    public static long parseValue(String str, int smallestUnitExponent){
        // Throws IllegalStateException when more decimals are requested than the padding can
        // supply.
        Preconditions.checkState(DECIMALS_PADDING.length() >= smallestUnitExponent);

        if (str.isEmpty()) throw new NumberFormatException("empty string");

        char firstDigit = str.charAt(0);
        // Only the first character is checked for a sign; a minus is reapplied after parsing.
        if (firstDigit == negativeSign || firstDigit == positiveSign) {
            str = str.substring(1);
        }

        String decimalPart = null;
        String fractionalPart = DECIMALS_PADDING;

        int decimalMarkIndex = str.indexOf(decimalMark);
        if (decimalMarkIndex != -1) {
            decimalPart = str.substring(0, decimalMarkIndex);
            // Padding the whole string before cutting leaves at least 16 fraction characters even
            // when few or none follow the mark.
            fractionalPart = (str + DECIMALS_PADDING).substring(decimalMarkIndex + 1);
            // A second mark inside the fraction means input such as "1.2.3".
            if (fractionalPart.indexOf(decimalMark) != -1) {
                throw new NumberFormatException("more than one decimal mark");
            }
        } else {
            decimalPart = str;
        }

        // Keeps exactly smallestUnitExponent minus shift fraction digits and drops the rest
        // without rounding. For example, "1.5" with exponent 8 gives "1" plus "50000000", so
        // 150000000; ".5" gives an empty integer part and 50000000.
        String satoshis = decimalPart +
                fractionalPart.substring(0, smallestUnitExponent - shift);

        for (char c : satoshis.toCharArray()) {
            if (!Character.isDigit(c)) throw new NumberFormatException("illegal character: " + c);
        }

        // Long.parseLong throws NumberFormatException when the digits exceed the long range.
        long value = Long.parseLong(satoshis);
        if (firstDigit == negativeSign) {
            value = -value;
        }

        return value;
    }

    /**
     * @param v1
     * @param v2
     * @return
     * @description:提供（相对）精确的除法运算. 当发生除不尽的情况时, 由scale参数指  定精度, 以后的数字四舍五入.
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     *
     * @param v1
     * @param v2
     * @param scale
     * @return
     * @description:提供（相对）精确的除法运算.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal form of each double, so 0.1 divides as 0.1
        // and not as its binary expansion; div(1, 3) returns 0.33333333. A zero divisor makes
        // BigDecimal throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /*截取第一个冒号之后的内容*/
    public static String dealSwipeResult(String input) {
        // Cuts only when at least two characters follow the first colon: "a:bc" becomes "bc", but
        // "a:b" is returned unchanged. Null input throws.
        if (input.contains(":")) {
            int firIndex = input.indexOf(":");
            if (input.length() > (firIndex + 2)) {
                input = input.substring(firIndex + 1);
            }
        }
        return input;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static CoinType getCoinType(String type) {
        CoinType mType = null;
        // Returns the first supported coin whose symbol matches exactly, or null when none
        // matches.
        for (CoinType cType : Const.SUPPORTED_COINS) {
            if (cType.getSymbol().equals(type)) {
                mType = cType;
                break;
            }
        }
        return mType;
    }
//瑞波金额转换
    public static BigDecimal toRippleAmount(String amt) {
        // Reverses dealRippleBalance: "2.5" gives 2500000.0, keeping scale 1.
        BigDecimal decimal = new BigDecimal(String.valueOf(amt));
        BigDecimal balanceWei = new BigDecimal("1000000");
        return decimal.multiply(balanceWei);
    }

    // 得到当前时间的毫秒时间戳字符串
    public static String getCurrentTime() {
        Date date = new Date();
        return String.valueOf(date.getTime());
    }

    /**
     * 根据时间戳，得到时区的标准名称
     *
     * @param time
     * @return
     */
    public static String getZoneOffset(long time) {
        // The offset is in milliseconds, and integer division truncates toward zero, so hours and
        // minutes keep the same sign. For example, -19800000 gives hourl -5 and minsl -30, shown
        // as "GMT-5:30", while 19800000 gives "GMT+5:30".
        long minl = time / 1000 / 60;
        long hourl = minl / 60;
        long minsl = minl % 60;
        if (minsl == 0) {
            min = "00";
        } else {
            min = String.format("%02d", Math.abs(minsl));
        }
        // Negative hours already carry their minus sign, so only non-negative hours get a '+'.
        return hourl >= 0 ? "GMT+" + hourl + ":" + min : "GMT" + hourl + ":" + min;
    }

    public static boolean validatePwd0(String password) {
        // matches() requires the whole password to have 10 to 30 characters, each an ASCII letter,
        // a digit or one of the listed symbols.
        String pattern = "[a-zA-Z0-9\\\\!\\\\@\\\\#\\\\$\\\\%\\\\^\\\\&\\\\*\\\\(\\\\)\\\\'\\\\\"\\\\=\\\\_\\\\`\\\\:\\\\;\\\\?\\\\~\\\\|\\\\,\\\\.\\\\/\\\\{\\\\}\\\\<\\\\>]{10,30}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(password);
        boolean result = m.matches();
        return result;
    }

    /**
     * Returns true only when the text has at least one digit, one lowercase and one uppercase
     * character; an empty password returns false.
     */
    public static boolean validatePwd1(String password) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含小写字母
        boolean isUpper = false;//定义一个boolean值，用来表示是否包含大写字母
        for (int i = 0; i < password.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(password.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLowerCase(password.charAt(i))) {   //用char包装类中的判断小写字母的方法判断每一个字符
                isLetter = true;
            }
            if (Character.isUpperCase(password.charAt(i))) {   //用char包装类中的判断大写字母的方法判断每一个字符
                isUpper = true;
            }
        }
        return isDigit && isLetter && isUpper;
    }

    public static String validatePwd3(String password) {
        StringBuffer result = new StringBuffer();
        String chars = "!@#$%^&*()'\"=_`:;?~|,.\\/{}<>";
        for (int i = 0; i < password.length(); i++) {
            // Character.isLetter accepts letters of any script, so this check passes some
            // characters that the class in validatePwd0 rejects.
            if (!(Character.isDigit(password.charAt(i)) || Character.isLetter(password.charAt(i)) || Character.isUpperCase(password.charAt(i)) || chars.contains("" + password.charAt(i)))) {
                // Each rejected character is followed by a space, and an empty result means
                // nothing was rejected.
                result.append(password.charAt(i) + " ");
            }
        }
        return result.toString();
    }

    public static void dimBackground(final Window window, float from, float to) {
        // Runs for 500 ms and sets the window's alpha on each frame, moving it from from to to.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The attributes are read and written back on each frame because changes to params
                // take effect only through setAttributes.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = (float) animation.getAnimatedValue();
                window.setAttributes(params);
            }
        });
        valueAnimator.start();
    }
}
