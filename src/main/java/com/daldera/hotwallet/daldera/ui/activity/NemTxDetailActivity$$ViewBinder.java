/*
 * Connects the views of the transaction detail screen to the matching fields of a
 * NemTxDetailActivity, and later clears them. bind fills each field from the view that has the
 * same resource id as the field's @Bind annotation. unbind sets every field back to null.
 * ButterKnife.bind(this) in the activity's onCreate runs bind, so the fields can be used from
 * initView onward.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class NemTxDetailActivity$$ViewBinder<T extends NemTxDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds a view under source by id with findRequiredView, which fails
   * instead of returning null when the layout lacks that id. castView then converts the view to
   * the field's declared type: TextView, Button or SwipeRefreshLayout. The quoted field text only
   * labels the field in the error message. Each pair writes exactly one field, so the pairs do not
   * depend on one another.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chrome_tx, "field 'txChrome'");
    target.txChrome = finder.castView(view, R.id.chrome_tx, "field 'txChrome'");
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
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_coin_from, "field 'coinFrom'");
    target.coinFrom = finder.castView(view, R.id.tv_coin_from, "field 'coinFrom'");
    view = finder.findRequiredView(source, R.id.tv_coin_sendto, "field 'cpinSendTo'");
    target.cpinSendTo = finder.castView(view, R.id.tv_coin_sendto, "field 'cpinSendTo'");
    view = finder.findRequiredView(source, R.id.btn_details_record, "field 'btnRecord'");
    target.btnRecord = finder.castView(view, R.id.btn_details_record, "field 'btnRecord'");
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  /**
   * Clears all twelve bound fields so the activity no longer holds references to its views. Any
   * later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.txChrome = null;
    target.tvFee = null;
    target.tvHash = null;
    target.tvTime = null;
    target.tvTotal = null;
    target.tvAffirm = null;
    target.tvTitle = null;
    target.tvAmount = null;
    target.coinFrom = null;
    target.cpinSendTo = null;
    target.btnRecord = null;
    target.swipelayout = null;
  }
}
