/*
 * Refreshes the locally cached shelf capacity data. On a valid server reply it deletes every
 * stored shelf capacity entry, then writes one entry per top-level key of the returned map. The
 * success body arrives already typed from the HTTP client, so the ObjectMapper is only used to
 * read an error body. Failures of any kind, including exceptions, go through initError, which
 * marks the ListenerBean failed and appends the section name before the same bean is returned.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.ShelfCapacityDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

class UpdateShelfCapacityAppDataKT : ViewModel(){
    /**
     * Runs one blocking request, so it has to be called off the main thread. It returns the bean
     * it was given.
     */
    fun updateData(context : Context, listenerBean : ListenerBean)  : ListenerBean{
        try{



            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token =  Token.getToken(context)
            val objectMapper = AppHelper.getObjectMapper()

            if(StringUtils.isEmpty(userNetwork.token))    {
                listenerBean.invalidToken = true
                initError(listenerBean)
            } else {


                val call = if(userNetwork.retroUrlApi != null) userNetwork.retroUrlApi!!.geShelfCapacityData() else null
                val response = call?.execute()

                if(response != null){
                    // body() is already the parsed reply object here. It is null on a non-success
                    // reply, and the error body is checked next.
                    val shelfCapacityResponse = response.body()

                    if(shelfCapacityResponse != null) {
                        if(shelfCapacityResponse.message.equals(MessageAPI.VALID.getName(), true)) {

                            // drop the previously stored shelf capacity entries
                            val shelfCapacityDayList : Array<String>?= NoSqlManager.getShelfCapacityKey()
                            // Deletion runs before the new map is looked at. A valid reply with a
                            // null or empty map therefore leaves no shelf capacity entries at all,
                            // and the run still counts as successful.
                            if (shelfCapacityDayList != null) {
                                for(j in shelfCapacityDayList.indices) {
                                    NoSqlManager.deleteObject(context, shelfCapacityDayList[j])
                                }
                            }

                            val shelfCapacityMap = shelfCapacityResponse.data

                            // Null and empty maps both skip the write loop without failing the
                            // run.
                            if(shelfCapacityMap != null && !shelfCapacityMap.isEmpty()) {
                                // each top-level key is stored under its own database key
                                shelfCapacityMap.forEach {
                                    // An entry with an empty value is skipped. Since the old
                                    // entries were already deleted, that key has no stored entry
                                    // after this run.
                                    if(!it.value.isEmpty()) {
                                        val shelfCapacityDB  = ShelfCapacityDB()
                                        shelfCapacityDB.shelfCapacityMap = it.value
                                        // The store key is the shelfCapacity key, a dash, then the
                                        // map key; a map key of 12 is written under the
                                        // shelfCapacity key followed by -12. If a put throws
                                        // partway, the deleted entries stay gone and only keys
                                        // written before the throw are present.
                                        NoSqlManager.putObject(context, DatabaseData.shelfCapacity.key+"-"+it.key, shelfCapacityDB.toJSON())

                                    }
                                }
                            }

                        } else {
                            ApiLogs(LogsObject("UpdateShelfCapacityAppDataKT  ", "!shelfCapacityResponse.message.equals(MessageAPI.VALID.getName() : " + shelfCapacityResponse.message))
                            initError(listenerBean)
                        }
                    } else  {
                        val error = response.errorBody()
                        if(error != null) {
                            val errorString = error.string()
                            val generalResponseBean = objectMapper.readValue(errorString, GeneralResponseBean::class.java)
                            // Either message, ignoring case, raises invalidToken. The run fails in
                            // both cases at the initError below.
                            if( generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) {
                                listenerBean.invalidToken = true
                            }
                            ApiLogs(LogsObject("UpdateShelfCapacityAppDataKT ", " response.errorBody().string() " + errorString ))
                        } else {
                            ApiLogs(LogsObject("UpdateShelfCapacityAppDataKT","shelfCapacityResponse & error equal null"))
                        }
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdateShelfCapacityAppDataKT", "response equal null"))
                    initError(listenerBean)
                }
            }

        }catch (e : Exception) {
            // Any Exception, including one thrown while deleting or writing entries, is logged
            // here and turned into a failed result.
            ApiLogs(LogsObject("UpdateShelfCapacityAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        return listenerBean

    }
    /**
     * Property syntax here reaches the bean's result setter and message getter, matching the
     * setResult and getMsg calls in the other updaters.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" \"Shelf Capacity\" ")
    }
}
