/*
 * Refreshes the locally stored asset management data from two server requests in sequence: the
 * branch asset map first, then the asset maintenance types. Both results go into one
 * AssetManagementDB. The dataFetched flag is set only when the second reply is accepted, so the
 * single write at the end stores both parts together or nothing. A failure at either step is
 * logged and flagged through initError on the shared ListenerBean, and it can set invalidToken
 * when the server reports access denied or an invalid token. The class itself keeps no state.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.assetManagement.BranchAssetManagementBean
import com.ixrivex.fieldForce.objects.database.AssetManagementDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.AssetMaintenanceTypesResponse
import com.ixrivex.fieldForce.responses.kotlin.AssetManagementResponse
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateAssetManagementAppDataKT : ViewModel() {

    /**
     * Both requests use Retrofit's execute(), which blocks the calling thread, so this must not
     * run on Android's main thread. The method returns the bean it was given, and result is only
     * ever set to false here, never to true.
     */
    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean
    {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = com.ixrivex.fieldForce.serverDataProvider.Token.getToken(context)
            val mapper = AppHelper.getObjectMapper()
            when {
                StringUtils.isEmpty(userNetwork.token) -> {
                    listenerBean.invalidToken = true
                    initError(listenerBean)
                }
                else -> {
                    val assetManagementDB = AssetManagementDB()
                    var dataFetched = false
                    // The holder is created before any request so that the map from the first
                    // reply can be assigned into it through !!, which cannot fail at that point.
                    assetManagementDB.branchAssetManagementBean = BranchAssetManagementBean()
                    val call = userNetwork.retroUrlApi?.getAssetManagementData()
                    // A null retroUrlApi leaves response null, which takes the "response equal
                    // null" branch.
                    var response =  call?.execute()
                    if (response != null) {
                        if(response.body() != null){
                            val assetManagementResponse = mapper.readValue(response.body()!!.string(), AssetManagementResponse::class.java)
                            // The comparison with MessageAPI.VALID ignores case, and the same rule
                            // applies to the second reply.
                            if(assetManagementResponse.message.equals(MessageAPI.VALID.getName(), true)){
                                // The map stays in assetManagementDB even if the maintenance-type
                                // request then fails. In that case nothing is saved and the
                                // stored data is kept.
                                assetManagementDB.branchAssetManagementBean!!.branchAssetManagementMap = assetManagementResponse.data

                                val call2 = userNetwork.retroUrlApi?.getAssetMaintenanceTypeData()
                                // response is reused here and from now on refers to the
                                // maintenance-type reply, not the asset map.
                                response =  call2?.execute()
                                if(response != null){
                                    if(response.body() != null){
                                        val assetMaintenanceTypesResponse = mapper.readValue(response.body()!!.string(), AssetMaintenanceTypesResponse::class.java)
                                        if(assetMaintenanceTypesResponse.message.equals(MessageAPI.VALID.getName(), true)){
                                            assetManagementDB.assetMaintenanceTypeBean = assetMaintenanceTypesResponse.data
                                            // Reaching this line means the first reply was
                                            // accepted too, because the second request is sent
                                            // only from inside that branch.
                                            dataFetched = true
                                        }else{
                                            ApiLogs(LogsObject("UpdateAssetManagementAppDataKT  ", "!assetMaintenanceTypesResponse.message.equals(MessageAPI.VALID.getName() : "+assetMaintenanceTypesResponse.message))
                                            initError(listenerBean)
                                        }
                                    }else if(response.errorBody() != null){
                                        // the error body can only be read once
                                        val errorString = response.errorBody()!!.string()
                                        val headerResponse = mapper.readValue(errorString, GeneralResponseBean::class.java)
                                        // ACCESS_DENIED and INVALID_TOKEN are compared ignoring
                                        // case. Any other error message leaves invalidToken as it
                                        // was, for example false as the caller set it, and only
                                        // the section name is reported.
                                        if(headerResponse.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || headerResponse.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) //Add invalidToken
                                        {
                                            listenerBean.invalidToken = true
                                        }
                                        ApiLogs(LogsObject("UpdateAssetManagementAppDataKT ", "assetMaintenanceTypes response.errorBody().string() "+errorString))
                                        initError(listenerBean)
                                    }else{
                                        ApiLogs(LogsObject("UpdateAssetManagementAppDataKT ", "assetMaintenanceTypesResponse & error equal null"))
                                        initError(listenerBean)
                                    }
                                }

                            }else{
                                ApiLogs(LogsObject("UpdateAssetManagementAppDataKT  ", "!assetManagementResponse.message.equals(MessageAPI.VALID.getName() : "+assetManagementResponse.message))
                                initError(listenerBean)
                            }
                        } else if (response.errorBody() != null) {
                            // the error body can only be read once
                            val errorString = response.errorBody()!!.string()
                            val headerResponse = mapper.readValue(errorString, GeneralResponseBean::class.java)
                            // This is the same check as for the second request. Only these two
                            // messages set invalidToken, and nothing here resets it to false.
                            if(headerResponse.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || headerResponse.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) //Add invalidToken
                            {
                                listenerBean.invalidToken = true
                            }
                            ApiLogs(LogsObject("UpdateAssetManagementAppDataKT ", " response.errorBody().string() "+errorString))
                            initError(listenerBean)
                        } else {
                            ApiLogs(LogsObject("UpdateAssetManagementAppDataKT", "assetManagementResponse & error equal null"))
                            initError(listenerBean)
                        }
                    } else {
                        ApiLogs(LogsObject("UpdateAssetManagementAppDataKT", "response equal null"))
                        initError(listenerBean)
                    }
                    // This write runs only when both requests succeeded. A failed fetch or an
                    // exception skips it and keeps the earlier data.
                    if (dataFetched) {
                        NoSqlManager.putObject(context, DatabaseData.assetManagement.getKey(), assetManagementDB.toJSON())
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures of either reply or error body, and network failures from either
            // execute(), end here with the same report as the explicit failure branches.
            ApiLogs(LogsObject("UpdateAssetManagementAppDataKT Exception", e.message))
            initError(listenerBean)
        }
        return listenerBean
    }

    /**
     * Sets result to false and appends the quoted section name, so a caller sharing one bean
     * across updaters can list each failed section.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" \"Asset Management\" ")
    }
}
