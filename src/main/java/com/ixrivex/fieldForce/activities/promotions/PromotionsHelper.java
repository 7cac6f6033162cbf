/*
 * Builds the promotions grid tiles for a store visit without any screen, by the same rules
 * PromotionsActivity uses for its promotions and competitors-promotions tiles, and saves them on
 * the store bean. It has no competitors-module tile and touches no views; the caller receives the
 * list.
 */
package com.ixrivex.fieldForce.activities.promotions;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsPromotionHelper;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.grid.GridBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionsHelper {

    /**
     * Returns an empty list, and leaves the store bean untouched, when either bean is null; both
     * must be present even for the competitors-promotions tile.
     */
    public static List<GridBean> getAllItemList(StoreVisitBean storeVisitBean, StoreVisitBeanPromotions storeVisitBeanPromotions) {
        List<GridBean> list = new ArrayList<>();
        if (storeVisitBean != null && storeVisitBeanPromotions != null) {

            /**
             * HAS WHS PROMOTIONS MODULE
             */
            if (storeVisitBean.isHasPromotionsModule() && (storeVisitBean.getIsNewStore() == null || !storeVisitBean.getIsNewStore()) && storeVisitBeanPromotions.getPromotionList() != null && storeVisitBeanPromotions.getPromotionList().size() > 0) {

                ActionsPromotionHelper.CheckDataPromotion checkDataPromotion = new ActionsPromotionHelper.CheckDataPromotion().invoke(storeVisitBeanPromotions);
                boolean existItems = checkDataPromotion.isExistItems();
                boolean existEmptyItem = checkDataPromotion.isExistEmptyItem();
                boolean existEmptyReason = checkDataPromotion.isExistEmptyReason();
                boolean existEmptyImages = checkDataPromotion.isExistEmptyImages();

                GridBean.Builder builder = new GridBean.Builder(R.string.promotions, R.mipmap.promotion2);
                builder.setClass(PromotionActivity.class);
                // Example: items present but one image missing gives a tile highlighted as
                // unfinished and not complete.
                builder.setHighlightComplete(existItems && !existEmptyItem && !existEmptyReason && !existEmptyImages);
                builder.setHighlightUnComplete(existItems);
                list.add(builder.build());
            }

            /**
             * HAS COMPETITORS PROMOTIONS MODULE
             */
            if (storeVisitBean.isHasCompetitorsPromotionsModule()) {
                // The promotions bean is already known to be non-null here, so only the module
                // flag decides this tile; it is complete once a currency is set and at least one
                // competitor exists.
                GridBean.Builder builder = new GridBean.Builder(R.string.competitors_promotions, R.mipmap.competitor_promotions2);
                builder.setClass(CompetitorsPromotionActivity.class);
                if (storeVisitBeanPromotions.getCompetitorsCurrencyId() != null && storeVisitBeanPromotions.getCompetitors() != null &&
                        storeVisitBeanPromotions.getCompetitors().size() > 0)
                    builder.setHighlightComplete(true);
                list.add(builder.build());
            }

            storeVisitBean.setPromotionObjects(list);
        }
        return list;
    }
}
