/*
 * Application subclass that, when the process starts, exposes itself and shared services through
 * static fields so other code can reach them without a Context: a preferences wrapper, a Volley
 * request queue and a configured image loader. It also keeps a stack of registered activities, so
 * that every activity of one class can be closed by name, or all registered activities finished at
 * once. The static fields are assigned in onCreate, so they read as null before the application
 * has been created.
 */
package com.daldera.hotwallet.daldera.base;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.daldera.hotwallet.WalletApplication;
import com.daldera.hotwallet.daldera.ui.activity.MainBalanceActivity;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;
import java.util.Stack;

public class BaseApplication extends WalletApplication {

    public static SpManager sp;
    public static BaseApplication app;
    public static RequestQueue queue;
    private Context context;
    public static String seed = "SEED_PLACEHOLDER";
    public Stack<Activity> activityStack;
    public Stack<Activity> activitySwipeStack;
    public MainBalanceActivity mainBalanceActivity;


    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        app = this;
        sp = new SpManager(this);
        queue = Volley.newRequestQueue(this);
        activityStack = new Stack<Activity>();
        activitySwipeStack = new Stack<Activity>();
        initImageLoad();
    }

    public void addToStack(Activity activity) {
        activityStack.add(activity);
    }


    /**
     * Finishes and drops every registered activity whose class name matches the argument's. i is
     * stepped back after each removal because remove shifts the next element into slot i, which
     * would otherwise be skipped. Example: with [A, B, B] and a B argument, index 1 is removed and
     * then index 1 is checked again.
     */
    public void removeToStack(Activity activity) {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i).getClass().getName().equals(activity.getClass().getName())) {
                activityStack.get(i).finish();
                activityStack.remove(i);
                i--;
            }
        }
    }

    /**
     * Finishes each registered activity but leaves the activities in the stack.
     */
    public void exit() {
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
    }

    public static RequestQueue getHttpQueue() {
        return queue;
    }

    /**
     * Reads the locale from the static app instance, so onCreate must already have run. Returns
     * true when the language code ends with "zh".
     */
    public static boolean isZh() {
        Locale locale = app.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        boolean isZh = language.endsWith("zh");
        return isZh;
    }


    /**
     * Sets up the global ImageLoader singleton with two worker threads below normal priority and a
     * 2 MB LRU memory cache (2 * 1024 * 1024 bytes). It also keeps only one cached size of each
     * image in memory.
     */
    private void initImageLoad() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(config);
    }
}
