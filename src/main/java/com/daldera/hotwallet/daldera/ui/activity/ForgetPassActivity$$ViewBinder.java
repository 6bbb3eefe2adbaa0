/*
 * Connects the four view fields of a ForgetPassActivity to their layout views by id and releases
 * them again. bind looks up each id in the given source and casts it to the field's type, and
 * unbind sets the same four fields to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class ForgetPassActivity$$ViewBinder<T extends ForgetPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view that cannot be found makes the lookup fail, and the error names the quoted
    // field, so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.user_phone, "field 'mUserphone'");
    target.mUserphone = finder.castView(view, R.id.user_phone, "field 'mUserphone'");
    view = finder.findRequiredView(source, R.id.btn_sendmsg, "field 'mSendMsg'");
    target.mSendMsg = finder.castView(view, R.id.btn_sendmsg, "field 'mSendMsg'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBackLay'");
    target.mBackLay = finder.castView(view, R.id.tv_back, "field 'mBackLay'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * This mirrors bind field for field, so any field added there needs a matching null assignment
   * here.
   */
  @Override public void unbind(T target) {
    target.mUserphone = null;
    target.mSendMsg = null;
    target.mBackLay = null;
    target.mTitle = null;
  }
}
