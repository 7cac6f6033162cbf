/*
 * Checks whether the promotion audit of a store visit is complete. CheckDataPromotion.invoke
 * clears its flags and first looks for any promotion that already has an availability answer. When
 * the visit requires auditing all required promotions, or something has been answered, it walks
 * the company promotion list and stops at the first required promotion with no answer, missing
 * reason or missing image. Results are read through the getters, and an exception is reported
 * through existException and msg instead of being thrown.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;

import java.util.Map;

public class ActionsPromotionHelper {
    /**
     * At most one of existEmptyItem, existEmptyReason and existEmptyImages is set per call,
     * because each one ends the walk with break.
     */
    public static class CheckDataPromotion {
        private boolean existItems;
        private boolean existEmptyItem;
        private boolean existEmptyReason;
        private boolean existEmptyImages;
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistEmptyItem() {
            return existEmptyItem;
        }

        public boolean isExistEmptyReason() {
            return existEmptyReason;
        }

        public boolean isExistEmptyImages() {
            return existEmptyImages;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        public CheckDataPromotion invoke(StoreVisitBeanPromotions visitBean) {
            existItems = false;
            existEmptyItem = false;
            existEmptyReason = false;
            existEmptyImages = false;
            existException = false;
            msg = new StringBuilder();
            if (visitBean != null) {
                try {
                    if (visitBean.getPromotionList() != null && visitBean.getPromotionList().size() > 0) {
                        if (visitBean.getPromotionsMap() != null && visitBean.getPromotionsMap().size() > 0) {
                            for (Map.Entry<Integer, VisitPromotionBean> promotionBeanEntry : visitBean.getPromotionsMap().entrySet()) {
                                VisitPromotionBean visitPromotionBean = promotionBeanEntry.getValue();
                                // A null value in the promotions map would throw here and end up
                                // as existException.
                                if (visitPromotionBean.getAvailabilityId() != null){
                                    existItems = true;
                                    break;
                                }
                            }
                        }

                        // When neither condition holds, no check runs, so an untouched visit
                        // without the audit-all-required setting passes with every flag false.
                        if (visitBean.isHasAuditAllRequiredPromotions() || existItems) {
                            for (CompanyPromotionBean companyPromotionBean : visitBean.getPromotionList()) {
                                if (companyPromotionBean != null) {
                                    // Answers are looked up by the company promotion id; a missing
                                    // map or entry is treated as unanswered.
                                    VisitPromotionBean visitPromotionBean = visitBean.getPromotionsMap() != null ? visitBean.getPromotionsMap().get(companyPromotionBean.getId()) : null;
                                    if (companyPromotionBean.getIsRequired() && (visitPromotionBean == null || visitPromotionBean.getAvailabilityId() == null)) {
                                        existEmptyItem = true;
                                        break;
                                    }
                                    // A reason is required only for an answered promotion that
                                    // offers a non-empty reason list and has no reason ids
                                    // selected.
                                    if (companyPromotionBean.getIsReasonRequired() && visitPromotionBean != null && visitPromotionBean.getAvailabilityId() != null && visitPromotionBean.getReasonList() != null && visitPromotionBean.getReasonList().size() > 0 && (visitPromotionBean.getReasonIds() == null || visitPromotionBean.getReasonIds().size() == 0)) {
                                        existEmptyReason = true;
                                        break;
                                    }
                                    if (visitBean.isHasRequiredImagesAuditYesPromotions()) {
                                        // An image is demanded only for promotions answered with
                                        // the availabilityYES id; other answers need no image.
                                        if (visitPromotionBean != null && visitPromotionBean.getAvailabilityId() != null && visitPromotionBean.getAvailabilityId().equals(Availability.availabilityYES.getId()) && (visitPromotionBean.getImageRef() == null || visitPromotionBean.getImageRef().size() <= 0)){
                                            existEmptyImages = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    existException = true;
                    // The message carries the exception text; flags set before the exception are
                    // kept.
                    msg = new StringBuilder("Exception CheckDataPromotion : " + e.getMessage());
                }
            }
            return this;
        }
    }
}
