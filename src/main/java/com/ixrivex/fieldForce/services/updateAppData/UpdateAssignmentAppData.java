/*
 * When the notification-view preference is on, fetches assignment priorities and statuses,
 * publishes both to the DataModel singleton and stores them together as JSON under the assignment
 * data key. A null response, a non-valid message or any exception caught here marks the shared
 * bean failed with the "assignments" label. A non-valid message also sets the invalid-token flag
 * from ResponseUtils.isReLogin.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.AssignmentDataDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.AssignmentDataResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateAssignmentAppData {

    /**
     * Returns the bean it was given; with the preference off, nothing is fetched and the bean is
     * unchanged.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {

        try {
            if (AppPreferences.getInstance(context).getCanViewNotification()) {
                AssignmentDataResponse response = sp.getAssignmentData();
                if (response != null) {
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                        // DataModel is set before the write, so memory already holds the new lists
                        // if serialising or storing throws. Null lists from the response are
                        // passed through as they are.
                        DataModel.getInstance().setPriorities(response.getPriorities());
                        DataModel.getInstance().setStatuses(response.getStatuses());
                        AssignmentDataDB db = new AssignmentDataDB();
                        db.setPriorities(response.getPriorities());
                        db.setStatuses(response.getStatuses());

                        NoSqlManager.putObject(context, DatabaseData.assignmentData.getKey(), db.toJSON());

                    } else {
                        initError(listenerBean);
                        boolean isLogin = ResponseUtils.isReLogin(response);
                        listenerBean.setInvalidToken(isLogin);
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Only clears the result and appends the label; success never resets it.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"assignments\" ");
    }
}
