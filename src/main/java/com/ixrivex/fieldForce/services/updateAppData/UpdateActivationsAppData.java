/*
 * Fetches the activation list from the server when the out-promoter module preference is on, and
 * stores it as JSON under the activations key of NoSqlManager. A null response, a non-valid
 * message or any exception caught here marks the shared ListenerBean failed and appends the
 * "activations" label to its message. A non-valid message also sets the bean's invalid-token flag
 * from ResponseUtils.isReLogin.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.promoter.ActivationsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ActivationsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateActivationsAppData {

    /**
     * Returns the bean it was given. When the module flag is off, nothing is fetched and the bean
     * comes back untouched.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider sp) {

        try {
            if (AppPreferences.getInstance(context).getHasOutPromoterModule()) {
                ActivationsResponse response = sp.getActivationList();
                if (response != null) {
                    if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // A valid response with null data still stores an empty ActivationsDB, so
                        // the stored activations are replaced rather than left as they were.
                        ActivationsDB db = new ActivationsDB();
                        if (response.getData()!=null){
                            db = response.getData();
                        }
                        NoSqlManager.putObject(context, DatabaseData.activationsBean.getKey(), db.toJSON());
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
     * Only clears the result flag and appends the label; nothing here sets the result back to
     * true, so one failed section leaves the whole bean failed.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"activations\" ");
    }
}
