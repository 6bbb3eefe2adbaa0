/*
 * Five kinds of row a navigation drawer list can hold.
 */
package com.daldera.hotwallet.hotui;

public enum NavDrawerItemType {
    ITEM_SECTION_TITLE, ITEM_SEPARATOR, ITEM_COIN, ITEM_TRADE, ITEM_OVERVIEW
}
