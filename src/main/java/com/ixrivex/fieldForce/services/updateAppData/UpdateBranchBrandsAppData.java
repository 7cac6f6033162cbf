/*
 * Fetches branch brand ids and stores them as JSON under the branch brand key. The fetch is gated
 * by the same three preferences as the bank list: the sales order module, mobile receipt viewing
 * or the report module. A null response, a non-valid message or any exception caught here fails
 * the shared bean with the "branch brand" label, and a non-valid message also sets the
 * invalid-token flag from ResponseUtils.isReLogin.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.saleOrder.stock.BranchBrandsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BranchBrandsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateBranchBrandsAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {
        try {
            // Any one of the three flags is enough to fetch. With all three off, the bean is
            // returned untouched.
            if (AppPreferences.getInstance(context).getHasSalesOrderModule() || AppPreferences.getInstance(context).getCanViewReceiptMobile() || AppPreferences.getInstance(context).getHasReportModule()) {
                BranchBrandsResponse response = sp.getBranchBrandIds();
                if (response != null) {
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {

                        BranchBrandsDB db = new BranchBrandsDB();
                        // The ids are stored as received, so a valid response with null data is
                        // stored that way rather than keeping the earlier ids.
                        db.setBranchBrandIds(response.getData());
                        NoSqlManager.putObject(context, DatabaseData.branchBrandIds.getKey(), db.toJSON());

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
     * Only clears the result and appends the label; a failure here cannot be undone by a later
     * success.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"branch brand\" ");
    }
}
