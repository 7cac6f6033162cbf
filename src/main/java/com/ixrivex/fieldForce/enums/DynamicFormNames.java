/*
 * Each constant's string equals the constant's own name, so getName and name() give the same text.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Names of the server's dynamic forms: the new-customer form and the edit-customer-info form.
 */
public enum DynamicFormNames {
    CUSTOMER_INFO_FORM("CUSTOMER_INFO_FORM"),
    CUSTOMER_EDIT_INFO_FORM("CUSTOMER_EDIT_INFO_FORM");

    private final String name;

    DynamicFormNames(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
