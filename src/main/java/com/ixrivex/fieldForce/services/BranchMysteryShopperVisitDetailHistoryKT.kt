/*
 * Fetches the mystery-shopper visit detail history for one visit and campaign, and reports the
 * result through an APIListener. updateData puts the stored token on the shared UserNetwork
 * instance and enqueues a Retrofit call, which it keeps in the response field. The callback turns
 * the body or error body into one of three outcomes: success with the visit list, a re-login
 * signal, or a failure message. confLStopGettingData asks the user to confirm and can cancel that
 * stored call. Because the field holds only the latest call, cancelling affects only the most
 * recent updateData request.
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
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.responses.kotlin.MysteryShopperVisitDetailsHistoryResponse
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

class BranchMysteryShopperVisitDetailHistoryKT : ViewModel() {
    private var apiListener: APIListener? = null
    /**
     * Holds the latest call started by updateData; each run overwrites it, and it stays null until
     * a request gets past the token check.
     */
    var response: Call<okhttp3.ResponseBody>? = null

    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Returns at once. The outcome arrives later on the Retrofit callback, or synchronously only
     * when the token is empty or building the request throws. invalidToken = true tells the caller
     * to log in again, and the message is blank in that case.
     */
    fun updateData(context: Context, visitId: Int, campaignId: Int, listener: APIListener) {
        try {
            val mUserNetwork = UserNetwork.getInstance(context)
            mUserNetwork.token = Token.getToken(context)
            // When StringUtils.isEmpty reports no token, no request is made and the listener is
            // told to re-login.
            if (StringUtils.isEmpty(mUserNetwork.token)) {
                listener.onFailure(false, true, "")
            } else {
                val mUserApi = mUserNetwork.retroUrlApi
                // Because of the safe calls, a null retroUrlApi leaves response null and nothing
                // is enqueued.
                response = mUserApi?.getVisitBranchHistoryMysteryShopper(
                    visitId,
                    campaignId
                )
                response?.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        responseObject: Response<ResponseBody>
                    ) {
                        val mapper = AppHelper.getObjectMapper()
                        // Retrofit gives a non-null body() only for a successful HTTP status, so
                        // the else branch below handles error statuses.
                        val objectResult = responseObject.body()

                        if (objectResult != null && !objectResult.equals("")) {

                            // string() reads the whole stream. If parsing throws, the error is
                            // logged, the generic connectivity message is sent, and return leaves
                            // onResponse so no second callback fires.
                            val mysteryShopperVisitDetailsHistoryResponse = try { mapper.readValue(
                                objectResult.string(),
                                MysteryShopperVisitDetailsHistoryResponse::class.java
                            ) } catch (e: Exception) {
                                ApiLogs(LogsObject("BranchMysteryShopperVisitDetailHistoryKT response Exception", e.message))
                                // The generic failure text joins three string resources:
                                // NoNetworkAvailable, a space, CheckYourConnection, then TryAgain.
                                listener.onFailure(false, false, "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain))
                                return
                            }


                            // Success needs the server message to equal VALID's name, ignoring
                            // case. The data list is passed as is and may be null, as the listener
                            // signature allows.
                            if (mysteryShopperVisitDetailsHistoryResponse.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)) {
                                listener.onSuccess(
                                    true,
                                    mysteryShopperVisitDetailsHistoryResponse.data
                                )
                            } else {
                                // A successful HTTP status with any other message is still
                                // reported as the generic connectivity failure.
                                ApiLogs(
                                    LogsObject(
                                        "BranchMysteryShopperVisitDetailHistoryKT",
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
                            // The error body is present for non-successful statuses and is parsed
                            // as a GeneralResponseBean.
                            val error = responseObject.errorBody()
                            if (error != null) {
                                val generalResponseBean = try { mapper.readValue(
                                    error.string(),
                                    GeneralResponseBean::class.java
                                ) } catch (e: Exception) {
                                    ApiLogs(LogsObject("BranchMysteryShopperVisitDetailHistoryKT response Exception", e.message))
                                    listener.onFailure(false, false, "" + context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(R.string.CheckYourConnection) + context.resources.getString(R.string.TryAgain))
                                    return
                                }
                                // ResponseUtils.isReLogin decides from the parsed error whether
                                // the session must be renewed, which is signalled with
                                // invalidToken = true.
                                if (ResponseUtils.isReLogin(generalResponseBean)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // A server message of EXCEPTION is replaced by the local
                                    // exceptionSync text. Any other error shows the server's
                                    // description as it is.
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
                                        "BranchMysteryShopperVisitDetailHistoryKT",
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

                    // Retrofit calls this for transport errors and also after the call is
                    // cancelled. A cancel from confLStopGettingData therefore still reaches the
                    // listener as a failure.
                    override fun onFailure(
                        call: Call<ResponseBody>,
                        t: Throwable
                    ) {
                        ApiLogs(
                            LogsObject(
                                "BranchMysteryShopperVisitDetailHistoryKT response onFailure",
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
            // This only catches exceptions thrown while the request is being built and enqueued.
            // Exceptions inside the callbacks happen later and are handled there.
            ApiLogs(
                LogsObject(
                    "BranchMysteryShopperVisitDetailHistoryKT response Exception",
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
     * Does nothing when no call has been stored yet.
     */
    private fun cancelGettingData() {
        if (response != null) response!!.cancel()
    }

    /**
     * Shows a confirmation dialog. Only the right and right-center buttons have actions.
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

                // Cancels the stored call, clears the global AppHelper.isGettingData flag, and
                // closes the progress dialog passed in, which may be null.
                override fun onRightCenterButtonClicked(dialog: Dialog) {
                    cancelGettingData()
                    AppHelper.isGettingData = false
                    ProgressDialogView.dismiss(progressDialog)
                    dialog.dismiss()
                }

                // The left-center, left and center buttons do nothing.
                override fun onLeftCenterButtonClicked(dialog: Dialog) {

                }

                override fun onLeftButtonClicked(dialog: Dialog) {

                }

                override fun onCenterButtonClicked(dialog: Dialog) {

                }

            }, true)
    }

    /**
     * In this class, onSuccess always gets result = true and every onFailure gets result = false,
     * so callers tell outcomes apart by which method is called and by invalidToken.
     */
    interface APIListener {
        fun onSuccess(
            result: Boolean,
            response: List<HVisitDetailsMysteryShopper>?
        )

        fun onFailure(result: Boolean, invalidToken: Boolean, message: String)
    }
}
