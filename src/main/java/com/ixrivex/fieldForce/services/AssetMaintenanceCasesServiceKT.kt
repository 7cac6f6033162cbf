/*
 * Downloads every maintenance case of one asset and stores the list in the cached asset-management
 * data of the current store visit, replacing what was held for that asset. updateData refreshes
 * the token, enqueues a Retrofit call and keeps it in response. confLStopGettingData can later
 * cancel it through cancelGettingData after the user confirms. Outcomes reach the listener passed
 * to updateData from the Retrofit callback. The listener gets onSuccess(true) after the map is
 * written and persisted, or onFailure with either invalidToken set or a localized message.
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
import com.ixrivex.fieldForce.responses.kotlin.AssetMaintenanceCasesResponse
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
class AssetMaintenanceCasesServiceKT : ViewModel() {
    /**
     * result is true only on success. invalidToken true comes with an empty message and means a
     * missing or rejected token.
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

    /* Get Asset Maintenance Cases */
    var response: Call<ResponseBody>? = null
    /**
     * assetId is both the request parameter and the key under which the returned list is stored.
     */
    fun updateData(
        context: Context,
        assetId: Int,
        listener: APIListener
    ) {
        // Exceptions thrown before or during enqueue are caught at the bottom and reported as a
        // generic network failure.
        try {
            /* Get Token */
            var userAPI = UserNetwork.getInstance(context)
            // The token is read from storage again on each call, so the shared UserNetwork
            // instance sends the current one.
            userAPI!!.token = Token.getToken(context)
            // An empty stored token is reported at once as invalidToken, and no request is made.
            if (StringUtils.isEmpty(userAPI!!.token)) listener.onFailure(
                false,
                true,
                ""
            ) else {
                /* Call */
                response = userAPI.retroUrlApi?.getAssetMaintenanceCases(
                    assetId
                )
                // If retroUrlApi is null, response stays null and enqueue is skipped, so the
                // listener is never called.
                response?.enqueue(object : Callback<ResponseBody> {
                    // Inside this callback the parameter named response shadows the field and
                    // refers to the Retrofit Response.
                    override fun onResponse(call: Call<ResponseBody>,
                                            response: Response<ResponseBody>) {
                        val objectMapper: ObjectMapper = AppHelper.getObjectMapper()
                        // Retrofit gives a non-null body() only for a successful HTTP status.
                        // Otherwise the error body is read.
                        val objectResult: ResponseBody? = response.body()
                        if (objectResult != null && !objectResult.equals("")) {
                            val assetMaintenanceCasesResponse: AssetMaintenanceCasesResponse = try {
                                // string() consumes the body stream, so it can only be read once.
                                objectMapper.readValue(
                                    objectResult.string(),
                                    AssetMaintenanceCasesResponse::class.java
                                )
                            } catch (x: Exception) {
                                // A parse failure is logged and reported generically. The return
                                // leaves the cache unchanged.
                                ApiLogs(
                                    LogsObject(
                                        "AssetMaintenanceCasesServiceKT body Exception",
                                        x.message
                                    )
                                )
                                listener.onFailure(
                                    false, false,
                                    context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                        R.string.CheckYourConnection
                                    ) + context.resources.getString(R.string.TryAgain)
                                )
                                return
                            }
                            // The cache changes only for a VALID message, compared ignoring case.
                            if (assetMaintenanceCasesResponse.message
                                    .equals(
                                        MessageAPI.VALID.getName(),
                                        ignoreCase = true
                                    )
                            ) {
                                // region ASSET-MAINTENANCE-CASE-LIST
                                var assetMaintenanceCasesMap: MutableMap<Int, List<AssetMaintenanceCaseBean>>? =
                                    DataModel.getInstance()
                                        .getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap
                                // When the visit has no map yet, a new insertion-ordered map is
                                // created and attached, so the write below reaches the shared
                                // DataModel data.
                                if (assetMaintenanceCasesMap == null) {
                                    assetMaintenanceCasesMap =
                                        LinkedHashMap<Int, List<AssetMaintenanceCaseBean>>()
                                    DataModel.getInstance()
                                        .getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap =
                                        assetMaintenanceCasesMap
                                }
                                // Replaces the whole list for this asset instead of merging.
                                // Example: a cached list of 4 cases and a reply with 2 leaves
                                // exactly those 2 under assetId.
                                assetMaintenanceCasesMap[assetId] =
                                    assetMaintenanceCasesResponse.data!!
                                // Persists the asset-management data, so it must run after the map
                                // write above.
                                UpdateData.updateData(DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context))
                                // endregion
                                listener.onSuccess(true)
                            } else {
                                /* != VALID */
                                val logsObject = LogsObject(
                                    "AssetMaintenanceCasesServiceKT",
                                    "!assetMaintenanceCasesResponse.message.equals(MessageAPI.VALID.getName()"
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
                                    // An error body that cannot be parsed is logged, and a generic
                                    // failure is reported before returning.
                                    ApiLogs(
                                        LogsObject(
                                            "AssetMaintenanceCasesServiceKT errorBody Exception",
                                            x.message
                                        )
                                    )
                                    listener.onFailure(
                                        false, false,
                                        context.resources.getString(R.string.NoNetworkAvailable) + " " + context.resources.getString(
                                            R.string.CheckYourConnection
                                        ) + context.resources.getString(R.string.TryAgain)
                                    )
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
                                    "AssetMaintenanceCasesServiceKT",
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

                    // Retrofit calls this for transport errors and also after a cancel, so
                    // stopping through confLStopGettingData ends here with the generic message.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        val logsObject = LogsObject(
                            "AssetMaintenanceCasesServiceKT response onFailure",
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
            // Only covers the synchronous setup. The callbacks run later, outside this try.
            val logsObject = LogsObject(
                "AssetMaintenanceCasesServiceKT response Exception",
                x.message
            )
            ApiLogs(logsObject)
            // Builds the same text as the other branches with safe calls. The message becomes null
            // if any lookup returns null.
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
