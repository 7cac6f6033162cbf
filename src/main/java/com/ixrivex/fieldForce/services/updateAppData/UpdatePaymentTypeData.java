/*
 * Fetches the payment types without any module check. On a valid response it puts the list in
 * DataModel and saves a PaymentTypeListDB under the payment types key. A null, non-valid or
 * throwing fetch marks the ListenerBean as failed with the payment types label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.PaymentTypeListDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PaymentTypeResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

public class UpdatePaymentTypeData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // Payment Type Data
            PaymentTypeResponse paymentTypeResponse = serverDataProvider.getPaymentType();
            if (paymentTypeResponse != null) {
                if (paymentTypeResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    PaymentTypeListDB paymentTypeListDB = new PaymentTypeListDB();
                    // With null data the list is left unset on the record, which is still saved.
                    // DataModel below receives the null as it is.
                    if(paymentTypeResponse.getData() != null) {
                        paymentTypeListDB.setPaymentTypesList(paymentTypeResponse.getData());
                    }
                    // DataModel is updated before the save. If the save throws, the in-memory list
                    // is already the new one while the run is reported as failed.
                    DataModel.getInstance().setPaymentTypeList(paymentTypeResponse.getData());
                    NoSqlManager.putObject(context, DatabaseData.paymentTypes.getKey(), paymentTypeListDB.toJSON());
                } else {
                    initError(listenerBean);
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(paymentTypeResponse));
                }
            } else {
                initError(listenerBean);
            }
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Sets the result to false and appends the payment types label to the existing message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"payment types\" ");
    }

}
