/*
 * Drops clicks that arrive within defaultInterval milliseconds of the last accepted one;
 * subclasses override performClick, which runs only for accepted clicks.
 */
package com.ixrivex.fieldForce.utilities

import android.os.SystemClock
import android.view.View

// avoids multiple clicks or double taps
open class SingleClickListener(private var defaultInterval: Int = 1000) : View.OnClickListener {

	private var lastTimeClicked: Long = 0

	override fun onClick(v: View) {
		if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
			return
		}

		lastTimeClicked = SystemClock.elapsedRealtime()
		performClick(v)
	}

	open fun performClick(v: View) {}
}
