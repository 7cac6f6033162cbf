/*
 * Cash, credit and check carry ids 1 to 3, as boxed Integers read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Ids of the payment types of a receipt (names in PaymentTypeName).
 */
public enum PaymentTypeId {
    CASH_ID(1),
    CREDIT_ID(2),
    CHECK_ID(3);

    private final Integer id;

    PaymentTypeId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
