/*
 * Sorts spinner entries by id when built with BY_ID and by display name for any other type value.
 * A null key on either side makes the pair compare equal. Both settings are static, so each new
 * instance changes the order used by every instance.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.util.Comparator;

/**
 * Comparator class used to sort a list.
 */
public class SpinnerComparator implements Comparator<ISpinner> {

    public static final int BY_ID = 1;
    public static final int BY_NAME = 2;

    private static boolean isDefaultLanguage;
    private static int type;

    /**
     * Unboxing a null type throws a NullPointerException here.
     */
    public SpinnerComparator(boolean isDefaultLanguage, Integer type) {
        SpinnerComparator.isDefaultLanguage = isDefaultLanguage;
        SpinnerComparator.type = type;
    }

    @Override
    public int compare(ISpinner first, ISpinner second) {
        int result = 0;

        if(type != BY_ID){
            if (first.getDisplayName(isDefaultLanguage) != null && second.getDisplayName(isDefaultLanguage) != null) {
                // Compare with display name
                result = first.getDisplayName(isDefaultLanguage).compareTo(second.getDisplayName(isDefaultLanguage));
            }
        }else{
            if (first.getFieldId() != null && second.getFieldId() != null) {
                // Ascending id order via the id's own compareTo.
                result = first.getFieldId().compareTo(second.getFieldId());
            }
        }

        return result;
    }

}
