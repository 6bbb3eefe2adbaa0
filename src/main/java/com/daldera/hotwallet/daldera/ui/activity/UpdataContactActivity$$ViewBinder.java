/*
 * Wires the contact-edit screen's widgets into the activity's package-visible fields. bind looks
 * up each view id in the source and casts it to that field's widget type, and unbind clears the
 * same seven fields. ButterKnife.bind on the activity runs bind, so the fields are usable only
 * after that call and until unbind.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class UpdataContactActivity$$ViewBinder<T extends UpdataContactActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each widget is required: findRequiredView throws if the id is absent from the source, so a
   * layout missing any of these ids fails at binding time. The id R.id.btn_coin_type is stored in
   * llCoinType as a LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_contact_name, "field 'etContactName'");
    target.etContactName = (EditText) finder.castView(view, R.id.et_contact_name, "field 'etContactName'");
    view = finder.findRequiredView(source, R.id.et_contact_address, "field 'etContactAddress'");
    target.etContactAddress = (EditText) finder.castView(view, R.id.et_contact_address, "field 'etContactAddress'");
    view = finder.findRequiredView(source, R.id.et_contact_type, "field 'etContactType'");
    target.etContactType = (TextView) finder.castView(view, R.id.et_contact_type, "field 'etContactType'");
    view = finder.findRequiredView(source, R.id.btn_add_contact, "field 'btnAddContact'");
    target.btnAddContact = (Button) finder.castView(view, R.id.btn_add_contact, "field 'btnAddContact'");
    view = finder.findRequiredView(source, R.id.iv_scan_address, "field 'ivScanAddress'");
    target.ivScanAddress = (ImageView) finder.castView(view, R.id.iv_scan_address, "field 'ivScanAddress'");
    view = finder.findRequiredView(source, R.id.btn_coin_type, "field 'llCoinType'");
    target.llCoinType = (LinearLayout) finder.castView(view, R.id.btn_coin_type, "field 'llCoinType'");
  }

  /**
   * Nulls every field set by bind, so the activity keeps no view references afterwards.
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
