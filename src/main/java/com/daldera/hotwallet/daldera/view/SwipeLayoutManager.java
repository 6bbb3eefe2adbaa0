/*
 * Tracks at most one open swipe layout app-wide, so other rows cannot swipe while it stays open.
 * The shared instance is created on the first getInstance call.
 */
package com.daldera.hotwallet.daldera.view;

public class SwipeLayoutManager {
    private SwipeLayout openInstance;

    private SwipeLayoutManager() {
    }

    private static class LazyHolder {
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

    public static SwipeLayoutManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void setOpenInstance(SwipeLayout swipeLayout) {
        openInstance = swipeLayout;
    }

    /**
     * True when nothing is open or this layout is the open one; with row A open, row B gets false.
     */
    public boolean isCouldSwipe(SwipeLayout swipeLayout) {
        return isOpenInstance(swipeLayout) || openInstance == null;
    }

    public boolean isOpenInstance(SwipeLayout swipeLayout) {
        return swipeLayout == openInstance;
    }

    public void closeOpenInstance() {
        if (openInstance != null) {
            openInstance.closeDeleteMenu();
            openInstance = null;
        }
    }
}
