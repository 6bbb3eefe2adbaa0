/*
 * Helpers that pick addresses out of a wallet transaction for display, plus a stable numeric id
 * derived from a hash.
 */
package com.daldera.hotwallet.hotwallet.util;

import com.talravia.core.wallet.AbstractAddress;
import com.talravia.core.wallet.AbstractTransaction;
import com.talravia.core.wallet.AbstractWallet;
import com.talravia.core.wallet.families.ethereum.EthTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包交易相关工具
 */
public class WalletUtils {

    /**
     * 交易付款到的地址（不含本钱包地址）
     */
    public static List<AbstractAddress> getSendToAddress(AbstractTransaction tx, AbstractWallet pocket) {
        List<AbstractAddress> addresses = new ArrayList<AbstractAddress>();
        // Only Ethereum transactions yield a recipient; any other kind returns an empty list.
        if (tx instanceof EthTransaction) {
            AbstractAddress to = ((EthTransaction) tx).getToAddress();
            // The addresses are compared as strings, so a transfer to the wallet's own receive
            // address leaves the list empty.
            if (!to.toString().equals(pocket.getReceiveAddress().toString())) {
                addresses.add(to);
            }
        }
        return addresses;
    }

    /**
     * 收款所用的本钱包地址
     */
    public static List<AbstractAddress> getReceivedWithOrFrom(AbstractTransaction tx, AbstractWallet pocket) {
        List<AbstractAddress> addresses = new ArrayList<AbstractAddress>();
        // Always the pocket's receive address; the transaction is not inspected.
        addresses.add(pocket.getReceiveAddress());
        return addresses;
    }

    /**
     * 由交易哈希的前 8 个字节得到一个 long，用作列表的稳定 id
     */
    public static long longHash(byte[] bytes) {
        long hash = 0;
        for (int i = 0; i < 8 && i < bytes.length; i++) {
            // Packs bytes big-endian; the mask stops sign extension, so bytes 0x01 0xFF give
            // 0x01FF = 511. Fewer than 8 bytes give a smaller value, and an empty array gives 0.
            hash = (hash << 8) | (bytes[i] & 0xFFL);
        }
        return hash;
    }
}
