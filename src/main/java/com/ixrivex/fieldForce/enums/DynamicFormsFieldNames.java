/*
 * Each constant holds its field name without the FIELD_ prefix, so getName, not name(), gives the
 * text to match; e.g. FIELD_BRANCH_NAME gives "BRANCH_NAME".
 */
package com.ixrivex.fieldForce.enums;

/**
 * Field names (fieldName) of the new-customer form that the app reads itself: the branch name,
 * its distributor and its location.
 */
public enum DynamicFormsFieldNames {
    FIELD_BRANCH_NAME("BRANCH_NAME"),
    FIELD_BRANCH_DISTRIBUTOR("BRANCH_DISTRIBUTOR"),
    FIELD_BRANCH_LAT_LNG("BRANCH_LAT_LNG");

    private final String name;

    DynamicFormsFieldNames(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
