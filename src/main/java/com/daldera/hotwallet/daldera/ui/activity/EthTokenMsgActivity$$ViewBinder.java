/*
 * Copies view references from the token detail layout into the fields of EthTokenMsgActivity, and
 * clears them again on unbind. bind looks up each view by resource id and casts it to the field's
 * declared type, and the quoted field name describes the view if it is missing. The back button
 * and title are not bound here, because the activity finds those itself.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class EthTokenMsgActivity$$ViewBinder<T extends EthTokenMsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for a missing id instead of returning null, so each field assigned
    // below holds a view once bind returns.
    view = finder.findRequiredView(source, R.id.tv_engname, "field 'mEngName'");
    target.mEngName = finder.castView(view, R.id.tv_engname, "field 'mEngName'");
    view = finder.findRequiredView(source, R.id.tv_cn_name, "field 'mcnName'");
    target.mcnName = finder.castView(view, R.id.tv_cn_name, "field 'mcnName'");
    view = finder.findRequiredView(source, R.id.tv_symbol, "field 'mSymbol'");
    target.mSymbol = finder.castView(view, R.id.tv_symbol, "field 'mSymbol'");
    view = finder.findRequiredView(source, R.id.tv_totalnum, "field 'mTotalNum'");
    target.mTotalNum = finder.castView(view, R.id.tv_totalnum, "field 'mTotalNum'");
    view = finder.findRequiredView(source, R.id.tv_contract_address, "field 'mContractAddress'");
    target.mContractAddress = finder.castView(view, R.id.tv_contract_address, "field 'mContractAddress'");
    view = finder.findRequiredView(source, R.id.fork_showqr, "field 'mShowQr'");
    target.mShowQr = finder.castView(view, R.id.fork_showqr, "field 'mShowQr'");
    view = finder.findRequiredView(source, R.id.tv_decimal, "field 'mDecimal'");
    target.mDecimal = finder.castView(view, R.id.tv_decimal, "field 'mDecimal'");
  }

  @Override public void unbind(T target) {
    // Nulling each field releases the activity's references to the views, so they must not be used
    // after unbind.
    target.mEngName = null;
    target.mcnName = null;
    target.mSymbol = null;
    target.mTotalNum = null;
    target.mContractAddress = null;
    target.mShowQr = null;
    target.mDecimal = null;
  }
}
