/*
 * Downloads the Mystery Shopper signatory list from the server and caches it in the local NoSql
 * store. Any failure is reported through the ListenerBean the caller passes in. updateData runs
 * the whole pass synchronously: it reads the saved token, makes one blocking request, parses the
 * reply with the shared ObjectMapper, and then either writes the list or calls initError. The
 * class keeps no state of its own. The bean is changed in place and handed back, and a successful
 * run leaves its result and message as they were.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.MysteryShopperSignatoriesDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.SignatoriesResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateMysteryShopperSignatoriesAppDataKT : ViewModel(){

    /**
     * Returns the same bean it receives. The request uses Retrofit's execute(), which blocks the
     * calling thread until the server answers or the call throws, so this must run off the Android
     * main thread.
     */
    fun updateData(context : Context, listenerBean : ListenerBean) : ListenerBean{
        try{
            val userNetwork = UserNetwork.getInstance(context)
            // The token is copied onto the shared UserNetwork instance before the empty check and
            // before the request. Any older token held there is replaced on every run.
            userNetwork.token =  Token.getToken(context)
            val objectMapper = AppHelper.getObjectMapper()

            if(StringUtils.isEmpty(userNetwork.token))    {
                listenerBean.invalidToken = true
                initError(listenerBean)
            } else {
                val signatoriesDB  = MysteryShopperSignatoriesDB()

                // With no API client, call stays null and ?. leaves response null, so the run ends
                // in the response-null branch rather than throwing.
                val call = if(userNetwork.retroUrlApi != null) userNetwork.retroUrlApi!!.getMysteryShopperSignatories() else null
                val response = call?.execute()

                if(response != null){
                    // For a Retrofit response, body() is null on a non-success status. The
                    // server's reply then sits in errorBody, which the else branch reads for a
                    // token problem.
                    if(response.body() != null) {
                        val signatoriesResponse = objectMapper.readValue(response.body()!!.string(), SignatoriesResponse::class.java)
                        if(signatoriesResponse.message.equals(MessageAPI.VALID.getName(), true)) {
                            // The !! throws when data is null. The catch then logs the error and
                            // marks the run failed, and nothing is stored.
                            signatoriesDB.signatoryList = signatoriesResponse.data!!
                            NoSqlManager.putObject(context, DatabaseData.mysteryShopperSignatories.getKey(), signatoriesDB.toJSON())
                        } else {
                            ApiLogs(LogsObject("UpdateMysteryShopperSignatoriesAppDataKT  ", "!signatoriesResponse.message.equals(MessageAPI.VALID.getName() : " + signatoriesResponse.message))
                            initError(listenerBean)
                        }
                    } else  {
                        val error = response.errorBody()
                        if(error != null) {
                            val errorString = error.string()
                            val generalResponseBean = objectMapper.readValue(errorString, GeneralResponseBean::class.java)
                            // Either ACCESS_DENIED or INVALID_TOKEN, compared case-insensitively,
                            // raises invalidToken. Any other error message only fails the run.
                            if( generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) {
                                listenerBean.invalidToken = true
                            }
                            ApiLogs(LogsObject("UpdateMysteryShopperSignatoriesAppDataKT ", " response.errorBody().string() " + errorString ))
                        } else {
                            ApiLogs(LogsObject("UpdateMysteryShopperSignatoriesAppDataKT","signatoriesResponse & error equal null"))
                        }
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdateMysteryShopperSignatoriesAppDataKT", "response equal null"))
                    initError(listenerBean)
                }
            }
        }catch (e : Exception) {
            // Any Exception from the network call, the JSON parse or the store is logged and
            // turned into a failed result instead of propagating to the caller.
            ApiLogs(LogsObject("UpdateMysteryShopperSignatoriesAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        return listenerBean
    }
    /**
     * Appends the quoted section name instead of replacing the message, so a bean passed through
     * several updaters ends up naming every section that failed.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.setResult(false)
        listenerBean.getMsg().append(" \"Mystery Shopper signatories\" ")
    }
}
