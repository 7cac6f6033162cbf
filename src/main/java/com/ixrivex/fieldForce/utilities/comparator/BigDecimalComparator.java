/*
 * Sorts items by their BigDecimal value from highest to lowest and places items whose value is
 * null after all others.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.interfaces.IComparatorBigDecimal;

import java.util.Comparator;

/**
 * Comparator class used to compare BigDecimal
 */
public class BigDecimalComparator implements Comparator<IComparatorBigDecimal> {

    @Override
    public int compare(IComparatorBigDecimal first, IComparatorBigDecimal second) {
        if (first.getFieldBD() != null && second.getFieldBD() != null) {
            // Compare with value, highest first
            return second.getFieldBD().compareTo(first.getFieldBD());
        } else {
            // Only reached when at least one value is null: a null first gives 1, a set first
            // gives -1, and both null give 0.
            return first.getFieldBD() == null ? (second.getFieldBD() == null ? 0 : 1) : -1;
        }
    }
}
