/*
 * Refreshes three promoter data sets (campaign promotions, promotion types and movement types)
 * when any promoter module or the visitors module is enabled. The three server calls run one after
 * another and each writes its own record under its own key, so one failing does not stop the
 * others and a partial refresh is possible. Every failure appends the same promoter label, and the
 * invalid-token flag is overwritten by each failing call that got a response, so the last such
 * failure decides it.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.objects.promoter.MovementTypesDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionBeanDB;
import com.ixrivex.fieldForce.objects.promoter.PromotionsTypesDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.MovementTypesResponse;
import com.ixrivex.fieldForce.responses.PromoterDataResponse;
import com.ixrivex.fieldForce.responses.PromotionsTypesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.List;

public class UpdatePromoterAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            PromoterDataResponse promoterDataResponse;
            PromotionsTypesResponse promotionsTypesResponse;
            MovementTypesResponse movementTypesResponse;
            if (AppPreferences.getInstance(context).getHasStockAuditPromoter() || AppPreferences.getInstance(context).getHasTakeImagesPromoter() ||
                    AppPreferences.getInstance(context).getHasStockMovementPromoter() || AppPreferences.getInstance(context).getHasVisitorsModule()) {
                promoterDataResponse = serverDataProvider.getPromotions();
                if (promoterDataResponse != null) {
                    // Promotions are stored whatever getData returns, including null, while the
                    // two later blocks skip the write when data is null.
                    if (promoterDataResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        PromotionBeanDB promotionBeanDB = new PromotionBeanDB();
                        promotionBeanDB.setCampaignBeanList(promoterDataResponse.getData());
                        NoSqlManager.putObject(context, DatabaseData.promotionBean.getKey(), promotionBeanDB.toJSON());
                    } else {
                        initError(bean);
                        bean.setInvalidToken(ResponseUtils.isReLogin(promoterDataResponse));
                    }
                } else {
                    initError(bean);
                }

                // Runs even if the promotions fetch failed; a second failure appends the label
                // again, giving ' "promoter"  "promoter" '.
                promotionsTypesResponse = serverDataProvider.getPromotionTypes();
                if (promotionsTypesResponse != null) {
                    if (promotionsTypesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (promotionsTypesResponse.getData() != null) {
                            // The response data is already a PromotionsTypesDB and is serialized
                            // directly, with no wrapper built here.
                            PromotionsTypesDB promotionsTypes = promotionsTypesResponse.getData();
                            NoSqlManager.putObject(context, DatabaseData.promotionTypesBean.getKey(), promotionsTypes.toJSON());
                        }
                    } else {
                        initError(bean);
                        bean.setInvalidToken(ResponseUtils.isReLogin(promotionsTypesResponse));
                    }
                } else {
                    initError(bean);
                }

                movementTypesResponse = serverDataProvider.getMovementTypes();
                if (movementTypesResponse != null) {
                    if (movementTypesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        if (movementTypesResponse.getData() != null) {
                            // Movement types arrive as a plain list and are wrapped in a new
                            // MovementTypesDB before serializing.
                            List<MovementTypes> movementTypes = movementTypesResponse.getData();
                            MovementTypesDB movementTypesDB = new MovementTypesDB();
                            movementTypesDB.setMovementTypes(movementTypes);
                            NoSqlManager.putObject(context, DatabaseData.movementTypesBean.getKey(), movementTypesDB.toJSON());
                        }
                    } else {
                        initError(bean);
                        bean.setInvalidToken(ResponseUtils.isReLogin(movementTypesResponse));
                    }
                } else {
                    initError(bean);
                }
            }
        } catch (Exception e) {
            // An exception in one block skips the later fetches, so records written by earlier
            // blocks stay new while the rest keep their old stored values.
            initError(bean);
        }
        return bean;
    }

    private void initError(ListenerBean bean) {
        bean.setResult(false);
        bean.getMsg().append(" \"promoter\" ");
    }
}
