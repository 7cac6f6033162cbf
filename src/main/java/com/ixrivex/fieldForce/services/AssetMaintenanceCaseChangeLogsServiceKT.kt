/*
 * Fetches the change logs of one asset maintenance case from the server and merges the returned
 * case into the cached asset-management data of the current store visit. updateData reads the
 * stored token, enqueues a Retrofit call and keeps that call in response, so that
 * confLStopGettingData can cancel it through cancelGettingData once the user confirms. Results
 * arrive later in the Retrofit callback, not when updateData returns. They go to the listener
 * passed to updateData. onSuccess(true) comes after the cache is changed and persisted with
 * UpdateData. onFailure carries either the invalidToken flag or a localized message.
 */
package com.ixrivex.fieldForce.services

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context

import androidx.lifecycle.ViewModel

import com.fasterxml.jackson.databind.ObjectMapper
import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.AssetMaintenanceCaseChangeLogsResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.StringUtils
import com.ixrivex.fieldForce.utilities.UpdateData
import com.ixrivex.fieldForce.views.CustomDialog
import com.ixrivex.fieldForce.views.ProgressDialogView

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A single instance tracks only the latest call, because each updateData overwrites response.
 */
class AssetMaintenanceCaseChangeLogsServiceKT : ViewModel() {
    /**
     * result is true on success and false in every failure branch below. When invalidToken is
     * true, message is an empty string.
     */
    interface APIListener {
        fun onSuccess(result: Boolean)
        fun onFailure(result: Boolean, invalidToken: Boolean, message: String?)
    }

    /**
     * Set by setOnItemClickListener, but updateData reports to its own listener argument and not
     * to this field.
     */
    private var apiListener: APIListener? = null

    /* Set Listener */
    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /* Get Asset Maintenance Case Change Logs */
    var response: Call<ResponseBody>? = null
    /**
     * Only caseId is sent to the server. assetId only picks the map entry where the returned case
     * is stored.
     */
    fun updateData(
        context: Context,
        assetId: Int,
        caseId: Int,
        listener: APIListener
    ) {
        // Exceptions thrown before or during enqueue end up in the catch at the bottom, for
        // example the !! on a null UserNetwork instance.
        try {
            /* Get Token */
            var userAPI = UserNetwork.getInstance(context)
            // The token is read from storage again on each call, so the shared UserNetwork
            // instance sends the current one.
            userAPI!!.token = Token.getToken(context)
            // A missing token is reported at once as invalidToken with an empty message, and the
            // server is never contacted.
            if (StringUtils.isEmpty(userAPI!!.token)) listener.onFailure(
                false,
                true,
                ""
            ) else {
                /* Call */
                response = userAPI.retroUrlApi?.getAssetMaintenanceCaseChangeLogs(
                    caseId
                )
                // If retroUrlApi is null, response stays null and the safe call skips enqueue, so
                // the listener gets no callback at all.
                response?.enqueue(object : Callback<ResponseBody> {
                    // Inside this callback the parameter named response shadows the field and
                    // refers to the Retrofit Response.
                    override fun onResponse(call: Call<ResponseBody>,
                                            response: Response<ResponseBody>) {
                        val objectMapper: ObjectMapper = AppHelper.getObjectMapper()
                        // Retrofit gives a non-null body() only for a successful HTTP status.
                        // Otherwise the else branch reads errorBody().
                        val objectResult: ResponseBody? = response.body()
                        if (objectResult != null && !objectResult.equals("")) {
                            val assetMaintenanceCaseChangeLogsResponse: AssetMaintenanceCaseChangeLogsResponse = try {
                                // string() consumes the body stream, so it can only be read once.
                                objectMapper.readValue(
                                    objectResult.string(),
                                    AssetMaintenanceCaseChangeLogsResponse::class.java
                                )
                            } catch (x: Exception) {
                                // A body that cannot be parsed is logged and reported as a generic
                                // network failure. The return leaves the cache untouched.
                                ApiLogs(LogsObject("AssetMaintenanceCaseChangeLogsServiceKT body", x.message))
                                listener.onFailure(false, false, context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                    R.string.CheckYourConnection
                                ) + context.resources.getString(R.string.TryAgain))
                                return
                            }
                            // The cache is touched only when the message matches VALID, ignoring
                            // case. Any other message is logged and reported generically.
                            if (assetMaintenanceCaseChangeLogsResponse.message
                                    .equals(
                                        MessageAPI.VALID.getName(),
                                        ignoreCase = true
                                    )
                            ) {
                                // region ASSET-MAINTENANCE-CASE-CHANGE-LOGS-LIST
                                var assetMaintenanceCasesMap: MutableMap<Int, MutableList<AssetMaintenanceCaseBean>>? =
                                    DataModel.getInstance()
                                        .getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap
                                // When the visit has no map yet, a new insertion-ordered map is
                                // created and attached, so the writes below reach the shared
                                // DataModel data.
                                if (assetMaintenanceCasesMap == null) {
                                    assetMaintenanceCasesMap =
                                        LinkedHashMap<Int, MutableList<AssetMaintenanceCaseBean>>()
                                    DataModel.getInstance()
                                        .getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap =
                                        assetMaintenanceCasesMap
                                }
                                // Creates an empty list for an asset seen for the first time, so
                                // the !! on the next lookup cannot fail.
                                if (assetMaintenanceCasesMap[assetId] == null) assetMaintenanceCasesMap[assetId] =
                                    ArrayList()
                                // removeObj
                                val assetMaintenanceCaseList: MutableList<AssetMaintenanceCaseBean> =
                                    assetMaintenanceCasesMap[assetId]!!
                                // Removes the first cached case whose id equals caseId, and the
                                // returned case is then appended. Example: a list with ids 3, 7, 9
                                // and caseId 7 becomes 3, 9 and then the new case.
                                for (assetMaintenanceCaseBeanItem in assetMaintenanceCaseList) {
                                    // Cases with a null id are never matched, so they are kept as
                                    // they are.
                                    if (assetMaintenanceCaseBeanItem.id == null) continue
                                    if (assetMaintenanceCaseBeanItem.id == caseId) {
                                        assetMaintenanceCaseList.remove(
                                            assetMaintenanceCaseBeanItem
                                        )
                                        // Stopping right after the removal ends the iteration,
                                        // because advancing this iterator after list.remove may
                                        // throw ConcurrentModificationException.
                                        break
                                    }
                                }
                                // The refreshed case is always added at the end of the asset's
                                // list, whether or not an older copy was found.
                                assetMaintenanceCaseList.add(assetMaintenanceCaseChangeLogsResponse.data!!)
                                // Persists the whole asset-management data, so it must run after
                                // the map and list changes above.
                                UpdateData.updateData(DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context))
                                // endregion
                                listener.onSuccess(true)
                            } else {
                                /* != VALID */
                                val logsObject = LogsObject(
                                    "AssetMaintenanceCaseChangeLogsServiceKT",
                                    "!assetMaintenanceCaseChangeLogsResponse.message.equals(MessageAPI.VALID.getName()"
                                )
                                // A well-formed reply with a non-VALID message gets the same
                                // generic text as a network failure.
                                ApiLogs(logsObject)
                                val errorMessage: String = context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                    R.string.CheckYourConnection
                                ) + context.resources.getString(R.string.TryAgain)
                                listener.onFailure(false, false, errorMessage)
                            }
                        } else {
                            // Error
                            val error: ResponseBody? = response.errorBody()
                            // On a non-success status, the error body is parsed as a
                            // GeneralResponseBean to choose the message.
                            if (error != null && !error.equals("")) {
                                val apiResponseHandler: GeneralResponseBean = try {
                                    objectMapper
                                        .readValue(error.string(), GeneralResponseBean::class.java)
                                } catch (x: Exception) {
                                    ApiLogs(LogsObject("AssetMaintenanceCaseChangeLogsServiceKT errorBody", x.message))
                                    listener.onFailure(false, false, context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                        R.string.CheckYourConnection
                                    ) + context.resources.getString(R.string.TryAgain))
                                    return
                                }
                                // ACCESS_DENIED and INVALID_TOKEN are both reported as a token
                                // problem, with invalidToken true and an empty message.
                                if (apiResponseHandler.message
                                        .equals(
                                            MessageAPI.ACCESS_DENIED.getName(),
                                            ignoreCase = true
                                        )
                                    || apiResponseHandler.message
                                        .equals(
                                            MessageAPI.INVALID_TOKEN.getName(),
                                            ignoreCase = true
                                        )
                                ) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // An EXCEPTION message maps to the localized exceptionSync
                                    // text. Any other message passes the server's description
                                    // through unchanged.
                                    var errorMessage = ""
                                    errorMessage =
                                        if (apiResponseHandler.message.equals(MessageAPI.EXCEPTION.getName(), ignoreCase = true)) {
                                            context.resources.getString(R.string.exceptionSync)
                                        } else {
                                            apiResponseHandler.description
                                        }
                                    listener.onFailure(false, false, errorMessage)
                                }
                            } else {
                                /* error == null */
                                val logsObject = LogsObject(
                                    "AssetMaintenanceCaseChangeLogsServiceKT",
                                    "objectResult & error equal null"
                                )
                                // Reached when the body is null and the error body is also null.
                                ApiLogs(logsObject)
                                val errorMessage: String = context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                    R.string.CheckYourConnection
                                ) + context.resources.getString(R.string.TryAgain)
                                listener.onFailure(false, false, errorMessage)
                            }
                        }
                    }

                    // Retrofit also calls this when the call is cancelled, so stopping through
                    // confLStopGettingData reports the generic message to the listener as well.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        val logsObject = LogsObject(
                            "AssetMaintenanceCaseChangeLogsServiceKT response onFailure",
                            t.message
                        )
                        ApiLogs(logsObject)
                        val errorMessage: String = context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                            R.string.CheckYourConnection
                        ) + context.resources.getString(R.string.TryAgain)
                        listener.onFailure(false, false, errorMessage)
                    }
                })
            }
        } catch (x: Exception) {
            // Only catches exceptions thrown while the call is set up. Exceptions inside the
            // callbacks happen later and are not caught here.
            val logsObject = LogsObject(
                "AssetMaintenanceCaseChangeLogsServiceKT response Exception",
                x.message
            )
            ApiLogs(logsObject)
            // Builds the same text as the other branches: NoNetworkAvailable, a space,
            // CheckYourConnection, then TryAgain with no space. The safe calls make the message
            // null if any lookup returns null.
            listener.onFailure(
                false, false,
                context?.resources?.getString(R.string.NoNetworkAvailable)?.let {
                    context?.resources?.getString(
                        R.string.CheckYourConnection
                    )?.let { it1 ->
                        context.resources?.getString(R.string.TryAgain)
                            ?.let { it2 -> "$it $it1$it2" }
                    }
                })
        }
    }

    /**
     * Cancels the most recently enqueued call. Does nothing if updateData never created one.
     */
    private fun cancelGettingData() {
        if (response != null) {
            response!!.cancel()
        }
    }

    /**
     * Asks for confirmation before stopping. Only the right-center button cancels the call, clears
     * AppHelper.isGettingData and dismisses both dialogs. The right button only closes the prompt,
     * and the other buttons do nothing.
     */
    fun confLStopGettingData(activity: Activity, progressDialog: ProgressDialog?) {
        CustomDialog.dialog(activity, activity.resources.getString(R.string.StopGettingData), null,
            null, null, R.string.yes, R.string.no,
            object : CustomDialog.onThreeButtonsDialogClickListener {
                override fun onLeftButtonClicked(dialog: Dialog) {}
                override fun onCenterButtonClicked(dialog: Dialog) {}
                override fun onLeftCenterButtonClicked(dialog: Dialog) {}
                override fun onRightCenterButtonClicked(dialog: Dialog) {
                    //Stop
                    cancelGettingData()
                    // Clears the shared AppHelper flag so that loading is no longer marked as in
                    // progress after a cancel.
                    AppHelper.isGettingData = false
                    ProgressDialogView.dismiss(progressDialog)
                    dialog.dismiss()
                }

                override fun onRightButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }
            }, true)
    }
}
