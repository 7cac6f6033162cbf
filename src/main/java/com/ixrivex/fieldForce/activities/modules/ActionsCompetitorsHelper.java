/*
 * Checks the competitor entries recorded in a visit against the competitor module's configuration.
 * invoke takes whether the module is shown, the store's structure type id, the configuration with
 * its required flags and option lists, and the visit's competitor map. It walks the map in
 * iteration order, stops at the first entry that breaks any rule, and makes that entry the current
 * competitor bean so the caller can read the flags and open it.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;

import java.util.Map;

public class ActionsCompetitorsHelper {

    //===============================================================================
    // CheckingDataCompetitors
    //===============================================================================
    public static class CheckingDataCompetitors {
        private boolean existItems = false;
        private boolean existEmptyCompetitors = false; // if atLeast one competitor bean isn't filled correctly
        private boolean existExceptionCompetitors = false; // if an exception occurs
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyCompetitors() {
            return existEmptyCompetitors;
        }

        public boolean isExistExceptionCompetitors() {
            return existExceptionCompetitors;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * All flags and msg are reset on each call. If the module is hidden or either bean is
         * null, every flag stays false. existItems becomes true as soon as the visit map holds at
         * least one entry, even if an entry later fails.
         */
        public CheckingDataCompetitors invoke(boolean showModule, Integer structureTypeId, StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData, StoreVisitBeanCompetitors storeVisitBeanCompetitors) {
            existItems = false; // there are items (at least one item)
            existEmptyCompetitors = false;
            existExceptionCompetitors = false;
            msg = new StringBuilder();
            try {
                if (showModule && storeVisitBeanCompetitorsData != null && storeVisitBeanCompetitors != null) {
                    if (storeVisitBeanCompetitors.getVisitCompetitorBeanMap() != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap().size() > 0) {
                        existItems = true;
                        // when there are items
                        for (Map.Entry<Long, VisitCompetitorBean> visitCompetitorBeanEntry : storeVisitBeanCompetitors.getVisitCompetitorBeanMap().entrySet()) {
                            VisitCompetitorBean visitCompetitorBean = visitCompetitorBeanEntry.getValue();
                            // An entry passes only if every rule holds. It needs a promotion type
                            // when the configuration lists any, a category unless the structure
                            // type id is null or brandItem, and a sub-category for
                            // brandCatSubCatItem and catSubCatBrandItem. It always needs a brand,
                            // a non-empty promotion item and at least one image. Barcode,
                            // production date, expiry date and each price are needed only when
                            // flagged required, and a currency is needed whenever either price is
                            // set. Country, supplier and activity are needed only when flagged
                            // required and their list is non-empty, and space is needed when
                            // required. For example, under catSubCatBrandItem a null sub-category
                            // id fails the entry.
                            if (!(((storeVisitBeanCompetitorsData.getPromotionTypeList() == null || storeVisitBeanCompetitorsData.getPromotionTypeList().size() <= 0) ||
                                    (visitCompetitorBean.getPromotionTypeSelected() != null && visitCompetitorBean.getPromotionTypeId() != null)) &&
                                    ((structureTypeId == null || structureTypeId.equals(StructureType.brandItem.getId()) || (visitCompetitorBean.getCategoryId() != null)) &&
                                            ((structureTypeId != null && (structureTypeId.equals(StructureType.brandCatSubCatItem.getId()) || structureTypeId.equals(StructureType.catSubCatBrandItem.getId()))) ? visitCompetitorBean.getSubCategoryId() != null : true) &&
                                            ((visitCompetitorBean.getBrandId() != null)) &&
                                            ((visitCompetitorBean.getPromotionItem() != null && !visitCompetitorBean.getPromotionItem().equals(""))) &&
                                            ((visitCompetitorBean.getImageMap() != null && visitCompetitorBean.getImageMap().size() > 0)) &&
                                            ((!storeVisitBeanCompetitorsData.isCompetitorsBarcodeRequired()) || (visitCompetitorBean.getBarcode() != null && !visitCompetitorBean.getBarcode().equals(""))) &&
                                            ((!storeVisitBeanCompetitorsData.isCompetitorsProductionDateRequired()) || (visitCompetitorBean.getProductionDate() != null)) &&
                                            ((!storeVisitBeanCompetitorsData.isCompetitorsExpiryDateRequired()) || (visitCompetitorBean.getExpiryDate() != null)) &&
                                            ((!storeVisitBeanCompetitorsData.isCompetitorsPriceBeforePromotionRequired()) || (visitCompetitorBean.getPriceBeforePromotion() != null)) &&
                                            ((!storeVisitBeanCompetitorsData.isCompetitorsPriceAfterPromotionRequired()) || (visitCompetitorBean.getPriceAfterPromotion() != null)) &&
                                            (((visitCompetitorBean.getPriceBeforePromotion() != null) || (visitCompetitorBean.getPriceAfterPromotion() != null)) ? visitCompetitorBean.getCurrencyId() != null : true)) &&
                                    ((!storeVisitBeanCompetitorsData.isCompetitorsCountryRequired()) || (storeVisitBeanCompetitorsData.getCountryList() == null || storeVisitBeanCompetitorsData.getCountryList().size() <= 0 || (visitCompetitorBean.getCountrySelected() != null && visitCompetitorBean.getCountryId() != null))) &&
                                    ((!storeVisitBeanCompetitorsData.isCompetitorsSupplierRequired()) || (storeVisitBeanCompetitorsData.getSupplierList() == null || storeVisitBeanCompetitorsData.getSupplierList().size() <= 0 || (visitCompetitorBean.getSupplierSelected() != null && visitCompetitorBean.getSupplierId() != null))) &&
                                    ((!storeVisitBeanCompetitorsData.isCompetitorsActivityRequired()) || (storeVisitBeanCompetitorsData.getActivityList() == null || storeVisitBeanCompetitorsData.getActivityList().size() <= 0 || (visitCompetitorBean.getActivitySelected() != null && visitCompetitorBean.getActivityId() != null))) &&
                                    (!storeVisitBeanCompetitorsData.isCompetitorsSpaceRequired() || (visitCompetitorBean.getSpace() != null && !visitCompetitorBean.getSpace().equals(""))))) {
                                existEmptyCompetitors = true;
                                // The failing bean is stored on the visit object before the break,
                                // so later entries are never checked and the caller gets the first
                                // incomplete one.
                                storeVisitBeanCompetitors.setCurrentCompetitorBean(visitCompetitorBean); // selects the incomplete competitor bean
                                break;
                            }
                        }
                    }
                }//if (showModule
            } catch (Exception ex) {
                // An exception sets only the exception flag and puts its message in msg.
                // existEmptyCompetitors is only set just before a break, so it stays false here.
                existExceptionCompetitors = true;
                msg = new StringBuilder("Exception checking competitors : " + ex.getMessage());
            }
            return this;
        }//CheckingDataCompetitors
    }//CheckingDataCompetitors

}
