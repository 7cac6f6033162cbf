/*
 * Builds one unit-of-measure object from two server calls, all units and the unit ids per
 * placement, and saves it as JSON under the unitOfMeasures key only when both calls return a valid
 * message. Every failure appends the same combined label to the shared ListenerBean, so a run
 * where both calls fail appends it twice, and the message cannot show which call failed.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.UnitOfMeasuresDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.UOMResponse;
import com.ixrivex.fieldForce.responses.UomPerPlacementResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

public class UpdateUnitOfMeasureAppData {

    /**
     * Both requests always run, and a failure in one does not stop the other. The record replaces
     * the old one only when both succeeded.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {

        try {
            // UOM
            UnitOfMeasuresDB unitOfMeasuresDB = new UnitOfMeasuresDB();
            // Cleared by either failed request and read only at the save.
            boolean allFetched = true;
            UOMResponse uomResponse = serverDataProvider.getAllUnitOfMeasure();
            if (uomResponse != null) {
                if (uomResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // The units are set only on a valid message. On failure the field stays unset,
                    // but the object is then discarded anyway.
                    unitOfMeasuresDB.setUnitOfMeasures(uomResponse.getData());
                } else {
                    allFetched = false;
                    initError(listenerBean);
                    // If both responses are invalid, the placement response's isReLogin result
                    // overwrites this one.
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(uomResponse));
                }
            } else {
                allFetched = false;
                initError(listenerBean);
            }

            // UomIds Per Placement
            UomPerPlacementResponse uomPerPlacementResponse = serverDataProvider.getUomPerPlacement();
            if (uomPerPlacementResponse != null) {
                if (uomPerPlacementResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    unitOfMeasuresDB.setPlacementUnitOfMeasuresIds(uomPerPlacementResponse.getData());
                } else {
                    allFetched = false;
                    initError(listenerBean);
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(uomPerPlacementResponse));
                }
            } else {
                allFetched = false;
                initError(listenerBean);
            }

            if (allFetched) {
                // Replaces the whole stored object. A partial result never overwrites the previous
                // complete one.
                NoSqlManager.putObject(context, DatabaseData.unitOfMeasures.getKey(), unitOfMeasuresDB.toJSON());
            }
        } catch (Exception e) {
            // An exception also reports the shared label, so the message cannot tell it apart from
            // a failed response.
            initError(listenerBean);
        }

        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"unit of measure, uomIds per placement \" ");
    }
}
