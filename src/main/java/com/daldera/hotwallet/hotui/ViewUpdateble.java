package com.daldera.hotwallet.hotui;

/**
 * update view data
 */
public interface ViewUpdateble {

    /**
     * Refreshes what the implementing view shows from its current data.
     */
    void updateView();

}
