/*
 * User visits carry id 1 and branch visits id 2, read as boxed Integers.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Whom a visit is for (storeVisitTypeEnumId of a visit type): a user or a branch. Never 0.
 */
public enum VisitType {
    USER(1),
    BRANCH(2);

    private final Integer id;

    VisitType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
