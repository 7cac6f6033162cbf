/*
 * Fetches the bank list for the stored user id and stores it as JSON under the banks key. The
 * fetch runs only when the sales order module, mobile receipt viewing or the report module
 * preference is on. A null response, a non-valid message or any exception caught here fails the
 * shared bean with the "banks" label, and a non-valid message also sets the invalid-token flag
 * from ResponseUtils.isReLogin.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.saleOrder.BanksDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BanksResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateBanksAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {

        try {
            // Any one of the three flags is enough to fetch. With all three off, nothing is
            // fetched and the bean is returned unchanged.
            if (AppPreferences.getInstance(context).getHasSalesOrderModule() || AppPreferences.getInstance(context).getCanViewReceiptMobile() || AppPreferences.getInstance(context).getHasReportModule()) {
                BanksResponse response = sp.getBanks(AppPreferences.getInstance(context).getUserId());
                if (response != null) {
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                        BanksDB db = new BanksDB();
                        // The bank list is stored as received, with no filtering, so a valid
                        // response with a null list is stored that way.
                        db.setBanksList(response.getBanks());
                        NoSqlManager.putObject(context, DatabaseData.banks.getKey(), db.toJSON());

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
     * Only clears the result and appends the label; nothing here sets the result back to true.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"banks\" ");
    }
}
