/*
 * Sorts items by integer id in ascending order and puts items with a null id after the rest.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.interfaces.IComparatorId;

import java.util.Comparator;

/**
 * Comparator class used to compare integer identifier
 */
public class IntegerComparator implements Comparator<IComparatorId> {

    @Override
    public int compare(IComparatorId first, IComparatorId second) {
        if (first.getFieldId() != null && second.getFieldId() != null) {
            // Compare with id
            return first.getFieldId().compareTo(second.getFieldId());
        } else {
            // Only reached when at least one id is null: a null first gives 1, a set first gives
            // -1, and both null give 0.
            return first.getFieldId() == null ? (second.getFieldId() == null ? 0 : 1) : -1;
        }
    }

}
