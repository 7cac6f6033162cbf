/*
 * Refreshes the stored driver list when the return module or the delivery module is on. Failures
 * are marked in the returned ListenerBean under the "drivers" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.DriversListDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.DriversResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateDriversAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            // Either module alone is enough to fetch drivers. With both off, the stored list is
            // left as it was.
            if ((AppPreferences.getInstance(context).getHasReturnModule()) || AppPreferences.getInstance(context).getHasDeliveryModule()) {
                DriversResponse driversResp = serverDataProvider.getDrivers();
                if (driversResp != null) {
                    // The reply's message must match VALID ignoring case. A null message throws
                    // and is caught below.
                    if (driversResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        DriversListDB driversListDB = new DriversListDB();
                        // The reply data is stored as it comes, with no empty fallback. Null is
                        // serialized as is.
                        driversListDB.setDriversList(driversResp.getData());
                        NoSqlManager.putObject(context, DatabaseData.driverList.getKey(), driversListDB.toJSON());
                    } else {
                        initError(listenerBean);
                        // Only invalid replies set the invalid-token flag. A null reply or an
                        // exception leaves it unchanged.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(driversResp));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // Any failure above, in the call, the check or the write, ends here as a plain
            // failure.
            initError(listenerBean);
        }
        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "drivers" + "\" ");
    }
}
