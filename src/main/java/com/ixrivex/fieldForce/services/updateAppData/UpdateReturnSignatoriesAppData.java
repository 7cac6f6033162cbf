/*
 * Refreshes the stored list of return signatories when the return or delivery module is enabled. A
 * valid response is wrapped in a ReturnSignatoriesDB and written under the returnSignatories key,
 * replacing the previous record even when its data is null. A null response, a non-valid message
 * or an exception marks the bean failed with the return signatories label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.ReturnSignatoriesDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SignatoriesResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateReturnSignatoriesAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            SignatoriesResponse signatoriesResponse;
            // Unlike the return reasons updater, this check ignores the automated-return removal
            // setting.
            if (AppPreferences.getInstance(context).getHasReturnModule() || AppPreferences.getInstance(context).getHasDeliveryModule()) {
                signatoriesResponse = serverDataProvider.getReturnSignatories();
                if (signatoriesResponse != null) {
                    if (signatoriesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        ReturnSignatoriesDB returnSignatoriesDB = new ReturnSignatoriesDB();
                        returnSignatoriesDB.setSignatoryList(signatoriesResponse.getData());
                        NoSqlManager.putObject(context, DatabaseData.returnSignatories.getKey(), returnSignatoriesDB.toJSON());
                    } else {
                        initError(bean);
                        // Only a response that arrived can carry a re-login signal, so the flag is
                        // set here and not in the null branch.
                        bean.setInvalidToken(ResponseUtils.isReLogin(signatoriesResponse));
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
        bean.getMsg().append(" \"return signatories\" ");
    }
}
