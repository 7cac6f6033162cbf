/*
 * Holds a single group type whose Long id is 1; compare it with equals, since both sides are
 * boxed.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Type of a SKU group (familyGroupTypeId of an item of the SKU_GROUP family). Long, like the
 * items' field.
 */
public enum FamilyGroupType {
    STOCK_GROUP(1L);

    private final Long id;

    FamilyGroupType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
