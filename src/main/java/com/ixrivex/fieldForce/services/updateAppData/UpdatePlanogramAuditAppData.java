/*
 * When the planogram audit preference is on, fetches planogram data and saves a PlanogramDB under
 * the planogram key. The show-all flag comes from a widget setting checked through DataModel. The
 * reasons, mobile beans, branch-id map and remarks are copied from the response data. Failures
 * mark the ListenerBean as failed with the planogram audit label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.PlanogramDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PlanogramAuditResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdatePlanogramAuditAppData {

    /**
     * Returns the ListenerBean it was given. With the preference off, no request is made and
     * nothing is saved.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            if (AppPreferences.getInstance(context).getHasPlanogramAuditModule()) {
                // Planogram Data
                PlanogramAuditResponse planogramResponse = serverDataProvider.getPlanogramAudit();
                if (planogramResponse != null) {
                    if (planogramResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        PlanogramDB planogramDB = new PlanogramDB();
                        if(planogramResponse.getData()!= null) {
                            planogramDB.setDisplayAllPlanograms(true);
                            // The stored flag takes the widget setting's value at the time of this
                            // refresh.
                            planogramDB.setDisplayAllPlanograms(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.PLANOGRAMS_SHOW_ALL.getName()));
                            planogramDB.setPlanogramReasonBeans(planogramResponse.getData().getPlanogramReasonBeans());
                            planogramDB.setPlanogramMobileBeanMap(planogramResponse.getData().getPlanogramMobileBeanMap());
                            planogramDB.setPlanogramBranchIdsMap(planogramResponse.getData().getPlanogramBranchIdsMap());
                            planogramDB.setPlanogramRemarksMobileBeans(planogramResponse.getData().getPlanogramRemarksMobileBeans());
                        }
                        // Outside the null-data check, so a valid response with null data still
                        // saves a PlanogramDB with none of the fields above set.
                        NoSqlManager.putObject(context, DatabaseData.planogram.getKey(), planogramDB.toJSON());
                    } else {
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(planogramResponse));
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
     * Sets the result to false and appends the planogram audit label to the existing message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"planogram audit\" ");
    }
}
