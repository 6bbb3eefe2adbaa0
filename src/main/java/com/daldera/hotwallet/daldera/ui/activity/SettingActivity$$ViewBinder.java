/*
 * Wires the settings screen's layout views into the fields of a SettingActivity. bind looks up
 * each of twenty-two views by resource id in the source and casts it to the declared field type,
 * and unbind sets the same fields back to null. SettingActivity's onCreate triggers bind through
 * ButterKnife.bind(this) right after setContentView, so every lookup runs against the inflated
 * activity_setting layout. No bound field in the activity is usable before that call.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.SwitchButton;
import com.sevenheaven.iosswitch.ShSwitchView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view, then casts it. The quoted string names the target
   * field and appears in the message of the exception ButterKnife throws when the id is absent or
   * the view has the wrong type. A layout lacking any one of these ids therefore makes binding
   * fail instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_setting_coin_Type, "field 'btnCoinType'");
    target.btnCoinType = finder.castView(view, R.id.btn_setting_coin_Type, "field 'btnCoinType'");
    view = finder.findRequiredView(source, R.id.btn_zxing, "field 'btnZxing'");
    target.btnZxing = finder.castView(view, R.id.btn_zxing, "field 'btnZxing'");
    view = finder.findRequiredView(source, R.id.btn_pwd, "field 'btnPwd'");
    target.btnPwd = finder.castView(view, R.id.btn_pwd, "field 'btnPwd'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit'");
    target.btnExit = finder.castView(view, R.id.btn_exit, "field 'btnExit'");
    view = finder.findRequiredView(source, R.id.btn_filter_balance, "field 'btnFilterBalance'");
    target.btnFilterBalance = finder.castView(view, R.id.btn_filter_balance, "field 'btnFilterBalance'");
    view = finder.findRequiredView(source, R.id.btn_unconfr_utxo_set, "field 'spentUnfrim'");
    target.spentUnfrim = finder.castView(view, R.id.btn_unconfr_utxo_set, "field 'spentUnfrim'");
    // This id, switchbutton_double_spent and switchbutton_deal_ether resolve to the app's
    // SwitchButton, while switch_view and switch_setfee resolve to ShSwitchView. The cast follows
    // the field type, so changing a widget class in the layout requires changing the matching
    // field too.
    view = finder.findRequiredView(source, R.id.switchbutton_guerture, "field 'mSwitchButtonGusture'");
    target.mSwitchButtonGusture = finder.castView(view, R.id.switchbutton_guerture, "field 'mSwitchButtonGusture'");
    view = finder.findRequiredView(source, R.id.switchbutton_double_spent, "field 'switchbuttonDoubleSpent'");
    target.switchbuttonDoubleSpent = finder.castView(view, R.id.switchbutton_double_spent, "field 'switchbuttonDoubleSpent'");
    view = finder.findRequiredView(source, R.id.btn_choice_language, "field 'languagechoice'");
    target.languagechoice = finder.castView(view, R.id.btn_choice_language, "field 'languagechoice'");
    view = finder.findRequiredView(source, R.id.lay_checkversion, "field 'versionlay'");
    target.versionlay = finder.castView(view, R.id.lay_checkversion, "field 'versionlay'");
    view = finder.findRequiredView(source, R.id.text_version, "field 'versiontext'");
    target.versiontext = finder.castView(view, R.id.text_version, "field 'versiontext'");
    view = finder.findRequiredView(source, R.id.btn_check_fork, "field 'mCheckFork'");
    target.mCheckFork = finder.castView(view, R.id.btn_check_fork, "field 'mCheckFork'");
    view = finder.findRequiredView(source, R.id.lay_about, "field 'mAbout'");
    target.mAbout = finder.castView(view, R.id.lay_about, "field 'mAbout'");
    view = finder.findRequiredView(source, R.id.socket_test, "field 'mSocketTest'");
    target.mSocketTest = finder.castView(view, R.id.socket_test, "field 'mSocketTest'");
    view = finder.findRequiredView(source, R.id.btn_getqr, "field 'mgetQr'");
    target.mgetQr = finder.castView(view, R.id.btn_getqr, "field 'mgetQr'");
    view = finder.findRequiredView(source, R.id.switch_view, "field 'switchSpeech'");
    target.switchSpeech = finder.castView(view, R.id.switch_view, "field 'switchSpeech'");
    view = finder.findRequiredView(source, R.id.switchbutton_deal_ether, "field 'switchDealEther'");
    target.switchDealEther = finder.castView(view, R.id.switchbutton_deal_ether, "field 'switchDealEther'");
    view = finder.findRequiredView(source, R.id.btn_getbcc, "field 'mGetBcc'");
    target.mGetBcc = finder.castView(view, R.id.btn_getbcc, "field 'mGetBcc'");
    view = finder.findRequiredView(source, R.id.switch_setfee, "field 'switchSetFee'");
    target.switchSetFee = finder.castView(view, R.id.switch_setfee, "field 'switchSetFee'");
    view = finder.findRequiredView(source, R.id.lay_upload_data, "field 'mDataSetting'");
    target.mDataSetting = finder.castView(view, R.id.lay_upload_data, "field 'mDataSetting'");
    view = finder.findRequiredView(source, R.id.text_hotwallet_setting, "field 'mHotSetting'");
    target.mHotSetting = finder.castView(view, R.id.text_hotwallet_setting, "field 'mHotSetting'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity no longer holds its view
   * objects; after this call any access to these fields yields null.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.btnCoinType = null;
    target.btnZxing = null;
    target.btnPwd = null;
    target.btnExit = null;
    target.btnFilterBalance = null;
    target.spentUnfrim = null;
    target.mSwitchButtonGusture = null;
    target.switchbuttonDoubleSpent = null;
    target.languagechoice = null;
    target.versionlay = null;
    target.versiontext = null;
    target.mCheckFork = null;
    target.mAbout = null;
    target.mSocketTest = null;
    target.mgetQr = null;
    target.switchSpeech = null;
    target.switchDealEther = null;
    target.mGetBcc = null;
    target.switchSetFee = null;
    target.mDataSetting = null;
    target.mHotSetting = null;
  }
}
