/*
 * Marks a visit as submitted and clears its open-visit data. It stores the sync payload under its
 * own key, adds a SyncedStoreBean to DataModel's submitted map and persists that map for the
 * current user. It then updates the store status, deletes the visit's AI record and database rows,
 * and drops it from the opened, older-opened and pending-request maps.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.database.OlderOpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.RequestDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.visits.DeleteVisitHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class VisitsHelper {

    /**
     * Does nothing when syncVisit or its id is null. The payload is written first, so the
     * submitted data is already stored before the visit's open copies are deleted.
     */
    public static void saveSubmittedVisit(Context activity, StoreVisitBeanSync syncVisit, boolean isCanceled) {
        if (syncVisit != null && syncVisit.getId() != null) {
            NoSqlManager.putObject(activity, syncVisit.getDbKey(), syncVisit);
            // Creates the submitted map on first use. When it is created here, the LinkedHashMap
            // keeps visits in the order they were submitted.
            if (DataModel.getInstance().getSubmittedVisits(activity) == null)
                DataModel.getInstance().setSubmittedVisits(new LinkedHashMap<>());
            // Keyed by visit id, so submitting the same id again replaces its entry.
            DataModel.getInstance().getSubmittedVisits(activity).put(syncVisit.getId(), new SyncedStoreBean(syncVisit));
            SubmittedStoresDB submittedStoresDB = new SubmittedStoresDB();
            submittedStoresDB.setSubmittedVisits(DataModel.getInstance().getSubmittedVisits(activity));
            // The key ends in "-" plus the user id, so each user's submitted list is stored
            // separately.
            NoSqlManager.putObject(activity, DatabaseData.submittedVisits.getKey()
                    + "-" + AppPreferences.getInstance(activity).getUserId(), submittedStoresDB.toJSON());
            // update openedStores KEY
            UpdateData.updateStoreStatus(activity, syncVisit.getId(), 235, isCanceled);

            // The AI key is the prefix followed directly by the visit id, with no separator.
            NoSqlManager.deleteObject(activity, DatabaseData.AI.getKey() + syncVisit.getId());

            DeleteVisitHelper.removeVisitFromDB(activity, syncVisit.getId());
            // Also drops the visit from the in-memory opened-store keys.
            DataModel.getInstance().getOpenedKeyStores(activity).remove(syncVisit.getId());

            UpdateData.updateData();

            // This cleanup catches both Exception and OutOfMemoryError, so a failure here does not
            // stop the request cleanup below. It writes back to storage only when the visit was
            // actually present.
            try {
                OlderOpenStoresKeyDB olderOpenStoresKeyDB = (OlderOpenStoresKeyDB) NoSqlManager.getOlderOpenKeyObject(activity);
                if (olderOpenStoresKeyDB != null && olderOpenStoresKeyDB.getOlder_openedStores() != null) {
                    if (olderOpenStoresKeyDB.getOlder_openedStores().remove(syncVisit.getId()) != null) {
                        olderOpenStoresKeyDB.getOlder_openedStores().remove(syncVisit.getId());
                        NoSqlManager.putObject(activity, DatabaseData.older_openedStores.getKey(),
                                olderOpenStoresKeyDB.toJSON());
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }

            try {
                // The map is keyed by visit id and then by an integer code. The visit's whole
                // entry is removed, and the map is saved back to DataModel and storage only when
                // an entry existed.
                Map<Long, Map<Integer, RequestBean>> requestBeanMap = DataModel.getInstance().getRequestBeanMap(activity);
                if (requestBeanMap != null && requestBeanMap.get(syncVisit.getId()) != null) {
                    requestBeanMap.remove(syncVisit.getId());
                    DataModel.getInstance().setRequestBeanMap(requestBeanMap);
                    RequestDB requestDB = new RequestDB();
                    requestDB.setRequestMap(requestBeanMap);
                    NoSqlManager.putObject(activity, DatabaseData.request.getKey(), requestDB.toJSON());
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
