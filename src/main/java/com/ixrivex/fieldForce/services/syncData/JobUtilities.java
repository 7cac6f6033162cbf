/*
 * Holds the fixed job IDs that the sync services pass to JobIntentService.enqueueWork, the
 * broadcast action names shared by those services and their receivers, and a helper that
 * broadcasts an upload progress message.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JobUtilities {

    /**
     * JobIntentService needs a stable job ID for each service class, so each service enqueues with
     * its own constant from this block.
     */
    static final int syncVisitJobServiceId = 1;
    static final int syncVisitsJobServiceId = 2;
    static final int syncBulkVisitsJobServiceId = 3;
    static final int uploadImagesJobServiceId = 4;
    static final int updateOpenFilesJobServiceId = 5;
    static final int syncSellOutJobServiceId = 6;
    static final int syncSellOutsJobServiceId = 7;
    static final int syncSurveyJobServiceId = 8;
    static final int syncSurveysJobServiceId = 9;
    public static final int updateDataJobServiceID = 10;

    public static final String FINISH_INTENT = "FINISH_INTENT";
    public static final String SYNC_ALL_VISITS = "SYNC_ALL_VISITS";
    public static final String UPDATE_VISITS = "UPDATE_VISITS";
    public static final String SYNC_ALL_SURVEY = "SYNC_ALL_SURVEY";
    public static final String UPDATE_SURVEY = "UPDATE_SURVEY";
    public static final String SYNC_ALL_SELL_OUT = "SYNC_ALL_SELL_OUT";
    public static final String UPDATE_SELL_OUT = "UPDATE_SELL_OUT";
    public static final String UPDATE_SUMMARY = "UPDATE_SUMMARY";
    public static final String UPDATING_INTENT = "UPDATING_INTENT";

    /**
     * Sends an in-process UPDATING_INTENT broadcast with the progress text in the "progress"
     * extra. Only receivers registered on the same LocalBroadcastManager get it.
     */
    public static void setListenerSummary(Context context) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        Intent intent2 = new Intent();
        intent2.setAction(UPDATING_INTENT);
        intent2.putExtra("progress", " Uploading Images ...");
        broadcaster.sendBroadcast(intent2);
    }

}
