/*
 * Binds ChangePassFragment's four view fields to views in its inflated layout, and clears them
 * again on unbind. Every lookup is required, so a missing id throws at bind time. castView gives
 * each found view the field's declared type. The ids next and next2 fill passwordError and mBtn.
 */
package com.daldera.hotwallet.hotui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class ChangePassFragment$$ViewBinder<T extends com.daldera.hotwallet.hotui.ChangePassFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.edittext, "field 'password'");
    target.password = finder.castView(view, R.id.edittext, "field 'password'");
    view = finder.findRequiredView(source, R.id.edittext1, "field 'password2'");
    target.password2 = finder.castView(view, R.id.edittext1, "field 'password2'");
    view = finder.findRequiredView(source, R.id.next, "field 'passwordError'");
    target.passwordError = finder.castView(view, R.id.next, "field 'passwordError'");
    view = finder.findRequiredView(source, R.id.next2, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.next2, "field 'mBtn'");
  }

  @Override
  public void unbind(T target) {

    // Nulling the fields drops the references to the old view tree once the fragment's view is
    // gone.
    target.password = null;
    target.password2 = null;
    target.passwordError = null;
    target.mBtn = null;
  }
}
