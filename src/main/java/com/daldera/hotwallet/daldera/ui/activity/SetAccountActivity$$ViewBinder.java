/*
 * Wires the four view fields of SetAccountActivity to their layout views and releases them again.
 * bind looks up each id in the given source and casts it to the field's widget type, and unbind
 * nulls the same four fields so the activity no longer holds the views.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class SetAccountActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.SetAccountActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails with the quoted field description when the id is absent, and castView
   * reports the same description if the view is of another type, so a layout change shows up here
   * rather than as a later null field.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_phone, "field 'mUserphone'");
    target.mUserphone = (EditText) finder.castView(view, R.id.user_phone, "field 'mUserphone'");
    view = (View) finder.findRequiredView(source, R.id.btn_sendmsg, "field 'mSendMsg'");
    target.mSendMsg = (Button) finder.castView(view, R.id.btn_sendmsg, "field 'mSendMsg'");
    view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'mBackLay'");
    target.mBackLay = (RelativeLayout) finder.castView(view, R.id.tv_back, "field 'mBackLay'");
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * Drops the references set in bind, so the target no longer points at the views once the binding
   * is released.
   */
  @Override public void unbind(T target) {
    target.mUserphone = null;
    target.mSendMsg = null;
    target.mBackLay = null;
    target.mTitle = null;
  }
}
