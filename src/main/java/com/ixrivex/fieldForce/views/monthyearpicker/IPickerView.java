/*
 * Declares what a month-and-year picker view exposes: month labels and count, a value-change
 * listener, year and month setters, both NumberPicker spinners, and a per-field date update.
 */
package com.ixrivex.fieldForce.views.monthyearpicker;

import android.widget.NumberPicker;

import java.util.Calendar;

public interface IPickerView {
	void setShortMonth(String[] shortMonthes);
	void setNumberOfMonth(int monthOfYear);
	void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChanged);
	void yearSetValue(int setYearValue);
	void monthSetValue(int setMonthValue);

	NumberPicker getMonthSpinner();
	NumberPicker getYearSpinner();

	void dateUpdate(PickerField field, int currentYear, int currentMonth, Calendar calendar);
}
