package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.core.ItemType;

import java.util.Comparator;

/**
 * Comparator class used to sort item types by display name.
 */
public class TypeComparator implements Comparator<ItemType> {

    /**
     * Static, so every constructor call resets it for all instances. It chooses which display name
     * is compared.
     */
    private static boolean isDefaultLanguage;

    public TypeComparator(boolean isDefaultLanguage) {
        TypeComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(ItemType language, ItemType anotherLanguage) {
        int result = 0;

        // Case-sensitive comparison. A null display name on either side makes the pair equal.
        if (language.getDisplayItemName(isDefaultLanguage) != null && anotherLanguage.getDisplayItemName(isDefaultLanguage) != null) {
            // Compare with display name
            result = language.getDisplayItemName(isDefaultLanguage).compareTo(anotherLanguage.getDisplayItemName(isDefaultLanguage));
        }

        return result;
    }

}
