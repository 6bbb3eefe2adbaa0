/*
 * Connects HomeFragment's eight widget fields to views in an inflated hierarchy, and later
 * detaches them. bind does one lookup per field against the source, and unbind clears the same
 * eight fields. The two methods must change together whenever a field is added or removed.
 */
package com.daldera.hotwallet.daldera.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;

public class HomeFragment$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView locates the view by id in source and fails with
   * the quoted field description if the id is absent. castView then converts the view to the
   * field's declared widget type and reports a mismatch the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lay_scan, "field 'mScan'");
    target.mScan = (LinearLayout) finder.castView(view, R.id.lay_scan, "field 'mScan'");
    view = (View) finder.findRequiredView(source, R.id.lay_contact, "field 'mContact'");
    target.mContact = (LinearLayout) finder.castView(view, R.id.lay_contact, "field 'mContact'");
    view = (View) finder.findRequiredView(source, R.id.lay_txrecord, "field 'mTxRecord'");
    target.mTxRecord = (LinearLayout) finder.castView(view, R.id.lay_txrecord, "field 'mTxRecord'");
    view = (View) finder.findRequiredView(source, R.id.add_marketself, "field 'mAddmarket'");
    target.mAddmarket = (LinearLayout) finder.castView(view, R.id.add_marketself, "field 'mAddmarket'");
    view = (View) finder.findRequiredView(source, R.id.lay_import_address, "field 'mImportAddress'");
    target.mImportAddress = (LinearLayout) finder.castView(view, R.id.lay_import_address, "field 'mImportAddress'");
    view = (View) finder.findRequiredView(source, R.id.market_fav, "field 'mMarketFav'");
    target.mMarketFav = (RelativeLayout) finder.castView(view, R.id.market_fav, "field 'mMarketFav'");
    view = (View) finder.findRequiredView(source, R.id.home_news_list, "field 'mNewsList'");
    target.mNewsList = (ListViewNoScroll) finder.castView(view, R.id.home_news_list, "field 'mNewsList'");
    view = (View) finder.findRequiredView(source, R.id.home_market_list, "field 'mMarketList'");
    target.mMarketList = (ListViewNoScroll) finder.castView(view, R.id.home_market_list, "field 'mMarketList'");
  }

  /**
   * Clearing every bound field lets the views be released while the target object lives on; any of
   * these fields read after this call is null.
   */
  @Override public void unbind(T target) {
    target.mScan = null;
    target.mContact = null;
    target.mTxRecord = null;
    target.mAddmarket = null;
    target.mImportAddress = null;
    target.mMarketFav = null;
    target.mNewsList = null;
    target.mMarketList = null;
  }
}
