/*
 * Runs only when the tracking-expiries preference is on. It fetches branch expiry items and then,
 * unless removing remaining expiry quantities is enabled, the tracking expiries. A failed fetch is
 * recorded in a local flag and reported on the ListenerBean with a label naming the part that
 * failed. With the module preference off, no request is made, and an ExpiriesDB holding only the
 * display setting is still saved.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.ExpiriesDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BranchesExpiryItemsResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingExpiriesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

/**
 * Builds one ExpiriesDB from the branch expiry items and, optionally, the tracking expiries, and
 * saves it on every run that does not throw and has no failed fetch.
 */
public class UpdateExpiriesAppData {

    /**
     * Returns the ListenerBean passed in. An exception is reported under its own label, separate
     * from the two fetch labels.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            ExpiriesDB expiriesDB = new ExpiriesDB();
            // Starts true, so a run where nothing is fetched still reaches the save.
            boolean allFetched = true;
            if(AppPreferences.getInstance(context).getHasTrackingExpiresModule()) {
                // Branches Expiries Items Data
                BranchesExpiryItemsResponse ExpiresResponse = serverDataProvider.getExpiryBranches();
                if (ExpiresResponse != null) {
                    if (ExpiresResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Set only on the new ExpiriesDB and not in DataModel, so when the save is
                        // skipped the stored record stays the only copy.
                        expiriesDB.setBranchesExpiries(ExpiresResponse.getData());
                    } else {
                        allFetched = false;
                        initError(listenerBean, " \"expiries\" ");
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(ExpiresResponse));
                    }
                } else {
                    allFetched = false;
                    initError(listenerBean, " \"expiries\" ");
                }

                // When removing remaining expiry quantities is on, the tracking list is neither
                // fetched nor set. The saved record then has no tracking expiries from this run.
                if (!AppPreferences.getInstance(context).getRemoveRemainingExpiryQTY()) {
                    // Branches Tracking Expiries Data
                    BranchesTrackingExpiriesResponse TrackingExpiresResponse = serverDataProvider.getExpiresTrackingList();
                    if (TrackingExpiresResponse != null) {
                        if (TrackingExpiresResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                            expiriesDB.setBranchesTrackingExpiries(TrackingExpiresResponse.getData());
                        } else {
                            // The items set above stay on the object, but this false flag keeps
                            // them from being saved with incomplete tracking data.
                            allFetched = false;
                            initError(listenerBean, " \"tracking expiries\" ");
                            listenerBean.setInvalidToken(ResponseUtils.isReLogin(TrackingExpiresResponse));
                        }
                    } else {
                        allFetched = false;
                        initError(listenerBean, " \"tracking expiries\" ");
                    }
                }
            }
            // Set whether or not the module is on. A failed fetch above skips the save and keeps
            // the earlier record.
            expiriesDB.setDisplayAllItemsIfBranchHasNoExpirySettings(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.EXPIRIES_DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_EXPIRY_SETTINGS.getName()));
            // The display setting is read before this check, so it is stored whenever the save
            // happens.
            if (allFetched) {
                NoSqlManager.putObject(context, DatabaseData.expiryTracking.getKey(), expiriesDB.toJSON());
            }
        } catch (Exception e) {
            initError(listenerBean, " \"expires\" ");
        }
        return listenerBean;
    }

    /**
     * Takes the label as a parameter because the two fetches and the exception are each reported
     * under a different name.
     */
    private void initError(ListenerBean listenerBean, String msg) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(msg);
    }
}
