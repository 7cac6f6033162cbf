/*
 * Orders item types by display name in the chosen language with case-sensitive String.compareTo,
 * and treats a pair as equal when either name is null.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.core.ItemType;

import java.util.Comparator;

/**
 * Comparator class used to sort item types by display name.
 */
public class TypeComparator implements Comparator<ItemType> {

    /**
     * Static, so the language picked by the latest constructor call applies to every instance of
     * this comparator.
     */
    private static boolean isDefaultLanguage;

    public TypeComparator(boolean isDefaultLanguage) {
        TypeComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(ItemType itemType, ItemType anotherItemType) {
        int result = 0;

        if (itemType.getDisplayItemName(isDefaultLanguage) != null && anotherItemType.getDisplayItemName(isDefaultLanguage) != null) {
            // Compare with display name
            result = itemType.getDisplayItemName(isDefaultLanguage).compareTo(anotherItemType.getDisplayItemName(isDefaultLanguage));
        }

        return result;
    }

}
