/*
 * Refreshes the stored delivery reasons list when the delivery module preference is on. Failures
 * are reported into the returned ListenerBean under the "delivery reasons" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.DeliveryReasonsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.DeliveryReasonsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateDeliveryReasonsAppData {

    /**
     * Returns the same ListenerBean it was given. Only a failure changes it: the result becomes
     * false and the label is added.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // Stored only from a valid reply, so a failed call keeps any earlier reasons.
            DeliveryReasonsDB deliveryReasonsDB = new DeliveryReasonsDB();
            if (AppPreferences.getInstance(context).getHasDeliveryModule()) {
                DeliveryReasonsResponse deliveryReasonsResp = serverDataProvider.getDeliveryReasons();
                if (deliveryReasonsResp != null) {
                    if (deliveryReasonsResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // The reply data is stored as it comes, with no empty fallback. A valid
                        // reply with null data is serialized with a null list.
                        deliveryReasonsDB.setDeliveryReasonsList(deliveryReasonsResp.getData());
                        NoSqlManager.putObject(context, DatabaseData.deliveryReasons.getKey(), deliveryReasonsDB.toJSON());
                    } else {
                        initError(listenerBean);
                        // Only set for invalid replies, from ResponseUtils.isReLogin on this
                        // response.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(deliveryReasonsResp));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // Catches failures anywhere above, including a null message on the reply or an error
            // while writing.
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Each call adds another copy of the label, so repeated failures on one bean repeat it.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "delivery reasons" + "\" ");
    }
}
