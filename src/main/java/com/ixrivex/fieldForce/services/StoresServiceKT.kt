/*
 * Loads branch data from the server, either all branches or those of one user, and hands it to an
 * APIListener as a JSON string. updateData puts the stored token on the shared UserNetwork
 * instance and chooses the endpoint by userId. It enqueues the call and keeps it in the response
 * field. The callback parses the body or error body into a GeneralResponseBean, then re-serializes
 * its data for success, or reports re-login or a failure message. confLStopGettingData asks the
 * user to confirm and can cancel that stored call.
 */
package com.ixrivex.fieldForce.services

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils
import com.ixrivex.fieldForce.views.CustomDialog
import com.ixrivex.fieldForce.views.ProgressDialogView

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoresServiceKT : ViewModel() {
    private var apiListener: APIListener? = null
    /**
     * Holds the latest call started by updateData. Each run overwrites it, so cancelling stops
     * only the most recent request.
     */
    var response: Call<okhttp3.ResponseBody>? = null

    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Passes a null userId, which selects the endpoint for all branches.
     */
    fun updateData(context: Context, listener: APIListener) {
        updateData(context, null, listener)
    }

    /**
     * Returns at once, and the result arrives later on the Retrofit callback. The listener is
     * called synchronously only when the token is empty or building the request throws.
     * invalidToken = true asks the caller to log in again and comes with a blank message.
     */
    fun updateData(context: Context, userId: Int?, listener: APIListener) {
        try {
            val mUserNetwork = UserNetwork.getInstance(context)
            mUserNetwork.token = Token.getToken(context)
            // When StringUtils.isEmpty reports no token, no request is sent and the listener gets
            // the re-login signal.
            if (StringUtils.isEmpty(mUserNetwork.token)) {
                listener.onFailure(false, true, "")
            } else {
                // null means getBranches(). Any id, including 0, goes to getUserBranches with that
                // id.
                if (userId == null){
                    val mUserApi = mUserNetwork.retroUrlApi
                    response = mUserApi?.getBranches()
                }else{
                    val mUserApi = mUserNetwork.retroUrlApi
                    response = mUserApi?.getUserBranches(userId)
                }

                // If retroUrlApi was null, response is null and nothing is enqueued.
                response?.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        responseObject: Response<ResponseBody>
                    ) {
                        val mapper = AppHelper.getObjectMapper()
                        // Retrofit's body() is non-null only for a successful HTTP status. Error
                        // statuses fall through to errorBody() below.
                        val objectResult = responseObject.body()

                        if (objectResult != null) {

                            // string() reads the body stream. A parse error is logged, the generic
                            // connectivity message is sent, and return ends onResponse.
                            val generalResponseBean = try {
                                mapper.readValue(
                                    objectResult.string(),
                                    GeneralResponseBean::class.java
                                )
                            } catch (e: Exception) {
                                ApiLogs(
                                    LogsObject(
                                        "StoresServiceKT response body Mapper Exception",
                                        e.message
                                    )
                                )
                                listener.onFailure(
                                    false,
                                    false,
                                    "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                        R.string.CheckYourConnection
                                    ) + context.resources.getString(R.string.TryAgain)
                                )
                                return
                            }
                            // Success needs the server message to equal VALID's name, ignoring
                            // case. Any other value goes to the failure branch even with a
                            // successful HTTP status.
                            if (generalResponseBean.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {

                                // Stays "" if serializing the data field fails. onSuccess is then
                                // still called, but with an empty string, and the caller has to
                                // handle that.
                                var data = ""
                                try {
                                    // The parsed data field is written back out as JSON, so
                                    // listeners receive text they must parse again into their own
                                    // types.
                                    data = AppHelper.getObjectMapper().writeValueAsString(generalResponseBean.data)
                                } catch (e: Exception) {
                                    ApiLogs(
                                        LogsObject(
                                            "StoresServiceKT generalResponseBean.data Mapper Exception : ${e.message}",
                                            "objectResult = " + objectResult.string()
                                        )
                                    )
                                }

                                listener.onSuccess(true, data)
                            } else {
                                // A successful HTTP status with a non-VALID message is logged and
                                // reported as the generic connectivity failure.
                                ApiLogs(
                                    LogsObject(
                                        "StoresServiceKT",
                                        "!generalResponseBean.message.equals(MessageAPI.VALID.getName()"
                                    )
                                )
                                listener.onFailure(
                                    false,
                                    false,
                                    "${context.resources.getString(R.string.NoNetworkAvailable)} ${context.resources.getString(
                                        R.string.CheckYourConnection
                                    )}" + context.resources.getString(R.string.TryAgain)
                                )
                            }
                        } else {
                            // For non-successful statuses the error body holds the server's
                            // GeneralResponseBean.
                            val error = responseObject.errorBody()
                            if (error != null) {
                                // A parse error here is logged and reported as the generic
                                // failure, and return stops further handling.
                                val generalResponseBean = try {
                                    mapper.readValue(
                                        error.string(),
                                        GeneralResponseBean::class.java
                                    )
                                } catch (e: Exception) {
                                    ApiLogs(
                                        LogsObject(
                                            "StoresServiceKT errorBody Mapper Exception",
                                            e.message
                                        )
                                    )
                                    listener.onFailure(
                                        false,
                                        false,
                                        "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                            R.string.CheckYourConnection
                                        ) + context.resources.getString(R.string.TryAgain)
                                    )
                                    return
                                }
                                // ResponseUtils.isReLogin decides whether this error means the
                                // session must be renewed, which is signalled with invalidToken =
                                // true.
                                if (ResponseUtils.isReLogin(generalResponseBean)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // A server message of EXCEPTION becomes the local
                                    // exceptionSync text. Otherwise the server's description is
                                    // shown unchanged.
                                    val errorMessage =
                                        if (generalResponseBean.message.equals(MessageAPI.EXCEPTION.getName(), ignoreCase = true))
                                            context.resources.getString(R.string.exceptionSync)
                                        else
                                            generalResponseBean.description
                                    listener.onFailure(
                                        false,
                                        false,
                                        errorMessage
                                    )
                                }
                            } else {
                                // Neither a body nor an error body came back, so this is logged
                                // and reported as a connectivity failure.
                                ApiLogs(
                                    LogsObject(
                                        "StoresServiceKT",
                                        "objectResult & error equal null"
                                    )
                                )
                                listener.onFailure(
                                    false,
                                    false,
                                    "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                        R.string.CheckYourConnection
                                    ) + context.resources.getString(R.string.TryAgain)
                                )
                            }
                        }
                    }

                    // Called for transport errors and also after cancel(). Cancelling through
                    // confLStopGettingData therefore still delivers a generic failure to the
                    // listener.
                    override fun onFailure(
                        call: Call<ResponseBody>,
                        t: Throwable
                    ) {
                        ApiLogs(
                            LogsObject(
                                "StoresServiceKT response onFailure",
                                t.message
                            )
                        )
                        listener.onFailure(
                            false,
                            false,
                            "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                R.string.CheckYourConnection
                            ) + context.resources.getString(R.string.TryAgain)
                        )
                    }
                })
            }
        } catch (e: Exception) {
            // Covers only exceptions thrown while the request is being built and enqueued.
            // Callback exceptions happen later and are handled inside the callback.
            ApiLogs(
                LogsObject(
                    "StoresServiceKT response Exception",
                    e.message
                )
            )
            listener.onFailure(
                false,
                false,
                "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                    R.string.CheckYourConnection
                ) + context.resources.getString(R.string.TryAgain)
            )
        }

    }

    /**
     * Does nothing when no request has been stored.
     */
    private fun cancelGettingData() {
        if (response != null) response!!.cancel()
    }

    /**
     * Shows a confirmation dialog. Only the right and right-center buttons do anything.
     */
    fun confLStopGettingData(activity: Activity, progressDialog: ProgressDialog?) {
        CustomDialog.dialog(activity,
            activity.resources.getString(R.string.StopGettingData),
            null,
            null,
            null,
            R.string.yes,
            R.string.no,
            object : CustomDialog.onThreeButtonsDialogClickListener {
                // Closes the dialog and leaves the request running.
                override fun onRightButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }

                // Cancels the stored call, clears the global AppHelper.isGettingData flag, closes
                // the progress dialog passed in, which may be null, and then the dialog itself.
                override fun onRightCenterButtonClicked(dialog: Dialog) {
                    cancelGettingData()
                    AppHelper.isGettingData = false
                    ProgressDialogView.dismiss(progressDialog)
                    dialog.dismiss()
                }

                // The left-center, left and center buttons have no action.
                override fun onLeftCenterButtonClicked(dialog: Dialog) {

                }

                override fun onLeftButtonClicked(dialog: Dialog) {

                }

                override fun onCenterButtonClicked(dialog: Dialog) {

                }

            }, true)
    }

    /**
     * Every onSuccess in this class gets result = true, and every onFailure gets result = false.
     * Callers tell outcomes apart by the method called and by invalidToken.
     */
    interface APIListener {
        fun onSuccess(
            result: Boolean,
            jsonInString: String
        )

        fun onFailure(result: Boolean, invalidToken: Boolean, message: String)
    }
}
