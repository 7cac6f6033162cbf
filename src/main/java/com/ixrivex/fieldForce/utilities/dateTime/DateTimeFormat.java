/*
 * Names fixed date and time patterns, each holding one SimpleDateFormat built when the enum loads.
 * The first two follow the system locale and are rebuilt by refreshFormats after a locale change.
 * The rest are pinned to US so their output is the same on every device.
 */
package com.ixrivex.fieldForce.utilities.dateTime;

import android.content.res.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public enum DateTimeFormat {
    hm_a("hh:mm a"),
    dd_mm_yyyy("dd-MM-yyyy"),
    default_hm_a("hh:mm a", Locale.US),
    default_hm("HH:mm", Locale.US),
    default_hms("HH:mm:ss", Locale.US),
    default_dd_mmm_yy("dd-MMM-yy", Locale.US),
    default_dd_mmm_yyyy("dd-MMM-yyyy", Locale.US),
    default_dd_mmm_yy_hm("dd-MMM-yy HH:mm", Locale.US),
    default_dd_mmm_yy_hms("dd-MMM-yy HH:mm:ss", Locale.US),
    default_dd_mmm_yyyy_hms_a("dd MMM yyyy hh:mm:ss a", Locale.US);

    private final String pattern;
    /**
     * Not final so that refreshFormats can replace it; a caller that stored an older instance
     * keeps the old locale.
     */
    private SimpleDateFormat dateFormat;

    DateTimeFormat(String pattern) {
        this(pattern, Resources.getSystem().getConfiguration().locale);
    }

    DateTimeFormat(String pattern, Locale locale) {
        this.pattern = pattern;
        this.dateFormat = new SimpleDateFormat(pattern, locale);
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /*
     * Rebuilds the formats that follow the system locale (the first two constants).
     */
    public static void refreshFormats() {
        // Only indices 0 and 1 are rebuilt, so any new locale-following constant must be declared
        // among the first two.
        for (int i = 0; i < Math.min(DateTimeFormat.values().length, 2); i++) {
            DateTimeFormat format = DateTimeFormat.values()[i];
            format.dateFormat = new SimpleDateFormat(format.pattern, Resources.getSystem().getConfiguration().locale);
        }
    }

}
