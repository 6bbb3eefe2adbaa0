/*
 * Connects the three views of an import-address screen to the fields of its activity. bind looks
 * up each view by id in the given source, with the finder failing if one is absent, and casts it
 * to the field's type; unbind sets the same three fields back to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class ImportAddressActivity$$ViewBinder<T extends ImportAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_list, "field 'mAddressList'");
    target.mAddressList = finder.castView(view, R.id.address_list, "field 'mAddressList'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mRightLay'");
    target.mRightLay = finder.castView(view, R.id.btn_title_right, "field 'mRightLay'");
  }

  @Override public void unbind(T target) {
    target.mAddressList = null;
    target.mTitle = null;
    target.mRightLay = null;
  }
}
