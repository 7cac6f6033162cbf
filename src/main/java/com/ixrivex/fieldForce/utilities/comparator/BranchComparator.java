/*
 * Orders store entries alphabetically by name with case-sensitive String.compareTo, and treats a
 * pair as equal when either name is null.
 */
package com.ixrivex.fieldForce.utilities.comparator;

import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;

import java.util.Comparator;

public class BranchComparator implements Comparator<StoreInfoBean> {

    /**
     * Static, so constructing any instance resets the value seen by all instances.
     */
    private static boolean isDefaultLanguage;

    public BranchComparator(boolean isDefaultLanguage) {
        BranchComparator.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int compare(StoreInfoBean storeInfoBean, StoreInfoBean anotherStoreInfoBean) {
        int result = 0;

        if (storeInfoBean.getName() != null && anotherStoreInfoBean.getName() != null) {
            // Compare with name
            result = storeInfoBean.getName().compareTo(anotherStoreInfoBean.getName());
        }

        return result;
    }

}
