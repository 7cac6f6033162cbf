/*
 * Parses text into a BigDecimal. It returns null for null, empty or lone "." input, and also
 * returns null after reporting to Crashlytics when parsing fails, as with "1,5".
 */
package com.ixrivex.fieldForce.utilities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;

public class BigDecimalHelper {

    public static BigDecimal GetNumber(String text) {
        BigDecimal tempVal = null;
        try {
            if (text != null && !text.isEmpty() && !text.trim().equals("."))
                tempVal = new BigDecimal(text);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return tempVal;
    }
}
