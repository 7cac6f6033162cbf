/*
 * Fetches leaflets for the given branches and saves them under the leaflet key. It runs only when
 * the leaflet module preference is on and at least one branch id is passed. The request body holds
 * the branch ids and the offset from DateTimeHelper, serialized to JSON with the app's shared
 * Jackson mapper. A valid response writes a new LeafletDB; a null or non-valid one marks the
 * ListenerBean as failed and writes nothing.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.LeafletDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.params.GetLeafletParam;
import com.ixrivex.fieldForce.responses.LeafletResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.List;

public class UpdateLeafletAppData {

    /**
     * branchIds must not be null: size() would throw and be reported as a leaflet failure through
     * the outer catch. An empty list makes no request and reports no error.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider, List<Integer> branchIds) {
        try {
            LeafletDB leafletDB;
            if (AppPreferences.getInstance(context).getHasLeafletModule()) {
                if(branchIds.size()>0) {
                    // Leaflet Data
                    GetLeafletParam leafletParam = new GetLeafletParam();
                    leafletParam.setBranchIds(branchIds);
                    leafletParam.setTimeZone(DateTimeHelper.getOffSetMinutes());
                    String leafletString = "";
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        leafletString = objectMapper.writeValueAsString(leafletParam);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    LeafletResponseBean leafletResponse = serverDataProvider.getLeaflet(leafletString);
                    if (leafletResponse != null) {
                        if (leafletResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                            // Built from the response alone, with no earlier leaflet data merged
                            // in.
                            leafletDB = new LeafletDB();
                            leafletDB.setLeafletBeanMap(leafletResponse.getData());
                            NoSqlManager.putObject(context, DatabaseData.leaflet.getKey(), leafletDB.toJSON());
                        } else {
                            initError(listenerBean);
                            // Only a non-valid response sets the re-login flag; a null response
                            // just marks the failure.
                            listenerBean.setInvalidToken(ResponseUtils.isReLogin(leafletResponse));
                        }
                    } else {
                        initError(listenerBean);
                    }
                }
            }
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Marks the run failed and appends the leaflet label. The outer catch calls it too, so an
     * exception and a failed fetch produce the same message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"leaflet\" ");
    }
}
