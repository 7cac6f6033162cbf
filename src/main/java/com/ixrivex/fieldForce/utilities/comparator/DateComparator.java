/*
 * Orders items by date or by milliseconds, newest first unless the comparator is built with
 * descending set to false. The ComparatorDate passed in picks the field: BY_DATE reads
 * getFieldDate, and every other value reads getFieldMilliseconds. Null items and null values sort
 * after everything else in either direction.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;

import java.util.Comparator;

/**
 * Comparator class used to compare date.
 */
public class DateComparator implements Comparator<IComparatorDate> {

    private final ComparatorDate type;
    /**
     * Defaults to true, so the one-argument constructor always gives newest-first order.
     */
    private boolean descending = true;

    public DateComparator(ComparatorDate byDate) {
        this.type = byDate;
    }

    public DateComparator(ComparatorDate type, boolean descending) {
        this.type = type;
        this.descending = descending;
    }

    @Override
    public int compare(IComparatorDate first, IComparatorDate second) {
        // A null type makes this switch throw a NullPointerException.
        switch (type) {
            case BY_DATE: {
                // A null item or a null date goes last; two of them compare as equal.
                if (first != null && second != null && first.getFieldDate() != null && second.getFieldDate() != null) {
                    // Latest date first when descending
                    if (descending){
                        // Swapping the operands reverses natural order, so a later date sorts
                        // ahead of an earlier one.
                        return second.getFieldDate().compareTo(first.getFieldDate());
                    }
                    return first.getFieldDate().compareTo(second.getFieldDate());
                } else if (first != null && first.getFieldDate() != null) {
                    return -1;
                } else if (second != null && second.getFieldDate() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
            default: {
                // A null item or null milliseconds goes last; two of them compare as equal.
                if (first != null && second != null && first.getFieldMilliseconds() != null && second.getFieldMilliseconds() != null) {
                    if (descending){
                        // For 2000 and 1000 ms, 1000 compared with 2000 is negative, so the 2000
                        // item comes first.
                        return second.getFieldMilliseconds().compareTo(first.getFieldMilliseconds());
                    }
                    return first.getFieldMilliseconds().compareTo(second.getFieldMilliseconds());
                } else if (first != null && first.getFieldMilliseconds() != null) {
                    return -1;
                } else if (second != null && second.getFieldMilliseconds() != null) {
                    return 1;
                }
                return 0;
            }
        }

    }
}
