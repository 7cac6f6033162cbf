/*
 * Fetches branch stock and, unless the remove-remaining-quantity preference is on, tracking stock
 * from the server, then adds two display flags read from widget settings and saves the combined
 * object as JSON under the stock key. Failures never escape the method. Each one clears the result
 * flag on the caller's ListenerBean and appends a quoted label to its message buffer, so several
 * updaters can share one bean and gather their error labels in it. A response whose message is not
 * valid also sets the bean's invalid-token flag from ResponseUtils.isReLogin.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.StockDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BranchesStockItemsResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingStockResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

/**
 * Refreshes the stored stock record from the server. The record is rewritten on every run that
 * throws no exception and has no failed fetch, even when the stock module is off.
 */
public class UpdateStockAppData {

    /**
     * Returns the bean it was given. It only ever sets the result to false and never to true, so a
     * bean that arrives with a false result leaves with a false result.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {

        // stock
        try {
            // A fresh object is built on each run. Any part that was skipped stays unset; a failed
            // fetch keeps the previously saved stock.
            StockDB stockDB = new StockDB();
            // Starts true and is cleared by any attempted fetch that fails; it is the only gate on
            // the save below.
            boolean allFetched = true;
            if (AppPreferences.getInstance(context).getHasStockModule()) {
                BranchesStockItemsResponse branchesStockItemsResponse = serverDataProvider.getBranchStockList();
                if (branchesStockItemsResponse != null) {
                    // The message is compared with the VALID name ignoring case. A null message
                    // throws, and the catch below reports that as "stock".
                    if (branchesStockItemsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        stockDB.setBranchesStock(branchesStockItemsResponse.getData());
                    } else {
                        allFetched = false;
                        initError(listenerBean, " \"stock count\" ");
                        // Each invalid response overwrites the invalid-token flag, so when both
                        // fetches are invalid the tracking response decides it.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(branchesStockItemsResponse));
                    }
                } else {
                    allFetched = false;
                    initError(listenerBean, " \"stock count\" ");
                }

                // When the preference is on, tracking stock is never requested and stays unset in
                // the saved object.
                if (!AppPreferences.getInstance(context).getRemoveRemainingStockQTY()) {
                    BranchesTrackingStockResponse branchesTracking = serverDataProvider.getStockTrackingList();
                    if (branchesTracking != null) {
                        if (branchesTracking.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                            stockDB.setBranchesTrackingStock(branchesTracking.getData());
                        } else {
                            allFetched = false;
                            initError(listenerBean, " \"tracking stock count\" ");
                            listenerBean.setInvalidToken(ResponseUtils.isReLogin(branchesTracking));
                        }
                    } else {
                        allFetched = false;
                        initError(listenerBean, " \"tracking stock count\" ");
                    }
                }
            }

            // Setting Stock Count Show Items In List
            boolean stockCountShowItemsInList = DataModel.getInstance()
                    .checkingSettingBeanMap(context, WidgetSetting.STOCK_COUNT_SHOW_ITEMS_IN_LIST.getName());
            // Both display flags are set whatever the module or fetch outcome, but they reach
            // storage only together with a complete fetch.
            stockDB.setDisplayAllItems(stockCountShowItemsInList);
            // Setting Stock Count Settings Display All Items If Branch Has No Stock Settings
            boolean stockCountDisplayAllItemsIfBranchHasNoStockSettings = DataModel.getInstance()
                    .checkingSettingBeanMap(context, WidgetSetting.STOCK_COUNT_DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_STOCK_SETTINGS.getName());
            stockDB.setDisplayAllItemsIfBranchHasNoStockSettings(stockCountDisplayAllItemsIfBranchHasNoStockSettings);
            if (allFetched) {
                NoSqlManager.putObject(context, DatabaseData.stock.getKey(), stockDB.toJSON());
            }
        } catch (Exception e) {
            // This label differs from the fetch labels, so one run can append both, for example
            // when a fetch failed and a later settings lookup then threw.
            initError(listenerBean, " \"stock\" ");
        }

        return listenerBean;
    }

    /**
     * Labels are padded with spaces and quotes so that several appends stay readable in one
     * message.
     */
    private void initError(ListenerBean listenerBean, String msg) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(msg);
    }
}
