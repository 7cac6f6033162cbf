/*
 * Fixes the two date patterns the app offers as enum constants; each constant only stores its
 * pattern string for getFormat to return, and no parsing happens here.
 */
package com.ixrivex.fieldForce.utilities.dateTime;

/**
 * How a date is picked: a full day, or only a month. The company's expiryCalendarFormat holds one
 * of these patterns; DatePicker compares it with getFormat() ignoring case and opens the month
 * picker for MONTH.
 */
public enum CalendarFormat {
    DAY("dd-MM-yyyy"),
    MONTH("MM-yyyy");

    private final String format;

    CalendarFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
