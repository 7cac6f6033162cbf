/*
 * Refreshes the stored checklist from the server, but only when the checklist module preference is
 * on. The caller's ListenerBean is filled in and returned as the same object. A failure sets its
 * result to false and adds a quoted label to its message. Success writes the reply to NoSqlManager
 * and leaves the bean as it was. With the preference off, nothing is fetched or written.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.checkList.CheckListsBean;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.CheckListResponseBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateCheckListAppData {

    /**
     * A valid reply always replaces the stored entry. Null data is stored as an empty
     * CheckListsBean, so earlier checklists are cleared rather than kept.
     */
    public ListenerBean updateData(final Context context, final ListenerBean listenerBean, final ServerDataProvider serverDataProvider) {
        try {
            if (AppPreferences.getInstance(context).getHasCheckListModule()) {
                CheckListResponseBean checkListResp = serverDataProvider.getCheckList();
                if (checkListResp != null) {
                    // A reply whose message is null throws here. The catch below then reports it
                    // as a failure instead of letting it escape.
                    if (checkListResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        CheckListsBean checkListsBean = new CheckListsBean();
                        if (checkListResp.getData() != null) {
                            checkListsBean = checkListResp.getData();
                        }
                        NoSqlManager.putObject(context, DatabaseData.checkList.getKey(), checkListsBean.toJSON());
                    } else {
                        initError(listenerBean);
                        // Only invalid replies set the invalid-token flag, from
                        // ResponseUtils.isReLogin. A null reply or an exception leaves the flag
                        // unchanged.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(checkListResp));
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
     * The label is wrapped in spaces and quotes, so labels added by several updaters to the same
     * message stay apart.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"checkList\" ");
    }
}
