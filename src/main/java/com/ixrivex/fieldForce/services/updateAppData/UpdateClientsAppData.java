/*
 * Refreshes the client list when the user can view clients or has the incentive module. It updates
 * both the in-memory list in DataModel and the copy stored through NoSqlManager. An invalid or
 * null reply, or an exception, leaves both copies untouched and marks the ListenerBean as failed
 * under the "clients" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.ClientsListDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ClientsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateClientsAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            if ((AppPreferences.getInstance(context).getCanViewClientList()) || AppPreferences.getInstance(context).getHasIncentiveModule()) {
                ClientsResponse clientsResp = serverDataProvider.getClients();
                if (clientsResp != null) {
                    if (clientsResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // The in-memory list is cleared first. A valid reply with null or empty
                        // data then leaves it null, not holding the previous clients.
                        DataModel.getInstance().setClientsList(null);

                        ClientsListDB clientsListDB = new ClientsListDB();
                        // An empty list is handled the same as null: the in-memory list stays null
                        // and an empty ClientsListDB is serialized.
                        if (clientsResp.getData() != null && clientsResp.getData().size() > 0) {
                            DataModel.getInstance().setClientsList(clientsResp.getData());
                            clientsListDB.setStores(clientsResp.getData());
                        }
                        String clientsJson = clientsListDB.toJSON();
                        // The stored entry is replaced on every valid reply, even an empty one.
                        NoSqlManager.putObject(context, DatabaseData.clientsList.getKey(), clientsJson);
                    } else {
                        initError(listenerBean);
                        // Only set for invalid replies, using ResponseUtils.isReLogin on this
                        // response.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(clientsResp));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // Catches failures anywhere above, including a null message on the reply.
            initError(listenerBean);
        }
        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "clients" + "\" ");
    }
}
