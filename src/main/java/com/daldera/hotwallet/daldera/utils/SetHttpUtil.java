/*
 * Picks the JSON-RPC endpoint for EthereumMain or EthClassicMain by probing the primary one. The
 * choice is written into static address fields in API that other code reads. Any other coin type
 * leaves both fields unchanged.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.EthThread;

/**
 * 节点地址选择：主节点不可用时切换到备用节点
 */
public class SetHttpUtil {

    /**
     * 检查该币种的主节点（API.ETH_HTTP1 / API.ETC_HTTP1），不能正常返回时把请求地址换成备用节点
     */
    public static void checkCointype(CoinType type) {
        if (type.equals(EthereumMain.get())) {
            API.ETH_HTTP_ADDRESS = isAvailable(API.ETH_HTTP1) ? API.ETH_HTTP1 : API.ETH_HTTP2;
        } else if (type.equals(EthClassicMain.get())) {
            API.ETC_HTTP_ADDRESS = isAvailable(API.ETC_HTTP1) ? API.ETC_HTTP1 : API.ETC_HTTP2;
        }
    }

    private static boolean isAvailable(String url) {
        try {
            // The probe is an eth_blockNumber call; the node counts as reachable whenever post
            // returns without throwing, whatever the reply says.
            EthThread.post(url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_blockNumber\",\"params\":[],\"id\":83}");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
