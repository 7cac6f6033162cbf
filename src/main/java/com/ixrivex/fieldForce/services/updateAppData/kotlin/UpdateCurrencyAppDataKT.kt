/*
 * Downloads the currency list for the stored company id, refreshes the in-memory list in DataModel
 * and persists it as JSON under the currency key. updateData blocks the calling thread until the
 * Retrofit call finishes. Every failure path ends in initError, which clears result and appends
 * "currency" to the message held in listenerBean. The token flag is raised only when no token
 * exists or when the error body asks for a re-login. The same listenerBean is returned so the
 * caller can read the outcome.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesDB
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean
import com.ixrivex.fieldForce.responses.CurrenciesResponse
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.StringUtils

import retrofit2.Response

/**
 * Holds no state of its own; all work happens inside updateData.
 */
class UpdateCurrencyAppDataKT: ViewModel() {

    /**
     * Writes the current token onto the UserNetwork instance before any request, so the request
     * carries the token read on this call.
     */
    fun updateData(context: Context, listenerBean: ListenerBean): ListenerBean {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)

            if (!StringUtils.isEmpty(userNetwork.token)) {
                // A null retroUrlApi makes the whole chain null, which leads to the "response
                // equal null" branch rather than throwing.
                val currenciesResponse: Response<CurrenciesResponse>? = userNetwork.retroUrlApi?.getCurrencies(AppPreferences.getInstance(context).companyId)?.execute()

                /** reset data */
                DataModel.getInstance().setCurrenciesList(null)

                val currenciesDB = CurrenciesDB()

                if (currenciesResponse != null) {

                    if (currenciesResponse.body() != null) {
                        // The message must equal the VALID name, ignoring case, so "valid" also
                        // passes. Any other message saves nothing, even when data is present.
                        if(currenciesResponse.body()!!.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)){

                            // If data is null or not a List, DataModel keeps the null set just
                            // above, and the stored currency record is not touched.
                            if (currenciesResponse.body()!!.data != null && currenciesResponse.body()!!.data is List<*>) {
                                val currenciesList: MutableList<CurrenciesObj> = mutableListOf()

                                // Entries that are not CurrenciesObj are dropped without a log:
                                // three entries with one of another type keep two. An empty list
                                // is still saved as an empty list.
                                for (entry in currenciesResponse.body()!!.data!!) if (entry is CurrenciesObj) currenciesList.add(entry)

                                DataModel.getInstance().setCurrenciesList(currenciesList)

                                /** save currencies */
                                currenciesDB.currenciesList = currenciesList
                                // Overwrites the stored currency record with the same list that
                                // DataModel now holds.
                                NoSqlManager.putObject(context, DatabaseData.currency.getKey(), currenciesDB.toJSON())
                            } else {
                                ApiLogs(LogsObject("UpdateCurrencyAppDataKT currenciesResponse.data : ",
                                    "currenciesResponse.data == null || !currenciesResponse.data is List<*>"))

                                initError(listenerBean)
                            }

                        }else{
                            ApiLogs(LogsObject("UpdateCurrencyAppDataKT currenciesResponse.message : ",
                                currenciesResponse.body()!!.message))

                            initError(listenerBean)
                        }

                    } else if (currenciesResponse.errorBody() != null) {
                        // the error body can only be read once
                        val errorBody = currenciesResponse.errorBody()!!.string()
                        // A body that does not parse as GeneralResponseBean throws here, so the
                        // catch logs it and calls initError instead.
                        val responseBean: GeneralResponseBean = AppHelper.getObjectMapper().readValue(errorBody,
                            GeneralResponseBean::class.java)
                        // This is an assignment, so it can set invalidToken to false as well as
                        // true, depending on isReLogin.
                        listenerBean.invalidToken = ResponseUtils.isReLogin(responseBean)

                        ApiLogs(LogsObject("UpdateCurrencyAppDataKT", "response.errorBody().string() : " + errorBody))
                        initError(listenerBean)
                    } else {
                        ApiLogs(LogsObject("UpdateCurrencyAppDataKT", "currenciesResponse  and error equal null"))
                        initError(listenerBean)
                    }
                } else {
                    ApiLogs(LogsObject("UpdateCurrencyAppDataKT", "response equal null"))
                    initError(listenerBean)
                }
            } else {
                // No request is made without a token.
                listenerBean.invalidToken = true
                initError(listenerBean)
            }
        } catch (e: Exception) {
            // Exceptions from the network call, JSON parsing or storage all end here and count as
            // a failure.
            ApiLogs(LogsObject("UpdateCurrencyAppDataKT Exception", e.message))
            initError(listenerBean)
        }

        return listenerBean
    }

    /**
     * Never sets result to true, so once any failure has been recorded on this bean it stays
     * false. Each call adds the quoted name with a space on each side; two failures give the name
     * twice.
     */
    private fun initError(listenerBean: ListenerBean) {
        listenerBean.result = false
        listenerBean.msg.append(" ").append("\"currency\"").append(" ")
    }
}
