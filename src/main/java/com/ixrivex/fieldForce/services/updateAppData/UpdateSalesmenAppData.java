/*
 * Refreshes the stored salesmen list when the return or delivery module is enabled. The valid
 * response's data is wrapped in a SalesmenListDB and written under the salesmenList key, replacing
 * the earlier record. Null responses, invalid messages and exceptions all mark the bean failed
 * with the salesmen label, and only an invalid message also sets the invalid-token flag.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.SalesmenListDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SalesmenResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateSalesmenAppData {

    /**
     * Gated by the same pair of module flags as the return signatories updater; with both off the
     * bean comes back unchanged.
     */
    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            SalesmenResponse salesmenResponse;
            if (AppPreferences.getInstance(context).getHasReturnModule() || AppPreferences.getInstance(context).getHasDeliveryModule()) {
                salesmenResponse = serverDataProvider.getSalesmen();
                if (salesmenResponse != null) {
                    if (salesmenResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        SalesmenListDB salesmenListDB = new SalesmenListDB();
                        // Data is not checked for null, so a valid reply with null data still
                        // overwrites the stored list.
                        salesmenListDB.setSalesmenBeans(salesmenResponse.getData());
                        NoSqlManager.putObject(context, DatabaseData.salesmenList.getKey(), salesmenListDB.toJSON());
                    } else {
                        initError(bean);
                        bean.setInvalidToken(ResponseUtils.isReLogin(salesmenResponse));
                    }
                } else {
                    initError(bean);
                }
            }
        } catch (Exception e) {
            initError(bean);
        }
        return bean;
    }

    private void initError(ListenerBean bean) {
        bean.setResult(false);
        bean.getMsg().append(" \"salesmen\" ");
    }
}
