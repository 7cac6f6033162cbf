/*
 * Checks JWT expiry against DateTimeHelper's clock, with leeway in seconds; a token without exp
 * never expires.
 */
package com.ixrivex.fieldForce.utilities

import com.auth0.android.jwt.JWT
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper

class CustomJWT(token: String) : JWT(token) {
	override fun isExpired(leeway: Long): Boolean {
		val expiresAt = expiresAt ?: return false
		return expiresAt.time - (leeway * 1000) <= (DateTimeHelper.getCurrentDateInMillis())!!
	}
}
