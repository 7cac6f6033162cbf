/*
 * Each hierarchy is numbered 1 to 4 in the order listed, and getId returns that number as an
 * Integer.
 */
package com.ixrivex.fieldForce.enums;

/**
 * How the company's items are grouped (itemHierarchyId of the item list): category > sub-
 * category > brand > item, category > brand > item, brand > category > sub-category > item, or
 * brand > item.
 */
public enum StructureType {
    catSubCatBrandItem(1),
    catBrandItem(2),
    brandCatSubCatItem(3),
    brandItem(4);

    private final Integer id;

    StructureType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
