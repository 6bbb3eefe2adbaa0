/*
 * Wires the transaction-detail layout's views into the fields of a RippleTxDetailActivity and
 * releases them again. ButterKnife uses this class when the activity calls ButterKnife.bind after
 * setContentView. bind looks up each id in the given source, casts the view to the field's
 * declared type and assigns it. unbind sets the same sixteen fields back to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class RippleTxDetailActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.RippleTxDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source. castView reports an error if the
   * view is not of the expected class. In both cases the quoted string names the field, so the
   * error shows which binding failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // chrome_tx is bound as a TextView; the activity attaches its click listener to it and opens
    // the web view from it.
    view = finder.findRequiredView(source, R.id.chrome_tx, "field 'txChrome'");
    target.txChrome = (TextView) finder.castView(view, R.id.chrome_tx, "field 'txChrome'");
    view = finder.findRequiredView(source, R.id.tv_details_fee, "field 'tvFee'");
    target.tvFee = (TextView) finder.castView(view, R.id.tv_details_fee, "field 'tvFee'");
    view = finder.findRequiredView(source, R.id.tv_details_hash, "field 'tvHash'");
    target.tvHash = (TextView) finder.castView(view, R.id.tv_details_hash, "field 'tvHash'");
    view = finder.findRequiredView(source, R.id.tv_details_time, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tv_details_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_details_total, "field 'tvTotal'");
    target.tvTotal = (TextView) finder.castView(view, R.id.tv_details_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_details_affirm, "field 'tvAffirm'");
    target.tvAffirm = (TextView) finder.castView(view, R.id.tv_details_affirm, "field 'tvAffirm'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = (TextView) finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_coin_from, "field 'coinFrom'");
    target.coinFrom = (TextView) finder.castView(view, R.id.tv_coin_from, "field 'coinFrom'");
    view = finder.findRequiredView(source, R.id.tv_coin_sendto, "field 'cpinSendTo'");
    target.cpinSendTo = (TextView) finder.castView(view, R.id.tv_coin_sendto, "field 'cpinSendTo'");
    view = finder.findRequiredView(source, R.id.tv_details_tag, "field 'tag'");
    target.tag = (TextView) finder.castView(view, R.id.tv_details_tag, "field 'tag'");
    view = finder.findRequiredView(source, R.id.tv_ledger, "field 'ledger'");
    target.ledger = (TextView) finder.castView(view, R.id.tv_ledger, "field 'ledger'");
    view = finder.findRequiredView(source, R.id.tv_squence, "field 'sequence'");
    target.sequence = (TextView) finder.castView(view, R.id.tv_squence, "field 'sequence'");
    view = finder.findRequiredView(source, R.id.btn_details_record, "field 'btnRecord'");
    target.btnRecord = (Button) finder.castView(view, R.id.btn_details_record, "field 'btnRecord'");
    // The tag row container is bound separately from its text so the activity can hide the whole
    // row when a transaction has no destination tag.
    view = finder.findRequiredView(source, R.id.tag_lay, "field 'mTagLay'");
    target.mTagLay = (LinearLayout) finder.castView(view, R.id.tag_lay, "field 'mTagLay'");
    // The refresh layout is bound last; the activity registers itself as its refresh listener and
    // its handler stops the spinner.
    view = finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
    target.swipelayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
  }

  /**
   * Clears each field set in bind, so the target no longer holds references to the views; after
   * this every bound field reads as null.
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
    target.tag = null;
    target.ledger = null;
    target.sequence = null;
    target.btnRecord = null;
    target.mTagLay = null;
    target.swipelayout = null;
  }
}
