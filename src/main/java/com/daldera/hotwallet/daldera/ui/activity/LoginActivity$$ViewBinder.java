/*
 * Connects six views of the login screen to the activity's fields. bind finds each view by id in
 * the source, with the finder failing if one is missing, and casts it to its field's type. unbind
 * clears the same six fields to null so the activity no longer holds them.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_account, "field 'mUserAccount'");
    target.mUserAccount = finder.castView(view, R.id.user_account, "field 'mUserAccount'");
    view = finder.findRequiredView(source, R.id.user_pass, "field 'mUserPass'");
    target.mUserPass = finder.castView(view, R.id.user_pass, "field 'mUserPass'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mSure'");
    target.mSure = finder.castView(view, R.id.btn_login, "field 'mSure'");
    view = finder.findRequiredView(source, R.id.forget_pass, "field 'mForgetPass'");
    target.mForgetPass = finder.castView(view, R.id.forget_pass, "field 'mForgetPass'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBackLay'");
    target.mBackLay = finder.castView(view, R.id.tv_back, "field 'mBackLay'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * Must clear exactly the fields bind sets; a field added to one method also needs adding to the
   * other.
   */
  @Override public void unbind(T target) {
    target.mUserAccount = null;
    target.mUserPass = null;
    target.mSure = null;
    target.mForgetPass = null;
    target.mBackLay = null;
    target.mTitle = null;
  }
}
