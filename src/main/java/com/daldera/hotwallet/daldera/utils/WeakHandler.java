/*
 * Subclasses implement weakHandleMessage and get the target as a plain reference for that one
 * call.
 */
package com.daldera.hotwallet.daldera.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 持有弱引用的Handler，引用对象被回收后不再分发消息
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public WeakHandler(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // Holding one strong reference keeps the target from being cleared between the check and
        // the call. A message that arrives after collection is dropped.
        T reference = mReference.get();
        if (reference != null) {
            weakHandleMessage(reference, msg);
        }
    }

    protected abstract void weakHandleMessage(T reference, Message msg);
}
