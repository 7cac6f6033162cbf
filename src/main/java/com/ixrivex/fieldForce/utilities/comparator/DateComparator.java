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
     * Latest first by default. Only the two-argument constructor can switch this to oldest first.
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
        // BY_DATE compares getFieldDate. Every other type compares getFieldMilliseconds.
        switch (type) {
            case BY_DATE: {
                // A null item or a null date on either side makes the pair compare as equal.
                if (first != null && second != null && first.getFieldDate() != null && second.getFieldDate() != null) {
                    // Latest date first when descending
                    if (descending){
                        return second.getFieldDate().compareTo(first.getFieldDate());
                    }
                    return first.getFieldDate().compareTo(second.getFieldDate());
                } else {
                    return 0;
                }
            }
            default: {
                // A null item or null milliseconds on either side makes the pair compare as equal.
                if (first != null && second != null && first.getFieldMilliseconds() != null && second.getFieldMilliseconds() != null) {
                    if (descending){
                        return second.getFieldMilliseconds().compareTo(first.getFieldMilliseconds());
                    }
                    return first.getFieldMilliseconds().compareTo(second.getFieldMilliseconds());
                }
                return 0;
            }
        }

    }
}
