/*
 * Ids run from 1 to 5 in the listed order; compare them with a Long, since Long.equals is false
 * for an Integer of the same value.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Family of an entry of the company's item list (familyType): category, sub-category, item,
 * competitor item or SKU group. Long, like the items' field, so that Long.equals matches.
 */
public enum FamilyItemType {
    CATEGORY(1L),
    SUB_CATEGORY(2L),
    ITEM(3L),
    COMPETITOR(4L),
    SKU_GROUP(5L);

    private final Long id;

    FamilyItemType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
