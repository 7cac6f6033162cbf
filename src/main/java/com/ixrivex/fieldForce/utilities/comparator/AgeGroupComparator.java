/*
 * Orders age groups alphabetically by name with case-sensitive String.compareTo, and treats a pair
 * as equal when either name is null.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.promoter.AgeGroup;

import java.util.Comparator;

public class AgeGroupComparator implements Comparator<AgeGroup> {

    /**
     * Static, so each constructor call overwrites the value for every instance of this class.
     */
    private static boolean isDefaultLanguage;

    public AgeGroupComparator(boolean isDefaultLanguage) {
        AgeGroupComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(AgeGroup ag, AgeGroup anotherAG) {
        int result = 0;

        // Each item is dereferenced directly, so the list must not hold null age groups.
        if (ag.getAgeGroupName() != null && anotherAG.getAgeGroupName() != null) {
            // Compare with name
            result = ag.getAgeGroupName().compareTo(anotherAG.getAgeGroupName());
        }
        return result;
    }
}
