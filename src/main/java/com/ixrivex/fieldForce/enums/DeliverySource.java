/*
 * Each source carries a fixed Integer id, 1 or 2, read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Where a proof of delivery comes from: entered by the driver (operational) or taken from the
 * server's delivery requests.
 */
public enum DeliverySource {
    OPERATIONAL(1),
    REQUESTS(2);

    private final Integer id;

    DeliverySource(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
