/*
 * Refreshes the new-client form data. When the add-new-client preference is on, it fetches the
 * dynamic customer form fields and the additional-information survey, and puts each valid payload
 * into the shared DataModel singleton. It then writes what DataModel holds to the NoSql store
 * under the dynamic forms key. Each failed fetch marks the ListenerBean as failed and appends a
 * label to its message. The save still runs after a failed or skipped fetch, so the stored record
 * then carries the values DataModel already had.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.DynamicFormsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.AddNewClientDynamicFormResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateDynamicFormAppData {

    /**
     * Returns the same ListenerBean it was given, possibly marked failed. No exception leaves this
     * method, because the catch reports any throw the same way as a failed fetch.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            DynamicFormsDB dynamicFormsDB;

            // With this preference off, no request is made, but the block at the end still saves
            // what DataModel already holds.
            if (AppPreferences.getInstance(context).getCanAddNewClient()) {
                // Dynamic Form Customer Data
                AddNewClientDynamicFormResponse dynamicFormResponse = serverDataProvider.getAddNewClientDynamicForm();
                if (dynamicFormResponse != null) {
                    // The message is compared case-insensitively with the valid marker. A null
                    // message would throw and end up in the catch.
                    if (dynamicFormResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        DataModel.getInstance().setDynamicFormCustomerList(dynamicFormResponse.getData().getCompanyDynamicFormFieldBeans());
                    } else {
                        initError(listenerBean);
                        // The flag is assigned from this response's own result, so a non-valid
                        // additional-info response below sets it again from its own value.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(dynamicFormResponse));
                    }
                } else {
                    initError(listenerBean);
                }

                // Additional Information Data
                SurveyListResponseBean additionalInfoResponse = serverDataProvider.getAdditionalInoNewClient();
                if (additionalInfoResponse != null) {
                    if (additionalInfoResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        DataModel.getInstance().setAdditionalInfoNewClient(additionalInfoResponse.getData());
                    } else {
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(additionalInfoResponse));
                    }
                } else {
                    initError(listenerBean);
                }
            }

            // Built from DataModel rather than from the responses, so a fetch that failed or was
            // skipped leaves the earlier in-memory values in the saved record.
            dynamicFormsDB = new DynamicFormsDB();
            dynamicFormsDB.setDynamicFormCustomers(DataModel.getInstance().getDynamicFormCustomerList());
            dynamicFormsDB.setDynamicFormCustomers(DataModel.getInstance().getDynamicFormCustomerList());
            dynamicFormsDB.setAdditionalInfoNewClient(DataModel.getInstance().getAdditionalInfoNewClient());
            NoSqlManager.putObject(context, DatabaseData.dynamicForms.getKey(), dynamicFormsDB.toJSON());
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Marks the run failed and appends the label to the existing message. Two failed fetches in
     * one run append the label twice.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"add new client\" ");
    }
}
