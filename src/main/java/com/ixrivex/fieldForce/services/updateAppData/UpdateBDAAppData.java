/*
 * Refreshes the stored BDA data and, when the latest-BDA preference is set, the branch BDA
 * tracking list, both only while the BDA module is on. The main data is fetched first. Tracking is
 * requested only after a valid main response, so a failed main fetch leaves tracking as it was.
 * Each failure appends its own label to the shared bean: "BDA" for the main fetch, "Tracking BDA"
 * for a non-valid tracking message, and a longer label for any exception from either step.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.BDA_DB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BDAResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingBDAResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateBDAAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {
        try {
            if (AppPreferences.getInstance(context).getHasBDAModule()) {
                BDAResponse response = sp.getBDA_data();
                if (response != null) {
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // The key is first overwritten with an empty string, so a valid response
                        // with null data leaves that empty string stored in place of the old BDA
                        // data.
                        NoSqlManager.putObject(context, DatabaseData.bda.getKey(), "");
                        if (response.getData() != null) {
                            NoSqlManager.putObject(context, DatabaseData.bda.getKey(), response.getData().toJSON());
                        }

                        if (AppPreferences.getInstance(context).getLatestBDA()){
                            // Cleared only on a valid tracking response, so a null or non-valid
                            // one keeps the stored tracking data. A null tracking response is not
                            // reported as an error.
                            BranchesTrackingBDAResponse trackingResponse = sp.getBDATrackingData();
                            if (trackingResponse != null){
                                if (trackingResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    // Same pattern as the main data: the empty string is written
                                    // first, then replaced by the new tracking JSON.
                                    NoSqlManager.putObject(context, DatabaseData.bdaTracking.getKey(), "");
                                    BDA_DB db = new BDA_DB();
                                    // Tracking data is passed through as it is, including null.
                                    db.setBranchBDATrackingList(trackingResponse.getData());
                                    NoSqlManager.putObject(context, DatabaseData.bdaTracking.getKey(), db.toJSON());

                                } else {
                                    initError(listenerBean, " \"Tracking BDA\" ");
                                    boolean isLogin = ResponseUtils.isReLogin(trackingResponse);
                                    listenerBean.setInvalidToken(isLogin);
                                }
                            }
                        }
                    } else {
                        // A non-valid main message fails the section, sets the invalid-token flag
                        // from ResponseUtils.isReLogin, and skips the tracking request.
                        initError(listenerBean, " \"BDA\" ");
                        boolean isLogin = ResponseUtils.isReLogin(response);
                        listenerBean.setInvalidToken(isLogin);
                    }
                } else {
                    initError(listenerBean, " \"BDA\" ");
                }
            }
        } catch (Exception e) {
            // An exception in either fetch lands here, so the label does not say which step
            // failed.
            initError(listenerBean, " \"Business Development Agreements\" ");
        }
        return listenerBean;
    }

    /**
     * Takes the label as an argument because this class reports more than one section.
     */
    private void initError(ListenerBean listenerBean, String msg) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(msg);
    }
}
