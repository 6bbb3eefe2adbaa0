/*
 * Binds the token search screen's views to EthTokenSearchActivity fields by resource id and
 * releases them on unbind. Unlike the detail screen's binder, it also binds the back button and
 * title, which the activity uses right after ButterKnife.bind in onCreate.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;

public class EthTokenSearchActivity$$ViewBinder<T extends EthTokenSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.tv_back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.token_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.token_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.search_edit, "field 'mSearchEdit'");
    // The ids and field names cross over here: to_add_token goes to mTokenSize and token_size goes
    // to mAddtokenRemind, matching the @Bind annotations on those fields.
    view = finder.findRequiredView(source, R.id.to_add_token, "field 'mTokenSize'");
    target.mTokenSize = finder.castView(view, R.id.to_add_token, "field 'mTokenSize'");
    view = finder.findRequiredView(source, R.id.to_add_token_buttom, "field 'mToAddToken'");
    target.mToAddToken = finder.castView(view, R.id.to_add_token_buttom, "field 'mToAddToken'");
    view = finder.findRequiredView(source, R.id.cancel_text, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel_text, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.token_size, "field 'mAddtokenRemind'");
    target.mAddtokenRemind = finder.castView(view, R.id.token_size, "field 'mAddtokenRemind'");
  }

  @Override public void unbind(T target) {
    // Clears all eight fields, the same set that bind assigned.
    target.mBack = null;
    target.mTitle = null;
    target.mListView = null;
    target.mSearchEdit = null;
    target.mTokenSize = null;
    target.mToAddToken = null;
    target.mCancel = null;
    target.mAddtokenRemind = null;
  }
}
