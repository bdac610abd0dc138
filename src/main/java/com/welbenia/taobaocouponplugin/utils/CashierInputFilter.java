package com.welbenia.taobaocouponplugin.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Filter of a money amount: digits and at most one decimal point, with at most two decimals.
 * A keystroke (or paste) that would leave any other text is refused.
 */
public class CashierInputFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("[0-9]*(\\.[0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            return null;
        }
        // Keep what was there: the replaced part of dest stays as it is.
        return dest.subSequence(dstart, dend);
    }
}
