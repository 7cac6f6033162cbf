/*
 * Checks whether a promoter store visit is complete enough to accept, and reports which checks
 * failed. A caller runs invoke or invoke_ on a CheckDataPromoter, which first clears every result
 * field. It then walks the visit's campaign map and, in invoke only, the sell-out activation map,
 * and the caller reads the outcome through the getters. Each call overwrites the previous results,
 * so they must be read before the same instance is invoked again. Exceptions raised during the
 * walk are not thrown to the caller; they set existException and put the exception message in msg.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutOfferItemBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.promoter.ImagesTypes;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class ActionsPromoterHelper {
    /**
     * Holds the result of the most recent invoke or invoke_ call as flags plus comma-separated
     * campaign-name lists for building user messages.
     */
    static class CheckDataPromoter {
        /**
         * Set when at least one stock audit entry visited has a non-null end quantity; only the
         * stock-audit branch sets it.
         */
        private boolean existItems;
        /**
         * Set when stock audit is mandatory and a campaign has an entry without an end quantity,
         * or has no entries at all.
         */
        private boolean hasStockAuditMandatory;
        /**
         * Names of campaigns that failed the mandatory stock audit, joined with ", ".
         */
        private StringBuilder campaignEmptyStockAudit;
        private boolean existImages;
        /**
         * Set once any campaign lacks an image for one of the visit's configured image types; it
         * also marks whether a name has already been written to campaignMissingImages.
         */
        private boolean missingImagesPromoter;
        private StringBuilder campaignMissingImages;
        /**
         * In invoke, set when an activation has no id, or a sell-out or offer line has a missing
         * or zero quantity; invoke_ never sets it.
         */
        private boolean existEmptyActivation;
        /**
         * When true, msg holds the exception text, and any flags set before the exception stay as
         * they were.
         */
        private boolean existException;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isHasStockAuditMandatory() {
            return hasStockAuditMandatory;
        }

        public StringBuilder getCampaignEmptyStockAudit() {
            return campaignEmptyStockAudit;
        }

        public boolean isExistImages() {
            return existImages;
        }

        boolean isMissingImagesPromoter() {
            return missingImagesPromoter;
        }

        StringBuilder getCampaignMissingImages() {
            return campaignMissingImages;
        }

        boolean isExistEmptyActivation() {
            return existEmptyActivation;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Checks every campaign, then the sell-out activations. A null excludeCampaigns or
         * excludeOther counts as false, so only an explicit true skips the campaign checks. A null
         * visitBean returns with every flag false and empty builders.
         */
        CheckDataPromoter invoke(Boolean excludeCampaigns, Boolean excludeOther, StoreVisitBeanPromoter visitBean) {
            // All results are reset at the start because the same instance may be reused, and
            // stale flags from a previous visit would otherwise leak into this result.
            existItems = false;
            hasStockAuditMandatory = false;
            campaignEmptyStockAudit = new StringBuilder();
            existImages = false;
            missingImagesPromoter = false;
            campaignMissingImages = new StringBuilder();
            existEmptyActivation = false;
            existException = false;
            msg = new StringBuilder();
            if (visitBean != null) {
                try {
                    // The campaign checks run only when neither exclusion flag is true, the visit
                    // has the in-promoter module, and a campaign map exists.
                    if ((excludeCampaigns == null || !excludeCampaigns) && (excludeOther == null || !excludeOther) && visitBean.isHasInPromoterModule() && visitBean.getCampaignBeanHashMap() != null) {
                        HashMap<Integer, StoreVisitBeanChildPromoter> campaignBeanHashMap = visitBean.getCampaignBeanHashMap();
                        if (campaignBeanHashMap != null && campaignBeanHashMap.size() > 0) {
                            // This label lets the image check jump to the next campaign as soon as
                            // one image type is missing, so each campaign is named at most once in
                            // campaignMissingImages.
                            top:
                            for (Map.Entry<Integer, StoreVisitBeanChildPromoter> storeVisitBeanChildPromoterEntry : campaignBeanHashMap.entrySet()) {
                                StoreVisitBeanChildPromoter storeVisitBeanChildPromoter = storeVisitBeanChildPromoterEntry.getValue();
                                if (storeVisitBeanChildPromoter != null) {
                                    if (visitBean.isHasStockAuditModule()) {
                                        // A per-campaign flag is needed because
                                        // hasStockAuditMandatory stays true once set and cannot
                                        // tell whether this particular campaign failed.
                                        boolean campaignStockAuditEmpty = false;
                                        if (storeVisitBeanChildPromoter.getEndStockQty() != null && storeVisitBeanChildPromoter.getEndStockQty().size() > 0) {
                                            for (StockAudit stockAudit : storeVisitBeanChildPromoter.getEndStockQty().values()) {
                                                if (stockAudit.getEndQuantity() != null) {
                                                    existItems = true;
                                                }
                                                // The loop stops at the first missing end quantity,
                                                // so later entries are not examined for existItems.
                                                // For example, entries [null, 5] with a mandatory
                                                // audit leave existItems false.
                                                if (visitBean.isHasStockAuditMandatory() && stockAudit.getEndQuantity() == null) {
                                                    hasStockAuditMandatory = true;
                                                    campaignStockAuditEmpty = true;
                                                    break;
                                                }
                                            }
                                        } else if (visitBean.isHasStockAuditMandatory()) {
                                            hasStockAuditMandatory = true;
                                            campaignStockAuditEmpty = true;
                                        }

                                        if (campaignStockAuditEmpty) {
                                            // The separator goes before every name except the
                                            // first. For example, failing campaigns A then B give
                                            // "A, B".
                                            if (campaignEmptyStockAudit.length() > 0) {
                                                campaignEmptyStockAudit.append(", ").append(storeVisitBeanChildPromoter.getCampaignName());
                                            } else {
                                                campaignEmptyStockAudit.append(storeVisitBeanChildPromoter.getCampaignName());
                                            }
                                        }
                                    }

                                    // The image checks apply only to campaigns that already have
                                    // at least one image. A campaign with no images is neither
                                    // counted in existImages nor flagged as missing images here.
                                    if (visitBean.isHasTakeImages() && storeVisitBeanChildPromoter.getCampaignImages() != null && storeVisitBeanChildPromoter.getCampaignImages().size() > 0) {
                                        existImages = true;
                                        if (visitBean.isHasTakeImagesMandatory()) {
                                            boolean hasEndQuantity = false;
                                            if (storeVisitBeanChildPromoter.getEndStockQty() != null) {
                                                for (StockAudit stockAudit : storeVisitBeanChildPromoter.getEndStockQty().values()) {
                                                    if (stockAudit.getEndQuantity() != null) {
                                                        hasEndQuantity = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            // The last operand repeats the non-empty images test
                                            // from the enclosing if, so the whole condition is
                                            // always true at this point and the type check runs
                                            // for every campaign that reaches it.
                                            if (hasEndQuantity || (storeVisitBeanChildPromoter.getStockInQty() != null && storeVisitBeanChildPromoter.getStockInQty().size() > 0) || (storeVisitBeanChildPromoter.getVisitorsBeans() != null && storeVisitBeanChildPromoter.getVisitorsBeans().size() > 0) || (storeVisitBeanChildPromoter.getCampaignImages() != null && storeVisitBeanChildPromoter.getCampaignImages().size() > 0)) {
                                                // Each configured image type needs at least one
                                                // campaign image with the same type id. A null
                                                // getImagesTypes list would throw in the for-each
                                                // and end up as existException.
                                                for (ImagesTypes imagesTypes : visitBean.getImagesTypes()) {
                                                    boolean imageFound = false;
                                                    for (VisitCampaignImageBean visitCampaignImageBean : storeVisitBeanChildPromoter.getCampaignImages()) {
                                                        // Comparison uses equals on the image's type, so an
                                                        // image with a null type throws and is reported
                                                        // through existException.
                                                        if (visitCampaignImageBean.getImageType().equals(imagesTypes.getId())) {
                                                            imageFound = true;
                                                            break;
                                                        }
                                                    }

                                                    if (!imageFound) {
                                                        // missingImagesPromoter still being false means this
                                                        // is the first name, so no ", " is written before
                                                        // it.
                                                        if (!missingImagesPromoter) {
                                                            campaignMissingImages.append(storeVisitBeanChildPromoter.getCampaignName());
                                                        } else {
                                                            campaignMissingImages.append(", ").append(storeVisitBeanChildPromoter.getCampaignName());
                                                        }
                                                        missingImagesPromoter = true;
                                                        // Skips the remaining image types and any later
                                                        // checks for this campaign and moves to the next map
                                                        // entry.
                                                        continue top;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The activation check runs regardless of excludeCampaigns and excludeOther;
                    // it is gated only by the out-promoter module and a non-empty activation map.
                    if (visitBean.isHasOutPromoterModule() && visitBean.getActivationSellOutHashMap() != null && visitBean.getActivationSellOutHashMap().size() > 0) {
                        // Iterating a copy lets null entries be removed from the visit's own map
                        // inside the loop without a ConcurrentModificationException. The copy
                        // keeps the source map's iteration order.
                        HashMap<Long, ActivationSellOutVisitBean> hashMap = new LinkedHashMap<>(visitBean.getActivationSellOutHashMap());
                        for (Map.Entry<Long, ActivationSellOutVisitBean> entry : hashMap.entrySet()) {
                            // After the first empty activation the method returns at once, so null
                            // entries later in the map are left in the visit's map.
                            if (existEmptyActivation) {
                                return this;
                            }
                            ActivationSellOutVisitBean activationSellOutVisitBean = entry.getValue();
                            if (activationSellOutVisitBean == null) {
                                // Null activations are removed from the visit bean itself, so this
                                // check changes the caller's data.
                                visitBean.getActivationSellOutHashMap().remove(entry.getKey());
                            } else if (activationSellOutVisitBean.getActivationId() == null) {
                                existEmptyActivation = true;
                            } else if (activationSellOutVisitBean.getSellOutItems()!= null && activationSellOutVisitBean.getSellOutItems().size() > 0) {
                                for (ActivationSellOutItemBean sellOutItemBean : activationSellOutVisitBean.getSellOutItems()) {
                                    if (existEmptyActivation) {
                                        break;
                                    }
                                    // compareTo is used instead of equals so that scaled zeros
                                    // such as 0.00 also count as empty. For example, new
                                    // BigDecimal("0.00") compares equal to ZERO but is not equals
                                    // to it.
                                    if (sellOutItemBean.getQuantity() == null || sellOutItemBean.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                                        existEmptyActivation = true;
                                    } else if (sellOutItemBean.getOfferItems() != null && sellOutItemBean.getOfferItems().size() > 0){
                                        for (ActivationSellOutOfferItemBean sellOutOfferItemBean : sellOutItemBean.getOfferItems()) {
                                            if (existEmptyActivation) {
                                                break;
                                            }
                                            // An offer line is empty when its item id is missing
                                            // or its quantity is null or zero.
                                            if (sellOutOfferItemBean.getItemId() == null || sellOutOfferItemBean.getQuantity() == null || sellOutOfferItemBean.getQuantity().compareTo(BigDecimal.ZERO) == 0){
                                                existEmptyActivation = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // The message replaces any earlier text; the flags already set when the
                    // exception occurred are kept.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataPromoter : " + e.getMessage());
                }
            }
            return this;
        }

        /**
         * Runs the same campaign checks as invoke but only for the entry whose key equals the
         * visit's selected campaign id, and does not check activations, so existEmptyActivation
         * always stays false. hasStockAuditMandatory itself decides whether the campaign name is
         * recorded, with no separate per-campaign flag.
         */
        CheckDataPromoter invoke_(Boolean excludeCampaigns, Boolean excludeOther, StoreVisitBeanPromoter visitBean) {
            existItems = false;
            hasStockAuditMandatory = false;
            campaignEmptyStockAudit = new StringBuilder();
            existImages = false;
            missingImagesPromoter = false;
            campaignMissingImages = new StringBuilder();
            existEmptyActivation = false;
            existException = false;
            msg = new StringBuilder();
            if (visitBean != null) {
                try {
                    if ((excludeCampaigns == null || !excludeCampaigns) && (excludeOther == null || !excludeOther) && visitBean.isHasInPromoterModule() && visitBean.getCampaignBeanHashMap() != null) {
                        HashMap<Integer, StoreVisitBeanChildPromoter> campaignBeanHashMap = visitBean.getCampaignBeanHashMap();
                        if (campaignBeanHashMap != null && campaignBeanHashMap.size() > 0) {
                            // A null selected campaign id makes the equals call in the loop throw,
                            // which is reported through existException. Map keys are unique, so at
                            // most one entry passes the selection.
                            top:
                            for (Map.Entry<Integer, StoreVisitBeanChildPromoter> storeVisitBeanChildPromoterEntry : campaignBeanHashMap.entrySet()) {
                                // Only the currently selected campaign is checked
                                if (visitBean.getSelected_campaignId().equals(storeVisitBeanChildPromoterEntry.getKey())) {
                                    StoreVisitBeanChildPromoter storeVisitBeanChildPromoter = storeVisitBeanChildPromoterEntry.getValue();
                                    if (storeVisitBeanChildPromoter != null) {
                                        if (visitBean.isHasStockAuditModule()) {
                                            if (storeVisitBeanChildPromoter.getEndStockQty() != null && storeVisitBeanChildPromoter.getEndStockQty().size() > 0) {
                                                for (StockAudit stockAudit : storeVisitBeanChildPromoter.getEndStockQty().values()) {
                                                    if (stockAudit.getEndQuantity() != null) {
                                                        existItems = true;
                                                    }
                                                    if (visitBean.isHasStockAuditMandatory() && stockAudit.getEndQuantity() == null) {
                                                        hasStockAuditMandatory = true;
                                                        // Stops at the first missing end quantity, so
                                                        // existItems reflects only the entries seen before
                                                        // it.
                                                        break;
                                                    }
                                                }
                                            } else if (visitBean.isHasStockAuditMandatory()) {
                                                hasStockAuditMandatory = true;
                                            }

                                            // Because only one campaign can match,
                                            // campaignEmptyStockAudit ends up empty or holding
                                            // exactly that campaign's name.
                                            if (hasStockAuditMandatory) {
                                                if (campaignEmptyStockAudit.length() > 0) {
                                                    campaignEmptyStockAudit.append(", ").append(storeVisitBeanChildPromoter.getCampaignName());
                                                } else {
                                                    campaignEmptyStockAudit.append(storeVisitBeanChildPromoter.getCampaignName());
                                                }
                                            }
                                        }

                                        if (visitBean.isHasTakeImages() && storeVisitBeanChildPromoter.getCampaignImages() != null && storeVisitBeanChildPromoter.getCampaignImages().size() > 0) {
                                            existImages = true;
                                            if (visitBean.isHasTakeImagesMandatory()) {
                                                boolean hasEndQuantity = false;
                                                if (storeVisitBeanChildPromoter.getEndStockQty() != null) {
                                                    for (StockAudit stockAudit : storeVisitBeanChildPromoter.getEndStockQty().values()) {
                                                        if (stockAudit.getEndQuantity() != null) {
                                                            hasEndQuantity = true;
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (hasEndQuantity || (storeVisitBeanChildPromoter.getStockInQty() != null && storeVisitBeanChildPromoter.getStockInQty().size() > 0) || (storeVisitBeanChildPromoter.getVisitorsBeans() != null && storeVisitBeanChildPromoter.getVisitorsBeans().size() > 0) || (storeVisitBeanChildPromoter.getCampaignImages() != null && storeVisitBeanChildPromoter.getCampaignImages().size() > 0)) {
                                                    for (ImagesTypes imagesTypes : visitBean.getImagesTypes()) {
                                                        boolean imageFound = false;

                                                        for (VisitCampaignImageBean visitCampaignImageBean : storeVisitBeanChildPromoter.getCampaignImages()) {
                                                            if (visitCampaignImageBean.getImageType().equals(imagesTypes.getId())) {
                                                                imageFound = true;
                                                                break;
                                                            }
                                                        }

                                                        if (!imageFound) {
                                                            if (!missingImagesPromoter)
                                                                campaignMissingImages.append(storeVisitBeanChildPromoter.getCampaignName());
                                                            else
                                                                campaignMissingImages.append(", ").append(storeVisitBeanChildPromoter.getCampaignName());
                                                            missingImagesPromoter = true;
                                                            // Jumps to the next map entry; the remaining entries
                                                            // fail the selected-id test, so the loop just
                                                            // finishes.
                                                            continue top;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataPromoter : " + e.getMessage());
                }
            }
            // The same instance is returned so that the caller can chain the getters directly
            // after the call.
            return this;
        }
    }
}
