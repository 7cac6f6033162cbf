package com.ixrivex.fieldForce.views.monthyearpicker;

/**
 * Chooses between short and long month names; the constants carry no data.
 */
public enum MonthFormat {
	SHORT(), LONG();
}
