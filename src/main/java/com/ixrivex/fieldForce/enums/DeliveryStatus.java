/*
 * Delivered is 1 and not delivered is 2, as boxed Integer ids read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Status of a proof of delivery.
 */
public enum DeliveryStatus {
    DELIVERED(1),
    NOT_DELIVERED(2);

    private final Integer id;

    DeliveryStatus(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
