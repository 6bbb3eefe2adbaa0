/*
 * Wires the detail screen's views into TxRecordDetailsActivity: bind looks up ten views in the
 * source by resource id and casts each into the matching field, and unbind sets the same ten
 * fields back to null. The string passed with each lookup names the target field and is used in
 * ButterKnife's error when a view is missing.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class TxRecordDetailsActivity$$ViewBinder<T extends TxRecordDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so a layout without one of these ids makes the lookup throw instead of
   * leaving the field null; castView then assigns the view to the field's declared type, such as
   * Button or SwipeRefreshLayout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chrome_tx, "field 'txChrome'");
    target.txChrome = finder.castView(view, R.id.chrome_tx, "field 'txChrome'");
    view = finder.findRequiredView(source, R.id.tv_details_chain, "field 'tvChain'");
    target.tvChain = finder.castView(view, R.id.tv_details_chain, "field 'tvChain'");
    view = finder.findRequiredView(source, R.id.tv_details_fee, "field 'tvFee'");
    target.tvFee = finder.castView(view, R.id.tv_details_fee, "field 'tvFee'");
    view = finder.findRequiredView(source, R.id.tv_details_hash, "field 'tvHash'");
    target.tvHash = finder.castView(view, R.id.tv_details_hash, "field 'tvHash'");
    view = finder.findRequiredView(source, R.id.tv_details_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_details_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_details_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_details_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_details_affirm, "field 'tvAffirm'");
    target.tvAffirm = finder.castView(view, R.id.tv_details_affirm, "field 'tvAffirm'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_details_record, "field 'btnRecord'");
    target.btnRecord = finder.castView(view, R.id.btn_details_record, "field 'btnRecord'");
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  /**
   * Clears exactly the fields that bind filled, so after this call any access to them from the
   * activity finds null.
   */
  @Override public void unbind(T target) {
    target.txChrome = null;
    target.tvChain = null;
    target.tvFee = null;
    target.tvHash = null;
    target.tvTime = null;
    target.tvTotal = null;
    target.tvAffirm = null;
    target.tvTitle = null;
    target.btnRecord = null;
    target.swipelayout = null;
  }
}
