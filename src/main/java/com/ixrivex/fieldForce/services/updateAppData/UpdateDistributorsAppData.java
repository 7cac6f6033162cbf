/*
 * Refreshes the distributor list when the distributor list preference or the invoice collection
 * module is on. A valid reply updates the in-memory list in DataModel and then the copy stored
 * through NoSqlManager. Failures leave both copies as they were and mark the ListenerBean under
 * the "distributors" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.DistributorsListDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.DistributorsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateDistributorsAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // Either preference alone is enough to fetch the list.
            if ((AppPreferences.getInstance(context).getHasDistributorList()) || AppPreferences.getInstance(context).getHasInvoiceCollectionModule()) {
                DistributorsResponse distributorsResp = serverDataProvider.getDistributors();
                if (distributorsResp != null) {
                    if (distributorsResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // The memory list is set before the write. If serializing or storing then
                        // throws, DataModel holds the new list while the stored entry keeps the
                        // old one. There is no empty fallback, so null data sets the in-memory
                        // list to null.
                        DataModel.getInstance().setDistributorsList(distributorsResp.getData());

                        DistributorsListDB distributorsDB = new DistributorsListDB();
                        distributorsDB.setDistributors(distributorsResp.getData());
                        // The stored entry is replaced by the reply on every valid response.
                        NoSqlManager.putObject(context, DatabaseData.distributorList.getKey(), distributorsDB.toJSON());
                    } else {
                        initError(listenerBean);
                        // Only set for invalid replies, from ResponseUtils.isReLogin on this
                        // response.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(distributorsResp));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // An exception leaves the result false but does not undo the in-memory list already
            // set at 458.
            initError(listenerBean);
        }
        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "distributors" + "\" ");
    }
}
