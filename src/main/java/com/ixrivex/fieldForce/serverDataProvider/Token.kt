/*
 * Returns the current auth token, refreshing it when it has expired. getToken prefers the token
 * and refresh token cached in AppPreferences. If either is empty, it loads it from NoSqlManager
 * and copies it back into preferences. It then hands both to checkingValidity, which refreshes
 * through RefreshTokenUtil only when the JWT has expired. checkingUserValidity and
 * checkingSwitchUserValidity pass refreshParentToken false, and checkingParentValidity passes
 * true.
 */
package com.ixrivex.fieldForce.serverDataProvider

import android.content.Context
import android.util.Log
import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.CustomJWT
import com.ixrivex.fieldForce.utilities.RefreshTokenUtil
import com.ixrivex.fieldForce.utilities.StringUtils

object Token {
    @JvmStatic
    fun getToken(context: Context): String? {
        var token = AppPreferences.getInstance(context).token

        if (StringUtils.isEmpty(token)) {
            try {
                // The cast throws if the stored object is null or not a String; the catch logs it
                // and leaves token at its preference value.
                token = NoSqlManager.getObject(
                    context,
                    DatabaseData.token.key
                ) as String
                AppPreferences.getInstance(context).token = token
            }catch (ex: Exception){
                Log.e("Token getToken", ex.toString())
            }
        }
        var refreshToken = AppPreferences.getInstance(context).refreshToken
        if (StringUtils.isEmpty(refreshToken)) {
            try {
                refreshToken = NoSqlManager.getObject(
                    context,
                    DatabaseData.refreshToken.key
                ) as String
                AppPreferences.getInstance(context).refreshToken =
                    refreshToken
            }catch (ex: Exception){
                Log.e("RefreshToken getToken", ex.toString())
            }
        }
        // The refresh token goes in even if both lookups left it empty.
        return Token.checkingUserValidity(context, token, refreshToken)
    }

    @JvmStatic
    fun checkingUserValidity(context: Context, token: String?, refreshToken: String?): String? {
        return Token.checkingValidity(context, token, refreshToken, false)
    }

    fun checkingSwitchUserValidity(context: Context, token: String?, refreshToken: String?): String? {
        return Token.checkingValidity(context, token, refreshToken, false)
    }

    @JvmStatic
    fun checkingParentValidity(context: Context, token: String?, refreshToken: String?): String? {
        return Token.checkingValidity(context, token, refreshToken, true)
    }

    @JvmStatic
    fun checkingValidity(context: Context, token: String?, refreshToken: String?, refreshParentToken:  Boolean): String? {
        var newToken = token

        // A null or empty token is returned unchanged, with no refresh attempted.
        if (!StringUtils.isEmpty(token)) {

            val jwt = CustomJWT(token!!)

            // Only an expired token triggers the network refresh, and its result replaces the
            // value returned.
            if (jwt.isExpired(10)) {
                newToken = RefreshTokenUtil.getInstance().refreshToken(context, token, refreshToken, refreshParentToken)
            }
        }

        return newToken
    }

}
