package com.daldera.hotwallet.daldera.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The app's dialog builder; create() gives a support AlertDialog.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
