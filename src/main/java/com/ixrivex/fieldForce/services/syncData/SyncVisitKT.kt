/*
 * Sends one submitted store visit to the server on a background thread and reports the outcome on
 * the main thread. syncData reads the token and the stored visit, builds the request parameter,
 * and calls the server synchronously. On a valid reply it merges any returned images into the
 * pending image store, starts or flags the upload job, updates the store status, and moves the
 * visit from the submitted visits to the synced visits, saving both. Each path sets the instance
 * fields isFailure, result, invalidToken and message, and the posted block reads them to choose
 * onSuccess or onFailure, so calls on one instance share these fields.
 */
package com.ixrivex.fieldForce.services.syncData

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync
import com.ixrivex.fieldForce.params.SyncDataParam
import com.ixrivex.fieldForce.responses.ResponseUtils
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.GetSubmitVisitDbDataHelper
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.StringUtils
import com.ixrivex.fieldForce.utilities.UpdateData

import java.util.concurrent.Executors

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Extends ViewModel, so one instance can outlive a screen and keep the outcome fields from its
 * last call.
 */
class SyncVisitKT : ViewModel() {
    /**
     * Set only through setOnItemClickListener; syncData reports through its listener argument
     * instead.
     */
    private var apiListener: APIListener? = null
    /**
     * Written on the worker thread and read later in the main-thread callback; every failure path
     * sets it to false.
     */
    private var result = false
    private var invalidToken = false
    /**
     * Failure text for onFailure; it stays empty when the token is missing or the server asks for
     * a new login.
     */
    private var message: String = ""
    /**
     * Only cancelGettingData reads this; syncData never assigns it.
     */
    var response: Call<ResponseBody>? = null
    fun setOnItemClickListener(apiListener: APIListener) {
        this.apiListener = apiListener
    }

    /**
     * Every branch of syncData sets this, and its value decides which listener method the posted
     * block calls.
     */
    private var isFailure = false
    /**
     * Written only on a successful sync, where it takes the visit's branch name.
     */
    private var visitName: String? = null
    /**
     * Each call makes its own single-thread executor, and the Handler is bound to the main looper
     * so listener callbacks run on the UI thread. action is handed back to the listener unchanged.
     */
    fun syncData(context: Context, action: String, visitId: Long, listener: APIListener) {
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        executor.execute {
            // Local fallback text that hides the field of the same name; it is used when the reply
            // is null or an exception is thrown. The second and third strings are joined with no
            // space between them.
            val message = context.resources.getString(R.string.NoNetworkAvailable) + " " +
                    context.resources.getString(R.string.CheckYourConnection) +
                    context.resources.getString(R.string.TryAgain)
            // every outcome, including early exits, still reaches the result post below
            run sync@{
                try {
                    val userNetwork = UserNetwork.getInstance(context)
                    // The token goes onto the shared UserNetwork before any request, so the server
                    // call below uses it.
                    userNetwork.token = Token.getToken(context)
                    // With no token there is no request; invalidToken is set and the message is
                    // empty.
                    if (StringUtils.isEmpty(userNetwork.token)) {
                        isFailure = true
                        result = false
                        invalidToken = true
                        this@SyncVisitKT.message = ""
                        return@sync
                    }
                    var submittedVisit: StoreVisitBeanSync? = null
                    var isCanceled = false
                    var branchName: String? = null
                    var submitInfo: SyncDataParam? = null
                    submittedVisit = GetSubmitVisitDbDataHelper.getSubmittedVisit(context, visitId)
                    // The visit must exist and have a branchId. Otherwise submitInfo stays null
                    // and the else branch reports the visit as already synced.
                    if (submittedVisit != null && submittedVisit.branchId != null) {
                        branchName = submittedVisit.branchName
                        // A null `isCanceled` counts as false. The value is passed on as `isCanceled`
                        // to the status update.
                        isCanceled = if (submittedVisit.isCanceled != null) submittedVisit.isCanceled!! else false
                        submitInfo = StoreVisitBeanSync.getSyncDataParam(context, submittedVisit)
                    }
                    if (submitInfo != null) {
                        // Blocking network call, which is why all of this runs on the executor.
                        val responseSyncStroeVisit = ServerDataProvider(context)
                            .syncStoreVisits(submitInfo)
                        if (responseSyncStroeVisit != null) {
                            // Only a reply whose message equals VALID, ignoring case, takes the
                            // success path.
                            if (responseSyncStroeVisit.message.equals(
                                    MessageAPI.VALID.getName(),
                                    ignoreCase = true
                                )
                            ) {
                                val responseSize: Int
                                var responseImages: MutableList<VisitImageBean>?
                                var notSyncedImagesDB = NotSyncedImagesDB()
                                // When no pending-images object is stored, this starts from an
                                // empty NotSyncedImagesDB.
                                if (NoSqlManager.getNotSyncedImagesObject(context) != null) {
                                    notSyncedImagesDB =
                                        NoSqlManager.getNotSyncedImagesObject(context) as NotSyncedImagesDB
                                }
                                responseImages = notSyncedImagesDB.getNotSyncImages()
                                // A null list becomes empty so the size log and addAll below
                                // cannot fail.
                                if (responseImages == null) {
                                    responseImages = ArrayList()
                                }
                                val logsObject =
                                    LogsObject("SyncVisitKT ", "before notSyncImages.size() : " + responseImages!!.size)
                                SyncedLogs(logsObject)
                                val responseSyncVisitImages = responseSyncStroeVisit.images
                                var ex = ""
                                // Returned images are added after the pending ones. With 2 pending
                                // and 3 returned, 5 are saved, the after log shows 5 and
                                // responseSize is 3.
                                if (responseSyncVisitImages != null && responseSyncVisitImages.isNotEmpty()) {
                                    responseSize = responseSyncVisitImages.size
                                    responseImages!!.addAll(responseSyncVisitImages)
                                    try {
                                        notSyncedImagesDB.notSyncImages = responseImages
                                        val logsObjectTest = LogsObject(
                                            "SyncVisitKT ",
                                            "after notSyncImages.size() : " + responseImages!!.size
                                        )
                                        SyncedLogs(logsObjectTest)
                                        NoSqlManager.saveNotSyncedImages(context, notSyncedImagesDB.toJSON())
                                    } catch (e: Exception) {
                                        ex = e.message.toString()
                                    }
                                } else {
                                    responseSize = 0
                                }
                                val logsObjectAfter = LogsObject(
                                    "SyncVisitKT response visitId: $",
                                    "go valid,  responseSize_visitImageBeanList : $responseSize, ex : $ex"
                                )
                                SyncedLogs(logsObjectAfter)
                                // Visits that checkIfNewStoreVisit reports as new are removed from
                                // the new stores for their schedule date.
                                if (StoreVisitBeanSync.checkIfNewStoreVisit(submittedVisit)) UpdateData.removeNewStores(
                                    context,
                                    submittedVisit!!.getScheduleDate(),
                                    submittedVisit!!.getId()
                                )
                                // The size includes earlier pending images, so the job can start
                                // even when this reply returned none. If the job is already
                                // running, it gets setRestart(true) instead of a second enqueue.
                                if (responseImages!!.size > 0) {
                                    if (!UploadImgJobService.isRunning()) {
                                        val intent = Intent(
                                            context,
                                            UploadImgJobService::class.java
                                        )
                                        UploadImgJobService.enqueueWork(context, intent)
                                    } else {
                                        UploadImgJobService.setRestart(true)
                                    }
                                }
                                // The status update also gets the isCanceled value read from the
                                // stored visit.
                                UpdateData.updateStoreStatus(
                                    context,
                                    visitId,
                                    236,
                                    isCanceled
                                )

                                // add the submitted record to the synced visits
                                val dbSyncedVisits = DataModel.getInstance().getSyncedVisits(context)
                                // The record must be copied here, before it is removed from the
                                // submitted map below; after the removal the lookup would give
                                // null.
                                dbSyncedVisits.put(
                                    visitId,
                                    DataModel.getInstance().getSubmittedVisits(context)[visitId]
                                )
                                // refresh synced visits
                                UpdateData.updateSyncVisits()
                                // The key is the SUBMITTED_VISIT key, the user id and the visit id
                                // joined by dashes. For user 7 and visit 42 it is that key
                                // followed by -7-42.
                                NoSqlManager.deleteObject(
                                    context,
                                    DatabaseData.SUBMITTED_VISIT.key + "-" +
                                            AppPreferences.getInstance(context).userId + "-" +
                                            visitId
                                )
                                // The in-memory map is cut first and then saved in full under the
                                // per-user submittedVisits key, so storage matches memory.
                                DataModel.getInstance().getSubmittedVisits(context).remove(visitId)
                                val submittedStoresDB = SubmittedStoresDB()
                                submittedStoresDB.submittedVisits =
                                    DataModel.getInstance().getSubmittedVisits(context)
                                NoSqlManager.putObject(
                                    context, DatabaseData.submittedVisits.key
                                            + "-" + AppPreferences.getInstance(context).userId,
                                    submittedStoresDB.toJSON()
                                )
                                isFailure = false
                                result = true
                                // Passed to onSuccess as the visit name.
                                visitName = branchName
                            } else {
                                val logsObject =
                                    LogsObject("SyncVisitKT visitId: $visitId", "response: " + responseSyncStroeVisit.message)
                                SyncedLogs(logsObject)
                                // A reply asking for a new login is handled like a missing token,
                                // before the conflict check.
                                if (ResponseUtils.isReLogin(responseSyncStroeVisit)) {
                                    isFailure = true
                                    result = false
                                    invalidToken = true
                                    this@SyncVisitKT.message = ""
                                    return@sync
                                }
                                // A CONFLICT reply means a duplicate visit and gets its own
                                // message.
                                if (responseSyncStroeVisit.message.equals(
                                        MessageAPI.CONFLICT.getName(),
                                        ignoreCase = true
                                    )
                                ) {
                                    isFailure = true
                                    result = false
                                    invalidToken = false
                                    this@SyncVisitKT.message =
                                        (context.resources.getString(R.string.ErrorDataSubmitted) + "\n"
                                                + context.resources.getString(R.string.DuplicateVisits))
                                    return@sync
                                }
                                isFailure = true
                                result = false
                                invalidToken = false
                                // An EXCEPTION reply gets fixed text, and any other reply shows
                                // the server's description. Both messages end with the
                                // DataSubmitted line.
                                this@SyncVisitKT.message =
                                    if (responseSyncStroeVisit.message.equals(
                                            MessageAPI.EXCEPTION.getName(),
                                            ignoreCase = true
                                        )
                                    ) (context.resources.getString(R.string.ErrorDataSubmitted) + "\n"
                                            + context.resources.getString(R.string.exceptionSync)) + "\n" +
                                            context.resources.getString(R.string.DataSubmitted) else (context.resources.getString(
                                        R.string.ErrorDataSubmitted
                                    ) + "\n"
                                            + responseSyncStroeVisit.description) + "\n" +
                                            context.resources.getString(R.string.DataSubmitted)
                                return@sync
                            }
                        } else {
                            // No reply at all is reported with the network fallback text built at
                            // the start.
                            val logsObject =
                                LogsObject("SyncVisitKT visitId: $visitId", "response equal null")
                            SyncedLogs(logsObject)
                            isFailure = true
                            result = false
                            invalidToken = false
                            this@SyncVisitKT.message = message
                        }
                    } else {
                        // Reached when the visit is missing, has no branchId, or gives no sync
                        // parameter.
                        isFailure = true
                        result = false
                        invalidToken = false
                        this@SyncVisitKT.message =
                            context.resources.getString(R.string.visitAlreadySynced)
                    }
                } catch (e: Throwable) {
                    // Catches Throwable, so errors as well as exceptions reach the callback. They
                    // go to ApiLogs, not SyncedLogs.
                    val logsObject =
                        LogsObject("SyncVisitKT response Exception", e.message)
                    ApiLogs(logsObject)
                    isFailure = true
                    result = false
                    invalidToken = false
                    this@SyncVisitKT.message = message
                }
            }
            // Runs after the sync block ends on every path, reading the fields the worker thread
            // just wrote.
            handler.post {
                if (isFailure) {
                    listener.onFailure(action, result, invalidToken, this@SyncVisitKT.message)
                } else {
                    // The result argument is always true here; the result field is not passed.
                    listener.onSuccess(action, true, visitId, visitName)
                }
            }
        }
    }

    /**
     * Cancels the stored call when one is set and does nothing when it is null.
     */
    private fun cancelGettingData() {
        if (response != null) {
            response!!.cancel()
        }
    }

    /**
     * Callbacks for syncData, both called on the main thread; onFailure's invalidToken tells the
     * caller whether the user must log in again.
     */
    interface APIListener {
        fun onSuccess(action: String, result: Boolean, visitId: Long, visitName: String?)
        fun onFailure(action: String, result: Boolean, invalidToken: Boolean, message: String)
    }
}
