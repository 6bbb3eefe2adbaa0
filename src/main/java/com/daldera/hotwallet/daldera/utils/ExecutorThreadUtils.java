/*
 * Holds three static executors and submits Runnables to them: a cached pool that grows with
 * demand, a single thread that runs tasks one after another in submission order, and a pool fixed
 * at three threads. Each add method is synchronized, ignores null tasks, and skips submission when
 * its pool reports it is shut down. shutdown stops all three pools at once.
 */
package com.daldera.hotwallet.daldera.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorThreadUtils {

    // cachedThreadPool 没有核心线程，空闲（60秒）线程会被回收，而当所有的线程都处于活动状态时，才会创建新的线程。任务队列(SynchronousQueue)没有容量，线程池不会为执行的任务缓存。

    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    private static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    // fixedThreadPool 固定的核心数，无非核心线程数, 超过核心线程数的任务会在队列中等待。任务队列默认无限长

    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);


    public synchronized static void addCachedRunnable(Runnable runnable) {
        if (runnable != null) {
            if(!cachedThreadPool.isShutdown()){
                Log.e("AddContactActivity","cachedThreadPool execute...");
                cachedThreadPool.execute(runnable);
            }
        }
        // This log line runs on every call, including calls with a null task or a shut-down pool.
        Log.e("AddContactActivity","cachedThreadPool task != null...");
    }

    public synchronized static void addSingleRunnable(Runnable runnable) {
        if (runnable != null) {
            if (!singleThreadPool.isShutdown()) {
                singleThreadPool.execute(runnable);
            }
        }
    }

    public synchronized static void addFixedRunnable(Runnable runnable) {
        if (runnable != null) {
            if (!fixedThreadPool.isShutdown()) {
                fixedThreadPool.execute(runnable);
            }
        }
    }

    /**
     * shutdownNow interrupts running tasks and leaves queued ones unrun. The pools cannot restart,
     * so after this the add methods submit nothing.
     */
    public static void shutdown() {
        cachedThreadPool.shutdownNow();
        singleThreadPool.shutdownNow();
        fixedThreadPool.shutdownNow();
    }
}
