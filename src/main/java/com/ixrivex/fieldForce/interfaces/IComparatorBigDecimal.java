/*
 * Lets unrelated item types be ordered by a single decimal value.
 */
package com.ixrivex.fieldForce.interfaces;

import java.math.BigDecimal;

/**
 * Items sorted by BigDecimalComparator: getFieldBD is the value they are ordered by.
 */
public interface IComparatorBigDecimal {
    BigDecimal getFieldBD();
}
