/*
 * Downloads suggested sales order data from the server and replaces the locally stored copy,
 * writing one record for each key of the returned map. updateData puts the saved token on the
 * UserNetwork instance, runs the request, and parses the raw body text with the app's
 * ObjectMapper. On a valid message it first deletes every key that
 * NoSqlManager.getSuggestedSalesOrderKey returns, then writes the new entries. Every failure path
 * goes through initError: an empty token, a non-valid message, an error body, a null response or a
 * thrown exception. The ListenerBean passed in is the one returned, so failure labels from several
 * updaters can build up in one message.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.SuggestedSalesOrderDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.kotlin.SuggestedSalesOrderResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateSuggestedSalesOrderAppDataKT : ViewModel() {
    /**
     * Runs synchronously, because execute() blocks the calling thread until the response arrives.
     * This method only ever sets isResult to false and never sets it to true, so a successful run
     * leaves isResult as the caller passed it.
     */
    fun updateData(
        context: Context,
        listenerBean: ListenerBean
    ): ListenerBean {
        try {
            // ---------- init api call
            val userNetwork = UserNetwork.getInstance(context)
            // The token is read fresh and set on the network instance before any request, so the
            // call below carries whatever token is currently saved.
            userNetwork.token = Token.getToken(context)
            val objectMapper = AppHelper.getObjectMapper()
            // With an empty token no request is made at all, and isInvalidToken is set in addition
            // to the general failure.
            if (StringUtils.isEmpty(userNetwork.token)) {
                listenerBean.isInvalidToken = true
                initError(listenerBean)
            } else {
                // ---------- api call
                val call = userNetwork.retroUrlApi?.geSuggestedSalesOrderData()
                // If retroUrlApi is null, both call and response end up null and control falls to
                // the null-response branch, which logs and fails.
                val response = call?.execute()

                if (response != null) {
                    // Under Retrofit, body() is null for a non-success HTTP status, which sends
                    // such responses to the error-body branch below.
                    val body = response.body()
                    if (body != null) {
                        // string() consumes the body stream, so it is read exactly once here. A
                        // malformed payload throws from readValue and lands in the catch block.
                        val suggestedSalesOrderResponse = objectMapper.readValue(
                            body.string(),
                            SuggestedSalesOrderResponse::class.java
                        )
                        // The comparison ignores letter case, so any casing of the VALID name
                        // counts as success.
                        if (suggestedSalesOrderResponse.message.equals(
                                MessageAPI.VALID.getName(),
                                ignoreCase = true
                            )
                        ) {
                            // ---------- valid response
                            // clear previous data first
                            val dataKey = NoSqlManager.getSuggestedSalesOrderKey()
                            // Old entries are removed before the new map is even examined. A valid
                            // response with null or empty data therefore leaves no suggested sales
                            // orders stored.
                            if (dataKey != null) {
                                dataKey.forEach {
                                    NoSqlManager.deleteObject(context, it)
                                }
                            }

                            // add updated suggested sales order data, one entry per key
                            val data = suggestedSalesOrderResponse.data
                            // Each entry is stored under the suggestedSalesOrder key plus "-" plus
                            // the map key; for example, map key 15 becomes "<prefix>-15". An entry
                            // with an empty value is skipped, so after the clear that key has no
                            // record.
                            if (data != null && data.suggestedSalesOrder != null && data.suggestedSalesOrder.isNotEmpty()) {
                                for ((key, value) in data.suggestedSalesOrder) {
                                    if (value.isNotEmpty()) {
                                        val suggestedSalesOrderDB = SuggestedSalesOrderDB()
                                        suggestedSalesOrderDB.suggestedSalesOrderMap = value
                                        NoSqlManager.putObject(
                                            context, DatabaseData.suggestedSalesOrder.getKey()
                                                    + "-" + key, suggestedSalesOrderDB.toJSON()
                                        )
                                    }
                                }
                            }
                        } else {
                            // ---------- response is invalid, serverLogsSender
                            ApiLogs(
                                LogsObject(
                                    "UpdateSuggestedSalesOrderAppDataKT  ",
                                    "!suggestedSalesOrderResponse.message.equals(MessageAPI.VALID.getName() : "
                                            + suggestedSalesOrderResponse.message
                                )
                            )

                            // ---------- init listener and handler
                            initError(listenerBean)
                        }
                    } else {
                        // ---------- check error body
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            val errorString = errorBody.string()
                            val generalResponseBean = objectMapper.readValue(
                                errorString,
                                GeneralResponseBean::class.java
                            )
                            // Whether the user must log in again is decided by
                            // ResponseUtils.isReLogin. Its result is assigned directly and
                            // replaces whatever isInvalidToken held before.
                            listenerBean.isInvalidToken = ResponseUtils.isReLogin(generalResponseBean)
                            ApiLogs(
                                LogsObject(
                                    "UpdateSuggestedSalesOrderAppDataKT ",
                                    " response.errorBody().string() " + errorString
                                )
                            )
                        } else {
                            // ---------- body and error body are null, serverLogsSender
                            ApiLogs(
                                LogsObject(
                                    "UpdateSuggestedSalesOrderAppDataKT",
                                    "suggestedSalesOrderResponse & error equal null"
                                )
                            )
                        }

                        // ---------- init listener and its handler
                        initError(listenerBean)
                    }
                } else {
                    // ---------- response is null, serverLogsSender
                    ApiLogs(LogsObject("UpdateSuggestedSalesOrderAppDataKT", "response equal null"))

                    // ---------- init listener and handler
                    initError(listenerBean)
                }
            }
        } catch (e: Exception) {
            // Any exception ends up here: a network error, a parse failure or a storage error. It
            // is logged with its message, which may be null, and treated as a failure.
            ApiLogs(LogsObject("UpdateSuggestedSalesOrderAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Appends the quoted label with a space on each side. When several updaters fail on the same
     * bean, the labels pile up, as in ` "Suggested Sales Order"  "User Stores" `.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.isResult = false
        listenerBean.msg.append(" \"Suggested Sales Order\" ")
    }
}
