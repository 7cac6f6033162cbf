/*
 * When the price collection preference is on, fetches price collection data and saves the data's
 * own JSON form under the price collection key, with no wrapper object. A null or non-valid
 * response, or any exception, marks the ListenerBean as failed with the price collection label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PriceCollectionResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdatePriceCollectionAppData {

    /**
     * Returns the ListenerBean it was given. With the preference off, no request is made and
     * nothing is saved.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            if (AppPreferences.getInstance(context).getHasPriceCollectionModule()) {
                // Price Collection Data
                PriceCollectionResponse priceCollectionResponse = serverDataProvider.getPriceCollection();
                if (priceCollectionResponse != null) {
                    if (priceCollectionResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // The data object serializes itself. A valid response with null data
                        // throws here and is reported through the catch as a failure.
                        NoSqlManager.putObject(context, DatabaseData.priceCollection.getKey(), priceCollectionResponse.getData().toJSON());
                    } else {
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(priceCollectionResponse));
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
     * Sets the result to false and appends the price collection label to the existing message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"price collection\" ");
    }
}
