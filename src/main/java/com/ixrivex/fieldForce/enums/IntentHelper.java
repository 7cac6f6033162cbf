/*
 * Each key string equals its constant's name; a value put under a key must be read back with the
 * same getName.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Keys of extras passed between the schedule and visit screens.
 */
public enum IntentHelper {
    DAY_POSITION("DAY_POSITION"),
    STORE_POSITION("STORE_POSITION"),
    STORES("STORES");

    private final String name;

    IntentHelper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
