/*
 * Sorts price collection items by ascending sort value; items with no sort value go after all
 * others and compare as equal among themselves.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;

import java.util.Comparator;

public class PriceCollectionComparator implements Comparator<PriceCollectionItemBean> {


    @Override
    public int compare(PriceCollectionItemBean first, PriceCollectionItemBean second) {
        // Each item is dereferenced directly, so the list must not contain null items.
        if (first.getSort() != null && second.getSort() != null) {
            // Compare with sort order
            return first.getSort().compareTo(second.getSort());
        } else if (first.getSort() != null || second.getSort() != null) {
            // Items with a sort order come first
            return first.getSort() != null ? -1 : 1;
        } else {
            return 0;
        }
    }

}
