/*
 * Downloads the performance evaluation data and stores it locally under the performanceEvaluation
 * key, reporting failures on the ListenerBean given by the caller. The reply's data field is
 * itself the object written to the store, so no wrapper is built before toJSON. updateData reads
 * the saved token and runs one synchronous request. Every failing path, including any exception,
 * goes through initError before the same bean is returned.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.PerformanceEvaluationResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdatePerformanceEvaluationAppDataKT : ViewModel(){

    /**
     * Returns the bean it was given. On success neither result nor message is touched, so the
     * caller's initial values stand.
     */
    fun updateData(context : Context, listenerBean : ListenerBean) : ListenerBean{

        try{
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token =  Token.getToken(context)
            // The mapper is fetched before the token check, so the same instance serves both the
            // success body and the error body.
            val objectMapper = AppHelper.getObjectMapper()

            if(StringUtils.isEmpty(userNetwork.token))    {
                listenerBean.invalidToken = true
                initError(listenerBean)
            } else {

                // execute() blocks the calling thread. A missing API client leaves call and
                // response null.
                val call = if(userNetwork.retroUrlApi != null) userNetwork.retroUrlApi!!.getPerformanceEvaluationData() else null
                val response = call?.execute()

                if(response != null){
                    if(response.body() != null) {

                        // The raw body is read as text and mapped here. Malformed JSON throws
                        // straight into the catch below.
                        val performanceEvaluationResponse = objectMapper.readValue(response.body()!!.string(), PerformanceEvaluationResponse::class.java)

                        // Only a VALID message, ignoring case, leads to the store. Any other
                        // message is logged with its text and fails the run.
                        if(performanceEvaluationResponse.message.equals(MessageAPI.VALID.getName(), true)) {
                            // Null data throws here. The catch reports the error and the store
                            // below is skipped.
                            val performanceEvaluationDB = performanceEvaluationResponse.data!!
                            NoSqlManager.putObject(context, DatabaseData.performanceEvaluation.getKey(), performanceEvaluationDB.toJSON())
                        } else {
                            ApiLogs(LogsObject("UpdatePerformanceEvaluationAppDataKT  ", "!performanceEvaluationResponse.message.equals(MessageAPI.VALID.getName() : " + performanceEvaluationResponse.message))
                            initError(listenerBean)
                        }
                    } else  {
                        val error = response.errorBody()
                        if(error != null) {
                            val errorString = error.string()
                            // If the error body is not JSON that fits GeneralResponseBean, this
                            // parse throws. The catch then fails the run, and the log line below
                            // is skipped.
                            val generalResponseBean = objectMapper.readValue(errorString, GeneralResponseBean::class.java)
                            // Only these two messages raise invalidToken, and this class never
                            // clears it.
                            if( generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) {
                                listenerBean.invalidToken = true
                            }
                            ApiLogs(LogsObject("UpdatePerformanceEvaluationAppDataKT ", " response.errorBody().string() " + errorString ))
                        } else {
                            ApiLogs(LogsObject("UpdatePerformanceEvaluationAppDataKT","performanceEvaluationResponse & error equal null"))
                        }
                        initError(listenerBean)
                    }
                } else {
                    // Reached when the API client was missing, since call is then null.
                    ApiLogs(LogsObject("UpdatePerformanceEvaluationAppDataKT", "response equal null"))
                    initError(listenerBean)
                }
            }
        }catch (e : Exception) {
            ApiLogs(LogsObject("UpdatePerformanceEvaluationAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        return listenerBean

    }
    /**
     * Text is appended after whatever the message already holds. For example, a bean that already
     * contains the POS Materials name ends up listing both quoted names, separated by spaces.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.setResult(false)
        listenerBean.getMsg().append(" \"Performance evaluation\" ")
    }
}
