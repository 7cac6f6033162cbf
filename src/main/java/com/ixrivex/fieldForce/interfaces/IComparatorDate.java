/*
 * Lets unrelated item types share one date comparator, which picks one of two time fields
 * depending on its mode.
 */
package com.ixrivex.fieldForce.interfaces;

import java.util.Date;

/**
 * Items sorted by DateComparator. BY_DATE orders by getFieldDate, BY_MILLISECONDS by
 * getFieldMilliseconds; an item returns null for the one it does not keep.
 */
public interface IComparatorDate {
    Date getFieldDate();

    Long getFieldMilliseconds();
}
