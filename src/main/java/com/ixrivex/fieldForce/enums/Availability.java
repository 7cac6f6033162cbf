/*
 * Each state carries a fixed Integer id from 0 to 5, read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Availability of an item in an audit, as sent to the server: yes, no, low stock, not listed
 * (NL) and over stock (OVS). availabilityNone clears every flag.
 */
public enum Availability {
    availabilityNone(0),
    availabilityYES(1),
    availabilityNO(2),
    availabilityLOW(3),
    availabilityNL(4),
    availabilityOVS(5);

    private final Integer id;

    Availability(Integer id) {
        this.id = id;
    }

    /**
     * The id is boxed, so compare it with equals.
     */
    public Integer getId() {
        return id;
    }
}
