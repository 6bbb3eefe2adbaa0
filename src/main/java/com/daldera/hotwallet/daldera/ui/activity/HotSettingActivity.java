/*
 * Settings screen for the hot wallet, with rows for password reset, seed display and wallet reset.
 * onCreate binds views and runs initView. initView first asks the wallet application for a wallet;
 * if there is none, it shows a toast, opens IntroActivity and finishes. Clicks on the three rows
 * are routed through onClick by view ID.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.wallet.Wallet;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.hotui.BaseWalletActivity;
import com.daldera.hotwallet.hotui.IntroActivity;
import com.daldera.hotwallet.hotui.ResetPasswordActivity;
import com.daldera.hotwallet.hotui.ShowSeedActivity;

public class HotSettingActivity extends BaseWalletActivity implements View.OnClickListener {
	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.text_set_pass)
	TextView mSetPass;
	@Bind(R.id.text_save_seed)
	TextView mSavePass;
	@Bind(R.id.text_reset_wallet)
	TextView mResetWallet;

	private Intent mIntent;
	private Context mContext;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_setting);
		ButterKnife.bind(this);
		mContext = this;
		initView();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	}


	private void initView() {
		final Wallet wallet = getWalletApplication().getWallet();

		if (wallet==null) {
			Toast.makeText(mContext,getResources().getString(R.string.please_create_wallet),Toast.LENGTH_SHORT).show();
			// Nothing else opens the screen that creates the first wallet.
			startActivity(new Intent(mContext, IntroActivity.class));
			finish();
		}
		// finish() does not return early, so when wallet is null the title and listeners below are
		// still set up before the activity closes.
		tvTitle.setText(getResources().getString(R.string.hot_wallet_setting));
		mSetPass.setOnClickListener(this);
		mSavePass.setOnClickListener(this);
		mResetWallet.setOnClickListener(this);
		// tv_back has no bound field here and is looked up directly, so the layout must contain it
		// or findViewById returns null.
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initCoinType();
	}

	private void initCoinType() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_set_pass:
				startActivity(new Intent(mContext, ResetPasswordActivity.class));
				break;
			case R.id.text_save_seed:
				startActivity(new Intent(mContext, ShowSeedActivity.class));
				break;
			case R.id.text_reset_wallet:
				// Reset needs confirmation: IntroActivity opens only from the dialog's sure
				// button, and this screen is not finished, so it stays behind it.
				DialogHelper.remindWalletDialog(mContext, getResources().getString(R.string.override_wallet_warning_title),
						getResources().getString(R.string.override_restore_wallet_warning_message),
						new DialogHelper.onRemindSureClickListener() {
							@Override
							public void onSureClick() {
								mIntent = new Intent(mContext,IntroActivity.class);
								startActivity(mIntent);
							}
						});
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

}
