package com.talravia.core.coins.eth.util;

import java.util.ArrayList;

/**
 * A list read from RLP: each element is an {@link RLPItem} or a nested RLPList.
 */
public class RLPList extends ArrayList<Object> {
}
