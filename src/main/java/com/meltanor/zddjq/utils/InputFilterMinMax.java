/*
 * Keeps an edit only when the field's text after that edit parses as an integer within [mMin,
 * mMax].
 */
package com.meltanor.zddjq.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text is an integer within [min, max].
 */
public class InputFilterMinMax implements InputFilter {
    private final int mMin, mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: the kept prefix, the inserted source
        // and the kept suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // An empty result is allowed, so the user can clear the field.
        if (result.isEmpty()) return null;
        try {
            int value = Integer.parseInt(result);
            if (value >= mMin && value <= mMax) return null;
        } catch (NumberFormatException ignored) {
        }
        // Returning "" rejects the change. With [1, 100], "10" plus "0" gives 100 and is kept;
        // another "0" gives 1000 and is dropped; a lone "-" fails to parse and is dropped.
        return "";
    }
}
