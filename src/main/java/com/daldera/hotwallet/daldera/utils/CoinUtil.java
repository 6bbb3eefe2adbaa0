/*
 * Maps coin types to display data and checks addresses for the wallet. Display names follow the
 * app language, and explorer links are picked by comparing against each coin's singleton from
 * get(). The amount helpers turn integer base-unit strings into trimmed decimal text. Ripple
 * addresses are checked by the ripple library's parser, while NEM addresses are checked locally by
 * Base32 decoding and a SHA3-256 checksum.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.BitcoinCashMain;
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
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.network.API;
import com.ripple.core.coretypes.AccountID;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import org.spongycastle.crypto.CryptoException;

public class CoinUtil {
    /**
     * Gives the Chinese name when BaseApplication.isZh() is true, otherwise the default name.
     */
    public static String getCoinName(CoinType type) {
        String name;
        if (BaseApplication.isZh()) {
            name = type.getCnName();
        } else {
            name = type.getName();
        }
        return name;
    }

    /**
     * Same selection as getCoinName, offered as a separate entry point for transaction lists.
     */
    public static String getTxlistCoinName(CoinType type) {
        String name;
        if (BaseApplication.isZh()) {
            name = type.getCnName();
        } else {
            name = type.getName();
        }
        return name;
    }

    public static String getCoinUnit(CoinType type) {
        return type.getSymbol();
    }

    /**
     * Scales a decimal string by 1,000,000 into a long. The product from NumberUtil.mul is turned
     * into text and parsed as a long. If BicUtils.isStringNotNull rejects the input, or any parse
     * throws, the swallowed exception leaves 0.
     */
    public static long getPPCValue(String str) {
        long value = 0;
        double coinvalue = 1000000;
        try {
            if (BicUtils.isStringNotNull(str)) {
                double d = Double.parseDouble(str);
                value = Long.parseLong("" + NumberUtil.mul(d, coinvalue));
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String getRippleValue(String str) {


        // Nothing catches here, so a null or non-numeric str throws to the caller.
        BigDecimal balance = new BigDecimal(str);

        // Only a plain "0" short-circuits; "0.0" differs as text and goes through the division.
        if (balance.toString().equals("0")) {
            return "0";
        }

        BigDecimal balanceWei = new BigDecimal(Constant.RIPPLE_UNIT);

        // Divides by Constant.RIPPLE_UNIT and truncates to 8 places. The trim below then turns
        // "1.50000000" into "1.5", and "2.00000000" into "2." and then "2".
        String result = balance.divide(balanceWei, 8, RoundingMode.DOWN).toString();

        if (result.indexOf(".") > 0) {
            // The anchored pattern removes every trailing zero despite the lazy quantifier. The
            // indexOf guard keeps integer results such as "100" intact.
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return result.toString();
    }

    public static String getNemValue(String str) {


        BigDecimal balance = new BigDecimal(str);

        if (balance.toString().equals("0")) {
            return "0";
        }

        // Uses the same Constant.RIPPLE_UNIT divisor as getRippleValue but truncates to 6 places.
        BigDecimal balanceWei = new BigDecimal(Constant.RIPPLE_UNIT);

        String result = balance.divide(balanceWei, 6, RoundingMode.DOWN).toString();

        if (result.indexOf(".") > 0) {
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return result.toString();
    }

    /**
     * Compares coinType for equality against each coin singleton in turn. Several coins take their
     * base link from API constants, and any unmatched type falls back to the same link as
     * BitcoinMain.
     */
    public static String getTxdetailUrl(CoinType coinType, String txid) {
        String url = "";
        if (coinType.equals(BitcoinMain.get())) {
            url = "https://blockchain.info/tx/" + txid;
        } else if (coinType.equals(LitecoinMain.get())) {
            url = "http://explorer.litecoin.net/tx/" + txid;
        } else if (coinType.equals(EthereumMain.get())) {
            url = "https://etherscan.io/tx/" + txid;
        } else if (coinType.equals(EthClassicMain.get())) {
            url = "http://gastracker.io/tx/" + txid;
        } else if (coinType.equals(DashMain.get())) {
            url = "https://explorer.dash.org/tx/" + txid;
        } else if (coinType.equals(PeercoinMain.get())) {
            url = "http://ppc.blockr.io/tx/info/" + txid;
        } else if (coinType.equals(DogecoinMain.get())) {
            url = "http://dogechain.info/tx/" + txid;
        } else if (coinType.equals(IcochainMain.get())) {
            url = "http://www.icoscan.com/txdetail.html?txid=" + txid;
        } else if (coinType.equals(BitcoinCashMain.get())) {
            url = API.URL_BCC_TXDETAIL + txid;
        } else if (coinType.equals(DhgMain.get())) {
            url = API.URL_DHG_TXDETAIL + txid;
        } else if (coinType.equals(ZcashMain.get())) {
            url = API.URL_ZEC_TXDETAIL + txid;
        } else if (coinType.equals(RippleMain.get())) {
            url = API.URL_XRP_TXDETAIL + txid;
        } else if (coinType.equals(NemMain.get())) {
            url = "http://explorer.ournem.com/#/s_tx?hash=" + txid;
        } else if (coinType.equals(BitcoinGoldMain.get())) {
            url = "https://btgexplorer.com/tx/" + txid;
        } else {
            url = "https://blockchain.info/tx/" + txid;
        }
        return url;
    }

    /**
     * The String overload compares symbols and the CoinType overload compares objects; both accept
     * EthereumMain and EthClassicMain. A null argument throws NullPointerException.
     */
    public static boolean isEther(String cointype) {
        return cointype.equals(EthClassicMain.get().getSymbol()) ||cointype.equals(EthereumMain.get().getSymbol());
    }

    public static boolean isEther(CoinType cointype) {
        return cointype.equals(EthClassicMain.get()) ||cointype.equals(EthereumMain.get());
    }

    public static boolean isRipple(CoinType coinType) {
        return coinType.equals(RippleMain.get());
    }

    public static boolean isRipple(String coinType) {
        return coinType.equals(RippleMain.get().getSymbol());
    }

    /**
     * An address is valid when AccountID.fromAddress parses it without throwing; any exception
     * means invalid.
     */
    public static boolean isRippleAddress(String address){
        boolean valid = false;
        try
        {
            AccountID.fromAddress(address);
            valid = true;
        }
        catch (Exception e){

        }
        return valid;
    }

    public static boolean isNem(CoinType coinType) {
        return coinType.equals(NemMain.get());
    }

    /**
     * Hyphens are removed first. Then 40 Base32 characters (40 × 5 bits = 200 bits) must decode to
     * 25 bytes: a 21-byte version-prefixed hash followed by a 4-byte checksum. Null input or any
     * other length gives false.
     */
    public static boolean isNemAddress(String value){
        boolean valid = false;
        if (value != null) {
            if(value.contains("-")) {
                value = value.replace("-", "");
            }
            if (40 == value.length()) {

                byte[] encodedBytes;
                try {
                    encodedBytes = Base32Encoder.getBytes(value);
                } catch (IllegalArgumentException iae) {
                    // Characters outside the Base32 alphabet make the decoder throw, which yields
                    // false.
                    return valid;
                }
                if(25 == encodedBytes.length) {
                    byte[] versionPrefixedHash = Arrays.copyOfRange(encodedBytes, 0, 21);
                    byte[] addressChecksum = Arrays.copyOfRange(encodedBytes, 21, 25);
                    byte[] calculatedChecksum = generateChecksum(versionPrefixedHash);

                    // The address is valid only if its stored 4 checksum bytes equal the first 4
                    // bytes of the recomputed hash.
                    valid = Arrays.equals(addressChecksum, calculatedChecksum);
                }

            }
        }
        return valid;
    }

    /**
     * Takes the first 4 bytes of the SHA3-256 hash of input. If hashing throws, the array stays
     * empty and copyOfRange pads the result to four zero bytes.
     */
    private static byte[] generateChecksum(byte[] input) {

        byte [] sha3StepThreeHash = new byte[0];
        try {
            sha3StepThreeHash = HashUtil.sha3_256(input);
        } catch (CryptoException cryptoException) {
            cryptoException.printStackTrace();
        }

        return Arrays.copyOfRange(sha3StepThreeHash, 0, 4);
    }



}
