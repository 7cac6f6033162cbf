/*
 * Names accepted payment types, each with display text; getByName resolves text back to a
 * constant.
 */
package com.ixrivex.fieldForce.enums;

public enum PaymentTypeName {
    CASH("CASH"),
    CREDIT_CARD("CREDIT CARD"),
    CHECK("CHECK");

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private PaymentTypeName(String name) {
        this.name =name;
    }


    /**
     * Trims the input and ignores case, so " credit card " returns CREDIT_CARD, but "CREDIT_CARD"
     * does not, because the stored text has a space. Null, empty, blank or unknown input returns
     * null.
     */
    public static PaymentTypeName getByName(String name) {
        if(name == null || name.isEmpty() ){
            return null;
        }
        for (PaymentTypeName item : PaymentTypeName.values()) {
            if (item.getName().equalsIgnoreCase(name.trim())) {
                return item;
            }
        }
        return null;
    }
}
