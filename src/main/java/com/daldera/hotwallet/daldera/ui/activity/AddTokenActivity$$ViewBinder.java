/*
 * Connects the eight views of AddTokenActivity's layout to its annotated fields. bind looks up
 * each view by resource id and casts it to the field's type before assigning it. unbind clears the
 * same eight fields, so the activity drops its references to the views once binding is undone.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

/**
 * 添加token
 */

public class AddTokenActivity$$ViewBinder<T extends AddTokenActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field uses a findRequiredView and castView pair. ButterKnife fails the bind when a
   * required id is missing from the source, and the description string names the field in that
   * error. Assignments follow the declaration order of the activity's fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_contract_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.tv_contract_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.tv_symbol, "field 'mSymbol'");
    target.mSymbol = finder.castView(view, R.id.tv_symbol, "field 'mSymbol'");
    view = finder.findRequiredView(source, R.id.tv_engname, "field 'mEngName'");
    target.mEngName = finder.castView(view, R.id.tv_engname, "field 'mEngName'");
    view = finder.findRequiredView(source, R.id.tv_cn_name, "field 'mCnname'");
    target.mCnname = finder.castView(view, R.id.tv_cn_name, "field 'mCnname'");
    view = finder.findRequiredView(source, R.id.tv_totalnum, "field 'mTotalNum'");
    target.mTotalNum = finder.castView(view, R.id.tv_totalnum, "field 'mTotalNum'");
    view = finder.findRequiredView(source, R.id.tv_decimal, "field 'mDecimal'");
    target.mDecimal = finder.castView(view, R.id.tv_decimal, "field 'mDecimal'");
    view = finder.findRequiredView(source, R.id.lay_scan_address, "field 'mScanAddress'");
    target.mScanAddress = finder.castView(view, R.id.lay_scan_address, "field 'mScanAddress'");
    view = finder.findRequiredView(source, R.id.commit_msg, "field 'mCommit'");
    target.mCommit = finder.castView(view, R.id.commit_msg, "field 'mCommit'");
  }

  /**
   * Sets to null exactly the fields that bind assigned; after this call the target can no longer
   * use any of them.
   */
  @Override public void unbind(T target) {
    target.mAddress = null;
    target.mSymbol = null;
    target.mEngName = null;
    target.mCnname = null;
    target.mTotalNum = null;
    target.mDecimal = null;
    target.mScanAddress = null;
    target.mCommit = null;
  }
}
