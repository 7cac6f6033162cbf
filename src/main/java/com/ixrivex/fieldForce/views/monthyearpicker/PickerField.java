package com.ixrivex.fieldForce.views.monthyearpicker;

/**
 * Names which spinner a date update concerns, the year or the month.
 */
public enum PickerField {
	YEAR(), MONTH();
}
