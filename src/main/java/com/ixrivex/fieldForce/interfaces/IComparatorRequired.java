/*
 * Exposes one flag, so a comparator can move required items ahead of the rest.
 */
package com.ixrivex.fieldForce.interfaces;

/**
 * Items sorted by RequiredComparator: required items come first.
 */
public interface IComparatorRequired {
    boolean isRequired();
}
