/*
 * Refreshes the stored delivery signatories when the delivery module preference is on. It uses the
 * same fetch, validate, store and report steps as the other updaters, with failures marked under
 * the "delivery signatories" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.DeliverySignatoriesDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SignatoriesResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateDeliverySignatoriesAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // This is the same preference that gates the delivery reasons updater. Turning it off
            // stops both fetches.
            if (AppPreferences.getInstance(context).getHasDeliveryModule()) {
                SignatoriesResponse signatoriesResp = serverDataProvider.getDeliverySignatories();
                if (signatoriesResp != null) {
                    // The reply's message must match VALID ignoring case. A null message throws
                    // and is caught below.
                    if (signatoriesResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        DeliverySignatoriesDB deliverySignatoriesDB = new DeliverySignatoriesDB();
                        // The reply data is stored as it comes, even null. The stored entry is
                        // replaced only on a valid reply, so a failed call keeps earlier
                        // signatories.
                        deliverySignatoriesDB.setSignatoryList(signatoriesResp.getData());
                        NoSqlManager.putObject(context, DatabaseData.deliverySignatories.getKey(), deliverySignatoriesDB.toJSON());
                    } else {
                        initError(listenerBean);
                        // The invalid-token flag is only set here. A null reply or an exception
                        // leaves it unchanged.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(signatoriesResp));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // Any exception, whether from the call, the check or the write, is reported as a plain
            // failure.
            initError(listenerBean);
        }
        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "delivery signatories" + "\" ");
    }
}
