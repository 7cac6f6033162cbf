/*
 * Fetches the assets of one branch from the server and stores them, with their maintenance
 * requests, in the current store visit's asset management data. It then reports the outcome
 * through the APIListener passed to updateData. updateData reads the saved token and enqueues the
 * request asynchronously. It keeps the Call in response so that confLStopGettingData can cancel it
 * once the user confirms the stop dialog. Success is onSuccess(true) after the data has been
 * saved. Failures are onFailure with invalidToken true when the user must log in again, or false
 * with a message otherwise.
 */
package com.ixrivex.fieldForce.services

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import androidx.lifecycle.ViewModel
import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.responses.GeneralResponseBean
import com.ixrivex.fieldForce.responses.kotlin.AssetMaintenancePerBranchResponse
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

class AssetsMaintenancePerBranchServiceKT : ViewModel() {

    private var apiListener: APIListener? = null

    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Holds the latest call started by updateData. Each call replaces it, so cancelGettingData can
     * only reach the most recent request.
     */
    var response: Call<ResponseBody>? = null
    /**
     * The callbacks run after this method returns and capture context, whose resources supply
     * every error text. Results go to the listener argument, not to the stored apiListener.
     */
    fun updateData(context: Context, branchId: Int, listener: APIListener) {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)
            // With no saved token nothing is sent: invalidToken true with an empty message is the
            // signal to send the user to log in again.
            if (StringUtils.isEmpty(userNetwork.token)) {
                listener.onFailure(false, true, "")
            } else {

                // If retroUrlApi is null the ?. chain yields null, nothing is enqueued and
                // response becomes null.
                val userResponse = userNetwork.retroUrlApi
                    ?.getAssets( branchId)

                // Stored before enqueue so the stop dialog can cancel the request while it is
                // still in flight.
                response = userResponse
                userResponse?.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val objectMapper = AppHelper.getObjectMapper()
                        // Retrofit gives a non-null body() only for a successful HTTP status.
                        // Error statuses are handled through errorBody() in the else branch.
                        val objectResult: ResponseBody? = response.body()
                        if (objectResult != null && !objectResult.equals("")) {
                            // string() reads the whole body once. A parse failure is logged and
                            // reported as the generic connection error, and the return ends
                            // onResponse there.
                            val assetMaintenancePerBranchResponse = try {
                                objectMapper.readValue(
                                    objectResult.string(),
                                    AssetMaintenancePerBranchResponse::class.java
                                )
                            } catch (e: Exception) {
                                ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT body Exception", e.message))
                                val errorMsg = (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                                        + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain))
                                listener.onFailure(false, false, errorMsg)
                                return
                            }
                            // Success depends on the server's message field matching the VALID
                            // name, ignoring case. Any other message, even with a 2xx status,
                            // becomes the generic error.
                            if (assetMaintenancePerBranchResponse.message.equals(MessageAPI.VALID.getName(), true)) {
                                // Data set
                                DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context).assetManagements = assetMaintenancePerBranchResponse.data
                                // The asset list is replaced as a whole, possibly with null. The
                                // cases map is reused if one already exists, so entries from
                                // earlier loads stay unless the same id is written again.
                                val assetMaintenanceMap = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap ?: mutableMapOf()
                                // Assigning the map back attaches a newly created one to the
                                // shared data before it is filled.
                                DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context).assetMaintenanceCasesMap = assetMaintenanceMap
                                if (assetMaintenancePerBranchResponse.data != null && assetMaintenancePerBranchResponse.data!!.isNotEmpty()) {
                                    for(asset in assetMaintenancePerBranchResponse.data!!){
                                        // Each asset id maps to its maintenanceRequests, which may
                                        // be null. For example, two assets with id 5 leave only
                                        // the second one's requests under key 5.
                                        val assetMaintenances = asset!!.maintenanceRequests
                                        assetMaintenanceMap.put(asset.id, assetMaintenances)
                                    }
                                }
                                // Data Update
                                UpdateData.updateData(
                                    DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(context)
                                )
                                // Reached only after UpdateData.updateData has received the
                                // modified asset management data.
                                listener.onSuccess(true)
                            } else {
                                ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT", "!assetMaintenancePerBranchResponse.message.equals(MessageAPI.VALID.getName()"))
                                val errorMsg = (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                                        + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain))
                                listener.onFailure(false, false, errorMsg)
                            }
                        } else {
                            // A non-2xx response carries the server's error JSON here. It is
                            // parsed as GeneralResponseBean to choose between a re-login and an
                            // error message.
                            val error = response.errorBody()
                            if (error != null && !error.equals("")) {
                                val generalResponseBean = try {
                                    objectMapper.readValue(error.string(), GeneralResponseBean::class.java)
                                } catch (e: Exception) {
                                    ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT errorBody Exception", e.message))
                                    val errorMsg = (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                                            + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain))
                                    listener.onFailure(false, false, errorMsg)
                                    return
                                }
                                // ACCESS_DENIED or INVALID_TOKEN, ignoring case, gives the same
                                // re-login signal as a missing token.
                                if (generalResponseBean.message.equals(MessageAPI.ACCESS_DENIED.getName(), true) || generalResponseBean.message.equals(MessageAPI.INVALID_TOKEN.getName(), true)) {
                                    listener.onFailure(false, true, "")
                                } else {
                                    // EXCEPTION maps to the localized sync-exception text. Any
                                    // other message passes the server's description through, and
                                    // that may be null.
                                    val errorMsg = if (generalResponseBean.message.equals(MessageAPI.EXCEPTION.getName(), true)) context.getResources().getString(R.string.exceptionSync) else generalResponseBean.description
                                    listener.onFailure(false, false, errorMsg)
                                }
                            } else {
                                // Reached when the response has neither a body nor an error body.
                                ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT", "objectResult & error equal null"))
                                val errorMsg = (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                                        + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain))
                                listener.onFailure(false, false, errorMsg)
                            }
                        }
                    }

                    // Retrofit routes both network errors and cancellation here. Stopping through
                    // the dialog therefore also ends in onFailure with the generic message.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT response onFailure", t.message))
                        val errorMsg = (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                                + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain))
                        listener.onFailure(false, false, errorMsg)
                    }
                })
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown while building or enqueuing the request. Anything
            // thrown later happens inside the callbacks, outside this try.
            ApiLogs(LogsObject("AssetsMaintenancePerBranchServiceKT response Exception", e.message))
            listener.onFailure(false, false, (context.getResources().getString(R.string.NoNetworkAvailable) + " "
                    + context.getResources().getString(R.string.CheckYourConnection) + context.getResources().getString(R.string.TryAgain)))
        }
    }

    /**
     * With no call started, response is null and nothing happens. Cancelling a finished call has
     * no effect in OkHttp.
     */
    private fun cancelGettingData() { // interrupt the data fetching
        response?.cancel()
    }

    /**
     * Asks the user to confirm stopping the load. progressDialog may be null and is passed as it
     * stands to ProgressDialogView.dismiss.
     */
    fun confLStopGettingData(activity: Activity, progressDialog: ProgressDialog?) {
        CustomDialog.dialog(
            activity, activity.resources.getString(R.string.StopGettingData), null, null, null,
            R.string.yes, R.string.no, object : CustomDialog.onThreeButtonsDialogClickListener {
                override fun onRightButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }

                // Cancels the request first, then clears the global loading flag and closes the
                // progress dialog and this dialog.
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
            }, true
        )
    }

    /**
     * Callback contract for updateData. On failure the first argument is always false,
     * invalidToken asks the caller to force a new login, and message is empty in that case.
     * Otherwise message holds user-facing text or the server description.
     */
    interface APIListener {
        fun onSuccess(result: Boolean)
        fun onFailure(result: Boolean, invalidToken: Boolean, message: String?)
    }
}
