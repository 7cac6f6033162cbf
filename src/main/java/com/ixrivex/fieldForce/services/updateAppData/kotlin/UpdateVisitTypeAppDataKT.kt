/*
 * Downloads the list of visit types and saves it as a single record: a map from visit type id to
 * bean, stored under the visitTypes key. Because this file writes just that one key, one putObject
 * replaces the earlier data, and there is no separate delete step. The body is read as text and
 * parsed with the app's ObjectMapper, and the error body is parsed the same way to detect
 * access-denied or invalid-token messages. Every failure path goes through initError, which marks
 * the ListenerBean failed and appends this dataset's label. The same ListenerBean is then
 * returned.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean
import com.ixrivex.fieldForce.objects.database.VisitTypeDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.VisitTypeResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateVisitTypeAppDataKT : ViewModel() {
    fun updateData(
        context: Context,
        listenerBean: ListenerBean
    ): ListenerBean {
        try {
            // ---------- init api call
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)
            val objectMapper = AppHelper.getObjectMapper()
            // An empty token skips the request and marks the bean with both an invalid token and a
            // general failure.
            if (StringUtils.isEmpty(userNetwork.token)) {
                listenerBean.isInvalidToken = true
                initError(listenerBean)
            } else {
                // The holder and the map are created before the request, but they are filled and
                // saved only on the valid-response path.
                val visitTypeDB = VisitTypeDB()

                // ---------- fill map
                val visitTypes: MutableMap<Int, VisitTypeBean> = LinkedHashMap()

                // ---------- api call
                val call = userNetwork.retroUrlApi?.geVisitTypeData()
                // A null retroUrlApi leaves call and response null, which leads to the "response
                // equal null" branch.
                val response = call?.execute()

                if (response != null) {
                    // ---------- response is not null
                    if (response.body() != null) {
                        // ---------- valid response

                        val visitTypeResponse = objectMapper.readValue(
                            response.body()?.string(),
                            VisitTypeResponse::class.java
                        )
                        // The second argument, true, is ignoreCase, so any casing of the VALID
                        // name is accepted.
                        if (visitTypeResponse.message.equals(MessageAPI.VALID.getName(), true)
                        ) {
                            // ---------- add updated visit types data
                            val data = visitTypeResponse.data
                            if (data != null && !data.isEmpty()) {
                                for (visitType in data) {
                                    // The map is a LinkedHashMap keyed by id, so it keeps the
                                    // server's order. A repeated id keeps its first position but
                                    // takes the later bean. For example, ids 3, 1, 3 give the
                                    // order 3, 1, with 3 mapped to the third bean.
                                    val typeId = visitType.id
                                    visitTypes[typeId] = visitType
                                }
                            }
                            // The map is assigned and saved even when the data was null or empty.
                            // A valid but empty response therefore overwrites the stored visit
                            // types with an empty map.
                            visitTypeDB.visitTypeMap = visitTypes

                            // ----------- store to DATABASE
                            NoSqlManager.putObject(
                                context,
                                DatabaseData.visitTypes.key, visitTypeDB.toJSON()
                            )
                        } else {
                            // ---------- response is not valid, serverLogsSender
                            ApiLogs(
                                LogsObject(
                                    "UpdateVisitTypeAppDataKT  ",
                                    ("!visitTypeResponse.message.equals(MessageAPI.VALID.getName() : "
                                            + visitTypeResponse.message)
                                )
                            )

                            // ---------- init listener and handler
                            initError(listenerBean)
                        }
                    } else {
                        // ---------- no valid response
                        // ---------- check error body
                        val responseErrorBody = response.errorBody()
                        if (responseErrorBody != null) {
                            // ---------- error body is not null
                            val errorString = responseErrorBody.string()
                            val errorBody = objectMapper.readValue(
                                errorString,
                                GeneralResponseBean::class.java
                            )

                            // Only an ACCESS_DENIED or INVALID_TOKEN message raises
                            // isInvalidToken. Other error messages leave it untouched and just
                            // lead to the general failure below.
                            if (errorBody.message.equals(
                                    MessageAPI.ACCESS_DENIED.getName(),
                                    true
                                ) || errorBody.message.equals(
                                    MessageAPI.INVALID_TOKEN.getName(),
                                    true
                                )
                            ) {
                                // ---------- access denied, init invalid token to true
                                listenerBean.isInvalidToken = true
                            }

                            // ---------- serverLogsSender
                            ApiLogs(
                                LogsObject(
                                    "UpdateVisitTypeAppDataKT ",
                                    " response.errorBody().string() " + errorString
                                )
                            )
                        } else {
                            // ---------- body and error body are null, serverLogsSender
                            ApiLogs(
                                LogsObject(
                                    "UpdateVisitTypeAppDataKT",
                                    "visitTypeResponse & error equal null"
                                )
                            )
                        }

                        // ---------- init listener and its handler
                        initError(listenerBean)
                    }
                } else {
                    // ---------- response is null, serverLogsSender
                    ApiLogs(LogsObject("UpdateVisitTypeAppDataKT", "response equal null"))

                    // ---------- init listener and handler
                    initError(listenerBean)
                }
            }
        } catch (e: Exception) {
            // Any exception is caught here, whether from the network, JSON parsing or
            // NoSqlManager. It is logged with its message, which may be null, and turned into a
            // failure.
            ApiLogs(LogsObject("UpdateVisitTypeAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Sets isResult to false and appends " "Visit Types" " to the message, so a caller can see
     * which dataset failed among several.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.isResult = false
        listenerBean.msg.append(" \"Visit Types\" ")
    }
}
