/*
 * Orders hierarchy types by display name in the language chosen by the static flag, using
 * case-sensitive String.compareTo. When either name is null, the pair compares as equal.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.core.HierarchyType;

import java.util.Comparator;

/**
 * Comparator class used to sort hierarchy types by display name.
 */
public class HierarchyTypeComparator implements Comparator<HierarchyType> {

    /**
     * Static and set by each constructor call, so the most recently built comparator decides the
     * language for all instances, including ones already in use.
     */
    private static boolean isDefaultLanguage;

    public HierarchyTypeComparator(boolean isDefaultLanguage) {
        HierarchyTypeComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(HierarchyType HierarchyType, HierarchyType anotherHierarchyType) {
        int result = 0;

        if (HierarchyType.getDisplayItemName(isDefaultLanguage) != null && anotherHierarchyType.getDisplayItemName(isDefaultLanguage) != null) {
            // Compare with HierarchyType display name
            result = HierarchyType.getDisplayItemName(isDefaultLanguage).compareTo(anotherHierarchyType.getDisplayItemName(isDefaultLanguage));
        }

        return result;
    }

}
