/*
 * Downloads the list of unavailability reasons and, when the server accepts the request, stores it
 * locally under the unavailabilityReasons key. updateData does all the work synchronously. It
 * loads the token, runs the request and parses either the body or the error body with the shared
 * object mapper. Any failure is reported through the ListenerBean passed in, and the earlier
 * stored data is left untouched. The class holds no state between calls.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.UnavailabilityReasonsDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.UnavailabilityReasonsResponse
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UnavailabilityReasonsAppDataKT : ViewModel() {

    /**
     * Returns the same bean it received and only ever sets result to false, so on success result
     * and msg keep the values the caller gave them. Network failures from execute() and parse
     * failures of either body end in the catch below, which gives the same report as the other
     * failure branches.
     */
    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean {
        try {
            var userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = com.ixrivex.fieldForce.serverDataProvider.Token.getToken(context)

            when {
                // With no stored token no request is sent and nothing is written. invalidToken
                // is set so that a new login is requested.
                StringUtils.isEmpty(userNetwork.token) -> {
                    listenerBean.invalidToken = true
                    initError(listenerBean)
                }
                else -> {
                    val call = userNetwork.retroUrlApi?.getUnavailabilityReasons()
                    // execute() is Retrofit's blocking call, so updateData has to run off
                    // Android's main thread. A null retroUrlApi leaves both call and response
                    // null, which takes the "response equal null" branch.
                    var response: Response<ResponseBody>? = call?.execute()

                    var unavailabilityReasonsDB  = UnavailabilityReasonsDB()

                    if (response != null) {
                        val mapper = AppHelper.getObjectMapper()
                        var unavailabilityReasonsResponse: UnavailabilityReasonsResponse
                        if (response.body() != null) {
                            unavailabilityReasonsResponse = mapper.readValue(response.body()!!.string(), UnavailabilityReasonsResponse::class.java)
                            // The comparison ignores case, so "valid" and "VALID" both pass. Any
                            // other message counts as a failure and nothing is written, even if
                            // data is present.
                            if(unavailabilityReasonsResponse.message.equals(MessageAPI.VALID.getName(), true)){
                                // A fresh UnavailabilityReasonsDB is filled here, so the saved
                                // JSON holds only the server's list and is not merged with earlier
                                // entries.
                                unavailabilityReasonsDB.setUnavailabilityReasonList(unavailabilityReasonsResponse.data)
                                NoSqlManager.putObject(context, DatabaseData.unavailabilityReasons.getKey(), unavailabilityReasonsDB.toJSON())
                            }else{
                                ApiLogs(LogsObject("UnavailabilityReasonsAppDataKT  ", "!unavailabilityReasonsResponse.message.equals(MessageAPI.VALID.getName() : "+unavailabilityReasonsResponse.message))
                                initError(listenerBean)
                            }
                        } else if (response.errorBody() != null) {
                            // the error body can only be read once
                            val errorString = response.errorBody()!!.string()
                            val headerResponse = mapper.readValue(errorString, GeneralResponseBean::class.java)
                            // The value from isReLogin is assigned outright and replaces whatever
                            // invalidToken held on this bean before.
                            listenerBean.invalidToken = ResponseUtils.isReLogin(headerResponse)
                            ApiLogs(LogsObject("UnavailabilityReasonsAppDataKT ", " response.errorBody().string() "+errorString))
                            initError(listenerBean)
                        } else {
                            ApiLogs(LogsObject("UnavailabilityReasonsAppDataKT", "unavailabilityReasonsResponse" +
                                    " & error equal null"))
                            initError(listenerBean)
                        }
                    } else {
                        ApiLogs(LogsObject("UnavailabilityReasonsAppDataKT", "response equal null"))
                        initError(listenerBean)
                    }
                }
            }
        } catch (e: Exception) {
            ApiLogs(LogsObject("UnavailabilityReasonsAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Sets result to false and appends the quoted section name, so a bean passed through several
     * updaters collects the name of each failed section.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" \"Unavailability Reasons\" ")
    }
}
