/*
 * Binds the four view fields of DataSetActivity from its inflated layout and clears them again.
 * bind finds each view by id as a required view and casts it to the field's type. unbind nulls the
 * same four fields, so both methods must change together when a binding is added or removed.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class DataSetActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.DataSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.dave_data, "field 'mSaveData'");
    target.mSaveData = finder.castView(view, R.id.dave_data, "field 'mSaveData'");
    view = finder.findRequiredView(source, R.id.get_data, "field 'mGetData'");
    target.mGetData = finder.castView(view, R.id.get_data, "field 'mGetData'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.tv_back, "field 'mBack'");
  }

  @Override
  public void unbind(T target) {
    target.mSaveData = null;
    target.mGetData = null;
    target.tvTitle = null;
    target.mBack = null;
  }
}
