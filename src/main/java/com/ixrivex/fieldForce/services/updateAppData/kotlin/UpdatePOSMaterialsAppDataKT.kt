/*
 * Fetches the POS materials data and caches it in the local NoSql store under the posMaterials
 * key, reporting failures on the ListenerBean passed in. updateData makes a single blocking
 * request: it reads the token, sends the request, parses the reply, then either stores the data or
 * calls initError. On an error reply it decides the invalid-token flag through
 * ResponseUtils.isReLogin. It takes the ObjectMapper only once a response exists.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.POSMaterialsDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.kotlin.POSMaterialsResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdatePOSMaterialsAppDataKT : ViewModel(){

    fun updateData(context : Context, listenerBean : ListenerBean) : ListenerBean {

        try{
            val userNetwork = UserNetwork.getInstance(context)
            // The token goes onto the shared UserNetwork instance before it is checked. An empty
            // token fails the run at once and sets invalidToken without any network call.
            userNetwork.token =  Token.getToken(context)
            if(StringUtils.isEmpty(userNetwork.token))    {
                listenerBean.invalidToken = true
                initError(listenerBean)
            } else {

                val call = if (userNetwork.retroUrlApi != null) userNetwork.retroUrlApi!!.getPOSMaterialsData() else null
                // execute() blocks until the reply arrives. With no API client, call is null and
                // ?. leaves response null.
                val response = call?.execute()
                var posMaterialsDB  = POSMaterialsDB()
                if(response != null){
                    val objectMapper = AppHelper.getObjectMapper()
                    if(response.body() != null) {
                        // string() reads the whole body as text. The parsed reply must carry the
                        // VALID message, ignoring case, before anything is written.
                        val posMaterialsResponse = objectMapper.readValue(response.body()!!.string(), POSMaterialsResponse::class.java)
                        if(posMaterialsResponse.message.equals(MessageAPI.VALID.getName(), true)) {
                            // data is assigned as it comes, with no null check here, and is then
                            // serialized with the wrapper.
                            posMaterialsDB.posMaterialsBean = posMaterialsResponse.data
                            NoSqlManager.putObject(context, DatabaseData.posMaterials.getKey(), posMaterialsDB.toJSON())
                        } else {
                            ApiLogs(LogsObject("UpdatePOSMaterialsAppDataKT  ", "!posMaterialsResponse.message.equals(MessageAPI.VALID.getName() : " + posMaterialsResponse.message))
                            initError(listenerBean)
                        }
                    } else  {
                        val error = response.errorBody()
                        if(error != null) {
                            val errorString = error.string()
                            val generalResponseBean = objectMapper.readValue(errorString, GeneralResponseBean::class.java)
                            // This assigns the flag instead of only raising it, so the isReLogin
                            // result replaces any invalidToken value the bean already held.
                            listenerBean.invalidToken = ResponseUtils.isReLogin(generalResponseBean)
                            ApiLogs(LogsObject("UpdatePOSMaterialsAppDataKT ", " response.errorBody().string() " + errorString ))
                        } else {
                            ApiLogs(LogsObject("UpdatePOSMaterialsAppDataKT","posMaterialsResponse & error equal null"))
                        }
                        // Every non-success reply fails the run, whether or not the error body
                        // could be read and parsed.
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdatePOSMaterialsAppDataKT", "response equal null"))
                    initError(listenerBean)
                }
            }

        }catch (e : Exception) {
            ApiLogs(LogsObject("UpdatePOSMaterialsAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        return listenerBean

    }
    /**
     * Nothing in this class sets the result back to true, so once any path calls this, the bean
     * stays failed for the caller.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.setResult(false)
        listenerBean.getMsg().append(" \"POS Materials\" ")
    }
}
