package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;

import java.util.Comparator;

public class PriceCollectionComparator implements Comparator<PriceCollectionItemBean> {


    @Override
    public int compare(PriceCollectionItemBean first, PriceCollectionItemBean second) {
        if (first.getSort() != null && second.getSort() != null) {
            // Compare with sort order
            return first.getSort().compareTo(second.getSort());
        } else {
            return 0;
        }
    }

}
