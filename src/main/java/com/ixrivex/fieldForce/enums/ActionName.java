/*
 * Fixed set of string identifiers, where each constant holds a text value equal to its own name.
 */
package com.ixrivex.fieldForce.enums;

public enum ActionName {
    LAT_LNG_LISTENER("LAT_LNG_LISTENER"),
    START_LAT_LNG_LISTENER("START_LAT_LNG_LISTENER"),
    END_LAT_LNG_LISTENER("END_LAT_LNG_LISTENER"),
    START_REQUEST_ID("START_REQUEST_ID"),
    START_REQUEST_VALIDATION("START_REQUEST_VALIDATION"),
    SUBMIT_REQUEST_ID("SUBMIT_REQUEST_ID"),
    SUBMIT_REQUEST_VALIDATION("SUBMIT_REQUEST_VALIDATION"),
    CANCEL_REQUEST_ID("CANCEL_REQUEST_ID"),
    CANCEL_REQUEST_VALIDATION("CANCEL_REQUEST_VALIDATION");


    private String name;

    ActionName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the value on the shared enum constant, so every later getName call in the process
     * sees the new text.
     */
    public void setName(String name) {
        this.name = name;
    }
}
