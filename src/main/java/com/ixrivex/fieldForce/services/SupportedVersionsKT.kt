/*
 * Fetches the supported-version list from the server, keeps only the Android entries, saves them
 * locally and reports the outcome through an APIListener. updateData builds the Retrofit call and
 * enqueues it, and every result arrives later in the callback. A parsed body with a VALID message
 * is filtered, stored under DatabaseData.supportedVersion, and its first entry is passed to
 * onSuccess. Every other path ends in onFailure: an unparsable body, a non-VALID message, an error
 * body, a transport failure, or an exception while setting up the call.
 */
package com.ixrivex.fieldForce.services

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.objects.database.SupportedVersionDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.versions.SupportedVersionBean
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.kotlin.SupportedVersionResponse
import com.ixrivex.fieldForce.utilities.AppHelper

import java.io.IOException
import java.util.Locale

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SupportedVersionsKT : ViewModel() {
    private var apiListener: APIListener? = null
    /**
     * Holds the Call from the most recent updateData, and each call replaces it; inside onResponse
     * the parameter named response shadows this field.
     */
    var response: Call<ResponseBody>? = null
    @JvmField
    var isGettingData = false
    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Returns right after enqueueing, and the listener hears back later through one of the
     * branches below.
     */
    fun updateData(context: Context, listener: APIListener) {
        try {

            val networkApi = UserNetwork.getInstance(context).apply { token = "" }
            val supportedVersionDB = SupportedVersionDB()
            response = networkApi.retroUrlApi?.supportedVersions()
            response?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val mapper = AppHelper.objectMapper
                    // Retrofit gives a non-null body() only for a successful HTTP status; for
                    // error statuses the payload is in errorBody(), which the else branch handles.
                    val objectResult = response.body()

                    if (objectResult != null) {

                        val platformVersionResponse = try {
                            // string() consumes the whole stream, so the body cannot be read a
                            // second time after this.
                            mapper.readValue(objectResult.string(), SupportedVersionResponse::class.java)
                        } catch (ex: IOException) {
                            ApiLogs(LogsObject("SupportedVersionsKT body IOException", ex.message))
                            val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                    context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
                            listener.onFailure(false, false, message)
                            return
                        }

                        // The server's message field decides success and is compared
                        // case-insensitively with the VALID name, so an HTTP success with any
                        // other message is still reported as a failure.
                        if (platformVersionResponse.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {
                            if (platformVersionResponse.data != null) {
                                // Keep only the entries for the Android platform
                                supportedVersionDB.supportedVersionList = platformVersionResponse.data!!.filter {
                                    // Both sides are lowercased, so "Android", "android" and
                                    // "ANDROID" are kept while "iOS" is dropped.
                                    it.platformName.lowercase(Locale.ROOT) == "ANDROID".lowercase(Locale.ROOT)
                                }
                            }

                            // Saved whenever the message is VALID, even when data was null; in
                            // that case supportedVersionList keeps whatever value a new
                            // SupportedVersionDB starts with.
                            NoSqlManager.putObject(context, DatabaseData.supportedVersion.key, supportedVersionDB.toJSON())
                            val supportedVersionList = supportedVersionDB.supportedVersionList
                            if (supportedVersionList != null && supportedVersionList.isNotEmpty()) {
                                // Only the first Android entry reaches the listener, so the
                                // server's order decides which version is reported; an empty or
                                // missing list gives onSuccess with null rather than a failure.
                                listener.onSuccess(true, supportedVersionList.first())
                            } else {
                                listener.onSuccess(true, null)
                            }
                        } else {
                            ApiLogs(LogsObject("SupportedVersionsKT  ", "!platformVersionResponse.message.equals(MessageAPI.VALID.getName() : ${platformVersionResponse.message}"))
                            val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                    context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
                            listener.onFailure(false, false, message)
                        }

                    } else {
                        val error = response.errorBody()
                        if (error != null) {
                            try {
                                val generalResponseBean = mapper.readValue(error.string(), GeneralResponseBean::class.java)
                                // A re-login verdict is reported with invalidToken true and an
                                // empty message, so the caller can tell it apart from ordinary
                                // failures.
                                if (ResponseUtils.isReLogin(generalResponseBean)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // The EXCEPTION marker is replaced by the local exceptionSync
                                    // text; any other error shows the server's description as
                                    // given.
                                    val msg = if (generalResponseBean.message.equals(MessageAPI.EXCEPTION.getName(), ignoreCase = true)) context.resources.getString(R.string.exceptionSync) else generalResponseBean.description
                                    listener.onFailure(false, false, msg)
                                }
                            } catch (ex: IOException) {
                                // Reached when the error body cannot be read or is not valid JSON
                                // for GeneralResponseBean.
                                ApiLogs(LogsObject("SupportedVersionsKT IOException", ex.message))
                                val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                        context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
                                listener.onFailure(false, false, message)
                            }
                        } else {
                            ApiLogs(LogsObject("SupportedVersionsKT", "objectResult & error equal null"))
                            val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                    context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
                            listener.onFailure(false, false, message)
                        }
                    }
                }

                // Transport-level failures such as no connection or a timeout arrive here rather
                // than in onResponse.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    ApiLogs(LogsObject("SupportedVersionsKT response onFailure", t.message))
                    val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                            context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
                    listener.onFailure(false, false, message)
                }
            })

        } catch (ex: Exception) {
            // Only exceptions thrown while preparing and enqueueing the call are caught here; code
            // inside the callbacks runs after updateData has returned and is outside this try.
            ApiLogs(LogsObject("SupportedVersionsKT response Exception", ex.message))
            val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                    context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)
            listener.onFailure(false, false, message)
        }
    }

    /**
     * result is true only in onSuccess; invalidToken is true only when ResponseUtils.isReLogin
     * accepts the error body, and then the message is empty.
     */
    interface APIListener {
        fun onSuccess(result: Boolean, supportedVersionBean: SupportedVersionBean?)
        fun onFailure(result: Boolean, invalidToken: Boolean, message: String?)
    }
}
