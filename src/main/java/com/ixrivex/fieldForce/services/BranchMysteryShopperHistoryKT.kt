/*
 * Fetches a branch's mystery shopper history for one campaign and passes the parsed
 * HMysteryShopper data straight to the caller without storing it. updateData checks the saved
 * token, enqueues the request and keeps the Call in response so that confLStopGettingData can
 * cancel it after the user confirms. Success is reported only when the server message equals
 * VALID, ignoring case. Error bodies are parsed as GeneralResponseBean, and
 * ResponseUtils.isReLogin decides whether the caller must send the user to log in again. Other
 * failures are logged through ApiLogs and reported with the generic no-network text.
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
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopper
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.kotlin.MysteryShopperHistoryResponse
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

class BranchMysteryShopperHistoryKT : ViewModel() {
    private var apiListener: APIListener? = null

    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Latest call started by updateData. Each call overwrites it, so only the most recent request
     * can be cancelled.
     */
    var response: Call<ResponseBody>? = null
    /**
     * branchId and campaignId go unchanged to getBranchHistoryMysteryShopper. The callbacks run
     * after this method returns and use the captured context for their error texts.
     */
    fun updateData(context: Context, branchId: Int, campaignId : Int, listener: APIListener) {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)
            // Without a saved token no request is made. The caller gets invalidToken true and an
            // empty message.
            if (StringUtils.isEmpty(userNetwork.token)) {
                listener.onFailure(false, true, "")
            } else {
                val userService = userNetwork.retroUrlApi
                // A null retroUrlApi leaves userResponse null, so nothing is enqueued.
                val userResponse = userService?.getBranchHistoryMysteryShopper(branchId, campaignId)
                // Assigned before enqueue so that a cancel from the stop dialog can reach a
                // request still in flight.
                response = userResponse
                userResponse?.enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        val objectMapper = AppHelper.getObjectMapper()
                        // Non-null only for a successful HTTP status. Error statuses are handled
                        // through errorBody().
                        val stringResult: ResponseBody? = response.body()
                        // Only null is checked here. An empty body reaches readValue, which fails
                        // on no content, so it ends in the parse failure path.
                        if (stringResult != null) {
                            // string() consumes the body. On a parse failure the error is logged,
                            // the generic message is sent, and return skips the rest of
                            // onResponse.
                            val mysteryMapResponse = try {
                                objectMapper.readValue(stringResult.string(), MysteryShopperHistoryResponse::class.java)
                            } catch (e: Exception) {
                                ApiLogs(LogsObject("BranchHistoryMysteryShopperKT response Exception", e.message))
                                listener.onFailure(
                                    false,
                                    false,
                                    context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                            context.resources.getString(R.string.CheckYourConnection) +
                                            context.resources.getString(R.string.TryAgain)
                                )
                                return
                            }

                            // The server's message, not the HTTP status, decides success. A 2xx
                            // reply with any other message is reported as the generic error.
                            if (mysteryMapResponse.message.equals(MessageAPI.VALID.getName(), true)) {
                                // data is passed through as it stands and may be null, as the
                                // listener signature allows.
                                listener.onSuccess(true, mysteryMapResponse.data)
                             } else {
                                ApiLogs(
                                    LogsObject(
                                        "BranchHistoryMysteryShopperKT",
                                        "!generalResponseBean.message.equals(MessageAPI.VALID.getName()"
                                    )
                                )
                                val errorMsg =
                                    context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                            context.resources.getString(R.string.CheckYourConnection) +
                                            context.resources.getString(R.string.TryAgain)
                                listener.onFailure(false, false, errorMsg)
                            }
                        } else {
                            val error: ResponseBody? = response.errorBody()
                            if (error != null) {
                                // The error body is expected to hold the server's error JSON. A
                                // parse failure falls back to the generic message.
                                val generalResponseBean: GeneralResponseBean = try {
                                    objectMapper.readValue(error.string(), GeneralResponseBean::class.java)
                                } catch (e: Exception) {
                                    ApiLogs(LogsObject("BranchHistoryMysteryShopperKT errorBody Exception", e.message))
                                    listener.onFailure(
                                        false,
                                        false,
                                        context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                                context.resources.getString(R.string.CheckYourConnection) +
                                                context.resources.getString(R.string.TryAgain)
                                    )
                                    return
                                }
                                // When ResponseUtils.isReLogin holds, the caller gets the same
                                // re-login signal as for a missing token.
                                if (ResponseUtils.isReLogin(generalResponseBean)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // EXCEPTION maps to the localized sync-exception text. Any
                                    // other message forwards the server description, which may be
                                    // null.
                                    val errorMsg: String? = if (generalResponseBean.message.equals(MessageAPI.EXCEPTION.getName(), true)) {
                                        context.resources.getString(R.string.exceptionSync)
                                    } else {
                                        generalResponseBean.description
                                    }
                                    listener.onFailure(false, false, errorMsg)
                                }
                            } else {
                                // Reached when the response has neither a body nor an error body.
                                ApiLogs(
                                    LogsObject(
                                        "BranchHistoryMysteryShopperKT",
                                        "objectResult & error equal null"
                                    )
                                )
                                val errorMsg =
                                    context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                            context.resources.getString(R.string.CheckYourConnection) +
                                            context.resources.getString(R.string.TryAgain)
                                listener.onFailure(false, false, errorMsg)
                            }
                        }
                    }

                    // Retrofit delivers both network errors and cancellation here. A stop
                    // confirmed in the dialog therefore also reaches the listener as a generic
                    // failure.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        ApiLogs(
                            LogsObject(
                                "BranchHistoryMysteryShopperKT response onFailure",
                                t.message
                            )
                        )
                        val errorMsg =
                            context.resources.getString(R.string.NoNetworkAvailable) + " " +
                                    context.resources.getString(R.string.CheckYourConnection) +
                                    context.resources.getString(R.string.TryAgain)
                        listener.onFailure(false, false, errorMsg)
                    }
                })
            }
        } catch (e: Exception) {
            // Covers only exceptions thrown while building or enqueuing the call. The callbacks
            // handle their own errors.
            ApiLogs(LogsObject("BranchHistoryMysteryShopperKT response Exception", e.message))
            listener.onFailure(
                false,
                false,
                context.resources.getString(R.string.NoNetworkAvailable) + " " +
                        context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(
                    R.string.TryAgain
                )
            )
        }
    }

    /**
     * Does nothing when no call has been started. Cancelling a finished call has no effect.
     */
    private fun cancelGettingData() { // interrupt the data fetching
        response?.cancel()
    }

    /**
     * Shows a yes/no dialog asking whether to stop loading. Only the handler below cancels
     * anything.
     */
    fun confLStopGettingData(activity: Activity, progressDialog: ProgressDialog?) {
        CustomDialog.dialog(
            activity,
            activity.resources.getString(R.string.StopGettingData),
            null,
            null,
            null,
            R.string.yes,
            R.string.no,
            object : CustomDialog.onThreeButtonsDialogClickListener {
                override fun onRightButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }

                // Cancels the request before clearing AppHelper.isGettingData and closing the
                // progress dialog, which may be null, and this dialog.
                override fun onRightCenterButtonClicked(dialog: Dialog) {
                    cancelGettingData()
                    AppHelper.isGettingData = false
                    ProgressDialogView.dismiss(progressDialog)
                    dialog.dismiss()
                }

                // The remaining buttons have empty handlers.
                override fun onLeftCenterButtonClicked(dialog: Dialog) {}
                override fun onCenterButtonClicked(dialog: Dialog) {}
                override fun onLeftButtonClicked(dialog: Dialog) {}
            },
            true
        )
    }

    /**
     * Contract for updateData. onSuccess gets true and the history data, which may be null.
     * onFailure's first argument is always false, invalidToken requests a new login with an empty
     * message, and otherwise the message is user-facing text or the server description.
     */
    interface APIListener {
        fun onSuccess(result: Boolean, response: HMysteryShopper?)

        fun onFailure(result: Boolean, invalidToken: Boolean, message: String?)
    }
}
