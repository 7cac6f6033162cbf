/*
 * Collects two parts of client info, each behind its own preference: the form fields with the
 * per-branch client info, and the additional client info. Both parts are merged into one
 * ClientInfoDB, which is stored under a single key. The allFetched flag joins the two fetches: a
 * failure in either enabled part skips the write, so the stored entry keeps its previous contents.
 * Both parts report under the same "Edit client info" label, so the message does not show which
 * part failed.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.ClientInfoDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ClientAdditionalInfoResponse;
import com.ixrivex.fieldForce.responses.ClientInfoResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateClientInfoAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        // One object gathers both parts. A part that is switched off, or that comes back with null
        // data, stays at its default in the JSON that is written.
        ClientInfoDB clientInfoDB = new ClientInfoDB();
        // Becomes false on any invalid or null reply. For example, if the first call succeeds and
        // the second is invalid, nothing is stored, the result is false and the label is added
        // once.
        boolean allFetched = true;

        try {
            if (AppPreferences.getInstance(context).getCanEditClientInfo()) {
                ClientInfoResponse clientResp = serverDataProvider.getClientInfo();
                if (clientResp != null) {
                    // A valid reply with null data counts as fetched. It only leaves these two
                    // fields unset.
                    if (clientResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (clientResp.getData() != null) {
                            clientInfoDB.setCompanyDynamicFormFieldBeans(clientResp.getData().getCompanyDynamicFormFieldBeans());
                            clientInfoDB.setBranchClientInfoMap(clientResp.getData().getBranchClientInfoMap());
                        }
                    } else {
                        allFetched = false;
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(clientResp));
                    }
                } else {
                    allFetched = false;
                    initError(listenerBean);
                }
            }

            if (AppPreferences.getInstance(context).getCanEditAdditionalClientInfo()) {
                ClientAdditionalInfoResponse clientResp = serverDataProvider.getClientAdditionalInfo();
                if (clientResp != null) {
                    // Same check as for the first part. The additional info is taken whole from
                    // the reply data.
                    if (clientResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (clientResp.getData() != null) {
                            clientInfoDB.setAdditionalClientInfoBean(clientResp.getData());
                        }
                    } else {
                        allFetched = false;
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(clientResp));
                    }
                } else {
                    allFetched = false;
                    initError(listenerBean);
                }
            }

            // Written whenever no exception occurs and no call failed, even with both permissions
            // off. Earlier client info is then replaced by whatever was gathered above.
            if (allFetched) {
                NoSqlManager.putObject(context, DatabaseData.clientInfo.getKey(), clientInfoDB.toJSON());
            }
        } catch (Exception e) {
            // An exception skips the write at 111 whatever allFetched says. If both parts fail
            // before this point, the label has already been added twice.
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Shared by both fetches and by the catch block, so each failure adds one more copy of the
     * label.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "Edit client info" + "\" ");

    }
}
