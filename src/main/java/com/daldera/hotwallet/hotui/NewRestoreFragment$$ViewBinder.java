/*
 * Binds the four view fields of a NewRestoreFragment from its inflated layout, then clears them
 * again. bind looks up each view by resource id as a required view and casts it to its field's
 * type, passing the field name for error messages. unbind sets the same four fields to null, so
 * the fragment holds no view references once its view is gone.
 */
package com.daldera.hotwallet.hotui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class NewRestoreFragment$$ViewBinder<T extends NewRestoreFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per created view. Any of the four ids missing from the layout makes findRequiredView
   * fail, so the layout must contain all four.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = (Button) finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view = (View) finder.findRequiredView(source, R.id.restore_message, "field 'errorMnemonicΜessage'");
    target.errorMnemonicΜessage = (TextView) finder.castView(view, R.id.restore_message, "field 'errorMnemonicΜessage'");
    view = (View) finder.findRequiredView(source, R.id.gv_seed, "field 'gvSeed'");
    target.gvSeed = (GridView) finder.castView(view, R.id.gv_seed, "field 'gvSeed'");
    view = (View) finder.findRequiredView(source, R.id.bip39_info, "field 'tvNotice'");
    target.tvNotice = (TextView) finder.castView(view, R.id.bip39_info, "field 'tvNotice'");
  }

  /**
   * Runs when the view is destroyed and clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.btnNext = null;
    target.errorMnemonicΜessage = null;
    target.gvSeed = null;
    target.tvNotice = null;
  }
}
