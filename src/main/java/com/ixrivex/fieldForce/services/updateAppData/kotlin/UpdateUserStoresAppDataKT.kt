/*
 * Refreshes the user's stores and their branches from the server, but only when at least one of
 * eight module or image flags in AppPreferences is on. When all the flags are off, nothing is
 * fetched, cleared or flagged, and the ListenerBean comes back unchanged. The success body arrives
 * already deserialized from Retrofit, and only the error body is parsed by hand with the
 * ObjectMapper. A valid response clears the stored store keys and writes one record per branch,
 * then hands the full store list back through listenerBean.object. Every failure path goes through
 * initError, which marks the bean failed and appends this dataset's label.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.UserStoresDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateUserStoresAppDataKT : ViewModel() {
    fun updateData(
        context: Context,
        listenerBean: ListenerBean
    ): ListenerBean {
        try {
            // AppPreferences.getInstance is looked up once for each flag, and the || stops at the
            // first flag that is true. When none are true, any previously stored branch records
            // stay exactly as they were.
            if (AppPreferences.getInstance(context).hasPreAuditModule
                || AppPreferences.getInstance(context).hasAuditModule
                || AppPreferences.getInstance(context).hasTakeBeforeImages
                || AppPreferences.getInstance(context).hasTakeAfterImages
                || AppPreferences.getInstance(context).hasTakeImagesWithIR
                || AppPreferences.getInstance(context).hasItemToListModule
                || AppPreferences.getInstance(context).hasShareOfShelfModule
                || AppPreferences.getInstance(context).hasPriceFishingModule
            ) {

                // ---------- init api call
                val userNetwork = UserNetwork.getInstance(context)
                // The token is refreshed on the network instance before the request, so the call
                // uses the currently saved token.
                userNetwork.token = Token.getToken(context)
                val objectMapper = AppHelper.getObjectMapper()
                if (StringUtils.isEmpty(userNetwork.token)) {
                    listenerBean.isInvalidToken = true
                    initError(listenerBean)
                } else {
                    // ---------- api call
                    val call = userNetwork.retroUrlApi?.getUserStores()
                    // A null retroUrlApi gives a null call and a null response, which are handled
                    // by the outer else branch.
                    val response = call?.execute()

                    if (response != null) {
                        // ---------- response is not null
                        val userStoresResponse = response.body()
                        if (userStoresResponse != null) {
                            if (userStoresResponse.message.equals(
                                    MessageAPI.VALID.getName(),
                                    ignoreCase = true
                                )
                            ) {
                                // ---------- valid response
                                // clear previous data first
                                val dataKey = NoSqlManager.getUserStoresKey()
                                // The deletion runs before the new list is checked. A valid
                                // response with no stores, or stores with no branches, leaves no
                                // branch records stored.
                                if (dataKey != null) {
                                    dataKey.forEach {
                                        NoSqlManager.deleteObject(context, it)
                                    }
                                }

                                // ---------- store available stores updated
                                if (userStoresResponse.stores != null && userStoresResponse.stores.size > 0) {
                                    for (singleStore in userStoresResponse.stores) {
                                        if (singleStore.branches != null && singleStore.branches.size > 0) {
                                            for (singleBranch in singleStore.branches) {
                                                // A fresh UserStoresDB holds only this one branch,
                                                // so every stored record is a single branch.
                                                val userStoresDB = UserStoresDB()
                                                userStoresDB.branchBean = singleBranch
                                                NoSqlManager.putObject(
                                                    context, DatabaseData.stores.getKey() + "-"
                                                            + singleBranch.storeId + "-" + singleBranch.branchId, userStoresDB.toJSON()
                                                )
                                            }
                                        }
                                    }
                                }

                                // ---------- store updated stores
                                val userStoresDB = UserStoresDB()
                                userStoresDB.stores = userStoresResponse.stores
                                listenerBean.`object` = userStoresDB
                            } else {
                                // ---------- response is not valid, serverLogsSender
                                ApiLogs(
                                    LogsObject(
                                        "GetUserStoresAppDataKT  ",
                                        "!userStoresResponse.message.equals(MessageAPI.VALID.getName() : "
                                                + userStoresResponse.message
                                    )
                                )

                                // ---------- init listener and its handler
                                initError(listenerBean)
                            }
                        } else {
                            // ---------- check error body
                            val responseErrorBody = response.errorBody()
                            if (responseErrorBody != null) {
                                // ---------- error body is not null
                                val errorString = responseErrorBody.string()
                                val errorBody = objectMapper.readValue(
                                    errorString,
                                    GeneralResponseBean::class.java
                                )

                                // Only the ACCESS_DENIED or INVALID_TOKEN message sets
                                // isInvalidToken to true. Any other message leaves the flag as it
                                // was and is just logged before the general failure.
                                if (errorBody.message.equals(
                                        MessageAPI.ACCESS_DENIED.getName(),
                                        ignoreCase = true
                                    ) || errorBody.message.equals(
                                        MessageAPI.INVALID_TOKEN.getName(),
                                        ignoreCase = true
                                    )
                                ) {
                                    // ---------- access denied, init invalid token to true
                                    listenerBean.isInvalidToken = true
                                }

                                // ---------- serverLogsSender
                                ApiLogs(
                                    LogsObject(
                                        "GetUserStoresAppDataKT ",
                                        " response.errorBody().string() " + errorString
                                    )
                                )
                            } else {
                                // ---------- body and error body are null, serverLogsSender
                                ApiLogs(
                                    LogsObject(
                                        "GetUserStoresAppDataKT",
                                        "mysteryShopperResponse & error equal null"
                                    )
                                )
                            }

                            // ---------- init listener and its handler
                            initError(listenerBean)
                        }
                    } else {
                        // ---------- response is null, serverLogsSender
                        ApiLogs(LogsObject("GetUserStoresAppDataKT", "response equal null"))

                        // ---------- init listener and handler
                        initError(listenerBean)
                    }
                }
            }
        } catch (e: Exception) {
            // Covers network errors, converter errors, error-body parse failures and storage
            // errors alike. The exception message, which may be null, is logged and the run is
            // marked failed.
            ApiLogs(LogsObject("GetUserStoresAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Sets the failure flag and adds " "User Stores" " to the shared message, after any labels
     * that other updaters have already appended.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.isResult = false
        listenerBean.msg.append(" \"User Stores\" ")
    }
}
