/*
 * Refreshes the stored price fishing list from the server when the price fishing module is enabled
 * in app preferences. updateData fetches by company id, wraps the returned list in a
 * PriceFishingDB and writes its JSON under the priceFishing key. A null response, a non-valid
 * message or an exception marks the ListenerBean as failed and appends a label to its message, so
 * when one bean passes through several updaters its message gathers a label for each failed area.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.PriceFishingDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PriceFishingResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdatePriceFishingAppData {

    /**
     * Returns the same bean it was given; when the module is off nothing is fetched and the bean
     * comes back untouched.
     */
    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            PriceFishingResponse priceFishingResponse;
            if (AppPreferences.getInstance(context).getHasPriceFishingModule()) {
                priceFishingResponse = serverDataProvider.getPriceFishing(AppPreferences.getInstance(context).getCompanyId());
                if (priceFishingResponse != null) {
                    if (priceFishingResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        PriceFishingDB priceFishingDB = new PriceFishingDB();
                        priceFishingDB.setPriceFishingList(priceFishingResponse.getPriceFishingList());
                        NoSqlManager.putObject(context, DatabaseData.priceFishing.getKey(), priceFishingDB.toJSON());
                    } else {
                        initError(bean);
                        // Only a response that arrived can carry a re-login signal, so the
                        // invalid-token flag is set here and not in the null branch.
                        bean.setInvalidToken(ResponseUtils.isReLogin(priceFishingResponse));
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
        // Result goes false and the quoted label is appended with spaces around it, so repeated
        // failures concatenate, e.g. ' "price fishing"  "price list" ' when both updaters fail on
        // one bean.
        bean.setResult(false);
        bean.getMsg().append(" \"price fishing\" ");
    }
}
