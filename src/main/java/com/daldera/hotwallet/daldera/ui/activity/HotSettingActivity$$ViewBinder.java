/*
 * Binds the title text and the three setting rows of HotSettingActivity to their layout views by
 * ID, each through findRequiredView and a cast to the field's type. unbind nulls the same four
 * fields. tv_back is not among them, so the activity looks it up itself.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class HotSettingActivity$$ViewBinder<T extends HotSettingActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.text_set_pass, "field 'mSetPass'");
		target.mSetPass = finder.castView(view, R.id.text_set_pass, "field 'mSetPass'");
		view = finder.findRequiredView(source, R.id.text_save_seed, "field 'mSavePass'");
		target.mSavePass = finder.castView(view, R.id.text_save_seed, "field 'mSavePass'");
		view = finder.findRequiredView(source, R.id.text_reset_wallet, "field 'mResetWallet'");
		target.mResetWallet = finder.castView(view, R.id.text_reset_wallet, "field 'mResetWallet'");
	}

	@Override
	public void unbind(T target) {
		target.tvTitle = null;
		target.mSetPass = null;
		target.mSavePass = null;
		target.mResetWallet = null;
	}
}
