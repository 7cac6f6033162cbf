/*
 * Downloads the competitors promotions data and, when the server accepts the request, stores the
 * object it returns under the competitorsPromotions key. updateData runs the request synchronously
 * and parses either the body or the error body. It reports any failure through the ListenerBean
 * passed in and marks invalidToken when the server answers access denied or an invalid token. No
 * state is kept in the class between calls.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.CompetitorsDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.CompetitorsResponse
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UpdateCompetitorsAppDataKT : ViewModel() {

    /**
     * Blocks on Retrofit's execute(), so it belongs off Android's main thread. It returns the bean
     * it received and only ever sets result to false, so success leaves result as the caller set
     * it.
     */
    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean {
        try {
            var userNetwork = UserNetwork.getInstance(context)
            userNetwork.token =  com.ixrivex.fieldForce.serverDataProvider.Token.getToken(context)
            val mapper = AppHelper.getObjectMapper()
            when {
                StringUtils.isEmpty(userNetwork.token) -> {
                    // With no token no request is sent and nothing is written, so stored data is
                    // kept.
                    listenerBean.invalidToken = true
                    initError(listenerBean)
                }
                else -> {
                    // This default instance is never saved, because the only write uses the object
                    // taken from the reply.
                    var competitorsDB = CompetitorsDB()
                    val call = userNetwork.retroUrlApi?.getCompetitorsPromotionsData()
                    // With a null retroUrlApi, response is null and the last else branch reports
                    // the failure.
                    var response: Response<ResponseBody>? = call?.execute()
                    if (response != null) {
                        if(response.body() != null){
                            val competitorsResponse = mapper.readValue(response.body()!!.string(), CompetitorsResponse::class.java)
                            // The check ignores case, so "valid" passes. Any other message logs
                            // the server's text and writes nothing.
                            if(competitorsResponse.message.equals(MessageAPI.VALID.getName(), true)){
                                // The server's object replaces the default wholesale. If data is
                                // null the !! throws, the catch reports the error, and the write
                                // is skipped, so the earlier data stays stored.
                                competitorsDB = competitorsResponse.data!!
                                NoSqlManager.putObject(context, DatabaseData.competitorsPromotions.getKey(), competitorsDB.toJSON())
                            }else{
                                ApiLogs(LogsObject("UpdateCompetitorsAppDataKT  ", "!competitorsResponse.message.equals(MessageAPI.VALID.getName() : "+competitorsResponse.message))
                                initError(listenerBean)
                            }
                        }else if(response.errorBody() != null){
                            // the error body can only be read once
                            val errorString = response.errorBody()!!.string()
                            val headerResponse = mapper.readValue(errorString, GeneralResponseBean::class.java)
                            // Only these two messages, compared ignoring case, set invalidToken.
                            // Other server errors leave it unchanged and report just the section
                            // name.
                            if(headerResponse.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || headerResponse.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) //Add invalidToken
                            {
                                listenerBean.invalidToken = true
                            }
                            ApiLogs(LogsObject("UpdateCompetitorsAppDataKT ", " response.errorBody().string() "+errorString))
                            initError(listenerBean)
                        }else{
                            ApiLogs(LogsObject("UpdateCompetitorsAppDataKT", "competitorsResponse & error equal null"))
                            initError(listenerBean)
                        }
                    } else {
                        ApiLogs(LogsObject("UpdateCompetitorsAppDataKT", "response equal null"))
                        initError(listenerBean)
                    }
                }
            }
        } catch (e: Exception) {
            // Network failures from execute() and parse failures of either body also end here,
            // with the same report as the explicit failure branches.
            ApiLogs(LogsObject("UpdateCompetitorsAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Marks the bean as failed and appends the quoted section name, so a bean shared across
     * updaters collects every failed section.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" \"Competitors\" ")
    }
}
