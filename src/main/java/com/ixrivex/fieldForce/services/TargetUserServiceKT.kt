/*
 * Requests the target-user list from the server with the stored token and hands the response data
 * back to an APIListener as a JSON string. The public updateData delegates to a private overload,
 * which refuses to call the server without a token, then enqueues the Retrofit call and keeps it
 * in response. The asynchronous callback parses the body as GeneralResponseBean and re-serializes
 * its data for onSuccess, or sends every other outcome to onFailure. confLStopGettingData asks the
 * user for confirmation and can cancel that same stored call, so it only has an effect after
 * updateData has started a request.
 */
package com.ixrivex.fieldForce.services

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils
import com.ixrivex.fieldForce.views.CustomDialog
import com.ixrivex.fieldForce.views.ProgressDialogView

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TargetUserServiceKT : ViewModel() {
    private var apiListener: APIListener? = null
    /**
     * Shared by updateData, which stores the enqueued call, and cancelGettingData, which cancels
     * it; only the latest call is kept.
     */
    var response: Call<ResponseBody>? = null
    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    fun updateData(context: Context, listener: APIListener) {
        // Delegates with a null branchId.
        updateData(context, null, listener)
    }

    private fun updateData(context: Context, branchId: Int?, listener: APIListener) {
        // Built once per request and captured by every failure branch below, including the
        // asynchronous callbacks.
        val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain)

        try {

            val networkAPi = UserNetwork.getInstance(context).apply { token = Token.getToken(context) }
            // With no stored token no request is sent, and the caller gets invalidToken true with
            // an empty message, the same signal as a server re-login response.
            if (StringUtils.isEmpty(networkAPi.token)) {
                listener.onFailure(false, true, "")
                return
            }

            response = networkAPi.retroUrlApi?.getTargetUsers()
            response?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val mapper = AppHelper.objectMapper
                    val objectResult = response.body()
                    if (objectResult != null) {
                        // Any Throwable from parsing, not only an IOException, becomes a failure
                        // here.
                        val generalResponseBean = try {
                            mapper.readValue(objectResult.string(), GeneralResponseBean::class.java)
                        } catch (ex: Throwable) {
                            ApiLogs(LogsObject("TargetUserServiceKT objectResult Exception", ex.message))
                            listener.onFailure(false, false, message)
                            return
                        }
                        if (generalResponseBean.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {

                            var jsonData = ""
                            try {
                                // Only the data field is passed on, turned back into a JSON
                                // string, so the caller must parse it again into its own types.
                                jsonData = AppHelper.objectMapper.writeValueAsString(generalResponseBean.data)
                            } catch (e: Exception) {
                                ApiLogs(LogsObject("TargetUserServiceKT generalResponseBean.data Mapper Exception : ${e.message}", "objectResult = ${objectResult.string()}"))
                            }


                            // onSuccess still fires if serialization failed above, in which case
                            // it receives the empty jsonData it started with.
                            listener.onSuccess(true, jsonData)
                        } else {
                            ApiLogs(LogsObject("TargetUserServiceKT", "!generalResponseBean.message.equals(MessageAPI.VALID.getName()"))
                            listener.onFailure(false, false, message)
                        }

                    } else {
                        val error = response.errorBody()
                        if (error != null) {
                            try {
                                val generalResponseBean = mapper.readValue(error.string(), GeneralResponseBean::class.java)
                                // Re-login is checked before the message, so an expired session is
                                // reported with invalidToken true instead of as text.
                                if (ResponseUtils.isReLogin(generalResponseBean)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    val msg = if (generalResponseBean.message.equals(MessageAPI.EXCEPTION.getName(), ignoreCase = true)) context.resources.getString(R.string.exceptionSync) else generalResponseBean.description
                                    listener.onFailure(false, false, msg)
                                }
                            } catch (ex: Throwable) {
                                ApiLogs(LogsObject("TargetUserServiceKT error Exception", ex.message))
                                listener.onFailure(false, false, message)
                            }
                        } else {
                            ApiLogs(LogsObject("TargetUserServiceKT", "objectResult & error equal null"))
                            listener.onFailure(false, false, message)
                        }
                    }
                }

                // Retrofit reports a cancelled call through onFailure, so cancelGettingData also
                // ends here, and the caller receives the usual network message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    ApiLogs(LogsObject("TargetUserServiceKT response onFailure", t.message))
                    listener.onFailure(false, false, message)
                }
            })

        } catch (ex: Throwable) {
            ApiLogs(LogsObject("TargetUserServiceKT response Exception", ex.message))
            listener.onFailure(false, false, message)
        }
    }

    private fun cancelGettingData() {
        // Does nothing when no request has been started, because response is still null.
        response?.cancel()
    }

    /**
     * Nothing is cancelled until the user picks the right-center button; the right button only
     * closes the dialog, and the other buttons do nothing.
     */
    fun confLStopGettingData(activity: Activity, progressDialog: ProgressDialog?) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopGettingData),
                null, null, null, R.string.yes, R.string.no, object : CustomDialog.onThreeButtonsDialogClickListener {
            override fun onLeftButtonClicked(dialog: Dialog) {}
            override fun onRightButtonClicked(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onLeftCenterButtonClicked(dialog: Dialog) {}
            override fun onCenterButtonClicked(dialog: Dialog) {}
            override fun onRightCenterButtonClicked(dialog: Dialog) {
                // Cancelling first makes the pending callback end in onFailure; after that, the
                // shared AppHelper.isGettingData flag is cleared and both the progress dialog and
                // this dialog are dismissed.
                cancelGettingData()
                AppHelper.isGettingData = false
                ProgressDialogView.dismiss(progressDialog)
                dialog.dismiss()
            }
        }, true)
    }

    interface APIListener {
        /**
         * jsonInString is the re-serialized data field, or empty when that serialization failed.
         */
        fun onSuccess(result: Boolean, jsonInString: String?)
        fun onFailure(result: Boolean, invalidToken: Boolean, message: String?)
    }
}
