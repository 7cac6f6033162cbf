/*
 * When any of eight module or image preferences is on, fetches the user's stores. On a valid
 * response it deletes every stored per-branch store object, writes one object per branch, and
 * hands the full store list back through listenerBean.setObject instead of storing it. Failures
 * clear the result on the shared ListenerBean and append a "user stores" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.StoreBean;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UserStoresResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateUserStoresAppData {


    /**
     * The store list reaches the caller only as the bean's object. When no module is on or the
     * fetch fails, no object is set.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {

        // User Stores
        try {
            // Any one of the eight preferences is enough to fetch. When all of them are off,
            // storage and the bean are left unchanged.
            if (AppPreferences.getInstance(context).getHasPreAuditModule() || AppPreferences.getInstance(context).getHasAuditModule() ||
                    AppPreferences.getInstance(context).getHasTakeBeforeImages() || AppPreferences.getInstance(context).getHasTakeAfterImages() ||
                    AppPreferences.getInstance(context).getHasTakeImagesWithIR() || AppPreferences.getInstance(context).getHasItemToListModule() ||
                    AppPreferences.getInstance(context).getHasShareOfShelfModule() || AppPreferences.getInstance(context).getHasPriceFishingModule()) {
                UserStoresResponse userStoresResponse = serverDataProvider.getUserStore();
                if (userStoresResponse != null) {
                    if (userStoresResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Deleting Old Stores Fields Info
                        String[] storesKeys = NoSqlManager.getUserStoresKey();
                        if (storesKeys != null) {
                            for (String key : storesKeys) {
                                NoSqlManager.deleteObject(context, key);
                            }
                        }
                        if (userStoresResponse.getStores() != null && userStoresResponse.getStores().size() > 0) {
                            for (StoreBean storeBean : userStoresResponse.getStores()) {
                                // A store without branches writes no per-branch object but still
                                // appears in the list handed back below.
                                if (storeBean.getBranches() != null && storeBean.getBranches().size() > 0) {
                                    for (BranchBean branchBean : storeBean.getBranches()) {
                                        UserStoresDB userStoresDB = new UserStoresDB();
                                        userStoresDB.setBranchBean(branchBean);
                                        // The key is the stores key, then the store id and the
                                        // branch id, each joined by a dash; for store 7 and branch
                                        // 3 it ends in "-7-3". A repeated store and branch pair
                                        // overwrites the earlier object.
                                        NoSqlManager.putObject(context, DatabaseData.stores.getKey() + "-" + branchBean.getStoreId() + "-" + branchBean.getBranchId(), userStoresDB.toJSON());
                                    }
                                }
                            }
                        }
                        UserStoresDB userStoresDB = new UserStoresDB();
                        userStoresDB.setStores(userStoresResponse.getStores());
                        // The list, possibly null, is passed to the caller and is not persisted
                        // here.
                        listenerBean.setObject(userStoresDB);
                    } else {
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(userStoresResponse));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // An exception after the deletion loop leaves the old per-branch objects deleted and
            // only some of the new ones written.
            initError(listenerBean);
        }

        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"user stores\" ");
    }
}
