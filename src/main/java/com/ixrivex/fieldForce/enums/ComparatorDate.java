/*
 * Two plain constants that carry no value of their own.
 */
package com.ixrivex.fieldForce.enums;

/**
 * What DateComparator orders by: getFieldDate (BY_DATE) or getFieldMilliseconds
 * (BY_MILLISECONDS).
 */
public enum ComparatorDate {
    BY_DATE,
    BY_MILLISECONDS
}
