/*
 * Refreshes share-of-shelf category data, and optionally branch tracking data, when the
 * share-of-shelf module is enabled. It reads the existing ShareOfShelfDB and updates only its
 * related-category field, so other fields of the stored record survive the refresh. Tracking data
 * is fetched only after the category data is valid and saved, and only when the latest-SOS
 * preference is on. It is stored as a fresh record under its own key.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfDB;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfTrackingDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BranchesTrackingSOSResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SOSResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateSOSData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            SOSResponse sosResponse;
            if (AppPreferences.getInstance(context).getHasShareOfShelfModule()) {
                sosResponse = serverDataProvider.getSOSData();
                if (sosResponse != null) {
                    if (sosResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Loads the stored record first and creates a new one when none exists, so
                        // the first run and later runs both end with a saved record.
                        ShareOfShelfDB shareOfShelfDB = (ShareOfShelfDB) NoSqlManager.getObject(context, DatabaseData.shareOfShelf.getKey());
                        if (shareOfShelfDB == null) {
                            shareOfShelfDB = new ShareOfShelfDB();
                        }
                        shareOfShelfDB.setShareOfShelfRelatedCategory(sosResponse.getData());
                        NoSqlManager.putObject(context, DatabaseData.shareOfShelf.getKey(), shareOfShelfDB.toJSON());
                        // Tracking is requested after the category write, so a tracking failure
                        // leaves the new category data saved.
                        if (AppPreferences.getInstance(context).getLatestSOS()) {
                            BranchesTrackingSOSResponse branchesTrackingSOSResponse = serverDataProvider.getSOSTrackingData();
                            // A null tracking response is passed over: no label is added and the
                            // bean keeps its result.
                            if (branchesTrackingSOSResponse != null) {
                                if (branchesTrackingSOSResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                    ShareOfShelfTrackingDB shareOfShelfTrackingDB = new ShareOfShelfTrackingDB();
                                    shareOfShelfTrackingDB.setBranchSOSTrackingList(branchesTrackingSOSResponse.getData());
                                    NoSqlManager.putObject(context, DatabaseData.shareOfShelfTracking.getKey(), shareOfShelfTrackingDB.toJSON());
                                } else {
                                    // Separate labels tell which step failed: tracking here, the
                                    // category call below, or an exception with ' "share of shelf"
                                    // '.
                                    initError(bean, " \"Tracking SOS\" ");
                                    bean.setInvalidToken(ResponseUtils.isReLogin(branchesTrackingSOSResponse));
                                }
                            }
                        }
                    } else {
                        initError(bean, " \"SOS\" ");
                        bean.setInvalidToken(ResponseUtils.isReLogin(sosResponse));
                    }
                } else {
                    initError(bean, " \"SOS\" ");
                }
            }
        } catch (Exception e) {
            initError(bean, " \"share of shelf\" ");
        }
        return bean;
    }

    private void initError(ListenerBean bean, String msg) {
        bean.setResult(false);
        bean.getMsg().append(msg);
    }
}
