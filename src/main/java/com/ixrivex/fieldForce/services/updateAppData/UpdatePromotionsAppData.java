/*
 * Refreshes company promotions and their reasons as one stored record when the promotions module
 * is enabled. The promotions request runs first, and the reasons request is made only after it
 * returns a valid message. The combined PromotionsDB is written under the companyPromotions key
 * only when both messages are valid, so one failed call leaves the stored record unchanged. Each
 * failure path marks the bean failed with the promotions label and, where a response arrived, sets
 * the invalid-token flag from it.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.PromotionsDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PromotionsDataResponse;
import com.ixrivex.fieldForce.responses.ReasonsPromotionsDataResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdatePromotionsAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        PromotionsDataResponse promotionsDataResponse;
        ReasonsPromotionsDataResponse reasonsPromotionsDataResponse;
        PromotionsDB promotionsDB;
        try {
            if (AppPreferences.getInstance(context).getHasPromotionsModule()) {
                promotionsDataResponse = serverDataProvider.getCompanyPromotions();
                if (promotionsDataResponse != null) {
                    if (promotionsDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Reasons are requested only after promotions succeed; a failed first call
                        // skips this request entirely.
                        reasonsPromotionsDataResponse = serverDataProvider.getReasonsPromotions();
                        if (reasonsPromotionsDataResponse != null) {
                            if (reasonsPromotionsDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                                promotionsDB = new PromotionsDB();
                                // The module flag is read again here; when it holds, non-null data
                                // from each response is copied in, and null data leaves that part
                                // of the PromotionsDB unset.
                                if (AppPreferences.getInstance(context).getHasPromotionsModule()) {
                                    if (promotionsDataResponse.getData() != null) {
                                        promotionsDB.setPromotionBeans(promotionsDataResponse.getData());
                                    }
                                    if (reasonsPromotionsDataResponse.getData() != null) {
                                        promotionsDB.setPromotionReasonBeans(reasonsPromotionsDataResponse.getData());
                                    }
                                }
                                // Written even when both data parts were null, so a valid but
                                // empty reply replaces the stored promotions.
                                NoSqlManager.putObject(context, DatabaseData.companyPromotions.getKey(), promotionsDB.toJSON());
                            } else {
                                initError(bean);
                                bean.setInvalidToken(ResponseUtils.isReLogin(reasonsPromotionsDataResponse));
                            }
                        } else {
                            initError(bean);
                        }
                    } else {
                        initError(bean);
                        bean.setInvalidToken(ResponseUtils.isReLogin(promotionsDataResponse));
                    }
                } else {
                    initError(bean);
                }
            }
        } catch (Exception e) {
            initError(bean);
        }
        return bean;
    }

    private void initError(ListenerBean bean) {
        bean.setResult(false);
        bean.getMsg().append(" \"promotions\" ");
    }
}
