/*
 * Wires the eight view fields of GetTokenListActivity to their layout views by ID when
 * ButterKnife.bind(this) runs in the activity's onCreate. Each field is found with
 * findRequiredView, which fails when the layout lacks that ID. castView then converts the view to
 * the field's declared type, so the view classes in the layout must match those types. unbind sets
 * the same fields back to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;

public class GetTokenListActivity$$ViewBinder<T extends GetTokenListActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_back, "field 'mBack'");
		target.mBack = finder.castView(view, R.id.tv_back, "field 'mBack'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.token_list, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.token_list, "field 'mListView'");
		view = finder.findRequiredView(source, R.id.search_edit, "field 'mSearchEdit'");
		target.mSearchEdit = finder.castView(view, R.id.search_edit, "field 'mSearchEdit'");
		view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mAddToken'");
		target.mAddToken = finder.castView(view, R.id.btn_title_right, "field 'mAddToken'");
		view = finder.findRequiredView(source, R.id.cancel_text, "field 'mCancel'");
		target.mCancel = finder.castView(view, R.id.cancel_text, "field 'mCancel'");
		view = finder.findRequiredView(source, R.id.search_text, "field 'mSearch'");
		target.mSearch = finder.castView(view, R.id.search_text, "field 'mSearch'");
		view = finder.findRequiredView(source, R.id.to_add_token, "field 'mAddTokenText'");
		target.mAddTokenText = finder.castView(view, R.id.to_add_token, "field 'mAddTokenText'");
	}

	/**
	 * Any field added to bind must also be cleared here, or the target keeps a reference to its
	 * old view after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.mBack = null;
		target.mTitle = null;
		target.mListView = null;
		target.mSearchEdit = null;
		target.mAddToken = null;
		target.mCancel = null;
		target.mSearch = null;
		target.mAddTokenText = null;
	}
}
