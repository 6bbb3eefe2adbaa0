/*
 * Wires the views of the transaction details layout into the matching fields of a
 * BccTxDetailsActivity, then clears them again. bind looks each view up by its resource id and
 * casts it to the field's declared type. unbind nulls the same thirteen fields so the activity
 * stops holding the view hierarchy.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class BccTxDetailsActivity$$ViewBinder<T extends BccTxDetailsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per target after its content view is set, and source is the object the finder
     * searches. Fields are assigned in the same order as their declarations in the activity.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field if the id is absent from
        // the layout, so every one of these views must exist. castView reports a type mismatch
        // using the same description.
        view = (View) finder.findRequiredView(source, R.id.chrome_tx, "field 'txChrome'");
        target.txChrome = (TextView) finder.castView(view, R.id.chrome_tx, "field 'txChrome'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_chain, "field 'tvChain'");
        target.tvChain = (TextView) finder.castView(view, R.id.tv_details_chain, "field 'tvChain'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_fee, "field 'tvFee'");
        target.tvFee = (TextView) finder.castView(view, R.id.tv_details_fee, "field 'tvFee'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_hash, "field 'tvHash'");
        target.tvHash = (TextView) finder.castView(view, R.id.tv_details_hash, "field 'tvHash'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_time, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view, R.id.tv_details_time, "field 'tvTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_total, "field 'tvTotal'");
        target.tvTotal = (TextView) finder.castView(view, R.id.tv_details_total, "field 'tvTotal'");
        view = (View) finder.findRequiredView(source, R.id.tv_details_affirm, "field 'tvAffirm'");
        target.tvAffirm = (TextView) finder.castView(view, R.id.tv_details_affirm, "field 'tvAffirm'");
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.btn_details_record, "field 'btnRecord'");
        target.btnRecord = (Button) finder.castView(view, R.id.btn_details_record, "field 'btnRecord'");
        view = (View) finder.findRequiredView(source, R.id.swipelayout, "field 'swipelayout'");
        target.swipelayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipelayout, "field 'swipelayout'");
        view = (View) finder.findRequiredView(source, R.id.Fee_lay, "field 'mFeeLay'");
        target.mFeeLay = (LinearLayout) finder.castView(view, R.id.Fee_lay, "field 'mFeeLay'");
        view = (View) finder.findRequiredView(source, R.id.ll_inputs_list, "field 'mInputLay'");
        target.mInputLay = (LinearLayout) finder.castView(view, R.id.ll_inputs_list, "field 'mInputLay'");
        // mInputView is declared as a plain View, so the looked-up view is stored without a cast.
        view = (View) finder.findRequiredView(source, R.id.input_view, "field 'mInputView'");
        target.mInputView = view;
    }

    /**
     * Every field set in bind is reset here. A field added to bind must also be cleared here, or
     * the target keeps a reference to views that are gone.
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
        target.mFeeLay = null;
        target.mInputLay = null;
        target.mInputView = null;
    }
}
