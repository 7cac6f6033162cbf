/*
 * Each page-name string equals its constant's name, so getName and name() give the same text, e.g.
 * "INVOICE_COLLECTION_ITEMS".
 */
package com.ixrivex.fieldForce.enums;

/**
 * The page of the invoice-collection screen that is open: info, items or payment.
 */
public enum InvoiceCollectionActionName {
    INVOICE_COLLECTION_INFO("INVOICE_COLLECTION_INFO"),
    INVOICE_COLLECTION_ITEMS("INVOICE_COLLECTION_ITEMS"),
    INVOICE_COLLECTION_PAYMENT("INVOICE_COLLECTION_PAYMENT");

    private final String name;

    InvoiceCollectionActionName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
