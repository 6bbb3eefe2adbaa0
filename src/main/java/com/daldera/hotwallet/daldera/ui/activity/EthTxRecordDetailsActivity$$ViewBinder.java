/*
 * Wires the fifteen view fields of the transaction-details activity to views in its layout when
 * ButterKnife.bind runs in that activity's onCreate, and clears them again on unbind. bind and
 * unbind cover the same fields, so a field added to one must also be added to the other.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class EthTxRecordDetailsActivity$$ViewBinder<T extends EthTxRecordDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks the view up by id in the given source and fails when it
   * is absent. castView then converts it to the field's declared type. The quoted field name only
   * feeds the error text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup-then-cast pair repeats for every field, and each pair writes directly into the
    // activity's package-visible field.
    view = finder.findRequiredView(source, R.id.chrome_tx, "field 'txChrome'");
    target.txChrome = finder.castView(view, R.id.chrome_tx, "field 'txChrome'");
    view = finder.findRequiredView(source, R.id.text_tx, "field 'mTx'");
    target.mTx = finder.castView(view, R.id.text_tx, "field 'mTx'");
    view = finder.findRequiredView(source, R.id.text_block, "field 'mBlock'");
    target.mBlock = finder.castView(view, R.id.text_block, "field 'mBlock'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.text_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.text_from, "field 'mFrom'");
    target.mFrom = finder.castView(view, R.id.text_from, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.text_to, "field 'mTo'");
    target.mTo = finder.castView(view, R.id.text_to, "field 'mTo'");
    view = finder.findRequiredView(source, R.id.text_nonce, "field 'mNonce'");
    target.mNonce = finder.castView(view, R.id.text_nonce, "field 'mNonce'");
    view = finder.findRequiredView(source, R.id.text_gas_price, "field 'mGasPrice'");
    target.mGasPrice = finder.castView(view, R.id.text_gas_price, "field 'mGasPrice'");
    view = finder.findRequiredView(source, R.id.text_gas_limit, "field 'mGasLimit'");
    target.mGasLimit = finder.castView(view, R.id.text_gas_limit, "field 'mGasLimit'");
    view = finder.findRequiredView(source, R.id.text_gas_used, "field 'mGasUsed'");
    target.mGasUsed = finder.castView(view, R.id.text_gas_used, "field 'mGasUsed'");
    view = finder.findRequiredView(source, R.id.text_fee, "field 'mFee'");
    target.mFee = finder.castView(view, R.id.text_fee, "field 'mFee'");
    view = finder.findRequiredView(source, R.id.text_amount, "field 'mAmount'");
    target.mAmount = finder.castView(view, R.id.text_amount, "field 'mAmount'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.text_block_sure_num, "field 'mSureNum'");
    target.mSureNum = finder.castView(view, R.id.text_block_sure_num, "field 'mSureNum'");
    // This is the only field cast to SwipeRefreshLayout; all the others are TextViews.
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to its views once unbinding
   * has happened.
   */
  @Override public void unbind(T target) {
    target.txChrome = null;
    target.mTx = null;
    target.mBlock = null;
    target.mTime = null;
    target.mFrom = null;
    target.mTo = null;
    target.mNonce = null;
    target.mGasPrice = null;
    target.mGasLimit = null;
    target.mGasUsed = null;
    target.mFee = null;
    target.mAmount = null;
    target.tvTitle = null;
    target.mSureNum = null;
    target.swipelayout = null;
  }
}
