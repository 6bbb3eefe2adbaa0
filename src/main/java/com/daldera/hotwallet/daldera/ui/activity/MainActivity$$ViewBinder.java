/*
 * Attaches MainActivity's layout views to its fields and detaches them again. bind looks up each
 * view by resource ID in source, casts it to the field's type and assigns it directly, so the
 * target fields must be visible from this package. unbind sets the same seven fields back to null.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.view.NoScrollViewPager;

public class MainActivity$$ViewBinder<T extends com.daldera.hotwallet.daldera.ui.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the ID is absent, so the
    // layout must contain every bound view; castView reports a view of the wrong type in the same
    // way.
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewpager'");
    target.mViewpager = (NoScrollViewPager) finder.castView(view, R.id.viewpager, "field 'mViewpager'");
    view = (View) finder.findRequiredView(source, R.id.tv_home, "field 'mTvHome'");
    target.mTvHome = (TextView) finder.castView(view, R.id.tv_home, "field 'mTvHome'");
    view = (View) finder.findRequiredView(source, R.id.tv_market, "field 'mTvMarket'");
    target.mTvMarket = (TextView) finder.castView(view, R.id.tv_market, "field 'mTvMarket'");
    view = (View) finder.findRequiredView(source, R.id.tv_news, "field 'mTvNews'");
    target.mTvNews = (TextView) finder.castView(view, R.id.tv_news, "field 'mTvNews'");
    view = (View) finder.findRequiredView(source, R.id.tv_user, "field 'mTvUser'");
    target.mTvUser = (TextView) finder.castView(view, R.id.tv_user, "field 'mTvUser'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.right_img_lay, "field 'mRightLay'");
    target.mRightLay = (RelativeLayout) finder.castView(view, R.id.right_img_lay, "field 'mRightLay'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views; any use of them after
    // unbinding sees null.
    target.mViewpager = null;
    target.mTvHome = null;
    target.mTvMarket = null;
    target.mTvNews = null;
    target.mTvUser = null;
    target.mTitle = null;
    target.mRightLay = null;
  }
}
