/*
 * Binds seven fields of SettingZxingLengthActivity to layout views by id and clears them again.
 * Each lookup passes the field's description to findRequiredView and castView, so a missing view,
 * or one of another type, fails at bind time and names that field. unbind nulls exactly the fields
 * that bind set.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class SettingZxingLengthActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.SettingZxingLengthActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The view with id tv_min goes to the field tvContent; the names differ, so trace it by id.
    view = (View) finder.findRequiredView(source, R.id.tv_min, "field 'tvContent'");
    target.tvContent = (TextView) finder.castView(view, R.id.tv_min, "field 'tvContent'");
    view = (View) finder.findRequiredView(source, R.id.tv_length, "field 'tvLength'");
    target.tvLength = (TextView) finder.castView(view, R.id.tv_length, "field 'tvLength'");
    view = (View) finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = (SeekBar) finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = (Button) finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = (Button) finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    // tvDefault is looked up last although the activity declares it fourth; each lookup is
    // independent, so the order has no effect.
    view = (View) finder.findRequiredView(source, R.id.tv_default, "field 'tvDefault'");
    target.tvDefault = (TextView) finder.castView(view, R.id.tv_default, "field 'tvDefault'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.tvLength = null;
    target.seekBar = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.tvDefault = null;
  }
}
