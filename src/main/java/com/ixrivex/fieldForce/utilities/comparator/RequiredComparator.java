/*
 * Puts required items before optional ones by comparing the flags in reverse: first required and
 * second optional gives Boolean.compare(false, true) = -1.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.interfaces.IComparatorRequired;

import java.util.Comparator;

public class RequiredComparator  implements Comparator<IComparatorRequired> {

    @Override
    public int compare(IComparatorRequired first, IComparatorRequired second) {
        return Boolean.compare(second.isRequired(), first.isRequired());
    }

}
