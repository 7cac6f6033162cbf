/*
 * Rebuilds the text an edit would produce and checks it against a regex built once in the
 * constructor; filter returns null to accept the edit or "" to drop the inserted text.
 */
package com.ixrivex.fieldForce.views;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Limits a numeric field to at most digitsBeforeZero digits before the decimal point and
 * digitsAfterZero digits after it. With digitsAfterZero 0 no decimal point is accepted. An edit
 * whose result would break the limits is refused as a whole, so the field keeps its old text.
 * For example with (20, 2): "12.34" is accepted, "12.345" and "1,234" are refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        int before = Math.max(digitsBeforeZero, 0);
        int after = Math.max(digitsAfterZero, 0);
        // For (20, 2) the pattern is [0-9]{0,20}(\.[0-9]{0,2})?; it matches the empty string, so
        // the field can be cleared, and negative limits are treated as 0.
        String regex = "[0-9]{0," + before + "}";
        if (after > 0) {
            // A trailing point (e.g. "12.") and a leading point (e.g. ".5") are allowed while
            // typing.
            regex += "(\\.[0-9]{0," + after + "})?";
        }
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" with "5" typed at the end builds "12.35", which matches; typing "6"
        // next builds "12.356", which fails, so "" is returned.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // matches() requires the whole text to fit the pattern, not just a part of it.
        if (pattern.matcher(result).matches()) {
            // null keeps the change as typed.
            return null;
        }
        // Deleting text always stays possible, even if what is left would not match.
        if (end - start == 0) {
            return null;
        }
        return "";
    }
}
