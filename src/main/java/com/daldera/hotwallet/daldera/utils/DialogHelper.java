/*
 * Static helpers that build and immediately show an AlertDialog, with button texts taken from the
 * given Context's resources. Each method attaches its listener interface to the positive button or
 * list rows only. The caller therefore hears about a confirm or a picked coin and nothing else. A
 * cancel button, a back press or an outside touch on a cancelable dialog closes it with no
 * callback.
 */
package com.daldera.hotwallet.daldera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.ui.adapter.ChoiceCoinAdapter;

import java.util.List;

/**
 * 通用提示对话框
 */
public class DialogHelper {

    /**
     * 确认/取消提示框，确认时回调 onSureClick
     */
    public static void remindDialog(Context context, String title, String content, final onRemindSureClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called with no null check, so every caller must pass
                        // one.
                        listener.onSureClick();
                    }
                }).create().show();
    }

    /**
     * 钱包操作警告框（重置钱包等），不可点外部取消
     */
    public static void remindWalletDialog(Context context, String title, String content, final onRemindSureClickListener listener) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.cancel), null)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSureClick();
                    }
                }).create().show();
    }

    /**
     * 交易发送结果提示，只有确认按钮
     */
    public static void remindSendTx(Context context, String content, final onRemindSureClickListener listener) {
        // With one button and setCancelable(false), the user can close this dialog only through
        // OK, which calls onSureClick.
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSureClick();
                    }
                }).create().show();
    }

    /**
     * 地址校验结果，isRight 为校验是否一致
     */
    public static void checkAddress(Context context, boolean isRight, final String content, final onCheckClickListener listener) {
        new AlertDialog.Builder(context)
                .setIcon(isRight ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setMessage(content)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands back the same text that was shown, which is why content is
                        // declared final.
                        listener.onCheckClick(content);
                    }
                }).create().show();
    }

    /**
     * 选择币种，点击后回调币种符号、币种ID和类型
     *
     * @param cancelable 是否可点外部取消
     * @param clickICS   是否显示 ICS/ETH 的提示箭头
     */
    public static void choiceCoin(Context context, final List<CoinMsgModel> items, final onChoiceCoinListener listener,
                                  boolean cancelable, boolean clickICS) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.text_choice_coin))
                .setCancelable(cancelable)
                .setAdapter(new ChoiceCoinAdapter(context, items, clickICS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CoinType type = items.get(which).getCoinType();
                        // All three callback values come from the picked CoinType: its symbol, its
                        // coin ID and the object itself.
                        listener.setCoinType(type.getSymbol(), type.getCoinID(), type);
                    }
                }).create().show();
    }

    public interface onRemindSureClickListener {
        void onSureClick();
    }

    public interface onCheckClickListener {
        void onCheckClick(String content);
    }

    public interface onChoiceCoinListener {
        void setCoinType(String cointypes, String id, CoinType type);
    }
}
