/*
 * Decodes a hex-encoded RLP Ethereum transaction into an EthTransactionInfo. The first six items
 * are read in order as nonce, gas price, gas limit, recipient, value and data. Numbers become
 * unsigned BigIntegers, and the recipient becomes a zero-padded 0x hex address. When the data is
 * long enough for a token-transfer call, its recipient and amount words are cut out into a
 * ContractInfo. The byte fields are static and overwritten on each call, so concurrent calls share
 * them.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.eth.util.RLP;
import com.talravia.core.coins.eth.util.RLPItem;
import com.talravia.core.coins.eth.util.RLPList;
import com.daldera.hotwallet.daldera.model.ContractInfo;
import com.daldera.hotwallet.daldera.model.EthTransactionInfo;

import java.math.BigInteger;

import org.spongycastle.util.BigIntegers;
import org.spongycastle.util.encoders.Hex;

public class EthParseUtil {

    /**
     * Scratch holders for the fields of the transaction being parsed, shared by all calls and
     * threads.
     */
    private static byte[] nonce;
    private static byte[] gasPrice;
    private static byte[] gasLimit;
    private static byte[] receiveAddress;
    private static byte[] value;
    private static byte[] input;
    private static String inputStr;


    public static EthTransactionInfo parse(String data) {

        EthTransactionInfo info = new EthTransactionInfo();

        // decode2 returns an outer list whose element 0 is the transaction's own item list.
        RLPList rplList = RLP.decode2(Hex.decode(data));
        rplList = (RLPList) rplList.get(0);

        nonce = ((RLPItem) rplList.get(0)).getRLPData();
        gasPrice = ((RLPItem) rplList.get(1)).getRLPData();
        gasLimit = ((RLPItem) rplList.get(2)).getRLPData();
        receiveAddress = ((RLPItem) rplList.get(3)).getRLPData();
        value = ((RLPItem) rplList.get(4)).getRLPData();
        input = ((RLPItem) rplList.get(5)).getRLPData();
        inputStr = null;

        BigInteger bNonce;
        try {
            // A null nonce, or any exception while reading it or the data, leaves the nonce as
            // zero.
            bNonce = nonce != null ? BigIntegers.fromUnsignedByteArray(nonce) : BigInteger.ZERO;
            if (input != null) {
                inputStr = "0x" + Hex.toHexString(input);
            }
        } catch (Exception exception) {
            bNonce = BigInteger.ZERO;
        }
        BigInteger bGasPrice = BigIntegers.fromUnsignedByteArray(gasPrice);
        BigInteger bGasLimit = BigIntegers.fromUnsignedByteArray(gasLimit);
        String address = "";
        if (receiveAddress != null) {
            // The recipient goes through a decimal string and back to hex, which drops leading
            // zero bytes; the padding below restores them.
            address = BigIntegers.fromUnsignedByteArray(receiveAddress).toString();
            address = EthUtil.toHexString(address);
        }
        // 地址不足42位时在0x后补0
        if (receiveAddress != null && address.length() < 42) {
            int zeronum = 42 - address.length();
            String str = "";
            for (int i = 0; i < zeronum; i++) {
                str += "0";
            }
            StringBuilder sb = new StringBuilder(address);
            sb.insert(2, str);
            address = sb.toString();
        }
        BigInteger bValue;
        if (value != null) {
            bValue = BigIntegers.fromUnsignedByteArray(value);
        } else {
            bValue = BigInteger.ZERO;
        }
        info.setNonce(bNonce);
        info.setGasPrice(bGasPrice);
        info.setGasLimit(bGasLimit);
        info.setReceiveAddress(address);
        info.setValue(bValue);

        // 代币转账数据：接收地址与金额
        ContractInfo contractInfo = new ContractInfo();
        // In the data, "0x" plus an 8-hex-digit selector take 10 characters, followed by two
        // 64-hex-digit words. The address is the last 40 digits of the first word (34 to 74), and
        // the amount is the whole second word (74 to 138). So 138 = 2 + 8 + 128 is the minimum
        // length.
        if (null != inputStr && inputStr.length() >= 138) {
            contractInfo.setAddress("0x" + inputStr.substring(34, 74));
            contractInfo.setAmount("0x" + inputStr.substring(74, 138));
            info.setContractInfo(contractInfo);
        }

        return info;
    }

}
