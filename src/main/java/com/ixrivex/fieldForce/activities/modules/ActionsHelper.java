/*
 * Checks every module of a store visit before it is submitted and turns the first incomplete or
 * inconsistent module into a single message for the user. The nested CheckData type keeps the
 * outcome in two fields, existError and msg, which its invoke method resets and then fills. invoke
 * runs one checker per module in a fixed order. For each module it copies the checker's flags,
 * name lists and message into locals, then returns as soon as a flag signals a problem. Most
 * messages come from the activity's string resources, with item, category, brand or campaign names
 * appended and often cut to a fixed length.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluationData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccessData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrderData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;

/**
 * Outer holder for the visit-submission check; its only member is the nested CheckData type, and
 * it has no state or methods of its own.
 */
public class ActionsHelper {

    /**
     * Result holder and runner in one object. Create an instance, call invoke, then read
     * isExistError and getMsg from the instance invoke returns. Each invoke call overwrites both
     * fields, so a reused instance reports only its latest run. Nothing is synchronized, so two
     * checks at once must use separate instances.
     */
    static class CheckData {
        /**
         * True once any module check fails or an exception is caught. It is reset to false at the
         * start of every invoke call and set back to true only on the path that returns a failure.
         */
        private boolean existError;
        /**
         * Text for the single failure that was found. Most steps replace the builder rather than
         * append to it. On success it is not cleared and can still hold leftover text from the
         * last checker that ran, so existError is the only reliable sign of the outcome.
         */
        private StringBuilder msg;

        /**
         * Reads the outcome of the last invoke call; before any call it holds the default false.
         */
        public boolean isExistError() {
            return existError;
        }

        /**
         * Returns the live builder, not a copy, so a caller appending to it changes this object's
         * message. Before the first invoke call it is null.
         */
        public StringBuilder getMsg() {
            return msg;
        }

        /**
         * Runs every per-module check in a fixed order and stops at the first failure. On failure,
         * existError is true and msg holds the text for that one failure. On success, existError
         * is false. It returns this, so a caller can chain construction and invoke. The order is
         * also the order of priority: moving a block changes which error the user sees when
         * several modules are incomplete. isDefaultLanguage is passed only to the helpers that take it.
         */
        public CheckData invoke(Activity activity, boolean isDefaultLanguage, StoreVisitBeanData bean, StoreVisitClientInfoBean clientInfoBean, StoreVisitBean storeVisitBean, StoreVisitAuditData auditData, StoreVisitBeanPreAudit preAuditBean, StoreVisitBeanStockReplenishment stockReplenishmentBean, StoreVisitBeanProductAudit productAuditBean, StoreVisitBeanImagesAudit imagesAuditBean, StoreVisitBeanSaleOrder saleOrderBean, StoreVisitBeanPromoter promoterBean, StoreVisitBeanSurvey surveyBean, StoreVisitBeanCheckListData checkListDataBean, StoreVisitBeanCheckList checkListBean, StoreVisitBeanSuggestedSalesOrderData suggestedSalesOrderDataBean, StoreVisitBeanSuggestedSalesOrder suggestedSalesOrderBean, StoreVisitBeanPlanogramData planogramDataBean, StoreVisitBeanPlanogram planogramBean, StoreVisitBeanImageSet imageSetBean, StoreVisitBeanPromotions promotionsBean, StoreVisitBeanCompetitorsData competitorsDataBean, StoreVisitBeanCompetitors competitorsBean, StoreVisitBeanSOSData sosDataBean, StoreVisitBeanSOS sosBean, StoreVisitBeanBDA bdaBean, StoreVisitBeanDelivery deliveryBean, StoreVisitBeanReturn returnBean, StoreVisitBeanStockData stockDataBean, StoreVisitBeanStock stockBean, StoreVisitBeanTrackingExpires trackingExpiresBean, StoreVisitBeanPriceCollection priceCollectionBean, StoreVisitBeanLeaflet leafletBean, StoreVisitBeanInvoiceCollection invoiceCollectionBean, StoreVisitBeanPictureOfSuccessData pictureSuccessDataBean, StoreVisitBeanPictureOfSuccess pictureSuccessBean, StoreVisitBeanPOSMaterialsData posMaterialsDataBean, StoreVisitBeanPOSMaterials posMaterialsBean, StoreVisitBeanMysteryShopperData mysteryShopperDataBean, StoreVisitBeanMysteryShopper mysteryShopperBean, StoreVisitBeanPerformanceEvaluationData performanceEvaluationDataBean, StoreVisitBeanPerformanceEvaluation performanceEvaluationBean) {
            // Both fields are reset first so that a reused instance cannot report the result of an
            // earlier call, and so that msg is never null while the checks run.
            existError = false;
            msg = new StringBuilder();
            // One try block wraps every step. Any runtime exception, including a null bean
            // dereferenced here or inside a checker, ends in the catch at the bottom with
            // existError set and a generic message.
            try {
                // additional info
                boolean isAdditionalInfoNotSaved = false;
                // existException is shared by most modules below. It is reassigned only when a
                // checker actually runs, so a step that skips its checker still sees the false
                // value left by the last step that passed.
                boolean existException = false;
                // The checker's msg is copied into this object before its flags are tested. When
                // the checker reports an exception, that copied text is what the caller sees,
                // because the exception branch returns without building a new message.
                ActionsClientInfoHelper.CheckAdditionalInfoData checkAdditionalInfoData = new ActionsClientInfoHelper.CheckAdditionalInfoData().invoke(clientInfoBean);
                isAdditionalInfoNotSaved = checkAdditionalInfoData.isAdditionalInfoNotSaved();
                existException = checkAdditionalInfoData.isExistException();
                msg = checkAdditionalInfoData.getMsg();
                // In most modules a checker exception is tested before the content flags, so a
                // failing checker wins over incomplete data. The later leaflet, price, invoice,
                // picture and POS steps test it last instead.
                if (existException) {
                    existError = true;
                    return this;
                }
                // Reached only when the additional-info checker ran without an exception; the
                // resource text replaces the checker's message entirely, with no names appended.
                if (isAdditionalInfoNotSaved) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillAdditionalInfo));
                    return this;
                }
                // pre-audit
                boolean existItemsMissing = false;
                // Pre-audit results: three flags checked in the order missing items, empty
                // quantity, empty unit of measure. Only the first true one is reported, and the
                // later two share the itemMissingName list.
                boolean existEmptyPreAuditItem = false;
                boolean existEmptyUOM = false;
                StringBuilder itemMissingName = new StringBuilder();
                // The pre-audit checker receives the pre-audit module flag, the placement map and
                // the audit-items flag from the visit bean, plus the shared audit data. Its msg
                // doubles as the list of missing items when existItemsMissing is set.
                ActionsAuditHelper.CheckDataPreAudit checkDataPreAudit = new ActionsAuditHelper.CheckDataPreAudit().invoke(isDefaultLanguage, storeVisitBean.isHasPreAuditModule(), storeVisitBean.getPlacementMap(), storeVisitBean.getHasAuditItems(), auditData, preAuditBean);
                existItemsMissing = checkDataPreAudit.isExistItemsMissing();
                existEmptyPreAuditItem = checkDataPreAudit.isExistEmptyItem();
                existEmptyUOM = checkDataPreAudit.isExistEmptyUOM();
                itemMissingName = checkDataPreAudit.getProductName();
                existException = checkDataPreAudit.isExistException();
                // msg now holds the checker's text, which is either an exception message or the
                // missing-item list, depending on which flag follows.
                msg = checkDataPreAudit.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Missing items outrank empty quantities and empty units. For example, with
                // existItemsMissing and existEmptyUOM both true, only the all-products-required
                // text is shown.
                if (existItemsMissing) {
                    existError = true;
                    //First 100 characters of msg, if length is bigger than 100 only use first 100 characters + " ..."
                    if (msg.length() > 100) {
                        // Worked example: a 130-character list keeps characters 0 to 99 and gains
                        // the four-character suffix, giving 104 characters in all.
                        msg = new StringBuilder(msg.substring(0, 100) + " ...");
                    }
                    // The list is saved as a String before msg is replaced, because the new
                    // builder below would otherwise discard it. The final text is the resource
                    // string, a space, a newline, a space, then the list.
                    String missingItems = msg.toString();
                    msg = new StringBuilder(activity.getResources().getString(R.string.preAuditAllProductsRequired));
                    msg.append(" \n ").append(missingItems);
                    return this;
                }
                // Reached only when no item is missing; the names come from the checker's
                // product-name builder, not from msg.
                if (existEmptyPreAuditItem) {
                    //First 100 characters of itemMissingName
                    if (itemMissingName.length() > 100) {
                        // Same 100-character cap as above, applied to the product-name list
                        // instead of the checker message.
                        itemMissingName = new StringBuilder(itemMissingName.substring(0, 100) + " ...");
                    }
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillQtyPreAudit));
                    msg.append(" \n ").append(itemMissingName.toString());
                    return this;
                }
                // Reached only when no item is missing and every quantity is filled; it reports
                // units of measure left empty, using the same name list and cap.
                if (existEmptyUOM) {
                    if (itemMissingName.length() > 100) {
                        itemMissingName = new StringBuilder(itemMissingName.substring(0, 100) + " ...");
                    }
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillUOMPreAudit));
                    msg.append(" \n ").append(itemMissingName.toString());
                    return this;
                }
                // check SM audit items
                boolean existEmptySMItem = false;
                StringBuilder emptySMName = new StringBuilder();
                // Stock-movement audit check: the module flag comes from the visit bean and the
                // data from the replenishment bean. It reports one content flag plus the names of
                // the empty items.
                ActionsAuditStockMovementHelper.CheckDataSMAudit checkDataSMAudit = new ActionsAuditStockMovementHelper.CheckDataSMAudit().invoke(isDefaultLanguage, storeVisitBean.isHasStockMovementAuditModule(), stockReplenishmentBean);
                existEmptySMItem = checkDataSMAudit.isExistEmptyItem();
                emptySMName = checkDataSMAudit.getProductName();
                existException = checkDataSMAudit.isExistException();
                msg = checkDataSMAudit.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Runs after the exception test, so an empty item is reported only when the
                // checker finished normally.
                if (existEmptySMItem) {
                    existError = true;
                    //First 100 characters of emptySMItem, if length is bigger than 100 only use first 100 characters + " ..."
                    if (emptySMName.length() > 100) {
                        emptySMName = new StringBuilder(emptySMName.substring(0, 100) + " ...");
                    }
                    // The name list is cut to 100 characters first and then appended after a
                    // space, newline, space separator.
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillQtySM));
                    msg.append(" \n ").append(emptySMName.toString());
                    return this;
                }
                // audit
                boolean existEmptyProductAudit = false;
                // existItemsMissing is reused from the pre-audit step and reset here; the audit
                // checker reassigns it a few lines below before it is read.
                existItemsMissing = false;
                boolean existEmptyAuditItem = false;
                boolean existFirstLevelConfirmationMissing = false, existPlacementRequiredMissing = false, existFirstLevelPlacementRequiredMissing = false;
                StringBuilder itemEmptyAuditName = new StringBuilder();
                StringBuilder firstLevelMissingAudit = new StringBuilder();
                StringBuilder placementRequiredMissingAudit = new StringBuilder();
                // The main audit checker also takes the activity, the offsite-visit flag and the
                // visit data bean. It returns six content flags plus three name lists: product
                // names, first-level names and placement names.
                ActionsAuditHelper.CheckDataAudit checkDataAudit = new ActionsAuditHelper.CheckDataAudit().invoke(activity, isDefaultLanguage, storeVisitBean.getIsOffsiteVisit(), storeVisitBean.isHasAuditModule(), storeVisitBean.getPlacementMap(), storeVisitBean.getHasAuditItems(), bean, auditData, productAuditBean);
                existEmptyProductAudit = checkDataAudit.isEmptyProductAuditMandatory();
                existItemsMissing = checkDataAudit.isExistItemsMissing();
                existEmptyAuditItem = checkDataAudit.isExistEmptyItem();
                itemEmptyAuditName = checkDataAudit.getProductName();
                existFirstLevelConfirmationMissing = checkDataAudit.isExistFirstLevelConfirmationMissing();
                // firstLevelMissingAudit and placementRequiredMissingAudit are separate builders
                // because they feed two different messages with a larger 150-character cap.
                firstLevelMissingAudit = checkDataAudit.getFirstLevelMsg();
                existPlacementRequiredMissing = checkDataAudit.isExistPlacementRequiredMissing();
                existFirstLevelPlacementRequiredMissing = checkDataAudit.isExistFirstLevelPlacementRequiredMissing();
                placementRequiredMissingAudit = checkDataAudit.getPlacementMsg();
                existException = checkDataAudit.isExistException();
                msg = checkDataAudit.getMsg();
                // check product audit
                if (existException) {
                    existError = true;
                    return this;
                }
                // The order of this else-if chain sets the priority. When restrictions are
                // bypassed, a mandatory but empty product audit is ignored and evaluation falls
                // through to the next test. For example, with bypass on and both
                // existEmptyProductAudit and existItemsMissing true, the user sees the
                // all-products-required text.
                if (!storeVisitBean.isByPassRestrictions() && existEmptyProductAudit) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.productAuditMandatory));
                    return this;
                }
                else if (existItemsMissing) {
                    // Same pattern as the pre-audit missing-items case: the checker's msg holds
                    // the missing-item list and is cut to 100 characters before the resource text
                    // is placed in front of it.
                    existError = true;
                    //First 100 characters of msg, if length is bigger than 100 only use first 100 characters + " ..."
                    if (msg.length() > 100) {
                        msg = new StringBuilder(msg.substring(0, 100) + " ...");
                    }
                    String missingItems = msg.toString();
                    msg = new StringBuilder(activity.getResources().getString(R.string.auditAllProductsRequired));
                    msg.append(" \n ").append(missingItems);
                    return this;
                } else if (existEmptyAuditItem) {
                    existError = true;
                    //First 100 characters of itemEmptyAuditName, if length is bigger than 100 only use first 100 characters + " ..."
                    if (itemEmptyAuditName.length() > 100) {
                        itemEmptyAuditName = new StringBuilder(itemEmptyAuditName.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillQty));
                    msg.append(" \n ").append(itemEmptyAuditName.toString());
                    return this;
                } else if (existFirstLevelConfirmationMissing) {
                    existError = true;
                    if (firstLevelMissingAudit.length() > 150) {
                        firstLevelMissingAudit = new StringBuilder(firstLevelMissingAudit.substring(0, 150) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillConfirmAllSKUs));
                    msg.append(" \n ").append(firstLevelMissingAudit.toString());
                    return this;
                } else if (existPlacementRequiredMissing) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredPlacementAudit));
                    return this;
                } else if (existFirstLevelPlacementRequiredMissing) {
                    existError = true;
                    if (placementRequiredMissingAudit.length() > 150) {
                        placementRequiredMissingAudit = new StringBuilder(placementRequiredMissingAudit.substring(0, 150) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.confirmAllFirstLevel));
                    msg.append(" \n ").append(placementRequiredMissingAudit.toString());
                    return this;
                }

                //check audit images have placement
                boolean existEmptyImageBefore = false, existEmptyImageAfter = false;
                // Audit images must each have a placement assigned. The check uses the
                // images-audit bean together with the shared audit data, and before images are
                // reported ahead of after images.
                ActionsAuditHelper.CheckDataAuditImages checkDataCheckAuditImages = new ActionsAuditHelper.CheckDataAuditImages().invoke(imagesAuditBean, auditData);
                existEmptyImageBefore = checkDataCheckAuditImages.isExistEmptyImageBefore();
                existEmptyImageAfter = checkDataCheckAuditImages.isExistEmptyImageAfter();
                existException = checkDataCheckAuditImages.isExistException();
                msg = checkDataCheckAuditImages.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Checked before the after-image flag, so when both kinds lack a placement only
                // the before message appears.
                if (existEmptyImageBefore) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.assignPlacementToImagesBefore));
                    return this;
                }
                if (existEmptyImageAfter) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.assignPlacementToImagesAfter));
                    return this;
                }

                //If all categories have before and after images mandatory
                boolean ifAllCategoriesHaveBeforeImage = false, ifAllCategoriesHaveAfterImage = false;
                // The next three image checks work by category, by category and brand pair, and by
                // brand. Each runs its checker only when restrictions are not bypassed, and bypass
                // forces both flags of its pair to true so nothing fails.
                StringBuilder categoryNameBeforeImage = new StringBuilder();
                StringBuilder categoryNameAfterImage = new StringBuilder();
                if (!storeVisitBean.isByPassRestrictions()) {
                    ActionsAuditHelper.CheckIfAllCategoriesHaveImage checkIfAllCategoriesHaveImage = new ActionsAuditHelper.CheckIfAllCategoriesHaveImage().invoke(isDefaultLanguage, imagesAuditBean, auditData);
                    ifAllCategoriesHaveBeforeImage = checkIfAllCategoriesHaveImage.isIfAllCategoriesHaveBeforeImage();
                    categoryNameBeforeImage = checkIfAllCategoriesHaveImage.getCategoryNameBeforeImage();
                    ifAllCategoriesHaveAfterImage = checkIfAllCategoriesHaveImage.isIfAllCategoriesHaveAfterImage();
                    categoryNameAfterImage = checkIfAllCategoriesHaveImage.getCategoryNameAfterImage();
                    existException = checkIfAllCategoriesHaveImage.isExistException();
                    msg = checkIfAllCategoriesHaveImage.getMsg();
                } else {
                    //Restrictions bypassed: skip image checks
                    ifAllCategoriesHaveBeforeImage = true;
                    ifAllCategoriesHaveAfterImage = true;
                }
                // With bypass on, existException is not reassigned in the block above and still
                // holds false from the image-placement step, since a true value there would
                // already have returned.
                if (existException) {
                    existError = true;
                    return this;
                }
                // Before images are required for every category ahead of after images; the
                // category names list the ones still lacking a photo, cut to 100 characters.
                if (!ifAllCategoriesHaveBeforeImage) {
                    existError = true;
                    //First 100 characters of categoryNameBeforeImage, max 100 characters
                    if (categoryNameBeforeImage.length() > 100) {
                        categoryNameBeforeImage = new StringBuilder(categoryNameBeforeImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForCategoriesBefore));
                    msg.append(" \n ").append(categoryNameBeforeImage.toString());
                    return this;
                }
                // Reached only when every category has a before image; it lists the categories
                // without an after image.
                if (!ifAllCategoriesHaveAfterImage) {
                    existError = true;
                    //First 100 characters of categoryNameAfterImage, max 100 characters
                    if (categoryNameAfterImage.length() > 100) {
                        categoryNameAfterImage = new StringBuilder(categoryNameAfterImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForCategoriesAfter));
                    msg.append(" \n ").append(categoryNameAfterImage.toString());
                    return this;
                }

                // Second image tier, per category and brand pair. It is reached only when every
                // category already has both images, and it uses its own resource strings.
                boolean ifAllCategoriesBrandsHaveBeforeImage = false, ifAllCategoriesBrandsHaveAfterImage = false;
                StringBuilder categoryBrandNameBeforeImage = new StringBuilder();
                StringBuilder categoryBrandNameAfterImage = new StringBuilder();
                if (!storeVisitBean.isByPassRestrictions()) {
                    ActionsAuditHelper.CheckIfAllCategoriesAndBrandsHaveImage checkIfAllCategoriesAndBrandsHaveImage = new ActionsAuditHelper.CheckIfAllCategoriesAndBrandsHaveImage().invoke(isDefaultLanguage, imagesAuditBean, auditData);
                    ifAllCategoriesBrandsHaveBeforeImage = checkIfAllCategoriesAndBrandsHaveImage.isIfAllCategoriesBrandsHaveBeforeImage();
                    categoryBrandNameBeforeImage = checkIfAllCategoriesAndBrandsHaveImage.getCategoryBandNameBeforeImage();
                    ifAllCategoriesBrandsHaveAfterImage = checkIfAllCategoriesAndBrandsHaveImage.isIfAllCategoriesBrandsHaveAfterImage();
                    categoryBrandNameAfterImage = checkIfAllCategoriesAndBrandsHaveImage.getCategoryBrandNameAfterImage();
                    existException = checkIfAllCategoriesAndBrandsHaveImage.isExistException();
                    msg = checkIfAllCategoriesAndBrandsHaveImage.getMsg();
                } else {
                    //Restrictions bypassed: skip image checks
                    ifAllCategoriesBrandsHaveBeforeImage = true;
                    ifAllCategoriesBrandsHaveAfterImage = true;
                }
                // As with the category tier, bypass leaves existException at the false value from
                // the earlier image step.
                if (existException) {
                    existError = true;
                    return this;
                }
                // Before images again come first. The category-brand names are cut to 100
                // characters and appended after the separator.
                if (!ifAllCategoriesBrandsHaveBeforeImage) {
                    existError = true;
                    //First 100 characters of categoryBrandNameBeforeImage, max 100 characters
                    if (categoryBrandNameBeforeImage.length() > 100) {
                        categoryBrandNameBeforeImage = new StringBuilder(categoryBrandNameBeforeImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForBefore));
                    msg.append(" \n ").append(categoryBrandNameBeforeImage.toString());
                    return this;
                }
                if (!ifAllCategoriesBrandsHaveAfterImage) {
                    existError = true;
                    //First 100 characters of categoryBrandNameAfterImage, max 100 characters
                    if (categoryBrandNameAfterImage.length() > 100) {
                        categoryBrandNameAfterImage = new StringBuilder(categoryBrandNameAfterImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForAfter));
                    msg.append(" \n ").append(categoryBrandNameAfterImage.toString());
                    return this;
                }

                // Third image tier, per brand. It is reached only when the category and
                // category-brand tiers both passed or were bypassed.
                boolean ifAllBrandsHaveBeforeImage = false, ifAllBrandsHaveAfterImage = false;
                StringBuilder brandNameBeforeImage = new StringBuilder();
                StringBuilder brandNameAfterImage = new StringBuilder();
                if (!storeVisitBean.isByPassRestrictions()) {
                    ActionsAuditHelper.CheckIfAllBrandsHaveImage checkIfAllBrandsHaveImage = new ActionsAuditHelper.CheckIfAllBrandsHaveImage().invoke(isDefaultLanguage, imagesAuditBean, auditData);
                    ifAllBrandsHaveBeforeImage = checkIfAllBrandsHaveImage.isIfAllBrandsHaveBeforeImage();
                    brandNameBeforeImage = checkIfAllBrandsHaveImage.getBrandNameBeforeImage();
                    ifAllBrandsHaveAfterImage = checkIfAllBrandsHaveImage.isIfAllBrandsHaveAfterImage();
                    brandNameAfterImage = checkIfAllBrandsHaveImage.getBrandNameAfterImage();
                    existException = checkIfAllBrandsHaveImage.isExistException();
                    msg = checkIfAllBrandsHaveImage.getMsg();
                } else {
                    //Restrictions bypassed: skip image checks
                    ifAllBrandsHaveBeforeImage = true;
                    ifAllBrandsHaveAfterImage = true;
                }
                if (existException) {
                    existError = true;
                    return this;
                }
                // Lists the brands lacking a before image; the after-image case below is reached
                // only when all brands have one.
                if (!ifAllBrandsHaveBeforeImage) {
                    existError = true;
                    //First 100 characters of brandNameBeforeImage, max 100 characters
                    if (brandNameBeforeImage.length() > 100) {
                        brandNameBeforeImage = new StringBuilder(brandNameBeforeImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForBrandsBefore));
                    msg.append(" \n ").append(brandNameBeforeImage.toString());
                    return this;
                }
                if (!ifAllBrandsHaveAfterImage) {
                    existError = true;
                    //First 100 characters of brandNameAfterImage, max 100 characters
                    if (brandNameAfterImage.length() > 100) {
                        brandNameAfterImage = new StringBuilder(brandNameAfterImage.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.takeImageForBrandsAfter));
                    msg.append(" \n ").append(brandNameAfterImage.toString());
                    return this;
                }

                // check SSO data
                boolean existEmptySSO = false, existExceptionSSO = false;
                // The suggested sales order checker gets the module flag and both SSO beans, and
                // reports failures through its own existExceptionSSO flag rather than the shared
                // existException.
                ActionsSuggestedSalesOrderHelper.CheckDataSuggestedSalesOrder checkDataSuggestedSalesOrder = new ActionsSuggestedSalesOrderHelper.CheckDataSuggestedSalesOrder().invoke(storeVisitBean.isHasSuggestedSalesModuleModule(), suggestedSalesOrderDataBean, suggestedSalesOrderBean);
                existEmptySSO = checkDataSuggestedSalesOrder.isExistEmptySSO();
                existExceptionSSO = checkDataSuggestedSalesOrder.isExistExceptionSSO();
                msg = checkDataSuggestedSalesOrder.getMsg();
                if (existExceptionSSO) {
                    existError = true;
                    return this;
                }
                // An empty suggested order replaces the checker text with a fixed resource string
                // and no names.
                if (existEmptySSO) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillSuggestedSalesOrder));
                    return this;
                }
                // check Planogram data
                boolean existMissingRequiredPlanogram = false, existMissingRequiredImages = false, existMissingRequiredReasons = false, existMissingRequiredRemarks = false, existWrongInputMinMaxLengthRemarks = false;
                // The planogram checker returns five independent flags. The chain reports only the
                // first in this order: required planogram, required images, required reasons,
                // required remarks, then remark length outside its minimum and maximum.
                ActionsPlanogramHelper.CheckDataPlanogram checkDataPlanogram = new ActionsPlanogramHelper.CheckDataPlanogram().invoke(storeVisitBean.isHasPlanogramAuditModule(), planogramDataBean, planogramBean);
                existMissingRequiredPlanogram = checkDataPlanogram.isExistMissingRequiredPlanogram();
                existMissingRequiredImages = checkDataPlanogram.isExistMissingRequiredImages();
                existMissingRequiredReasons = checkDataPlanogram.isExistMissingRequiredReasons();
                existMissingRequiredRemarks = checkDataPlanogram.isExistMissingRequiredRemarks();
                existWrongInputMinMaxLengthRemarks = checkDataPlanogram.isExistWrongInputMinMaxLengthRemarks();
                existException = checkDataPlanogram.isExistException();
                msg = checkDataPlanogram.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                if (existMissingRequiredPlanogram) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredPlanogram));
                    return this;
                } else if (existMissingRequiredImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredImagesPlanogram));
                    return this;
                } else if (existMissingRequiredReasons) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredReasonsPlanogram));
                    return this;
                } else if (existMissingRequiredRemarks) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredRemarksPlanogram));
                    return this;
                } else if (existWrongInputMinMaxLengthRemarks) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.checkMinMaxInputLengthPlanogram));
                    return this;
                }
                // check image set data
                boolean existEmptySetItem = false, existEmptySetImages = false;
                // The image-set check receives only the image-set bean. Empty set data is reported
                // before missing set images.
                ActionsImageSetHelper.CheckDataImageSet checkDataImageSet = new ActionsImageSetHelper.CheckDataImageSet().invoke(imageSetBean);
                existEmptySetItem = checkDataImageSet.isExistEmptyItem();
                existEmptySetImages = checkDataImageSet.isExistEmptyImages();
                existException = checkDataImageSet.isExistException();
                msg = checkDataImageSet.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                if (existEmptySetItem) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillImageSetData));
                    return this;
                }
                if (existEmptySetImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillImageSetImages));
                    return this;
                }
                // check promotion data
                boolean existEmptyPromotionItem = false, existEmptyReason = false, existEmptyPromotionImages = false;
                // Promotion checks report empty required items first, then missing reasons, then
                // missing images, each with a fixed resource string.
                ActionsPromotionHelper.CheckDataPromotion checkDataPromotion = new ActionsPromotionHelper.CheckDataPromotion().invoke(promotionsBean);
                existEmptyPromotionItem = checkDataPromotion.isExistEmptyItem();
                existEmptyReason = checkDataPromotion.isExistEmptyReason();
                existEmptyPromotionImages = checkDataPromotion.isExistEmptyImages();
                existException = checkDataPromotion.isExistException();
                msg = checkDataPromotion.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                if (existEmptyPromotionItem) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredPromotion));
                    return this;
                }
                if (existEmptyReason) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillReasonsRequiredPromotion));
                    return this;
                }
                if (existEmptyPromotionImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillImagesRequiredPromotion));
                    return this;
                }
                // check competitor data
                boolean existEmptyCompetitors = false, existExceptionCompetitors = false;
                // Hierarchy type passed to the competitor check. When the visit data bean lists at
                // least one competitor brand hierarchy type, that bean's audit structure type is
                // used. Otherwise, including when bean is null or its list is null or empty, the
                // app-wide items structure type from the DataModel singleton is used.
                Integer competitorBrandsHierarchyTypeId = null;
                if (bean != null && bean.getCompetitorBrandsHierarchyTypes() != null && bean.getCompetitorBrandsHierarchyTypes().size() > 0) {
                    competitorBrandsHierarchyTypeId = bean.getAuditStructureType();
                } else {
                    competitorBrandsHierarchyTypeId = DataModel.getInstance().getItemsStructureType();
                }
                // The competitor checker gets the competitor-promotions module flag, the chosen
                // hierarchy type and both competitor beans, and reports failures through its own
                // existExceptionCompetitors flag.
                ActionsCompetitorsHelper.CheckingDataCompetitors checkingDataCompetitors = new ActionsCompetitorsHelper.CheckingDataCompetitors().invoke(storeVisitBean.isHasCompetitorPromotionsModule(), competitorBrandsHierarchyTypeId, competitorsDataBean, competitorsBean);
                existEmptyCompetitors = checkingDataCompetitors.isExistEmptyCompetitors();
                existExceptionCompetitors = checkingDataCompetitors.isExistExceptionCompetitors();
                msg = checkingDataCompetitors.getMsg();
                if (existExceptionCompetitors) {
                    existError = true;
                    return this;
                }
                if (existEmptyCompetitors) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredCompetitorPromotions));
                    return this;
                }

                // BDA
                boolean hasBDAMandatory = false, existEmptyBDAItem = false, existEmptyRequiredItem = false;
                // The BDA checker receives only the BDA bean and returns three content flags plus
                // the usual exception flag.
                ActionsBDAHelper.CheckDataBDA checkDataBDA = new ActionsBDAHelper.CheckDataBDA().invoke(bdaBean);
                hasBDAMandatory = checkDataBDA.isHasBDAMandatory();
                existEmptyBDAItem = checkDataBDA.isExistEmptyItem();
                existEmptyRequiredItem = checkDataBDA.isExistEmptyRequiredItem();
                existException = checkDataBDA.isExistException();
                msg = checkDataBDA.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Bypass skips only the mandatory-BDA rule. Missing required items and empty items
                // are still reported, required ones first, even with restrictions bypassed.
                if (!storeVisitBean.isByPassRestrictions() && hasBDAMandatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.BDAMandatory));
                    return this;
                }
                if (existEmptyRequiredItem) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredBDA));
                    return this;
                }
                if (existEmptyBDAItem) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillBDA));
                    return this;
                }

                // stock
                boolean existMissingQty = false, existEmptyStock = false, existMissingRequiredExpiries = false, existWrongQty = false;
                StringBuilder missingQtyMsg = new StringBuilder();
                StringBuilder existEmptyStockMsg = new StringBuilder();
                boolean isStockDelisted = false;
                // The stock checker takes the placement map plus the stock data, stock and
                // tracking-expires beans. The last of these lets it judge expiries alongside
                // quantities.
                ActionsStockHelper.CheckDataPlacementStock checkDataPlacementStock = new ActionsStockHelper.CheckDataPlacementStock().invoke(isDefaultLanguage, storeVisitBean.getPlacementMap(), stockDataBean, stockBean, trackingExpiresBean);
                existMissingQty = checkDataPlacementStock.isExistMissingQty();
                missingQtyMsg = checkDataPlacementStock.getExistMissingQtyMsg();
                existEmptyStock = checkDataPlacementStock.isExistEmptyStock();
                existEmptyStockMsg = checkDataPlacementStock.getExistEmptyStockMsg();
                existMissingRequiredExpiries = checkDataPlacementStock.isExistMissingRequiredExpiries();
                checkDataPlacementStock.getMissingRequiredExpiriesMsg();
                existWrongQty = checkDataPlacementStock.isExistWrongQty();
                existException = checkDataPlacementStock.isExistException();
                // isDelistedItems only chooses which wording the missing-quantity message uses; it
                // does not raise an error by itself.
                isStockDelisted = checkDataPlacementStock.isDelistedItems();
                msg = checkDataPlacementStock.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                if (existMissingQty) {
                    existError = true;
                    //First 250 characters of missingQtyMsg, if length is bigger than 250 only use first 250 characters + " ..."
                    if (missingQtyMsg.length() > 250) {
                        missingQtyMsg = new StringBuilder(missingQtyMsg.substring(0, 250) + " ...");
                    }
                    // Delisted and listed items share one list; only the leading resource text
                    // differs.
                    if (isStockDelisted) {
                        msg = new StringBuilder(activity.getResources().getString(R.string.fillAllQtyDelistedItemsStock));
                    } else {
                        msg = new StringBuilder(activity.getResources().getString(R.string.fillAllQtyListedItemStock));
                    }
                    msg.append(" \n ").append(missingQtyMsg.toString());
                    return this;
                } else if (existEmptyStock) {
                    existError = true;
                    //First 100 characters of existEmptyStockMsg, if length is bigger than 100 only use first 100 characters + " ..."
                    if (existEmptyStockMsg.length() > 100) {
                        existEmptyStockMsg = new StringBuilder(existEmptyStockMsg.substring(0, 100) + " ...");
                    }
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillStock));
                    msg.append(" \n ").append(existEmptyStockMsg.toString());
                    return this;
                } else if (existMissingRequiredExpiries) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillStockExpiries));
                    return this;
                } else if (existWrongQty) {
                    // The wording for a wrong quantity depends on whether the stock data bean
                    // requires expiries. stockDataBean must be non-null here, or the catch block
                    // handles the resulting exception.
                    if (stockDataBean.isHasStockExpiryRequired()) {
                        existError = true;
                        msg = new StringBuilder(activity.getResources().getString(R.string.adjustQtyStockRequiredExpiries));
                        return this;
                    } else {
                        existError = true;
                        msg = new StringBuilder(activity.getResources().getString(R.string.adjustQtyStock));
                        return this;
                    }
                }

                // Delivery
                boolean existNotFinishedDelivery = false, existDuplicateDeliveryNbr = false;
                boolean existMissingSignatory = false;
                // The delivery and return checkers both receive the current store's delivery and
                // return data, fetched from the DataModel singleton with the activity; each call
                // fetches it separately.
                ActionsDeliveryHelper.CheckDataDelivery checkDataDelivery = new ActionsDeliveryHelper.CheckDataDelivery().invoke(storeVisitBean.isHasDeliveryModule(), deliveryBean, returnBean, DataModel.getInstance().getCurrentStoreDeliveryReturnData (activity));
                existNotFinishedDelivery = checkDataDelivery.isExistNotFinishedDelivery();
                existDuplicateDeliveryNbr = checkDataDelivery.isExistDuplicateDeliveryNbr();
                existMissingSignatory = checkDataDelivery.isExistMissingSignatory();
                existException = checkDataDelivery.isExistException();
                msg = checkDataDelivery.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Delivery failures in priority order: unfinished proof of delivery, a duplicated
                // delivery number, then missing signatories.
                if (existNotFinishedDelivery) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillProofOfDelivery));
                    return this;
                } else if (existDuplicateDeliveryNbr) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.duplicateProofOfDeliveryNbr));
                    return this;
                } else if (existMissingSignatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustProofOfDeliverySignatories));
                    return this;
                }

                // Return
                boolean existDuplicateReturnNbr = false, existMissingRequiredData = false;
                boolean existEmptyReturn = false;
                boolean existWrongReturnQty = false, existDuplicateReason = false, existDuplicateUnit = false, existDuplicateDate = false;
                boolean existReturnMissingSignatory = false;
                StringBuilder returnName = new StringBuilder();
                // The return checker gets the return module flag, the return bean and the same
                // store delivery and return data used by the delivery step.
                ActionsReturnHelper.CheckDataReturn checkDataReturn = new ActionsReturnHelper.CheckDataReturn().invoke(storeVisitBean.isHasReturnModule(), returnBean, DataModel.getInstance().getCurrentStoreDeliveryReturnData (activity));
                existDuplicateReturnNbr = checkDataReturn.isExistDuplicateReturnNbr();
                existMissingRequiredData = checkDataReturn.isExistMissingRequiredData();
                existEmptyReturn = checkDataReturn.isExistEmptyReturn();
                existWrongReturnQty = checkDataReturn.isExistWrongQty();
                existDuplicateReason = checkDataReturn.isExistDuplicateReason();
                existDuplicateUnit = checkDataReturn.isExistDuplicateUnit();
                existDuplicateDate = checkDataReturn.isExistDuplicateDate();
                existReturnMissingSignatory = checkDataReturn.isExistMissingSignatory();
                existException = checkDataReturn.isExistException();
                // returnName is used only by the missing-required-data message below.
                returnName = checkDataReturn.getReturnName();
                msg = checkDataReturn.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // Return failures in priority order: duplicated return number, missing required
                // data, wrong quantity, any duplicate, empty return, then missing signatories.
                if (existDuplicateReturnNbr) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.duplicateReturnNbr));
                    return this;
                } else if (existMissingRequiredData) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredReturn));
                    // Unlike most steps, the return name is appended straight after the resource
                    // text, with no space or newline between them.
                    msg.append(returnName);
                    return this;
                } else if (existWrongReturnQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustReturnQty));
                    return this;
                } else if (existDuplicateReason || existDuplicateUnit || existDuplicateDate) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.msgDuplicateReturnDateS));
                    return this;
                } else if (existEmptyReturn) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillReturn));
                    return this;
                } else if (existReturnMissingSignatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustReturnSignatories));
                    return this;
                }

                // SOS
                boolean hasStructureError = false, hasSOSMandatory = false, hasFilledAllDataSOS = false;
                // Share-of-shelf checks run only when the SOS bean exists and the visit has the
                // module. Otherwise SOS is treated as not mandatory and fully filled, so neither
                // of the next two errors can fire.
                if (sosBean != null && storeVisitBean.isHasShareOfShelfModule()) {
                    ActionsShareOfShelfHelper.CheckAuditSOSMandatory checkAuditSOSMandatory = new ActionsShareOfShelfHelper.CheckAuditSOSMandatory().invoke(sosDataBean, sosBean);
                    hasSOSMandatory = checkAuditSOSMandatory.isHasSOSMandatory();
                    hasFilledAllDataSOS = checkAuditSOSMandatory.isHasFilledAllDataSOS();
                } else {
                    hasSOSMandatory = false;
                    hasFilledAllDataSOS = true;
                }
                // Bypass skips only the mandatory-SOS rule; incomplete data is still reported by
                // the next branch.
                if (!storeVisitBean.isByPassRestrictions() && hasSOSMandatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.SOSMandatory));
                    return this;
                } else if (!hasFilledAllDataSOS) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillAllShareOfShelf));
                    return this;
                } else if (sosBean != null && storeVisitBean.isHasShareOfShelfModule()) {
                    hasStructureError = ActionsShareOfShelfHelper.CheckingShareOfShelf(sosDataBean.getShareOfShelfMap(), sosBean.getVisitSOSMap(), sosBean.getVisitRelatedSOSMap(), sosDataBean.isHasAutoCalculateOwnedShare(), sosDataBean.isHasAutoCalculateTotalCategory(), sosDataBean.isHasAutoCalculateOwnedShare() || sosDataBean.isHasAutoCalculateTotalCategory());
                }
                // hasStructureError stays false when the SOS module is off, since it is assigned
                // only in the branch above.
                if (hasStructureError) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillShareOfShelf));
                    return this;
                }
                if (sosBean != null && storeVisitBean.isHasShareOfShelfModule()) {
                    // When either auto-calculation is on, the structure is checked a second time
                    // with all three flags false. The visit map must pass this stricter call as
                    // well as the first one.
                    if (sosDataBean.isHasAutoCalculateOwnedShare() || sosDataBean.isHasAutoCalculateTotalCategory()) {
                        hasStructureError = ActionsShareOfShelfHelper.CheckingShareOfShelf(sosDataBean.getShareOfShelfMap(), sosBean.getVisitSOSMap(), sosBean.getVisitRelatedSOSMap(), false, false, false);
                        if (hasStructureError) {
                            existError = true;
                            msg = new StringBuilder(activity.getResources().getString(R.string.fillShareOfShelf));
                            return this;
                        }
                    }
                }

                // Four consistency results from the SOS data checker, each a flag with its own
                // detail text. They stay false and empty when the SOS module is off.
                boolean owned_sumBrands = false, totalCategory_ownedSumCompetitors = false, owned_sumOwnedSubCategory = false, totalCategory_sumTotalSubCategory = false;
                StringBuilder owned_sumBrands_msg = new StringBuilder();
                StringBuilder totalCategory_ownedSumCompetitors_msg = new StringBuilder();
                StringBuilder owned_sumOwnedSubCategory_msg = new StringBuilder();
                StringBuilder totalCategory_sumTotalSubCategory_msg = new StringBuilder();
                if (sosBean != null && storeVisitBean.isHasShareOfShelfModule()) {
                    // This SOS checker works from the visit SOS map alone and also takes the
                    // language flag for the names it reports.
                    ActionsShareOfShelfHelper.CheckDataShareOfShelf checkDataShareOfShelf = new ActionsShareOfShelfHelper.CheckDataShareOfShelf().invoke(isDefaultLanguage, sosBean.getVisitSOSMap());
                    owned_sumBrands = checkDataShareOfShelf.isOwned_sumBrands();
                    owned_sumBrands_msg = checkDataShareOfShelf.getOwned_sumBrands_msg();
                    totalCategory_ownedSumCompetitors = checkDataShareOfShelf.isTotalCategory_ownedSumCompetitors();
                    totalCategory_ownedSumCompetitors_msg = checkDataShareOfShelf.getTotalCategory_ownedSumCompetitors_msg();
                    owned_sumOwnedSubCategory = checkDataShareOfShelf.isOwned_sumOwnedSubCategory();
                    owned_sumOwnedSubCategory_msg = checkDataShareOfShelf.getOwned_sumOwnedSubCategory_msg();
                    totalCategory_sumTotalSubCategory = checkDataShareOfShelf.isTotalCategory_sumTotalSubCategory();
                    totalCategory_sumTotalSubCategory_msg = checkDataShareOfShelf.getTotalCategory_sumTotalSubCategory_msg();
                    existException = checkDataShareOfShelf.isExistException();
                    msg = checkDataShareOfShelf.getMsg();
                }
                // With the SOS module off, existException still holds the false value set by the
                // return step, since the SOS steps above never reassign it.
                if (existException) {
                    existError = true;
                    return this;
                }
                // All failing rules are reported together, not just the first. Each failing rule's
                // resource text, a space and its details form one part, and the parts are joined
                // with a blank line between them in a fixed order.
                if (owned_sumBrands || totalCategory_ownedSumCompetitors || owned_sumOwnedSubCategory || totalCategory_sumTotalSubCategory) {
                    String messageOwned_sumBrands = "";
                    if (owned_sumBrands) {
                        messageOwned_sumBrands = activity.getResources().getString(R.string.checkingBrandsOwnedShare) + " " + owned_sumBrands_msg;
                    }
                    String messageTotalCategory_ownedSumCompetitors = "";
                    if (totalCategory_ownedSumCompetitors) {
                        messageTotalCategory_ownedSumCompetitors = activity.getResources().getString(R.string.checkingOwnedShareCompetitorsTotalCategory) + " " + totalCategory_ownedSumCompetitors_msg;
                    }
                    String messageOwned_sumOwnedSubCategory = "";
                    if (owned_sumOwnedSubCategory) {
                        messageOwned_sumOwnedSubCategory = activity.getResources().getString(R.string.checkingOwnedShareSubCategoriesOwnedShareCategory) + " " + owned_sumOwnedSubCategory_msg;
                    }
                    String messageTotalCategory_sumTotalSubCategory = "";
                    if (totalCategory_sumTotalSubCategory) {
                        messageTotalCategory_sumTotalSubCategory = activity.getResources().getString(R.string.checkingSubCategoriesTotalCategory) + " " + totalCategory_sumTotalSubCategory_msg;
                    }
                    if (messageOwned_sumBrands.equals("")) {
                        messageOwned_sumBrands = "";
                    }
                    // Each later string absorbs the ones before it. Worked example: with only the
                    // first and fourth rules failing, the second string becomes the first, the
                    // third inherits it, and the fourth becomes the first, a blank line, then the
                    // fourth.
                    if (!messageTotalCategory_ownedSumCompetitors.equals("")) {
                        if (!messageOwned_sumBrands.equals("")) {
                            messageTotalCategory_ownedSumCompetitors = messageOwned_sumBrands + "\n\n" + messageTotalCategory_ownedSumCompetitors;
                        }
                    } else {
                        messageTotalCategory_ownedSumCompetitors = messageOwned_sumBrands;
                    }
                    if (!messageOwned_sumOwnedSubCategory.equals("")) {
                        if (!messageTotalCategory_ownedSumCompetitors.equals("")) {
                            messageOwned_sumOwnedSubCategory = messageTotalCategory_ownedSumCompetitors + "\n\n" + messageOwned_sumOwnedSubCategory;
                        }
                    } else {
                        messageOwned_sumOwnedSubCategory = messageTotalCategory_ownedSumCompetitors;
                    }
                    if (!messageTotalCategory_sumTotalSubCategory.equals("")) {
                        if (!messageOwned_sumOwnedSubCategory.equals("")) {
                            messageTotalCategory_sumTotalSubCategory = messageOwned_sumOwnedSubCategory + "\n\n" + messageTotalCategory_sumTotalSubCategory;
                        }
                    } else {
                        messageTotalCategory_sumTotalSubCategory = messageOwned_sumOwnedSubCategory;
                    }
                    // The last string in the chain holds the joined text of every failing rule.
                    msg = new StringBuilder(messageTotalCategory_sumTotalSubCategory);
                    existError = true;
                    return this;
                }

                // Sale Order
                boolean existNotSavedSO = false, existEmptyPriceItemSO = false;
                String itemNameWithEmptyPrice = "";
                // The sale order checker takes the activity, the language flag and the sale order
                // bean. Besides its flags, it returns the name of an item that has no price.
                ActionsSaleOrderHelper.CheckDataSaleOrder checkDataSaleOrder = new ActionsSaleOrderHelper.CheckDataSaleOrder().invoke(activity, isDefaultLanguage, saleOrderBean);
                existNotSavedSO = checkDataSaleOrder.isExistNotSavedSO();
                existEmptyPriceItemSO = checkDataSaleOrder.isExistEmptyPriceItemSO();
                itemNameWithEmptyPrice = checkDataSaleOrder.getItemName();
                existException = checkDataSaleOrder.isExistException();
                msg = checkDataSaleOrder.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // An unsaved sale order is reported before an item with an empty price.
                if (existNotSavedSO) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillSO));
                    return this;
                }
                if (existEmptyPriceItemSO) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPriceItemSO));
                    // The item name follows a space, newline, space separator and is not cut to a
                    // fixed length.
                    msg.append(" \n ").append(itemNameWithEmptyPrice);
                    return this;
                }

                //Receipt Mandatory
                boolean existNotSavedReceipts = false;
                // Receipts are checked from the same sale order bean, and only after the order
                // itself passed.
                ActionsSaleOrderHelper.CheckDataReceipts checkDataReceipts = new ActionsSaleOrderHelper.CheckDataReceipts().invoke(saleOrderBean);
                existNotSavedReceipts = checkDataReceipts.isExistNotSavedReceipts();
                existException = checkDataSaleOrder.isExistException();
                msg = checkDataSaleOrder.getMsg();
                if (existException) {
                    existError = true;
                    return this;
                }
                // A missing receipt replaces msg with a fixed resource string and no names.
                if (existNotSavedReceipts) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillReceipts));
                    return this;
                }

                // Promoters, Marketing Activations
                boolean hasStockAuditMandatory = false, missingImagesPromoter = false;
                StringBuilder campaignEmptyStockAudit = new StringBuilder();
                StringBuilder campaignMissingImages = new StringBuilder();
                // Clearing msg here means that, with neither promoter module enabled, no text from
                // the sale order step is carried forward.
                msg = new StringBuilder();
                boolean existEmptyActivation = false;

                // Promoter checks run when either the in or the out promoter module is on. The
                // offsite and new-store flags are passed as Boolean objects taken from the visit
                // bean.
                if (storeVisitBean.isHasInPromoterModule() || storeVisitBean.isHasOutPromoterModule()) {
                    Boolean isOffsiteVisit = storeVisitBean.getIsOffsiteVisit();
                    Boolean isNewStore = storeVisitBean.getIsNewStore();
                    ActionsPromoterHelper.CheckDataPromoter checkDataPromoter = new ActionsPromoterHelper.CheckDataPromoter().invoke(isOffsiteVisit, isNewStore, promoterBean);
                    hasStockAuditMandatory = checkDataPromoter.isHasStockAuditMandatory();
                    campaignEmptyStockAudit = checkDataPromoter.getCampaignEmptyStockAudit();
                    missingImagesPromoter = checkDataPromoter.isMissingImagesPromoter();
                    campaignMissingImages = checkDataPromoter.getCampaignMissingImages();
                    existEmptyActivation = checkDataPromoter.isExistEmptyActivation();
                    existException = checkDataPromoter.isExistException();
                    msg = checkDataPromoter.getMsg();
                }
                if (existException) {
                    existError = true;
                    return this;
                }
                // Bypass skips the campaign stock-audit and image requirements, but an empty
                // activation is still reported. Campaign names follow a single space.
                if (!storeVisitBean.isByPassRestrictions() && hasStockAuditMandatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillStockAudit));
                    msg.append(" ").append(campaignEmptyStockAudit.toString());
                    return this;
                } else if (!storeVisitBean.isByPassRestrictions() && missingImagesPromoter) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillImagesStockAudit));
                    msg.append(" ").append(campaignMissingImages.toString());
                    return this;
                } else if (existEmptyActivation) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustQtyActivation));
                    return this;
                }

                // TRACKING EXPIRES
                boolean existEmptyExpiryItem = false, existEmptyRequiredImages = false, existDuplicateExpiryDate = false;
                // Tracking expiries are checked only when the module is on and the bean has at
                // least one placement hierarchy type. Failures here use the resource strings
                // without the S suffix and return at once.
                if (storeVisitBean.isHasTrackingExpiresModule() && trackingExpiresBean != null && trackingExpiresBean.getPlacementHierarchyTypes() != null && trackingExpiresBean.getPlacementHierarchyTypes().size() > 0) {
                    ActionsTrackingExpiryHelper.CheckDataPlacementExpiry checkDataPlacementExpiry = new ActionsTrackingExpiryHelper.CheckDataPlacementExpiry().invoke(isDefaultLanguage, storeVisitBean.getPlacementMap(), trackingExpiresBean);
                    msg = checkDataPlacementExpiry.getMsg();
                    existEmptyExpiryItem = checkDataPlacementExpiry.isExistEmptyExpiryItem();
                    existEmptyRequiredImages = checkDataPlacementExpiry.isExistEmptyRequiredImages();
                    existDuplicateExpiryDate = checkDataPlacementExpiry.isExistDuplicateDate();
                    // Within this block, empty expiry fields come before missing required images,
                    // and those before duplicated dates.
                    if (existEmptyExpiryItem) {
                        existError = true;
                        msg = new StringBuilder(activity.getResources().getString(R.string.msgAllNewFieldsRequired));
                        return this;
                    } else if (existEmptyRequiredImages) {
                        existError = true;
                        msg = new StringBuilder(activity.getResources().getString(R.string.msgRequiredImages));
                        return this;
                    } else if (existDuplicateExpiryDate) {
                        existError = true;
                        msg = new StringBuilder(activity.getResources().getString(R.string.msgDuplicateDate));
                        return this;
                    }
                }
                // With both the stock module and stock expiry enabled, the same expiry checker
                // runs again on the same inputs and overwrites the three flags. If this block does
                // not run, the flags keep the false values from the block above or from their
                // declaration.
                if (storeVisitBean.isHasStockModule() && storeVisitBean.isHasStockExpiry()) {
                    ActionsTrackingExpiryHelper.CheckDataPlacementExpiry checkDataPlacementExpiry = new ActionsTrackingExpiryHelper.CheckDataPlacementExpiry().invoke(isDefaultLanguage, storeVisitBean.getPlacementMap(), trackingExpiresBean);
                    msg = checkDataPlacementExpiry.getMsg();
                    existEmptyExpiryItem = checkDataPlacementExpiry.isExistEmptyExpiryItem();
                    existEmptyRequiredImages = checkDataPlacementExpiry.isExistEmptyRequiredImages();
                    existDuplicateExpiryDate = checkDataPlacementExpiry.isExistDuplicateDate();
                }
                // Failures found by the second pass are reported with the resource strings ending
                // in S, in the same priority order as the first pass.
                if (existEmptyExpiryItem) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.msgAllNewFieldsRequiredS));
                    return this;
                }
                if (existEmptyRequiredImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.msgRequiredImagesS));
                    return this;
                }
                if (existDuplicateExpiryDate) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.msgDuplicateDateS));
                    return this;
                }

                // Leaflet
                boolean existEmptyLeaflet = false, existExceptionLeaflet = false;
                // Leaflet, price collection and invoice collection follow one pattern. Each runs
                // its checker only when its module is on, reports empty data with a resource
                // string, and otherwise reports a checker exception with the checker's own
                // message; empty data takes priority over the exception.
                if (storeVisitBean.isHasLeafletModule()) {
                    ActionsLeafletHelper.CheckDataLeaflet checkDataLeaflet = new ActionsLeafletHelper.CheckDataLeaflet().invoke(storeVisitBean.isHasLeafletModule(), leafletBean);
                    msg = checkDataLeaflet.getMsg();
                    existEmptyLeaflet = checkDataLeaflet.isExistEmptyLeaflet();
                    existExceptionLeaflet = checkDataLeaflet.isExistExceptionLeaflet();
                }
                // Both flags stay false when the leaflet module is off, so neither branch fires.
                if (existEmptyLeaflet) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillLeaflet));
                    return this;
                } else if (existExceptionLeaflet) {
                    existError = true;
                    return this;
                }

                // PriceCollection
                boolean existEmptyPriceCollection = false, existExceptionPriceCollection = false;
                // The price collection checker receives only the price collection bean; the module
                // flag is tested here instead of being passed in.
                if (storeVisitBean.isHasPriceCollectionModule()) {
                    ActionsPriceCollectionHelper.CheckDataPriceCollection checkDataPriceCollection = new ActionsPriceCollectionHelper.CheckDataPriceCollection().invoke(priceCollectionBean);
                    msg = checkDataPriceCollection.getMsg();
                    existEmptyPriceCollection = checkDataPriceCollection.isExistEmptyPriceCollection();
                    existExceptionPriceCollection = checkDataPriceCollection.isExistExceptionPriceCollection();
                }
                if (existEmptyPriceCollection) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPriceCollection));
                    return this;
                } else if (existExceptionPriceCollection) {
                    existError = true;
                    return this;
                }

                // InvoiceCollection
                boolean existEmptyInvoiceCollection = false, existExceptionInvoiceCollection = false;
                // The invoice collection checker receives the module flag again along with its
                // bean, although it runs only when that flag is true.
                if (storeVisitBean.isHasInvoiceCollectionModule()) {
                    ActionsInvoiceCollectionHelper.CheckingDataInvoiceCollection checkingDataInvoiceCollection = new ActionsInvoiceCollectionHelper.CheckingDataInvoiceCollection().invoke(storeVisitBean.isHasInvoiceCollectionModule(), invoiceCollectionBean);
                    msg = checkingDataInvoiceCollection.getMsg();
                    existEmptyInvoiceCollection = checkingDataInvoiceCollection.isExistEmptyInvoiceCollection();
                    existExceptionInvoiceCollection = checkingDataInvoiceCollection.isExistExceptionInvoiceCollection();
                }
                if (existEmptyInvoiceCollection) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillInvoiceCollection));
                    return this;
                } else if (existExceptionInvoiceCollection) {
                    existError = true;
                    return this;
                }

                //Picture of Success
                boolean existMissingPictureOfSuccess = false, existExceptionPictureOfSuccess = false;
                StringBuilder categoryNamePictureOfSuccess = new StringBuilder();
                boolean existMissingRequiredImageData = false;
                StringBuilder missingRequiredImageMsg = new StringBuilder();

                // The picture-of-success checker takes the activity, the language flag, the module
                // flag and both picture beans. It returns category names and required-image
                // details alongside its flags.
                if (storeVisitBean.isHasPictureOfSuccess()) {
                    ActionsPictureOfSuccessHelper.CheckingDataPictureSuccess checkingDataPictureSuccess = new ActionsPictureOfSuccessHelper.CheckingDataPictureSuccess().invoke(activity, isDefaultLanguage, storeVisitBean.isHasPictureOfSuccess(), pictureSuccessDataBean, pictureSuccessBean);
                    msg = checkingDataPictureSuccess.getMsg();
                    categoryNamePictureOfSuccess = checkingDataPictureSuccess.getCategoryNamePictureOfSuccess();
                    missingRequiredImageMsg = checkingDataPictureSuccess.getMissingRequiredImageMsg();
                    existMissingPictureOfSuccess = checkingDataPictureSuccess.isExistMissingPictureOfSuccess();
                    existMissingRequiredImageData = checkingDataPictureSuccess.isExistMissingRequiredImageData();
                    existExceptionPictureOfSuccess = checkingDataPictureSuccess.isExistExceptionPictureOfSuccess();
                }
                // Missing pictures for a category come before missing required images, and a
                // checker exception is tested last. Both detail texts are appended with no
                // separator.
                if (existMissingPictureOfSuccess) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillAllCategoriesPictureOfSuccess));
                    msg.append(categoryNamePictureOfSuccess.toString());
                    return this;
                } else if (existMissingRequiredImageData) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillRequiredImagesPictureOfSuccess));
                    msg.append(missingRequiredImageMsg);
                    return this;
                } else if (existExceptionPictureOfSuccess) {
                    existError = true;
                    return this;
                }

                //POS Materials
                boolean existEmptyActualQty = false, missingConditions = false, existEmptyConditionQty = false, missingRequiredConditionImages = false, missingConditionReasons = false, wrongSumConditionQty = false, existEmptyReasonQty = false, missingRequiredReasonImages = false, wrongSumReasonQty = false, existExceptionPOSMaterials = false;
                StringBuilder existEmptyActualQtyName = new StringBuilder();
                StringBuilder missingConditionsName = new StringBuilder();
                StringBuilder existEmptyConditionQtyName = new StringBuilder();
                StringBuilder missingRequiredConditionImagesName = new StringBuilder();
                StringBuilder missingConditionReasonsName = new StringBuilder();
                StringBuilder wrongSumConditionQtyName = new StringBuilder();
                StringBuilder existEmptyReasonQtyName = new StringBuilder();
                StringBuilder missingRequiredReasonImagesName = new StringBuilder();
                StringBuilder wrongSumReasonQtyName = new StringBuilder();

                // The POS materials checker returns nine flag and name pairs plus an exception
                // flag. The chain below reports the first true flag in a fixed order, from actual
                // quantity through reason quantities, with the exception last.
                if (storeVisitBean.isHasPOSMaterialModule()) {
                    ActionsPOSMaterialsHelper.CheckingDataPOSMaterials checkingDataPOSMaterials = new ActionsPOSMaterialsHelper.CheckingDataPOSMaterials().invoke(isDefaultLanguage, storeVisitBean.isHasPOSMaterialModule(), posMaterialsBean, posMaterialsDataBean);
                    msg = checkingDataPOSMaterials.getMsg();
                    existEmptyActualQtyName = checkingDataPOSMaterials.getExistEmptyActualQtyName();
                    existEmptyActualQty = checkingDataPOSMaterials.isExistEmptyActualQty();
                    missingConditionsName = checkingDataPOSMaterials.getMissingConditionsName();
                    missingConditions = checkingDataPOSMaterials.isMissingConditions();
                    existEmptyConditionQtyName = checkingDataPOSMaterials.getExistEmptyConditionQtyName();
                    existEmptyConditionQty = checkingDataPOSMaterials.isExistEmptyConditionQty();
                    missingRequiredConditionImagesName = checkingDataPOSMaterials.getMissingRequiredConditionImagesName();
                    missingRequiredConditionImages = checkingDataPOSMaterials.isMissingRequiredConditionImages();
                    wrongSumConditionQtyName = checkingDataPOSMaterials.getWrongSumConditionQtyName();
                    wrongSumConditionQty = checkingDataPOSMaterials.isWrongSumConditionQty();
                    missingConditionReasonsName = checkingDataPOSMaterials.getMissingConditionReasonsName();
                    missingConditionReasons = checkingDataPOSMaterials.isMissingConditionReasons();
                    existEmptyReasonQtyName = checkingDataPOSMaterials.getExistEmptyReasonQtyName();
                    existEmptyReasonQty = checkingDataPOSMaterials.isExistEmptyReasonQty();
                    missingRequiredReasonImagesName = checkingDataPOSMaterials.getMissingRequiredReasonImagesName();
                    missingRequiredReasonImages = checkingDataPOSMaterials.isMissingRequiredReasonImages();
                    wrongSumReasonQtyName = checkingDataPOSMaterials.getWrongSumReasonQtyName();
                    wrongSumReasonQty = checkingDataPOSMaterials.isWrongSumReasonQty();
                    existExceptionPOSMaterials = checkingDataPOSMaterials.isExistExceptionPOSMaterials();
                }
                // The first six POS messages append their names directly after the resource text,
                // with no separator.
                if (existEmptyActualQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSActualQty));
                    msg.append(existEmptyActualQtyName.toString());
                    return this;
                } else if (missingConditions) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSConditions));
                    msg.append(missingConditionsName.toString());
                    return this;
                } else if (existEmptyConditionQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSConditionsQty));
                    msg.append(existEmptyConditionQtyName.toString());
                    return this;
                } else if (missingRequiredConditionImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSRequiredImages));
                    msg.append(missingRequiredConditionImagesName.toString());
                    return this;
                } else if (missingConditionReasons) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSReasons));
                    msg.append(missingConditionReasonsName.toString());
                    return this;
                } else if (wrongSumConditionQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustPOSConditionQty));
                    msg.append(wrongSumConditionQtyName.toString());
                    return this;
                } else if (existEmptyReasonQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSReasonsQty));
                    msg.append(" ").append(existEmptyReasonQtyName.toString());
                    return this;
                } else if (missingRequiredReasonImages) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.fillPOSRequiredImages));
                    msg.append(" ").append(missingRequiredReasonImagesName.toString());
                    return this;
                } else if (wrongSumReasonQty) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustPOSReasonsQty));
                    msg.append(" ").append(wrongSumReasonQtyName.toString());
                    return this;
                } else if (existExceptionPOSMaterials) {
                    existError = true;
                    return this;
                }

                //Check list
                boolean existEmptyAnswerBean = false;
                // The checklist checker gets the activity, both checklist beans and the visit bean
                // itself, and supplies its own message. That message is copied only when an answer
                // is empty.
                ActionsCheckListHelper.CheckDataCheckList checkDataCheckList = new ActionsCheckListHelper.CheckDataCheckList().invoke(activity, checkListDataBean, checkListBean, storeVisitBean);
                existEmptyAnswerBean = checkDataCheckList.isExistEmptyAnswerBean();
                if (existEmptyAnswerBean) {
                    existError = true;
                    msg = checkDataCheckList.getMsg();
                    return this;
                }

                //"Mystery shopper"
                boolean existEmptyShopperAnswer = false, existWrongMinMaxLengthInput = false, existShopperMissingSignatory = false;
                // The mystery shopper checker supplies the message for empty answers and for input
                // outside the allowed length; a missing signatory uses a resource string instead.
                ActionsMysteryShopperHelper.CheckDataMysteryShopper checkingDataMysteryShopper = new ActionsMysteryShopperHelper.CheckDataMysteryShopper().invoke(activity, mysteryShopperDataBean, mysteryShopperBean);
                existEmptyShopperAnswer = checkingDataMysteryShopper.isExistEmptyAnswerBean();
                existWrongMinMaxLengthInput = checkingDataMysteryShopper.isExistWrongMinMaxLengthInput();
                existShopperMissingSignatory = checkingDataMysteryShopper.isExistMissingSignatory();
                if (existEmptyShopperAnswer) {
                    existError = true;
                    msg = checkingDataMysteryShopper.getMsg();
                    return this;
                } else if (existWrongMinMaxLengthInput) {
                    existError = true;
                    msg = checkingDataMysteryShopper.getMsg();
                    return this;
                } else if (existShopperMissingSignatory) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustMysteryShopperSignatories));
                    return this;
                }

                //Performance Evaluation
                boolean hasAuditModule = false, existMissingRequiredImages2 = false, existEmptyAnswerBeanEvaluation = false, existMissingSignatoryEvaluation = false;
                // The performance evaluation checker returns four results, tested in order. The
                // first three use the checker's message and the signatory case uses a resource
                // string; the first branch fires when the checker's isHasAuditModule result is
                // false.
                ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation checkDataPerformanceEvaluation = new ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation().invoke(activity, performanceEvaluationDataBean, performanceEvaluationBean);
                hasAuditModule = checkDataPerformanceEvaluation.isHasAuditModule();
                existMissingRequiredImages2 = checkDataPerformanceEvaluation.isExistMissingRequiredImages();
                existEmptyAnswerBeanEvaluation = checkDataPerformanceEvaluation.isExistEmptyAnswerBean();
                existMissingSignatoryEvaluation = checkDataPerformanceEvaluation.isExistMissingSignatory();
                if (!hasAuditModule) {
                    existError = true;
                    msg = checkDataPerformanceEvaluation.getMsg();
                    return this;
                } else if (existMissingRequiredImages2) {
                    existError = true;
                    msg = checkDataPerformanceEvaluation.getMsg();
                    return this;
                } else if (existEmptyAnswerBeanEvaluation) {
                    existError = true;
                    msg = checkDataPerformanceEvaluation.getMsg();
                    return this;
                } else if (existMissingSignatoryEvaluation) {
                    existError = true;
                    msg = new StringBuilder(activity.getResources().getString(R.string.adjustPerformanceEvaluationSignatories));
                    return this;
                }

                //Sell-out
                ActionsSellOutHelper.checkSellOutData checkSellOutData = new ActionsSellOutHelper.checkSellOutData().invoke(activity, storeVisitBean);
                if (checkSellOutData.isExistWrongLData()) {
                    existError = true;
                    msg = checkSellOutData.getMsg();
                    return this;
                }

                // check survey data
                boolean existSavedSurvey = false;
                // The survey step sets existError when the checker's isExistSavedSurvey flag is
                // true and keeps the checker's message. When the survey module is off, the flag
                // stays false and this step cannot fail.
                if (storeVisitBean.isHasSurveyModule()) {
                    ActionsSurveyHelper.CheckSurveyDataOnSubmitVisit checkSurveyDataOnSubmitVisit = new ActionsSurveyHelper.CheckSurveyDataOnSubmitVisit().invoke(activity, surveyBean);
                    existSavedSurvey = checkSurveyDataOnSubmitVisit.isExistSavedSurvey();
                    msg = checkSurveyDataOnSubmitVisit.getMsg();
                }
                if (existSavedSurvey) {
                    existError = true;
                    return this;
                }

            } catch (Exception ex) {
                // Any exception becomes a generic message carrying the exception's text. When
                // getMessage returns null, string concatenation writes the word null.
                existError = true;
                msg = new StringBuilder("Exception CheckData : " + ex.getMessage());
            }
            // Reached after the catch or when every step passes. On success existError is still
            // false and msg holds whatever the last checker that ran left in it.
            return this;
        }
    }
}
