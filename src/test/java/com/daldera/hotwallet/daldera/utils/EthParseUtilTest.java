/*
 * Checks that EthParseUtil.parse turns a signed transaction's hex into an EthTransactionInfo with
 * its nonce, gas price, gas limit, recipient and value, first for a plain transfer and then for a
 * transaction with no recipient.
 */
package com.daldera.hotwallet.daldera.utils;

import com.daldera.hotwallet.daldera.model.EthTransactionInfo;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;

public class EthParseUtilTest {

    @Test
    public void signedTransactionIsDecoded() {
        // EIP-155's example: nonce 9, 20 gwei, gas 21000, 1 ether to 0x3535..35, no data
        EthTransactionInfo info = EthParseUtil.parse("f86c098504a817c800825208943535353535353535353535353535353535353535"
                + "880de0b6b3a76400008025a028ef61340bd939bc2195fe537567866003e1a15d3c71ff63e1590620aa636276"
                + "a067cbe9d8997f761aecb703304b3800ccf555c9f3dc64214b297fb1966a3b6d83");
        assertEquals(BigInteger.valueOf(9), info.getNonce());
        // 20000000000 wei is 20 gwei, and 1000000000000000000 wei below is 1 ether.
        assertEquals(new BigInteger("20000000000"), info.getGasPrice());
        assertEquals(BigInteger.valueOf(21000), info.getGasLimit());
        assertEquals("0x3535353535353535353535353535353535353535", info.getReceiveAddress());
        assertEquals(new BigInteger("1000000000000000000"), info.getValue());
    }

    @Test
    public void contractCreationIsDecoded() {
        // nonce 3, 20 gwei, gas 1000000, no recipient, no value, creation code 0x6060604052
        EthTransactionInfo info = EthParseUtil.parse("f856038504a817c800830f4240808085606060405225"
                + "a02828282828282828282828282828282828282828282828282828282828282828"
                + "a06767676767676767676767676767676767676767676767676767676767676767");
        assertEquals(BigInteger.valueOf(3), info.getNonce());
        assertEquals(BigInteger.valueOf(1000000), info.getGasLimit());
        // The value has to come back as BigInteger.ZERO, since assertEquals fails on null; the gas
        // price and recipient are not checked in this case.
        assertEquals(BigInteger.ZERO, info.getValue());
    }
}
