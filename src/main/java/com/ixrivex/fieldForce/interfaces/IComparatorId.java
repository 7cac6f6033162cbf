/*
 * Gives items a single integer key, so one comparator can order them.
 */
package com.ixrivex.fieldForce.interfaces;

/**
 * Items sorted by IntegerComparator, ascending by getFieldId.
 */
public interface IComparatorId {
    Integer getFieldId();
}
