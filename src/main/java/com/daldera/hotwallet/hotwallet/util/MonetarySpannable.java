/*
 * Renders a Monetary value through a MonetaryFormat into a SpannableString, then lets callers
 * style its parts. applyMarkup matches Formats.PATTERN_MONETARY_SPANNABLE against the text and
 * attaches spans to the prefix, significant and insignificant groups, left to right. The instance
 * version always uses the shared BOLD_SPAN for the significant digits.
 */
package com.daldera.hotwallet.hotwallet.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.talravia.core.util.MonetaryFormat;
import com.google.common.base.Preconditions;

import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bitcoinj.core.Monetary;

public final class MonetarySpannable extends SpannableString
{
    public static final Object BOLD_SPAN = new StyleSpan(Typeface.BOLD);
    public static final RelativeSizeSpan SMALLER_SPAN = new RelativeSizeSpan(0.85f);

    public MonetarySpannable(final MonetaryFormat format, final boolean signed, @Nullable final Monetary monetary)
    {
        super(format(format, signed, monetary));
    }

    public MonetarySpannable(final MonetaryFormat format, @Nullable final Monetary monetary)
    {
        super(format(format, false, monetary));
    }

    /**
     * Null gives an empty string. A negative value is accepted only when signed is true; otherwise
     * checkArgument throws IllegalArgumentException. The value's smallestUnitExponent is passed as
     * the shift, and signed output always carries an explicit '+' or '-'.
     */
    private static CharSequence format(final MonetaryFormat format, final boolean signed, final Monetary monetary)
    {
        if (monetary == null)
            return "";

        Preconditions.checkArgument(monetary.signum() >= 0 || signed);

        final int shift = monetary.smallestUnitExponent();

        if (signed)
            return format.negativeSign('-').positiveSign('+').format(monetary, shift);
        else
            return format.format(monetary, shift);
    }

    /**
     * Puts BOLD_SPAN on the significant digits of this string and returns this, so calls can be
     * chained.
     */
    public MonetarySpannable applyMarkup(@Nullable final Object prefixSpan1, @Nullable final Object prefixSpan2,
            @Nullable final Object insignificantSpan)
    {
        applyMarkup(this, prefixSpan1, prefixSpan2, BOLD_SPAN, insignificantSpan);
        return this;
    }

    public static void applyMarkup(@Nonnull final Spannable stringBuilder,
            @Nullable final Object prefixSpan1, @Nullable final Object prefixSpan2,
            @Nullable final Object significantSpan, @Nullable final Object insignificantSpan)
    {
        // Each given span is removed first, so a span left by an earlier call does not stay on a
        // group that no longer matches.
        if (prefixSpan1 != null)
            stringBuilder.removeSpan(prefixSpan1);
        if (prefixSpan2 != null)
            stringBuilder.removeSpan(prefixSpan2);
        if (significantSpan != null)
            stringBuilder.removeSpan(significantSpan);
        if (insignificantSpan != null)
            stringBuilder.removeSpan(insignificantSpan);

        final Matcher m = Formats.PATTERN_MONETARY_SPANNABLE.matcher(stringBuilder);
        if (m.find())
        {
            // start holds the end of the previous group, so each span begins where the last
            // matched group ended; if the prefix group is absent, the significant span starts at
            // 0. Only the first match is styled.
            int start = 0;

            if (m.group(Formats.PATTERN_GROUP_PREFIX) != null)
            {
                final int end = m.end(Formats.PATTERN_GROUP_PREFIX);
                if (prefixSpan1 != null)
                    stringBuilder.setSpan(prefixSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (prefixSpan2 != null)
                    stringBuilder.setSpan(prefixSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            }

            if (m.group(Formats.PATTERN_GROUP_SIGNIFICANT) != null)
            {
                final int end = m.end(Formats.PATTERN_GROUP_SIGNIFICANT);
                if (significantSpan != null)
                    stringBuilder.setSpan(significantSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            }

            if (m.group(Formats.PATTERN_GROUP_INSIGNIFICANT) != null)
            {
                final int end = m.end(Formats.PATTERN_GROUP_INSIGNIFICANT);
                if (insignificantSpan != null)
                    stringBuilder.setSpan(insignificantSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
