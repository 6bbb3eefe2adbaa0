/*
 * Fills QrCodeActivity's tvVersion and tvTitle from the views with ids tv_qr_code and tv_title,
 * failing if either id is missing from the layout, and clears both fields on unbind.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class QrCodeActivity$$ViewBinder<T extends QrCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_qr_code, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_qr_code, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.tvTitle = null;
  }
}
