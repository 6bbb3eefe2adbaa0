/*
 * First step of the intro flow: two buttons hand control to the hosting IntroActivity, one to
 * create a wallet and one to restore it. The nested Listener is the callback that later steps use
 * to report a verified mnemonic.
 */
package com.daldera.hotwallet.hotui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldera.hotwallet.R;

/**
 * 欢迎界面：创建新钱包或用助记词恢复钱包
 */
public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // The host is cast to IntroActivity, so on any other host a tap fails with
        // ClassCastException.
        view.findViewById(R.id.btn_create_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IntroActivity) getActivity()).onCreateNewWallet();
            }
        });
        view.findViewById(R.id.btn_restore_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IntroActivity) getActivity()).onRestoreWallet();
            }
        });
        return view;
    }

    public interface Listener {
        /**
         * 助记词已校验，args 中 "seed" 为英文助记词
         */
        void onSeedVerified(Bundle args);
    }
}
