/*
 * Fetches mystery shopper data, parses the raw body with the app's ObjectMapper into
 * MysteryShopperResponse and, when the message is VALID, persists the data as JSON under the
 * mysteryShopper key. The call blocks the calling thread until the response arrives. A missing
 * token, a rejected message, an error body, a null response or an exception all lead to initError,
 * which marks the passed listenerBean as failed and appends "Mystery Shopper" to its message. Only
 * storage changes, and the same listenerBean is returned.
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
import com.ixrivex.fieldForce.responses.kotlin.MysteryShopperResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UpdateMysteryShopperAppDataKT: ViewModel() {

    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)

            // The same mapper reads the success body and the error body.
            val objectMapper = AppHelper.getObjectMapper()

            if (!StringUtils.isEmpty(userNetwork.token)) {

                // The request takes no parameters. A null retroUrlApi gives a null response, which
                // ends in the "response equal null" branch.
                val mysteryShopperResponse: Response<ResponseBody>? = userNetwork.retroUrlApi?.getMysteryShopperData()?.execute()

                if (mysteryShopperResponse != null) {

                    if (mysteryShopperResponse.body() != null) {
                        // The body stream is consumed here. JSON that does not match
                        // MysteryShopperResponse throws into the catch.
                        val response: MysteryShopperResponse = objectMapper.readValue(mysteryShopperResponse.body()!!.string(), MysteryShopperResponse::class.java)

                        // The comparison ignores case, so "valid" also passes.
                        if (response.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {
                            // A VALID message with null data throws here. The catch then handles
                            // it and the save is skipped.
                            val mysteryShopper = response.data!!
                            NoSqlManager.putObject(context, DatabaseData.mysteryShopper.getKey(), mysteryShopper.toJSON())

                        } else {
                            ApiLogs(LogsObject("UpdateMysteryShopperAppDataKT  ",
                                    "!mysteryShopperResponse.message.equals(MessageAPI.VALID.getName() : " + response.message))

                            initError(listenerBean)
                        }
                    } else if (mysteryShopperResponse.errorBody() != null) {
                        // the error body can only be read once
                        val errorBody = mysteryShopperResponse.errorBody()!!.string()
                        val generalResponseBean: GeneralResponseBean = objectMapper.readValue(errorBody, GeneralResponseBean::class.java)

                        // Only ACCESS_DENIED or INVALID_TOKEN raise the token flag. Other error
                        // messages leave invalidToken unchanged, yet the call is still recorded as
                        // failed.
                        if (generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), ignoreCase = true)
                                || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), ignoreCase = true))
                            listenerBean.invalidToken = true

                        ApiLogs(LogsObject("UpdateMysteryShopperAppDataKT ", " response.errorBody().string() " + errorBody))
                        initError(listenerBean)
                    } else {
                        ApiLogs(LogsObject("UpdateMysteryShopperAppDataKT", "mysteryShopperResponse & error equal null"))
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdateMysteryShopperAppDataKT", "response equal null"))
                    initError(listenerBean)
                }

                // A rejected, empty or missing response leaves stored mystery shopper data as it is.
            } else {
                // No request is made without a token; the flag is set alongside the failure.
                listenerBean.invalidToken = true
                initError(listenerBean)
            }
        } catch (e: Exception) {
            // Exceptions from the request, parsing or storage all count as a failure of this
            // update.
            ApiLogs(LogsObject("UpdateMysteryShopperAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        // Returns the caller's own instance with any flags and message text added above.
        return listenerBean
    }

    /**
     * Never sets result to true, so a failure recorded earlier on the same bean stays. Each call
     * appends the quoted name with a space on each side.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" ").append("\"Mystery Shopper\"").append(" ")
    }
}
