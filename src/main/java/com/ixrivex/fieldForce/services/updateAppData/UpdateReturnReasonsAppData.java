/*
 * Refreshes return reasons and return item reasons as one stored record when the return module is
 * on, or when delivery is on and automated returns are not removed. Both requests run in order and
 * fill the same ReturnReasonsDB, and allFetched records whether both succeeded. Each failure
 * appends its own label to the bean, so the message names which list failed.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.ReturnReasonsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.ReturnReasonsResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateReturnReasonsAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            ReturnReasonsResponse returnReasonsResponse;
            ReturnReasonsDB returnReasonsDB = new ReturnReasonsDB();
            // Starts true and is cleared by any null or non-valid response; it gates the write
            // below.
            boolean allFetched = true;
            // && binds tighter than ||, so this reads returnModule || (deliveryModule &&
            // !removeAutomatedReturn); with the return module on, the removal setting is ignored.
            if (AppPreferences.getInstance(context).getHasReturnModule() || AppPreferences.getInstance(context).getHasDeliveryModule() && !AppPreferences.getInstance(context).getRemoveAutomatedReturn()) {
                returnReasonsResponse = serverDataProvider.getReturnReasons();
                if (returnReasonsResponse != null) {
                    if (returnReasonsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Set as returned, null included, once the message is valid.
                        returnReasonsDB.setReturnReasonsList(returnReasonsResponse.getData());
                    } else {
                        allFetched = false;
                        initError(bean, " \"return reasons\" ");
                        bean.setInvalidToken(ResponseUtils.isReLogin(returnReasonsResponse));
                    }
                } else {
                    allFetched = false;
                    initError(bean, " \"return reasons\" ");
                }

                // The same variable is reused for the second response, since the first one has
                // already been consumed.
                returnReasonsResponse = serverDataProvider.getReturnItemReasons();
                if (returnReasonsResponse != null) {
                    if (returnReasonsResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        returnReasonsDB.setReturnItemReasonsList(returnReasonsResponse.getData());
                    } else {
                        allFetched = false;
                        initError(bean, " \"return item reasons\" ");
                        bean.setInvalidToken(ResponseUtils.isReLogin(returnReasonsResponse));
                    }
                } else {
                    allFetched = false;
                    initError(bean, " \"return item reasons\" ");
                }
                // This write runs only when the modules are on and both fetches succeeded, so the
                // stored record is never replaced by one missing a list.
                if (allFetched) {
                    NoSqlManager.putObject(context, DatabaseData.returnReasons.getKey(), returnReasonsDB.toJSON());
                }
            }
        } catch (Exception e) {
            // The catch label is worded differently from the two fetch labels, so its presence in
            // the message shows an exception was thrown.
            initError(bean, " \"returns reasons\" ");
        }
        return bean;
    }

    private void initError(ListenerBean bean, String msg) {
        bean.setResult(false);
        bean.getMsg().append(msg);
    }
}
