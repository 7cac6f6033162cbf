/*
 * Defines two invoice collection kinds with fixed ids 1 and 2, and each gives a display name read
 * from the application's string resources.
 */
package com.ixrivex.fieldForce.enums;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;

public enum InvoiceCollectionType {
    /**
     * Each getName call fetches the string through the application singleton instead of storing
     * it.
     */
    ORAL(1){
        @Override
        public String getName() {
            return MerchandiserApplication.getInstance().getString(R.string.ORAL);
        }
    },
    PHYSICAL(2){
        @Override
        public String getName() {
            return MerchandiserApplication.getInstance().getString(R.string.PHYSICAL);
        }
    };

    private Integer id;

    InvoiceCollectionType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public abstract String getName();
}
