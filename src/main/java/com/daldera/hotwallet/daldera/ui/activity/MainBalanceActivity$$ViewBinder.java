/*
 * Copies the activity's layout views into its annotated fields and releases them again. bind asks
 * the finder for each required view in source by resource id, casts it to the field's declared
 * type and stores it on the target. unbind sets each of the same 24 fields back to null. The
 * fields stay null until bind has run, so binding has to happen before any code reads them, and
 * after unbind any read sees null again.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

/**
 * The type bound ties the binder to MainBalanceActivity or a subclass, so it can assign the
 * activity's package-visible fields directly.
 */
public class MainBalanceActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.MainBalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of lines overwrites it before casting,
    // so nothing carries over from one field to the next.
    View view;
    // findRequiredView fails when the id is absent from the source's view tree, and the quoted
    // text names the field in that failure. A layout that drops any of these ids therefore breaks
    // binding here, rather than leaving a null field to fail later.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView checks the found view against the field's declared type, here TextView, and reports
    // a mismatch with the same id and field description.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_main_filter_balance, "field 'tvFilterBalance'");
    target.tvFilterBalance = finder.castView(view, R.id.tv_main_filter_balance, "field 'tvFilterBalance'");
    view = finder.findRequiredView(source, R.id.btn_main_filter_confirm, "field 'btnFilterConfirm'");
    target.btnFilterConfirm = finder.castView(view, R.id.btn_main_filter_confirm, "field 'btnFilterConfirm'");
    view = finder.findRequiredView(source, R.id.tv_nomal_balance, "field 'tvNomalBalance'");
    target.tvNomalBalance = finder.castView(view, R.id.tv_nomal_balance, "field 'tvNomalBalance'");
    view = finder.findRequiredView(source, R.id.tv_main_filter_value, "field 'tvFilterValue'");
    target.tvFilterValue = finder.castView(view, R.id.tv_main_filter_value, "field 'tvFilterValue'");
    view = finder.findRequiredView(source, R.id.tv_add_unconfirm, "field 'tvAddValue'");
    target.tvAddValue = finder.castView(view, R.id.tv_add_unconfirm, "field 'tvAddValue'");
    view = finder.findRequiredView(source, R.id.tv_jian_unconfirm, "field 'tvJianValue'");
    target.tvJianValue = finder.castView(view, R.id.tv_jian_unconfirm, "field 'tvJianValue'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
    view = finder.findRequiredView(source, R.id.ll_send_unconfirm, "field 'llSendUnconfirm'");
    target.llSendUnconfirm = finder.castView(view, R.id.ll_send_unconfirm, "field 'llSendUnconfirm'");
    view = finder.findRequiredView(source, R.id.ll_receive_unconfirm, "field 'llReceiveUnconfirm'");
    target.llReceiveUnconfirm = finder.castView(view, R.id.ll_receive_unconfirm, "field 'llReceiveUnconfirm'");
    view = finder.findRequiredView(source, R.id.tv_zl_balance, "field 'tvZlBalance'");
    target.tvZlBalance = finder.castView(view, R.id.tv_zl_balance, "field 'tvZlBalance'");
    view = finder.findRequiredView(source, R.id.tv_double_spent, "field 'tvDoubleSpent'");
    target.tvDoubleSpent = finder.castView(view, R.id.tv_double_spent, "field 'tvDoubleSpent'");
    view = finder.findRequiredView(source, R.id.tv_send_amount, "field 'tvSendAmount'");
    target.tvSendAmount = finder.castView(view, R.id.tv_send_amount, "field 'tvSendAmount'");
    view = finder.findRequiredView(source, R.id.ll_line, "field 'llLine'");
    // llLine is declared as a plain View, so the found view is stored as is and needs no cast.
    target.llLine = view;
    view = finder.findRequiredView(source, R.id.btn_update_amount, "field 'updateamount'");
    target.updateamount = finder.castView(view, R.id.btn_update_amount, "field 'updateamount'");
    view = finder.findRequiredView(source, R.id.tx_send_utxo_num, "field 'mUtxoNum'");
    target.mUtxoNum = finder.castView(view, R.id.tx_send_utxo_num, "field 'mUtxoNum'");
    view = finder.findRequiredView(source, R.id.text_utxo_num, "field 'mtxutxonum'");
    target.mtxutxonum = finder.castView(view, R.id.text_utxo_num, "field 'mtxutxonum'");
    view = finder.findRequiredView(source, R.id.reduce_qr, "field 'mReduceQr'");
    target.mReduceQr = finder.castView(view, R.id.reduce_qr, "field 'mReduceQr'");
    view = finder.findRequiredView(source, R.id.add_qr, "field 'mAddQr'");
    target.mAddQr = finder.castView(view, R.id.add_qr, "field 'mAddQr'");
    view = finder.findRequiredView(source, R.id.tv_page, "field 'mTvPage'");
    target.mTvPage = finder.castView(view, R.id.tv_page, "field 'mTvPage'");
    view = finder.findRequiredView(source, R.id.capacity_per_page, "field 'mCapacityPerPage'");
    target.mCapacityPerPage = finder.castView(view, R.id.capacity_per_page, "field 'mCapacityPerPage'");
    view = finder.findRequiredView(source, R.id.tv_main_filter_after_balance, "field 'mUtxoAfterFilter'");
    target.mUtxoAfterFilter = finder.castView(view, R.id.tv_main_filter_after_balance, "field 'mUtxoAfterFilter'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.tv_back, "field 'mBack'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references drops the activity's hold on the old view tree. The order does not
    // matter, but every field assigned in bind must also appear here, or it keeps pointing at
    // stale views.
    target.tvTitle = null;
    target.tvFilterBalance = null;
    target.btnFilterConfirm = null;
    target.tvNomalBalance = null;
    target.tvFilterValue = null;
    target.tvAddValue = null;
    target.tvJianValue = null;
    target.tvAddress = null;
    target.tvEdit = null;
    target.llSendUnconfirm = null;
    target.llReceiveUnconfirm = null;
    target.tvZlBalance = null;
    target.tvDoubleSpent = null;
    target.tvSendAmount = null;
    target.llLine = null;
    target.updateamount = null;
    target.mUtxoNum = null;
    target.mtxutxonum = null;
    target.mReduceQr = null;
    target.mAddQr = null;
    target.mTvPage = null;
    target.mCapacityPerPage = null;
    target.mUtxoAfterFilter = null;
    target.mBack = null;
  }
}
