package com.daldera.hotwallet.daldera.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class Dialogs {

    /**
     * Dismisses the dialog shown under the tag. Returns true when there is no such dialog (it is
     * already gone), false when it was dismissed.
     */
    public static boolean dismissAllowingStateLoss(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            return false;
        }
        return true;
    }

    /**
     * A progress dialog with a message that the user cannot cancel.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        private static final String MESSAGE = "message";

        public static void show(FragmentManager fm, String message, String tag) {
            ProgressDialogFragment dialog = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString(MESSAGE, message);
            dialog.setArguments(args);
            dialog.setCancelable(false);
            dialog.show(fm, tag);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getArguments().getString(MESSAGE));
            dialog.setIndeterminate(true);
            return dialog;
        }
    }
}
