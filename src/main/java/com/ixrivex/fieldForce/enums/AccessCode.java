/*
 * Each kind carries a fixed boxed Integer id, read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Kinds of access-code request (accessCodeTypeId) a supervisor approves with a PIN: entering a
 * branch outside its geofence, skipping a visit, cancelling a visit. The id is the request map
 * key.
 */
public enum AccessCode {
    BRANCH_ACCESS(1),
    SKIP_VISIT(2),
    CANCEL_VISIT(3);

    private final Integer id;

    AccessCode(Integer id) {
        this.id = id;
    }

    /**
     * The id is a boxed Integer, so compare it with equals, not ==.
     */
    public Integer getId() {
        return id;
    }
}
