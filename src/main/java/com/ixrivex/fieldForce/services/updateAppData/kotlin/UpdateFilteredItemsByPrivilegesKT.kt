/*
 * Fetches the filtered-items data, parses the raw body with the app's ObjectMapper into
 * FilteredItemsResponse and, when the message is VALID, persists the data as JSON under the
 * filteredItems key. The call blocks until the response arrives. A missing token, a rejected
 * message, an error body, a null response or any exception all go through initError, which marks
 * listenerBean as failed and appends "Filtered Items" to its message. Only storage changes;
 * nothing is kept in memory. The passed listenerBean is returned.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.FilteredItemsResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UpdateFilteredItemsByPrivilegesKT: ViewModel() {

    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)

            // One mapper parses both the success body and the error body.
            val objectMapper = AppHelper.getObjectMapper()

            if (!StringUtils.isEmpty(userNetwork.token)) {

                // Starts empty; it is only saved when the server returns valid data.
                var filteredItems = FilteredItemsDB()

                // The request takes no parameters. A null retroUrlApi gives a null response and so
                // the "response equal null" branch.
                val filteredItemsResponse: Response<ResponseBody>? = userNetwork.retroUrlApi?.geFilteredItemsByPrivileges()?.execute()

                if (filteredItemsResponse != null) {

                    if (filteredItemsResponse.body() != null) {
                        // The body stream is read once into a string. Malformed JSON throws into
                        // the catch, which records the failure.
                        val response: FilteredItemsResponse = objectMapper.readValue(filteredItemsResponse.body()!!.string(), FilteredItemsResponse::class.java)

                        // The comparison ignores case, so "valid" also counts as VALID.
                        if (response.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {
                            // A VALID message with null data throws here. The catch then handles
                            // it and the save is skipped.
                            filteredItems = response.data!!
                            NoSqlManager.putObject(context, DatabaseData.filteredItems.getKey(), filteredItems.toJSON())

                        } else {
                            ApiLogs(LogsObject("UpdateVisitTypeAppDataKT  ",
                                    "!filteredItemsResponse.message.equals(MessageAPI.VALID.getName() : " + response.message))

                            initError(listenerBean)
                        }
                    } else if (filteredItemsResponse.errorBody() != null) {
                        // the error body can only be read once
                        val errorBody = filteredItemsResponse.errorBody()!!.string()
                        val generalResponseBean: GeneralResponseBean = objectMapper.readValue(errorBody, GeneralResponseBean::class.java)

                        // Only ACCESS_DENIED or INVALID_TOKEN raise the token flag. Any other
                        // error message leaves invalidToken as it was, but the call still fails
                        // through initError.
                        if (generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), ignoreCase = true)
                                || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), ignoreCase = true))
                            listenerBean.invalidToken = true

                        ApiLogs(LogsObject("UpdateFilteredItemsKT ", " response.errorBody().string() " + errorBody))
                        initError(listenerBean)
                    } else {
                        ApiLogs(LogsObject("UpdateFilteredItemsKT", "filteredItemsResponse & error equal null"))
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdateFilteredItemsKT", "response equal null"))
                    initError(listenerBean)
                }

                // A rejected, empty or missing response leaves the stored filtered items as they are.
            } else {
                // No request is made without a token; the flag is set together with the failure.
                listenerBean.invalidToken = true
                initError(listenerBean)
            }
        } catch (e: Exception) {
            // Any exception from the request, parsing or storage counts as a failure.
            ApiLogs(LogsObject("UpdateFilteredItemsKT Exception", e.message))
            initError(listenerBean)
        }

        // Returns the same instance that was passed in, carrying any flags and text set above.
        return listenerBean
    }

    /**
     * Never sets result to true, so one failure keeps it false for the rest of this bean's use.
     * Each call appends the quoted name padded with spaces.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" ").append("\"Filtered Items\"").append(" ")
    }
}
