/*
 * Fetches share-of-shelf units and reasons for the company id held in app preferences, and saves
 * them together under the share-of-shelf key. No preference gates the request, so it runs on every
 * call. A null, non-valid or throwing fetch marks the ListenerBean as failed with the o-company
 * label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.ShareOfShelfDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.OtherCompanyDataResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateOtherCompanyAppData {

    /**
     * Returns the ListenerBean it was given. The stored record is written only on a valid
     * response.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            ShareOfShelfDB shareOfShelfDB;

            // Other Company Data
            OtherCompanyDataResponse otherCompanyDataResponse = serverDataProvider.getOtherData(AppPreferences.getInstance(context).getCompanyId());
            if (otherCompanyDataResponse != null) {
                if (otherCompanyDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // Units and reasons come from one response and go into one record, so they are
                    // written together or not at all.
                    shareOfShelfDB = new ShareOfShelfDB();
                    shareOfShelfDB.setShareOfShelfUnitList(otherCompanyDataResponse.getShareOfShelfUnits());
                    shareOfShelfDB.setShareOfShelfReasonList(otherCompanyDataResponse.getShareOfShelfReasons());
                    NoSqlManager.putObject(context, DatabaseData.shareOfShelf.getKey(), shareOfShelfDB.toJSON());
                } else {
                    initError(listenerBean);
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(otherCompanyDataResponse));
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
     * Sets the result to false and appends the o-company label to the existing message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"o-company\" ");
    }
}
