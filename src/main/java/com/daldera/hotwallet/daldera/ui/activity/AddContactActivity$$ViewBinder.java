/*
 * Wires the seven views of AddContactActivity. bind looks up each required id in source through
 * the ButterKnife finder, casts it to the matching field's declared type and assigns it to target.
 * unbind clears every one of those fields to null. Each quoted field name identifies the view in
 * the finder's error when an id is missing from the layout.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class AddContactActivity$$ViewBinder<T extends AddContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_contact_name, "field 'etContactName'");
    target.etContactName = finder.castView(view, R.id.et_contact_name, "field 'etContactName'");
    view = finder.findRequiredView(source, R.id.et_contact_address, "field 'etContactAddress'");
    target.etContactAddress = finder.castView(view, R.id.et_contact_address, "field 'etContactAddress'");
    view = finder.findRequiredView(source, R.id.et_contact_type, "field 'etContactType'");
    target.etContactType = finder.castView(view, R.id.et_contact_type, "field 'etContactType'");
    view = finder.findRequiredView(source, R.id.btn_add_contact, "field 'btnAddContact'");
    target.btnAddContact = finder.castView(view, R.id.btn_add_contact, "field 'btnAddContact'");
    view = finder.findRequiredView(source, R.id.iv_scan_address, "field 'ivScanAddress'");
    target.ivScanAddress = finder.castView(view, R.id.iv_scan_address, "field 'ivScanAddress'");
    // The btn_coin_type id is bound to the field llCoinType, so the view is cast to LinearLayout,
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.btn_coin_type, "field 'llCoinType'");
    target.llCoinType = finder.castView(view, R.id.btn_coin_type, "field 'llCoinType'");
  }

  /**
   * Clears each field set in bind so the target keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.etContactName = null;
    target.etContactAddress = null;
    target.etContactType = null;
    target.btnAddContact = null;
    target.ivScanAddress = null;
    target.llCoinType = null;
  }
}
