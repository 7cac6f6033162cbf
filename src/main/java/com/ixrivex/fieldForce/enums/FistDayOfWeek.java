/*
 * Each constant stores its own name as its string, so getName gives the same upper-case text as
 * name().
 */
package com.ixrivex.fieldForce.enums;

/**
 * Values of the company's firstDayOfWeek.
 */
public enum FistDayOfWeek {
    MONDAY("MONDAY"),
    TUESDAY("TUESDAY"),
    WEDNESDAY("WEDNESDAY"),
    THURSDAY("THURSDAY"),
    FRIDAY("FRIDAY"),
    SATURDAY("SATURDAY"),
    SUNDAY("SUNDAY");

    private final String name;

    FistDayOfWeek(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
