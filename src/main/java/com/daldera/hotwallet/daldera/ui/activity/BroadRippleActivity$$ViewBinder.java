/*
 * Connects BroadRippleActivity's eight annotated view fields to views in its layout, and
 * disconnects them again. bind looks up each id with findRequiredView, whose third argument names
 * the field in the error raised when the id is missing, and castView then turns the view into the
 * field's type. unbind sets the same eight fields back to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class BroadRippleActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.BroadRippleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in onCreate, which runs before initView reads any of
   * these fields; each id is looked up in source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBackLay'");
    target.mBackLay = finder.castView(view, R.id.tv_back, "field 'mBackLay'");
    view = finder.findRequiredView(source, R.id.lv_outputs_value, "field 'balance'");
    target.balance = finder.castView(view, R.id.lv_outputs_value, "field 'balance'");
    view = finder.findRequiredView(source, R.id.check_address, "field 'checkAddress'");
    target.checkAddress = finder.castView(view, R.id.check_address, "field 'checkAddress'");
    view = finder.findRequiredView(source, R.id.lv_outputs_address, "field 'mRecviceAddress'");
    target.mRecviceAddress = finder.castView(view, R.id.lv_outputs_address, "field 'mRecviceAddress'");
    view = finder.findRequiredView(source, R.id.btn_send_broadcast_tx, "field 'mSednTx'");
    target.mSednTx = finder.castView(view, R.id.btn_send_broadcast_tx, "field 'mSednTx'");
    view = finder.findRequiredView(source, R.id.btn_no_send_tx, "field 'mNosenTx'");
    target.mNosenTx = finder.castView(view, R.id.btn_no_send_tx, "field 'mNosenTx'");
    view = finder.findRequiredView(source, R.id.tv_tx_fee, "field 'mNemFee'");
    target.mNemFee = finder.castView(view, R.id.tv_tx_fee, "field 'mNemFee'");
  }

  /**
   * After this, every bound field on target is null again, so the activity must not touch its
   * views until it binds them once more.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.mBackLay = null;
    target.balance = null;
    target.checkAddress = null;
    target.mRecviceAddress = null;
    target.mSednTx = null;
    target.mNosenTx = null;
    target.mNemFee = null;
  }
}
