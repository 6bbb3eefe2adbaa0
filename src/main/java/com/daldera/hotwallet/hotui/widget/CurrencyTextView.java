/*
 * Shows a Value as formatted text with no currency code, and rebuilds its spans whenever the
 * amount or the signed flag changes.
 */
package com.daldera.hotwallet.hotui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talravia.core.coins.Value;
import com.talravia.core.util.MonetaryFormat;
import com.daldera.hotwallet.hotwallet.util.MonetarySpannable;

/**
 * 显示金额的 TextView：前两位小数加粗，其余小数缩小
 */
public class CurrencyTextView extends TextView {
    /**
     * One format per view; noCode drops the currency code so only the number is shown.
     */
    private final MonetaryFormat format = new MonetaryFormat().noCode();
    private Value amount;
    private boolean alwaysSigned = false;

    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysSigned(boolean alwaysSigned) {
        this.alwaysSigned = alwaysSigned;
        updateView();
    }

    public void setAmount(Value amount) {
        this.amount = amount;
        updateView();
    }

    /**
     * A null amount clears the text. Otherwise MonetarySpannable formats the amount, and
     * applyMarkup shrinks the digits after the first two decimals with SMALLER_SPAN.
     */
    private void updateView() {
        if (amount == null) {
            setText(null);
        } else {
            setText(new MonetarySpannable(format, alwaysSigned, amount)
                    .applyMarkup(null, null, MonetarySpannable.SMALLER_SPAN));
        }
    }
}
