/*
 * Lets a user check the wallet's current password and re-encrypt the wallet with a new one,
 * running both jobs on AsyncTasks. CheckPasswordTask reports to handler, a MyHandler: message 0
 * shows a progress dialog, and message 1 brings the Boolean result to ononPasswordTaskFinished. On
 * success, that method hands the old password to the host Listener. ResetKeysTask reports to
 * mHandler instead, where message 0 means a toast of its outcome. onAttach requires the host to
 * implement Listener and the application to be a WalletApplication.
 */
package com.daldera.hotwallet.hotui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.CoreUtils;
import com.talravia.core.wallet.Wallet;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.WalletApplication;
import com.daldera.hotwallet.daldera.dialog.Dialogs;
import com.daldera.hotwallet.hotwallet.util.Keyboard;
import com.daldera.hotwallet.hotwallet.util.UiUtils;
import com.daldera.hotwallet.daldera.utils.WeakHandler;

import org.bitcoinj.crypto.KeyCrypterException;

import java.util.List;

public class ChangePassFragment extends android.support.v4.app.Fragment {

    private WalletApplication app;

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private Listener listener;

    @Bind(R.id.edittext)
    EditText password;
    @Bind(R.id.edittext1)
    EditText password2;
    @Bind(R.id.next)
    Button passwordError;

    /**
     * Holds the task started by OnNextClick, so another call is ignored while it is set.
     * cancelTask and ononPasswordTaskFinished reset it to null.
     */
    private CheckPasswordTask checkPasswordTask;
    /**
     * Routes the check task's messages through WeakHandler to this fragment: what 0 means started,
     * what 1 means finished.
     */
    private final Handler handler = new MyHandler(this);
    @Bind(R.id.next2)
    Button mBtn;

    /**
     * Gets only ResetKeysTask results. A KeyCrypterException in obj shows the localized password
     * error, and any other obj shows its toString. A null obj means nothing was caught. Messages
     * that arrive while the fragment has no activity are dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (getActivity() == null)
                        break;
                    if (msg.obj != null)
                        Toast.makeText(getActivity(), msg.obj instanceof KeyCrypterException
                                ? getString(R.string.hot_password_error) : msg.obj.toString(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), "over", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Cancels any pending check before the host switches to the forgot-password flow, so its
     * result is not delivered afterwards.
     */
    public void OnForgotPasswordClick() {
        if (listener != null) {
            cancelTask();
            listener.onForgotPassword();
        }
    }

    public void OnNextClick() {
        // The check reads the first field's text at this moment.
        Keyboard.hideKeyboard(getActivity());

        if (null == checkPasswordTask) {
            checkPasswordTask = new CheckPasswordTask(handler, app.getWallet(), password.getText().toString());
            checkPasswordTask.execute();
        }

    }

    private void cancelTask() {
        if (null != checkPasswordTask) {
            checkPasswordTask.cancel(true);
            checkPasswordTask = null;
        }
    }

    static ChangePassFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Never leaves the arguments null, so ononPasswordTaskFinished can write into them.
     */
    static ChangePassFragment newInstance(Bundle args) {
        final ChangePassFragment changePasswordIntroFragment = new ChangePassFragment();
        changePasswordIntroFragment.setArguments(args != null ? args : new Bundle());
        return changePasswordIntroFragment;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);

        try {
            // Throws ClassCastException when the host is not a Listener or the application object
            // is not a WalletApplication.
            listener = (Listener) c;
            app = (WalletApplication) c.getApplicationContext();
        } catch (final ClassCastException x) {
            throw new ClassCastException(c.toString() + " must implement " + Listener.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its task field survive configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pass, container, false);
        ButterKnife.bind(this, view);

        passwordError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the first field as the old password and the second as the new one. When the
                // task finishes, it posts message 0 to mHandler, with any failure in obj.
                final ResetKeysTask restoreKeysTask = new ResetKeysTask(
                        mHandler, app.getWallet(),
                        password.getText().toString(),
                        password2.getText().toString());
                restoreKeysTask.execute();
            }
        });

        // This task is kept only in a local variable, so the guard in OnNextClick does not apply
        // to it.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CheckPasswordTask checkPasswordTask = new CheckPasswordTask(
                        handler, app.getWallet(),
                        password.getText().toString());
                checkPasswordTask.execute();
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void onPasswordTaskStarted() {

        Dialogs.ProgressDialogFragment.show(getFragmentManager(), "123123", "password_check_dialog_tag");
    }

    /**
     * Runs on the main thread with the check result. If the dismiss helper returns true, the
     * method stops there. Otherwise a failure makes passwordError visible, and a success stores
     * the typed text under old_password and passes the arguments to the listener.
     */
    public void ononPasswordTaskFinished(boolean success) {
        if (Dialogs.dismissAllowingStateLoss(getFragmentManager(), "password_check_dialog_tag"))
            return;

        checkPasswordTask = null;

        if (!success) {
            UiUtils.setVisible(passwordError);
        } else if (listener != null) {
            // When arguments exist, the key is written into the fragment's own Bundle.
            final Bundle newArgs = getArguments() == null ? new Bundle() : getArguments();
            newArgs.putString("old_password", password.getText().toString());
            listener.onCurrentPasswordVerified(newArgs);
        }
    }

    private static class MyHandler extends WeakHandler<ChangePassFragment> {

        public MyHandler(ChangePassFragment changePasswordIntroFragment) {
            super(changePasswordIntroFragment);
        }

        @Override
        protected void weakHandleMessage(ChangePassFragment fragment, Message msg) {
            switch (msg.what) {
                case 0:
                    fragment.onPasswordTaskStarted();
                    break;
                case 1:
                    fragment.ononPasswordTaskFinished((Boolean) msg.obj);
                    break;
            }
        }

    }

    /**
     * With an old password, the task re-encrypts and then saves. The seed constructor leaves
     * oldPassword null, so only saveNow runs. Any failure is kept in error and sent as obj of
     * message 0.
     */
    static class ResetKeysTask extends AsyncTask<Void, Void, Void> {

        private final Wallet wallet;
        private final List<String> seed;
        private final String oldPassword;
        private final String newPassword;
        private final String seedPassword;
        Throwable error = null;
        Handler handler;

        ResetKeysTask(Handler handler, Wallet wallet, String oldPass, String newPass) {
            this.handler = handler;
            this.wallet = wallet;
            this.oldPassword = oldPass;
            this.newPassword = newPass;
            this.seed = null;
            this.seedPassword = null;
        }

        ResetKeysTask(Handler handler, Wallet wallet, String seedString, String seedPass, String pass) {
            this.handler = handler;
            this.wallet = wallet;
            this.seed = CoreUtils.parseMnemonic(seedString);
            this.seedPassword = seedPass;
            this.newPassword = pass;
            this.oldPassword = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (null != oldPassword)
                    wallet.resetEncryptionFromPassword(oldPassword, newPassword);
                wallet.saveNow();
            } catch (final Throwable x) {
                error = x;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. After a clean run, error is null, which mHandler shows as
            // the plain done toast.
            handler.sendMessage(handler.obtainMessage(0, error));

        }
    }

    /**
     * Tests a password against the wallet's encrypted master key without changing the wallet. It
     * reports start and result to handler.
     */
    static class CheckPasswordTask extends AsyncTask<Void, Void, Boolean> {

        Handler handler;

        private final Wallet wallet;
        private final String password;

        CheckPasswordTask(Handler handler, Wallet wallet, String pass) {
            this.handler = handler;
            this.wallet = wallet;
            this.password = pass;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Decryption only succeeds with a key derived from the right password
                wallet.getMasterKey().decrypt(wallet.getKeyCrypter().deriveKey(password));

                return true;
            } catch (final Exception x) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean state) {
            handler.sendMessage(handler.obtainMessage(1, state));
        }

        @Override
        protected void onPreExecute() {
            // Posts what 0 (started) before the background check runs.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The host receives the arguments holding old_password once a check passes, and
     * onForgotPassword only after any pending check is cancelled.
     */
    public interface Listener {
        void onCurrentPasswordVerified(Bundle savedInstanceState);

        void onForgotPassword();
    }

}
