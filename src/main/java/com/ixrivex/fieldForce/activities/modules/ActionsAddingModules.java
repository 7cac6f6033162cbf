/*
 * Builds the module tiles for a store visit screen. One call to addingModules walks through each
 * module in a fixed order, checks the feature flags and data on the visit beans, and appends a
 * GridBean to the caller's list for every module that is enabled and has something to show. Each
 * tile gets a title, an icon, usually an activity class, and two highlight flags taken from the
 * per-module Actions*Helper checkers. The unComplete flag mostly means data exists, and the
 * complete flag means data exists with none of the helper's problem flags raised. A null
 * isNewVisit or isOffSite counts as false: new visits drop the report, in-store promoter,
 * suggested sales and incentive tiles, and off-site visits drop the promoter, audit, promotion,
 * share-of-shelf and stock tiles. The share-of-shelf step writes a filtered map back onto its
 * bean, and the promoter gate sets the flag that isCheckingLinearBreakInVisibility reports.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;
import android.util.Log;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.activations.ActivationsActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AssetManagementActivity;
import com.ixrivex.fieldForce.activities.audit.AuditActivity;
import com.ixrivex.fieldForce.activities.audit.AuditHelper;
import com.ixrivex.fieldForce.activities.checkList.CheckListActivity;
import com.ixrivex.fieldForce.activities.clientInfo.ClientInfoActivity;
import com.ixrivex.fieldForce.activities.competitors.CompetitorsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesEarningRulesActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesTransactionsActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutActivity;
import com.ixrivex.fieldForce.activities.invoiceCollection.InvoiceCollectionActivity;
import com.ixrivex.fieldForce.activities.leaflet.LeafletActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperActivity;
import com.ixrivex.fieldForce.activities.performanceEvaluation.PerformanceEvaluationTemplateActivity;
import com.ixrivex.fieldForce.activities.pictureOfSuccess.PictureOfSuccessActivity;
import com.ixrivex.fieldForce.activities.posMaterials.POSMaterialsActivity;
import com.ixrivex.fieldForce.activities.priceCollection.PriceCollectionActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingActivity;
import com.ixrivex.fieldForce.activities.promoter.CampaignImagesActivity;
import com.ixrivex.fieldForce.activities.promoter.StockAuditActivity;
import com.ixrivex.fieldForce.activities.promoter.StockMovementActivity;
import com.ixrivex.fieldForce.activities.promotions.CompetitorsPromotionActivity;
import com.ixrivex.fieldForce.activities.promotions.PromotionActivity;
import com.ixrivex.fieldForce.activities.proofOfDelivery.ProofOfDeliveryActivity;
import com.ixrivex.fieldForce.activities.report.ReportActivity;
import com.ixrivex.fieldForce.activities.stores.AddNewStoreSurveyActivity;
import com.ixrivex.fieldForce.activities.suggestedSalesOrder.SuggestedSalesOrderActivity;
import com.ixrivex.fieldForce.activities.survey.SurveyListActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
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
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrderData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;
import java.util.Map;

/**
 * Holds one piece of state, the promoter flag, between calls. Every other result is written into
 * the list passed to addingModules, so one instance can build tile lists for several visits.
 * Nothing in this class resets the flag to false, so once any call has passed the in-store
 * promoter gate, the flag stays true for this instance.
 */
public class ActionsAddingModules {

    /** set to true once the in-store promoter modules are added */
    private boolean checkingLinearBreakInVisibility;

    /**
     * Returns true if any earlier addingModules call on this instance passed the in-store promoter
     * gate. It stays true even when that gate added no tile, because the flag is set before the
     * sub-module checks run.
     */
    public boolean isCheckingLinearBreakInVisibility() {
        return checkingLinearBreakInVisibility;
    }

    /**
     * Appends tiles to gridList and never removes or clears any, so calling it twice on the same
     * list gives duplicate tiles. storeVisitBean must be non-null: the suggested-sales, promotion,
     * stock and later checks call it with no guard. Most module beans are null-checked before
     * their block reads them, but a few go straight to a helper (the leaflet bean, the invoice
     * collection bean, the suggested-sales data and the tracking-expiry bean in the stock check).
     * Tile order in the list follows the order of the blocks below.
     */
    public void addingModules(Activity activity,
                                    List<GridBean> gridList,
                                    Boolean isNewVisit,
                                    Boolean isOffSite,
                                    StoreVisitBean storeVisitBean,
                                    StoreVisitBeanData storeVisitBeanData,
                                    StoreVisitClientInfoBean storeVisitClientInfoBean,
                                    StoreVisitBeanSaleOrder storeVisitBeanSaleOrder,
                                    StoreVisitBeanPromoter storeVisitBeanPromoter,
                                    StoreVisitBeanChildPromoter storeVisitBeanChildPromoter,
                                    StoreVisitBeanCheckListData storeVisitBeanCheckListData,
                                    StoreVisitBeanCheckList storeVisitBeanCheckList,
                                    StoreVisitBeanSuggestedSalesOrderData storeVisitBeanSuggestedSalesOrderData,
                                    StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder,
                                    StoreVisitBeanPromotions storeVisitBeanPromotions,
                                    StoreVisitBeanCompetitors storeVisitBeanCompetitors,
                                    StoreVisitBeanSOSData storeVisitBeanSOSData,
                                    StoreVisitBeanSOS storeVisitBeanSOS,
                                    StoreVisitBeanBDA storeVisitBeanBDA,
                                    StoreVisitBeanDelivery storeVisitBeanDelivery,
                                    StoreVisitBeanReturn storeVisitBeanReturn,
                                    StoreVisitBeanStockData storeVisitBeanStockData,
                                    StoreVisitBeanStock storeVisitBeanStock,
                                    StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires,
                                    StoreVisitBeanPriceCollection storeVisitBeanPriceCollection,
                                    StoreVisitBeanLeaflet storeVisitBeanLeaflet,
                                    StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection,
                                    StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess,
                                    StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData,
                                    StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials,
                                    StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData,
                                    StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData,
                                    StoreVisitBeanAssetManagement storeVisitBeanAssetManagement,
                                    StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData,
                                    StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper,
                                    StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData,
                                    StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation




    ) {


        // Shared scratch flags used by the promoter, audit and share-of-shelf blocks. Each of
        // those blocks assigns them before reading them, so a value left by an earlier module
        // never reaches a later tile.
        boolean gridHighlighted_Complete = false;
        boolean gridHighlighted_UnComplete = false;
        // Gets a new Builder for every tile. Highlight and class settings from one tile therefore
        // never carry over to the next one that build() produces.
        GridBean.Builder gridBuilder;

         /*******************************************************************************************************************************************************
                                                                    ADDITIONAL INFO MODULE
         *******************************************************************************************************************************************************/

        if (isNewVisit != null && isNewVisit && !storeVisitBean.isFinishAdditionalInfo()) { /** check if new store & not finish AdditionalInfo*/
            // Added only when isNewVisit is non-null and true and the visit has not finished its
            // additional info. The null check comes before the unboxing, so a null isNewVisit
            // simply skips the tile.
            gridBuilder = new GridBean.Builder(R.string.AdditionalInfo, R.mipmap.additional_info);
            gridBuilder.setClass(AddNewStoreSurveyActivity.class);
            // This tile sets only the unComplete flag and never sets complete, so it stays in the
            // not-finished state until isFinishAdditionalInfo hides it.
            gridBuilder.setHighlightUnComplete(true);
            gridList.add(gridBuilder.build());
        }
        /*******************************************************************************************************************************************************
                                                                   EDIT ACCOUNT PROFILE
         *******************************************************************************************************************************************************/

        if (storeVisitClientInfoBean != null
                &&
                ((storeVisitClientInfoBean.getClientDynamicForm() != null && storeVisitClientInfoBean.getClientDynamicForm().size() > 0)
                        ||
                        (storeVisitClientInfoBean.getAdditionalClientInfoForm() != null
                                && storeVisitClientInfoBean.getAdditionalClientInfoForm().getQuestionMap() != null
                                && storeVisitClientInfoBean.getAdditionalClientInfoForm().getQuestionMap().size() > 0))) {

            // Reached when the client has at least one dynamic form entry, or when the additional
            // client info form has a non-empty question map. Either one is enough to show the
            // tile.
            gridBuilder = new GridBean.Builder(R.string.ClientInfo, R.mipmap.edit_additional_info);
            gridBuilder.setClass(ClientInfoActivity.class);

            /** in background validation */
            if (storeVisitClientInfoBean.getEditClientInfoMap() != null && storeVisitClientInfoBean.getEditClientInfoMap().size() > 0
                    ||
                    (storeVisitClientInfoBean.getEditAdditionalInfoNewClient() != null
                            && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap() != null
                            && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap().size() > 0)) {

                /** Complete Highlighting */
                if (storeVisitClientInfoBean.getCurrentAnswerBeanHashMap() == null || storeVisitClientInfoBean.getEditAdditionalInfoNewClient() == null) {
                    // Both highlight flags are set only when there are edits, either in the edit
                    // map or in the new-client answer map. Complete is set when the current answer
                    // map or the new-client edit bean is null. For example, with two entries in
                    // the edit map and both of those objects present, the tile gets unComplete
                    // true and complete false.
                    gridBuilder.setHighlightComplete(true);
                } else {
                    // Set explicitly to false so that, when both the current answers and the
                    // new-client edits exist, the tile shows as started but not complete.
                    gridBuilder.setHighlightComplete(false);
                }

                /** unComplete Highlighting */
                gridBuilder.setHighlightUnComplete(true);
            }

            // Without any edits, the tile is added with no highlight flags set here.
            gridList.add(gridBuilder.build());
        }


         /*******************************************************************************************************************************************************
                                                                    SALE ORDER MODULE
          *******************************************************************************************************************************************************/

        if (storeVisitBeanSaleOrder != null && storeVisitBeanSaleOrder.isHasSalesOrderModule()
                && storeVisitBeanSaleOrder.getHierarchyTypes() != null && storeVisitBeanSaleOrder.getHierarchyTypes().size() > 0) {

            // The sale order tile needs the module flag and at least one hierarchy type. All three
            // results come from one helper call, and the defaults here are overwritten at once.
            boolean existItems = false, existNotSavedSO = false, existEmptyPriceItemSO = false;
            // The checker gets the activity and the default-language flag along with the order
            // bean. Its existItems, not-saved and empty-price results drive the two highlight
            // flags below.
            ActionsSaleOrderHelper.CheckDataSaleOrder saleOrderHelper_instance = new ActionsSaleOrderHelper.CheckDataSaleOrder()
                    .invoke(activity, AppHelper.isDefaultLanguage(activity), storeVisitBeanSaleOrder);
            existItems = saleOrderHelper_instance.isExistItems();
            existNotSavedSO = saleOrderHelper_instance.isExistNotSavedSO();
            existEmptyPriceItemSO = saleOrderHelper_instance.isExistEmptyPriceItemSO();

            gridBuilder = new GridBean.Builder(R.string.SaleOrder, R.mipmap.sale_order);
            // Complete needs items, no item with an empty price and no unsaved order. For example,
            // items present with one unsaved order gives complete false and unComplete true, so
            // the tile shows as started but unfinished.
            gridBuilder.setHighlightComplete(existItems && !existEmptyPriceItemSO && !existNotSavedSO ? true : false);
            // The unComplete flag follows existItems alone, so any entered order lines mark the
            // tile as started whatever their problems.
            gridBuilder.setHighlightUnComplete(existItems);
            gridList.add(gridBuilder.build());
        }
 /*******************************************************************************************************************************************************
                                                            RECEIPT MODULE
  *******************************************************************************************************************************************************/


        if (storeVisitBeanSaleOrder != null && storeVisitBeanSaleOrder.isViewReceiptMobile()) {
            // The receipts tile depends only on the sale order bean's isViewReceiptMobile flag,
            // not on the sale order module flag, so it can appear without the sale order tile.
            boolean existItems = false, existNotSavedReceipts = false;
            gridBuilder = new GridBean.Builder(R.string.Receipts, R.mipmap.receipt);
            // Uses a separate receipts checker on the same sale order bean. It reports whether
            // receipts exist and whether any of them are unsaved.
            ActionsSaleOrderHelper.CheckDataReceipts saleOrderHelper_instance = new ActionsSaleOrderHelper.CheckDataReceipts()
                    .invoke(storeVisitBeanSaleOrder);
            existItems = saleOrderHelper_instance.isExistItems();
            existNotSavedReceipts = saleOrderHelper_instance.isExistNotSavedReceipts();

            // Complete means receipts exist and none is unsaved. unComplete means receipts exist
            // at all.
            gridBuilder.setHighlightComplete(existItems && !existNotSavedReceipts);
            gridBuilder.setHighlightUnComplete(existItems);
            gridList.add(gridBuilder.build());
        }

          /*******************************************************************************************************************************************************
                                                                    OFFLINE REPORT
           *******************************************************************************************************************************************************/

        if ((isNewVisit == null || !isNewVisit) && storeVisitBeanSaleOrder != null && storeVisitBeanSaleOrder.isHasReportModule()) { /** not shown for a new visit*/
            // The report tile needs an existing visit (isNewVisit null or false) and the report
            // flag on the sale order bean. It carries no highlight.
            gridBuilder = new GridBean.Builder(R.string.Report, R.mipmap.report);
            gridBuilder.setClass(ReportActivity.class);
            gridList.add(gridBuilder.build());
        }


         /*******************************************************************************************************************************************************
                                                                            PROMOTER MODULE
          *******************************************************************************************************************************************************/

        if ((isOffSite == null || !isOffSite) &&
                (isNewVisit == null || !isNewVisit) && storeVisitBean.isHasInPromoterModule() && storeVisitBeanPromoter != null && storeVisitBeanPromoter.isHasInPromoterModule() &&
                storeVisitBeanChildPromoter != null) {

            // Set as soon as the in-store promoter gate passes, before any sub-tile is checked. It
            // is therefore true even when none of the stock audit, images, stock movement or
            // visitors tiles is added.
            checkingLinearBreakInVisibility = true;

            // Cleared so the promoter sub-tiles start from false. The stock audit and images tiles
            // still assign both flags before using them.
            gridHighlighted_Complete = false;
            gridHighlighted_UnComplete = false;
            boolean existItems = false, hasStockAuditMandatory = false, existImages = false, missingImagesPromoter = false;
            // One checker call serves both the stock audit and the images tiles. It supplies items
            // and mandatory-audit results for the first, and image presence and missing-image
            // results for the second.
            ActionsPromoterHelper.CheckDataPromoter promoterHelper_instance = new ActionsPromoterHelper.CheckDataPromoter()
                    .invoke_(isOffSite, isNewVisit, storeVisitBeanPromoter);
            existItems = promoterHelper_instance.isExistItems();
            hasStockAuditMandatory = promoterHelper_instance.isHasStockAuditMandatory();
            existImages = promoterHelper_instance.isExistImages();
            missingImagesPromoter = promoterHelper_instance.isMissingImagesPromoter();


            // Stock audit needs campaign SKU hierarchy types on the child promoter bean and the
            // stock audit flag on the promoter bean. The images tile below does not depend on the
            // SKU types.
            if (storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes() != null && storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes().size() > 0
                    && storeVisitBeanPromoter.isHasStockAuditModule()) {
                gridBuilder = new GridBean.Builder(R.string.StockAudit, R.mipmap.audit);
                gridBuilder.setClass(StockAuditActivity.class);

                /** in background validation */
                gridHighlighted_Complete = (existItems && (storeVisitBean.isByPassRestrictions() || !hasStockAuditMandatory)) ? true : false;
                // The complete flag just set needs existing items plus either the visit's bypass
                // flag or no mandatory stock audit. For example, items present, audit mandatory
                // and no bypass gives complete false and unComplete true. The same items with
                // bypass on give complete true.
                gridHighlighted_UnComplete = existItems ? true : false;
                gridBuilder.setHighlightComplete(gridHighlighted_Complete);
                gridBuilder.setHighlightUnComplete(gridHighlighted_UnComplete);
                gridList.add(gridBuilder.build());
            }

            // The images tile follows the same pattern as stock audit: existing images count as
            // started, and complete also needs either the bypass flag or no missing promoter
            // images.
            if (storeVisitBeanPromoter.isHasTakeImages()) {
                gridBuilder = new GridBean.Builder(R.string.images, R.mipmap.images);
                gridBuilder.setClass(CampaignImagesActivity.class);

                /** in background validation */
                gridHighlighted_Complete = (existImages && (storeVisitBean.isByPassRestrictions() || !missingImagesPromoter)) ? true : false;
                // unComplete depends only on whether images exist, so an empty image set leaves
                // both flags false even when images are required.
                gridHighlighted_UnComplete = existImages ? true : false;
                gridBuilder.setHighlightComplete(gridHighlighted_Complete);
                gridBuilder.setHighlightUnComplete(gridHighlighted_UnComplete);
                gridList.add(gridBuilder.build());
            }


            // Stock movement and visitors share the SKU hierarchy gate, but unlike stock audit
            // each has only its own module flag as a further condition.
            if (storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes() != null && storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes().size() > 0) {
                if (storeVisitBeanPromoter.isHasStockMovementModule()) {
                    gridBuilder = new GridBean.Builder(R.string.stockMovement, R.mipmap.stock);
                    gridBuilder.setClass(StockMovementActivity.class);
                    // Only complete is set, when at least one stock-in quantity entry exists.
                    // unComplete is never set for this tile, so it has no partial state.
                    gridBuilder.setHighlightComplete((storeVisitBeanChildPromoter.getStockInQty() != null && storeVisitBeanChildPromoter.getStockInQty().size() > 0) ? true : false);
                    gridList.add(gridBuilder.build());
                }

                if (storeVisitBeanPromoter.isHasVisitorsModule()) {
                    gridBuilder = new GridBean.Builder(R.string.Visitors, R.mipmap.visitors);
                    // The visitors tile is complete once any visitor bean exists. No activity
                    // class is attached to it in this method.
                    gridBuilder.setHighlightComplete((storeVisitBeanChildPromoter.getVisitorsBeans() != null && storeVisitBeanChildPromoter.getVisitorsBeans().size() > 0) ? true : false);
                    gridList.add(gridBuilder.build());
                }
            }
        }


        /*******************************************************************************************************************************************************
                                                                   OUT PROMOTER
         *******************************************************************************************************************************************************/

        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.isHasOutPromoterModule()) {

            // The activations tile depends only on the out-promoter flag. Unlike the in-store
            // promoter block, it is not filtered by off-site or new-visit status.
            gridBuilder = new GridBean.Builder(R.string.activations, R.mipmap.activation);
            gridBuilder.setClass(ActivationsActivity.class);

            /** in background validation */
            if (storeVisitBeanPromoter.getActivationSellOutHashMap() != null && storeVisitBeanPromoter.getActivationSellOutHashMap().size() > 0) {
                // A separate checker call via invoke decides between the two states. An empty
                // activation sets only unComplete, otherwise only complete is set. Without any
                // sell-out entries, neither flag is set.
                if (new ActionsPromoterHelper.CheckDataPromoter().invoke(isOffSite, isNewVisit, storeVisitBeanPromoter).isExistEmptyActivation()) {
                    gridBuilder.setHighlightUnComplete(true);
                } else {
                    gridBuilder.setHighlightComplete(true);
                }
            }

            gridList.add(gridBuilder.build());
        }

        /*******************************************************************************************************************************************************
                                                                     AUDIT MODULE
         *******************************************************************************************************************************************************/

        if (isOffSite == null || !isOffSite) { /** don't allow offsite visit to take audit*/

            // The outer gate passes when none of the five pre-audit, audit, item-to-list,
            // before-image and after-image flags is on, or when the visit has audit items. For
            // example, with only the audit flag on and no audit items, the gate fails and no audit
            // tile is added.
            if (!storeVisitBean.isHasPreAuditModule() && !storeVisitBean.isHasAuditModule() && !storeVisitBean.isHasItemToListModule()
                    && !storeVisitBean.isHasTakeBeforeImages() && !storeVisitBean.isHasTakeAfterImages()
                    || storeVisitBean.getHasAuditItems()) {
                // The inner gate then needs at least one of nine audit-type flags. With only the
                // planogram flag on, the outer gate passes because none of the five is set, and
                // this test passes on the planogram flag, so the tile is added.
                if (storeVisitBean.isHasPreAuditModule() || storeVisitBean.isHasStockMovementAuditModule() || storeVisitBean.isHasAuditModule()
                        || storeVisitBean.isHasItemToListModule() || storeVisitBean.isHasTakeBeforeImages() || storeVisitBean.isHasTakeAfterImages()
                        || storeVisitBean.isHasTakeImagesWithIR() || storeVisitBean.isHasPlanogramAuditModule()
                        || storeVisitBean.isHasImageSetModule()) {

                    /** get all items then handle each page alone as list item */
                    AuditHelper.getAllItemList(activity, storeVisitBean);

                    // The loop below reads getAuditObjects after getAllItemList has run on the
                    // same bean, so the summary covers whatever that call leaves there. Calling it
                    // afterwards would summarise stale objects.
                    boolean auditHighlighted_UnComplete = false, auditHighlighted_Complete = false;
                    if (storeVisitBean.getAuditObjects() != null && storeVisitBean.getAuditObjects().size() > 0) {
                        // Combines the per-page audit tiles into one pair of flags. An empty or
                        // null list leaves both false.
                        for (GridBean auditItem : storeVisitBean.getAuditObjects()) {
                            // A page that is started but not complete forces the combined state to
                            // unComplete only. After that, complete cannot be set again by later
                            // pages, because the next test also needs the unComplete flag to be
                            // false.
                            if (auditItem.isHighlightUnComplete() && !auditItem.isHighlightComplete()) {
                                auditHighlighted_UnComplete = true;
                                auditHighlighted_Complete = false;
                            }

                            // A complete page sets complete only while no page so far was partial.
                            // For example, pages [complete, partial, complete] end as unComplete
                            // only, while [untouched, complete] end as complete true and
                            // unComplete false.
                            if (auditItem.isHighlightComplete() && !auditHighlighted_UnComplete)
                                auditHighlighted_Complete = true;
                        }
                    }

                    // The single audit tile shows the combined flags. Individual pages stay in
                    // storeVisitBean's audit objects.
                    gridBuilder = new GridBean.Builder(R.string.audit, R.mipmap.audit);
                    gridBuilder.setClass(AuditActivity.class);

                    /** in background validation */

                    gridHighlighted_Complete = auditHighlighted_Complete;
                    gridHighlighted_UnComplete = auditHighlighted_UnComplete;
                    gridBuilder.setHighlightComplete(gridHighlighted_Complete);
                    gridBuilder.setHighlightUnComplete(gridHighlighted_UnComplete);
                    gridList.add(gridBuilder.build());
                }
            } else {
                /** no visible and no action */
                Log.d("", "");
            }
        }


        /*******************************************************************************************************************************************************
                                                            SUGESTED SALES ORDER MODULE
         *******************************************************************************************************************************************************/

        if (storeVisitBean.isHasSuggestedSalesModuleModule() && storeVisitBeanSuggestedSalesOrder != null && (isNewVisit == null || !isNewVisit)) {

            // Suggested sales needs the module flag, a non-null order bean and an existing visit.
            // The data bean is passed on without a null check of its own.
            boolean existItems = false, existEmptySSO = false;
            // The module flag is passed again to the checker together with both beans. It returns
            // item presence and whether any suggested order line is empty.
            ActionsSuggestedSalesOrderHelper.CheckDataSuggestedSalesOrder suggestedSalesOrderHelper_instance = new ActionsSuggestedSalesOrderHelper.CheckDataSuggestedSalesOrder()
                    .invoke(storeVisitBean.isHasSuggestedSalesModuleModule(), storeVisitBeanSuggestedSalesOrderData, storeVisitBeanSuggestedSalesOrder);
            existItems = suggestedSalesOrderHelper_instance.isExistItems();
            existEmptySSO = suggestedSalesOrderHelper_instance.isExistEmptySSO();

            gridBuilder = new GridBean.Builder(R.string.suggestedSalesOrder, R.mipmap.suggested_sales_order);
            gridBuilder.setClass(SuggestedSalesOrderActivity.class);
            // Complete needs items and no empty line. unComplete is set whenever items exist.
            gridBuilder.setHighlightComplete(existItems && !existEmptySSO ? true : false);
            gridBuilder.setHighlightUnComplete(existItems);
            gridList.add(gridBuilder.build());
        }

        /*******************************************************************************************************************************************************
                                                                    PROMOTION
         *******************************************************************************************************************************************************/

        if (isOffSite == null || !isOffSite) { /** don't allow offsite visit to take promotions or share of shelf*/

            // Promotions need the module flag, a non-empty promotion list and a store that is not
            // new. A null getIsNewStore counts as not new.
            if (storeVisitBean.isHasPromotionsModule() && storeVisitBeanPromotions != null && (storeVisitBean.getIsNewStore() == null || !storeVisitBean.getIsNewStore()) &&
                    storeVisitBeanPromotions.getPromotionList() != null && storeVisitBeanPromotions.getPromotionList().size() > 0) {

                boolean existItems = false, existEmptyItem = false, existEmptyReason = false, existEmptyImages = false;
                ActionsPromotionHelper.CheckDataPromotion promotionHelper_instance = new ActionsPromotionHelper.CheckDataPromotion()
                        .invoke(storeVisitBeanPromotions);
                // The promotion checker reports item presence and three gaps: an empty item, an
                // empty reason and empty images. Any one of these gaps blocks the complete flag.
                existItems = promotionHelper_instance.isExistItems();
                existEmptyItem = promotionHelper_instance.isExistEmptyItem();
                existEmptyReason = promotionHelper_instance.isExistEmptyReason();
                existEmptyImages = promotionHelper_instance.isExistEmptyImages();

                gridBuilder = new GridBean.Builder(R.string.promotions, R.mipmap.promotion2);
                gridBuilder.setClass(PromotionActivity.class);
                // For example, items present with one missing image give complete false and
                // unComplete true.
                gridBuilder.setHighlightComplete(existItems && !existEmptyItem && !existEmptyReason && !existEmptyImages ? true : false);
                gridBuilder.setHighlightUnComplete(existItems);
                gridList.add(gridBuilder.build());
            }

            // This tile and the next share an icon but read different beans and open different
            // activities. Both can appear on the same visit when both flags are on.
            if (storeVisitBean.isHasCompetitorsPromotionsModule() && storeVisitBeanPromotions != null) {
                gridBuilder = new GridBean.Builder(R.string.competitors_promotions, R.mipmap.competitor_promotions2);
                gridBuilder.setClass(CompetitorsPromotionActivity.class);

                // Complete needs a competitors currency id and at least one competitor entry. No
                // unComplete state exists for this tile.
                if (storeVisitBeanPromotions.getCompetitorsCurrencyId() != null && storeVisitBeanPromotions.getCompetitors() != null && storeVisitBeanPromotions.getCompetitors().size() > 0)
                    gridBuilder.setHighlightComplete(true);

                gridList.add(gridBuilder.build());
            }


            // Gated by the singular competitor-promotions flag and the competitors bean. The tile
            // above uses the plural flag and the promotions bean.
            if (storeVisitBean.isHasCompetitorPromotionsModule() && storeVisitBeanCompetitors != null) {
                gridBuilder = new GridBean.Builder(R.string.competitor_promotions, R.mipmap.competitor_promotions2);
                gridBuilder.setClass(CompetitorsActivity.class);

                // Complete as soon as the visit competitor map has any entry.
                if (storeVisitBeanCompetitors.getVisitCompetitorBeanMap() != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap().size() > 0)
                    gridBuilder.setHighlightComplete(true);

                gridList.add(gridBuilder.build());
            }

            /*******************************************************************************************************************************************************
                                                              SHARE OF SHELF MODULE
             *******************************************************************************************************************************************************/


            if (storeVisitBean.isHasShareOfShelfModule() && storeVisitBeanSOSData != null
                    && storeVisitBeanSOSData.getShareOfShelfMap() != null && storeVisitBeanSOSData.getShareOfShelfMap().size() > 0
                    && storeVisitBeanSOS != null) {

                //remove empty items before validating
                Map<Integer, VisitShareOfShelf> updatedVisitSOSMap = ActionsShareOfShelfHelper.removeEmptySOSItem(storeVisitBeanSOSData.getShareOfShelfMap(), storeVisitBeanSOS.getVisitSOSMap(), storeVisitBeanSOS.getVisitRelatedSOSMap());
                // The filtered map is written back onto storeVisitBeanSOS before any check runs.
                // Both CheckingShareOfShelf calls then read the filtered map through
                // getVisitSOSMap, and the caller's bean keeps the filtered version after this
                // method returns.
                storeVisitBeanSOS.setVisitSOSMap(updatedVisitSOSMap);

                // Counts as mandatory (and drives unComplete) only when something is left after
                // filtering and the bean's audit flag is on. An empty filtered map therefore
                // leaves the tile with no highlights.
                boolean auditSOSMandatory = (updatedVisitSOSMap.size() > 0 && storeVisitBeanSOS.isAuditSOS());
                // Gives two results. hasSOSMandatory must be false and hasFilledAllDataSOS must be
                // true for completion, the only place in this method where a positive checker
                // result is required.
                ActionsShareOfShelfHelper.CheckAuditSOSMandatory sos_emptyDataEntry_instance = new ActionsShareOfShelfHelper.CheckAuditSOSMandatory()
                        .invoke(storeVisitBeanSOSData, storeVisitBeanSOS);
                boolean hasSOSMandatory = sos_emptyDataEntry_instance.isHasSOSMandatory();
                boolean hasFilledAllDataSOS = sos_emptyDataEntry_instance.isHasFilledAllDataSOS();

                // The last argument is true when either auto-calculate flag is on. For example,
                // owned-share auto-calc on and total-category off passes (true, false, true).
                boolean sos_customHundredPercent = ActionsShareOfShelfHelper.CheckingShareOfShelf(storeVisitBeanSOSData.getShareOfShelfMap(), storeVisitBeanSOS.getVisitSOSMap(), storeVisitBeanSOS.getVisitRelatedSOSMap(), storeVisitBeanSOSData.isHasAutoCalculateOwnedShare(),
                        storeVisitBeanSOSData.isHasAutoCalculateTotalCategory(), storeVisitBeanSOSData.isHasAutoCalculateOwnedShare() || storeVisitBeanSOSData.isHasAutoCalculateTotalCategory() ? true : false);

                // The same check with all three options off. The tile can be complete only when
                // both this and the configured check above return false.
                boolean sos_defaultHundredPercent = ActionsShareOfShelfHelper.CheckingShareOfShelf(storeVisitBeanSOSData.getShareOfShelfMap(), storeVisitBeanSOS.getVisitSOSMap(), storeVisitBeanSOS.getVisitRelatedSOSMap(),
                        false, false, false);

                boolean owned_sumBrands = false, totalCategory_ownedSumCompetitors = false, owned_sumOwnedSubCategory = false, totalCategory_sumTotalSubCategory = false;

                // Takes the filtered visit map and the default-language flag. It returns four
                // sum-mismatch flags, comparing owned and total-category figures with brands,
                // competitors and sub-categories.
                ActionsShareOfShelfHelper.CheckDataShareOfShelf sos_validNumbers_instance = new ActionsShareOfShelfHelper.CheckDataShareOfShelf()
                        .invoke((AppHelper.isDefaultLanguage(activity)), storeVisitBeanSOS.getVisitSOSMap());
                owned_sumBrands = sos_validNumbers_instance.isOwned_sumBrands();
                totalCategory_ownedSumCompetitors = sos_validNumbers_instance.isTotalCategory_ownedSumCompetitors();
                owned_sumOwnedSubCategory = sos_validNumbers_instance.isOwned_sumOwnedSubCategory();
                totalCategory_sumTotalSubCategory = sos_validNumbers_instance.isTotalCategory_sumTotalSubCategory();

                gridBuilder = new GridBean.Builder(R.string.shareOfShelf, R.mipmap.share_of_shelf);


                /** in background validation */
                gridHighlighted_Complete = (auditSOSMandatory && !hasSOSMandatory && hasFilledAllDataSOS && !sos_customHundredPercent
                                                && !sos_defaultHundredPercent && !owned_sumBrands && !totalCategory_ownedSumCompetitors && !owned_sumOwnedSubCategory && !totalCategory_sumTotalSubCategory) ?
                        true :
                        false;
                // unComplete follows auditSOSMandatory alone. The complete flag computed above
                // needs auditSOSMandatory, no mandatory gap, all data filled and all six mismatch
                // flags false.
                gridHighlighted_UnComplete = auditSOSMandatory;
                gridBuilder.setHighlightComplete(gridHighlighted_Complete);
                gridBuilder.setHighlightUnComplete(gridHighlighted_UnComplete);
                gridList.add(gridBuilder.build());

            }
        }

        /*******************************************************************************************************************************************************
                                                           BRAND DETAIL AUDIT
         *******************************************************************************************************************************************************/


        if (storeVisitBean.isHasBDAModule() && storeVisitBeanBDA != null && storeVisitBeanBDA.getBdaItems() != null && storeVisitBeanBDA.getBdaItems().size() > 0) {

            // Brand detail audit needs the module flag and at least one BDA item. The checker's
            // item, empty-item and required-item results are combined below.
            boolean bda_Complete = false, existItems = false, existEmptyItem = false, existEmptyRequiredItem = false;
            ActionsBDAHelper.CheckDataBDA bdaHelper_instance = new ActionsBDAHelper.CheckDataBDA()
                    .invoke(storeVisitBeanBDA);
            existItems = bdaHelper_instance.isExistItems();
            existEmptyItem = bdaHelper_instance.isExistEmptyItem();
            existEmptyRequiredItem = bdaHelper_instance.isExistEmptyRequiredItem();

            // Also needs the bean's audit flag, so items without isAuditBDA leave both highlight
            // flags false.
            bda_Complete = existItems && storeVisitBeanBDA.isAuditBDA();

            gridBuilder = new GridBean.Builder(R.string.BDA, R.mipmap.bda);
            // Complete means audited items with no empty and no empty required entry. unComplete
            // equals the audited-items state.
            gridBuilder.setHighlightComplete(bda_Complete && !existEmptyItem && !existEmptyRequiredItem ? true : false);
            gridBuilder.setHighlightUnComplete(bda_Complete);
            gridList.add(gridBuilder.build());
        }

        /*******************************************************************************************************************************************************
                                                                    STOCK MODULE
         *******************************************************************************************************************************************************/

        if ((isOffSite == null || !isOffSite) && storeVisitBean.isHasStockModule() && storeVisitBeanStock != null && storeVisitBeanStockData != null &&
                ((storeVisitBeanStockData.getPlacementHierarchyTypes() != null && storeVisitBeanStockData.getPlacementHierarchyTypes().size() > 0)
                ||
                (storeVisitBeanStockData.getPlacementHierarchyTypesNL() != null && storeVisitBeanStockData.getPlacementHierarchyTypesNL().size() > 0))) {

            // Stock needs an on-site visit, both stock beans and either normal or NL placement
            // hierarchy types. The checker's five results feed the highlights.
            boolean stock_Complete = false, existStock = false, existMissingQty = false, existEmptyStock = false, existMissingRequiredExpiries = false, existWrongQty = false;
            // The checker also gets the visit placement map and the tracking-expiry bean, which
            // may be null here, so missing required expiries can block stock completion.
            ActionsStockHelper.CheckDataPlacementStock stockHelper_instance = new ActionsStockHelper.CheckDataPlacementStock()
                    .invoke(AppHelper.isDefaultLanguage(activity), storeVisitBean.getPlacementMap(), storeVisitBeanStockData, storeVisitBeanStock, storeVisitBeanTrackingExpires);
            existStock = stockHelper_instance.isExistStock();
            existMissingQty = stockHelper_instance.isExistMissingQty();
            existEmptyStock = stockHelper_instance.isExistEmptyStock();
            existMissingRequiredExpiries = stockHelper_instance.isExistMissingRequiredExpiries();
            existWrongQty = stockHelper_instance.isExistWrongQty();

            // unComplete follows existStock alone. Complete also needs no missing quantity, empty
            // stock, missing required expiry or wrong quantity.
            stock_Complete = existStock;

            gridBuilder = new GridBean.Builder(R.string.stockCount, R.mipmap.stock);
            gridBuilder.setHighlightComplete(stock_Complete && !existMissingQty && !existEmptyStock && !existMissingRequiredExpiries && !existWrongQty ? true : false);
            gridBuilder.setHighlightUnComplete(stock_Complete);
            gridList.add(gridBuilder.build());
        }


        /*******************************************************************************************************************************************************
                                                               TRACKING EXPIRY MODULE
         *******************************************************************************************************************************************************/

        if (storeVisitBean.isHasTrackingExpiresModule() && storeVisitBeanTrackingExpires != null &&
                ((storeVisitBeanTrackingExpires.getPlacementHierarchyTypes() != null && storeVisitBeanTrackingExpires.getPlacementHierarchyTypes().size() > 0)
                ||
                (storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL().size() > 0))) {
            // Expiry audit needs the module flag and either placement hierarchy list. Unlike
            // stock, it is not filtered by off-site status.
            boolean trackingExpires = false, existItems = false, existEmptyExpiryItem = false, existEmptyRequiredImages = false, existDuplicateDate = false;
            ActionsTrackingExpiryHelper.CheckDataPlacementExpiry expires_instance = new ActionsTrackingExpiryHelper.CheckDataPlacementExpiry()
                    .invoke(AppHelper.isDefaultLanguage(activity), storeVisitBean.getPlacementMap(), storeVisitBeanTrackingExpires);
            existItems = expires_instance.isExistItems();
            existEmptyExpiryItem = expires_instance.isExistEmptyExpiryItem();
            existEmptyRequiredImages = expires_instance.isExistEmptyRequiredImages();
            existDuplicateDate = expires_instance.isExistDuplicateDate();

            trackingExpires = existItems;

            gridBuilder = new GridBean.Builder(R.string.ExpiryAudit, R.mipmap.expiry_audit);
            // Complete needs items with no empty expiry, no missing required image and no
            // duplicate date. For example, two entries with the same date give complete false and
            // unComplete true.
            gridBuilder.setHighlightComplete(trackingExpires && !existEmptyExpiryItem && !existEmptyRequiredImages && !existDuplicateDate ? true : false);
            gridBuilder.setHighlightUnComplete(trackingExpires);
            gridList.add(gridBuilder.build());
        }



        /*************************************************************************************************************************************************************
         DELIVERY MODULE
         * ********************************************************************************************************************************************************/

        if (storeVisitBeanDelivery != null && storeVisitBean.isHasDeliveryModule()) {

            gridHighlighted_Complete = false;
            gridHighlighted_UnComplete = false;
            boolean delivery_Complete = false, existItems = false, existNotFinishedDelivery = false, existDuplicateDeliveryNbr = false, existMissingSignatory = false;
            // The delivery checker gets the module flag, the delivery bean and the return bean,
            // which may be null, plus a null fourth argument.
            ActionsDeliveryHelper.CheckDataDelivery deliveryHelper_instance = new ActionsDeliveryHelper.CheckDataDelivery()
                    .invoke(storeVisitBean.isHasDeliveryModule(), storeVisitBeanDelivery, storeVisitBeanReturn, null);
            existItems = deliveryHelper_instance.isExistItems();
            existNotFinishedDelivery = deliveryHelper_instance.isExistNotFinishedDelivery();
            existDuplicateDeliveryNbr = deliveryHelper_instance.isExistDuplicateDeliveryNbr();
            existMissingSignatory = deliveryHelper_instance.isExistMissingSignatory();

            delivery_Complete = existItems;

            gridBuilder = new GridBean.Builder(R.string.proofOfDelivery, R.mipmap.proof_of_delivery);
            gridBuilder.setClass(ProofOfDeliveryActivity.class);
            // Complete needs items, no unfinished delivery, no duplicate delivery number and no
            // missing signatory. unComplete marks any items.
            gridBuilder.setHighlightComplete(delivery_Complete && !existNotFinishedDelivery && !existDuplicateDeliveryNbr && !existMissingSignatory ? true : false);
            gridBuilder.setHighlightUnComplete(delivery_Complete);
            gridList.add(gridBuilder.build());

        }


        /*************************************************************************************************************************************************************
         RETURN MODULE
         * ********************************************************************************************************************************************************/

        if (storeVisitBeanReturn != null && storeVisitBean.isHasReturnModule()) {

            boolean return_Complete = false, existEmptyReturn = false, existItems = false;
            // The return checker compares the return bean with the current store's delivery return
            // data fetched from the DataModel singleton for this activity.
            ActionsReturnHelper.CheckDataReturn returnHelper_instance = new ActionsReturnHelper.CheckDataReturn()
                    .invoke(storeVisitBeanReturn, DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity));
            existItems = returnHelper_instance.isExistItems();
            existEmptyReturn = returnHelper_instance.isExistEmptyReturn();

            return_Complete = existItems;

            gridBuilder = new GridBean.Builder(R.string.returnn, R.mipmap.returnn);
            // Complete needs returns with no empty return. unComplete is set whenever returns
            // exist.
            gridBuilder.setHighlightComplete(return_Complete && !existEmptyReturn ? true : false);
            gridBuilder.setHighlightUnComplete(return_Complete);
            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         PRICE FISHING MODULE
         * ********************************************************************************************************************************************************/

        /** product cat & product list both exist with checked products and checked one of price inputs*/
        if (storeVisitBean.isHasPriceFishingModule() && storeVisitBean.getPriceFishingList() != null && storeVisitBean.getPriceFishingList().size() > 0) {

            // The price fishing tile only ever sets complete. It has no unComplete state, so an
            // untouched list and a partly filled list look the same.
            boolean price_Complete = false;
            gridBuilder = new GridBean.Builder(R.string.price_fishing, R.mipmap.price);
            gridBuilder.setClass(PriceFishingActivity.class);

            /** in background validation */
            if (storeVisitBean.getPriceFishingCurrencyId() != null) {
                // The scan runs only when a price fishing currency id is set. Without one, the
                // tile is added with no highlight even if prices are entered.
                for (PriceFishingResultBean mainBean : storeVisitBean.getPriceFishingList()) {
                    List<ProductCatBean> productCatBeanList = mainBean.getProductCats();
                    if (productCatBeanList != null && productCatBeanList.size() > 0) {
                        for (ProductCatBean tempProductCatBean : productCatBeanList) {
                            List<PriceFishingItemBean> priceFishingItemBeanList = tempProductCatBean.getProductsList();
                            if (priceFishingItemBeanList != null && priceFishingItemBeanList.size() > 0) {
                                for (PriceFishingItemBean temProduct : priceFishingItemBeanList) {
                                    if (temProduct.getIsChecked()) {
                                        // A checked product counts when its shelf or promo price
                                        // is strictly positive (signum 1). For example, shelf 0
                                        // with promo 2.5 counts, while shelf 0 with a null promo
                                        // does not.
                                        if ((temProduct.getShelfPrice() != null && temProduct.getShelfPrice().signum() == 1)
                                                || (temProduct.getPromoPrice() != null && temProduct.getPromoPrice().signum() == 1)) {
                                            price_Complete = true;
                                            gridBuilder.setHighlightComplete(price_Complete);
                                            // Leaves only the innermost product loop. The outer
                                            // loops go on, but nothing resets price_Complete, so
                                            // the result stays true.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Added whenever the module flag is on and the list is non-empty, whether or not the
            // scan found a price.
            gridList.add(gridBuilder.build());
        }

        /*************************************************************************************************************************************************************
         PRICE COLLECTION MODULE
         * ********************************************************************************************************************************************************/

        if (storeVisitBean.isHasPriceCollectionModule() && storeVisitBeanPriceCollection != null &&
                (storeVisitBeanPriceCollection.getPriceCollectionItemTypes() != null && storeVisitBeanPriceCollection.getPriceCollectionItemTypes().size() > 0)) {

            // Price collection needs at least one price collection item type. The checker reports
            // item presence and empty entries.
            boolean price_Complete = false, existEmptyPriceCollection = false, existItems = false;
            ActionsPriceCollectionHelper.CheckDataPriceCollection priceCollectionHelper_instance = new ActionsPriceCollectionHelper.CheckDataPriceCollection()
                    .invoke(storeVisitBeanPriceCollection);
            existItems = priceCollectionHelper_instance.isExistItems();
            existEmptyPriceCollection = priceCollectionHelper_instance.isExistEmptyPriceCollection();

            price_Complete = existItems;

            gridBuilder = new GridBean.Builder(R.string.price_Collection, R.mipmap.price);
            gridBuilder.setClass(PriceCollectionActivity.class);
            // Complete needs items and no empty price collection entry. unComplete marks any
            // items.
            gridBuilder.setHighlightComplete(price_Complete && !existEmptyPriceCollection ? true : false);
            gridBuilder.setHighlightUnComplete(price_Complete);
            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         Leaflet MODULE
         * ********************************************************************************************************************************************************/

        if (storeVisitBean.isHasLeafletModule()) {

            // Only the module flag gates this tile. The leaflet bean goes to the checker even when
            // null.
            boolean leaflet_Complete = false, existItems = false, existEmptyLeaflet = false;

            // The module flag is passed again with the bean. The checker's item and empty-leaflet
            // results set the highlights below.
            ActionsLeafletHelper.CheckDataLeaflet leafletHelper_instance = new ActionsLeafletHelper.CheckDataLeaflet()
                    .invoke(storeVisitBean.isHasLeafletModule(), storeVisitBeanLeaflet);
            existItems = leafletHelper_instance.isExistItems();
            existEmptyLeaflet = leafletHelper_instance.isExistEmptyLeaflet();

            leaflet_Complete = existItems;

            gridBuilder = new GridBean.Builder(R.string.Leaflet, R.mipmap.leaflet);
            gridBuilder.setClass(LeafletActivity.class);
            gridBuilder.setHighlightComplete(leaflet_Complete && !existEmptyLeaflet ? true : false);
            // unComplete marks existing items, and complete also needs no empty leaflet.
            gridBuilder.setHighlightUnComplete(leaflet_Complete);
            gridList.add(gridBuilder.build());
        }

        /*************************************************************************************************************************************************************
         InvoiceCollection MODULE
         * ********************************************************************************************************************************************************/


        if (storeVisitBean.isHasInvoiceCollectionModule()) {

            // Only the module flag gates invoice collection. The builder is created before the
            // checker runs, but its class is set only after.
            gridBuilder = new GridBean.Builder(R.string.InvoiceCollection, R.mipmap.invoice_collection);
            boolean invoiceCollection = false, existItems = false, existEmptyInvoiceCollection = false;
            // The collection bean is passed without a null check, together with the module flag.
            ActionsInvoiceCollectionHelper.CheckingDataInvoiceCollection invoiceCollectionHelper_instance = new ActionsInvoiceCollectionHelper.CheckingDataInvoiceCollection()
                    .invoke(storeVisitBean.isHasInvoiceCollectionModule(), storeVisitBeanInvoiceCollection);
            existItems = invoiceCollectionHelper_instance.isExistItems();
            existEmptyInvoiceCollection = invoiceCollectionHelper_instance.isExistEmptyInvoiceCollection();

            invoiceCollection = existItems;

            gridBuilder.setClass(InvoiceCollectionActivity.class);
            // Complete needs items and no empty invoice collection entry. unComplete marks any
            // items.
            gridBuilder.setHighlightComplete(invoiceCollection && !existEmptyInvoiceCollection ? true : false);
            gridBuilder.setHighlightUnComplete(invoiceCollection);
            gridList.add(gridBuilder.build());
        }

        /*************************************************************************************************************************************************************
         AssetManagement MODULE
         * ********************************************************************************************************************************************************/
        if (storeVisitBean.isHasAssetManagementModule() && storeVisitBeanAssetManagement != null && storeVisitBeanAssetManagementData != null
                && storeVisitBeanAssetManagementData.getAssetManagements() != null && storeVisitBeanAssetManagementData.getAssetManagements().size() > 0) {
            // Asset management needs the module flag, both beans and at least one configured
            // asset.
            gridBuilder = new GridBean.Builder(R.string.AssetManagement, R.mipmap.asset_management);
            gridBuilder.setClass(AssetManagementActivity.class);
            // Complete as soon as any visit asset maintenance entry exists. This tile has no
            // unComplete state.
            if (storeVisitBeanAssetManagement.getVisitAssetMaintenances() != null && storeVisitBeanAssetManagement.getVisitAssetMaintenances().size() > 0)
                gridBuilder.setHighlightComplete(true);

            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         MysteryShopper MODULE
         * ********************************************************************************************************************************************************/
        if (storeVisitBean.isHasMysteryShopper() && storeVisitBeanMysteryShopper != null && storeVisitBeanMysteryShopperData != null
                && storeVisitBeanMysteryShopperData.getMysteryShopperCampaignBeans() != null &&
                storeVisitBeanMysteryShopperData.getMysteryShopperCampaignBeans().size() > 0) {
            // Mystery shopper needs the module flag, both beans and at least one campaign. The
            // checker also receives the activity.
            boolean mysteryShopper = false, existItems = false, existEmptyAnswerBean = false, existWrongMinMaxLengthInput = false, existMissingSignatory = false;
            ActionsMysteryShopperHelper.CheckDataMysteryShopper mysteryShopperHelper_instance = new ActionsMysteryShopperHelper.CheckDataMysteryShopper()
                    .invoke(activity, storeVisitBeanMysteryShopperData, storeVisitBeanMysteryShopper);
            existItems = mysteryShopperHelper_instance.isExistItems();
            existEmptyAnswerBean = mysteryShopperHelper_instance.isExistEmptyAnswerBean();
            existWrongMinMaxLengthInput = mysteryShopperHelper_instance.isExistWrongMinMaxLengthInput();
            existMissingSignatory = mysteryShopperHelper_instance.isExistMissingSignatory();

            mysteryShopper = existItems;

            gridBuilder = new GridBean.Builder(R.string.MysteryShopper, R.mipmap.mystery_shopper);
            gridBuilder.setClass(MysteryShopperActivity.class);
            // Complete needs items with no empty answer, no answer outside its min/max length and
            // no missing signatory. unComplete marks any items.
            gridBuilder.setHighlightComplete(mysteryShopper && !existEmptyAnswerBean && !existWrongMinMaxLengthInput && !existMissingSignatory ? true : false);
            gridBuilder.setHighlightUnComplete(mysteryShopper);
            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         PERFORMANCE EVALUATION MODULE
         * ********************************************************************************************************************************************************/


        if (storeVisitBean.isHasPerformanceEvaluation() && storeVisitBeanPerformanceEvaluation != null
                && storeVisitBeanPerformanceEvaluationData != null
                && storeVisitBeanPerformanceEvaluationData.getPeTemplateList() != null
                && storeVisitBeanPerformanceEvaluationData.getPeTemplateList().size() > 0) {


            // Performance evaluation needs the module flag, both beans and at least one template.
            boolean pEvaluation = false, existItems = false, hasAuditModule = false, existMissingRequiredImages = false, existEmptyAnswerBean = false, existMissingSignatory = false;

            ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation pEvaluationHelper_instance = new ActionsPerformanceEvaluationHelper.CheckDataPerformanceEvaluation()
                    .invoke(activity, storeVisitBeanPerformanceEvaluationData, storeVisitBeanPerformanceEvaluation);

            existItems = pEvaluationHelper_instance.isExistItems();
            hasAuditModule = pEvaluationHelper_instance.isHasAuditModule();
            existMissingRequiredImages = pEvaluationHelper_instance.isExistMissingRequiredImages();
            existEmptyAnswerBean = pEvaluationHelper_instance.isExistEmptyAnswerBean();
            existMissingSignatory = pEvaluationHelper_instance.isExistMissingSignatory();

            // Complete also needs the checker's audit-module result, not only items.
            pEvaluation = existItems && hasAuditModule;

            gridBuilder = new GridBean.Builder(R.string.PerformanceEvaluation, R.mipmap.performance_evaluation);
            gridBuilder.setClass(PerformanceEvaluationTemplateActivity.class);
            gridBuilder.setHighlightComplete(pEvaluation && !existMissingRequiredImages && !existEmptyAnswerBean && !existMissingSignatory ? true : false);
            // unComplete uses existItems rather than pEvaluation. For example, items without the
            // audit module give unComplete true and complete false, whatever the other checks
            // report.
            gridBuilder.setHighlightUnComplete(existItems);
            gridList.add(gridBuilder.build());
        }

        /*************************************************************************************************************************************************************
         PictureOfSuccess MODULE
         * ********************************************************************************************************************************************************/

        if (storeVisitBean.isHasPictureOfSuccess() && storeVisitBeanPictureOfSuccess != null && storeVisitBeanPictureOfSuccessData != null
                && storeVisitBeanPictureOfSuccessData.getHierarchyTypes() != null && storeVisitBeanPictureOfSuccessData.getHierarchyTypes().size() > 0) {


            // Picture of success needs the module flag, both beans and hierarchy types. The
            // checker gets the activity, the default-language flag and the module flag.
            boolean pictureOfSuccess = false, existItems = false, existMissingPictureOfSuccess = false, existMissingRequiredImageData = false;
            ActionsPictureOfSuccessHelper.CheckingDataPictureSuccess pictureSuccessHelper_instance = new ActionsPictureOfSuccessHelper.CheckingDataPictureSuccess()
                    .invoke(activity, AppHelper.isDefaultLanguage(activity), storeVisitBean.isHasPictureOfSuccess(), storeVisitBeanPictureOfSuccessData, storeVisitBeanPictureOfSuccess);
            existItems = pictureSuccessHelper_instance.isExistItems();
            existMissingPictureOfSuccess = pictureSuccessHelper_instance.isExistMissingPictureOfSuccess();
            existMissingRequiredImageData = pictureSuccessHelper_instance.isExistMissingRequiredImageData();

            pictureOfSuccess = existItems;

            gridBuilder = new GridBean.Builder(R.string.PictureOfSuccess, R.mipmap.picture_of_success);
            gridBuilder.setClass(PictureOfSuccessActivity.class);
            // Complete needs items with no missing picture and no missing required image data.
            // unComplete marks any items.
            gridBuilder.setHighlightComplete(pictureOfSuccess && !existMissingPictureOfSuccess && !existMissingRequiredImageData ? true : false);
            gridBuilder.setHighlightUnComplete(pictureOfSuccess);
            gridList.add(gridBuilder.build());
        }

        /***
         POSMaterials MODULE
         */

        if (storeVisitBean.isHasPOSMaterialModule() && storeVisitBeanPOSMaterials != null && storeVisitBeanPOSMaterialsData != null && storeVisitBeanPOSMaterialsData.getHierarchyTypes() != null
                && storeVisitBeanPOSMaterialsData.getHierarchyTypes().size() > 0) {

            // POS materials needs the module flag, both beans and hierarchy types. Nine problem
            // flags come from one checker call.
            boolean pOSMaterials = false, existItems = false, existEmptyActualQty = false, missingConditions = false, existEmptyConditionQty = false, missingRequiredConditionImages = false,
                    wrongSumConditionQty = false, missingConditionReasons = false, existEmptyReasonQty = false, wrongSumReasonQty = false;
            ActionsPOSMaterialsHelper.CheckingDataPOSMaterials pOSMaterialsHelper_instance = new ActionsPOSMaterialsHelper.CheckingDataPOSMaterials()
                    .invoke(AppHelper.isDefaultLanguage(activity), storeVisitBean.isHasPOSMaterialModule(), storeVisitBeanPOSMaterials, storeVisitBeanPOSMaterialsData);
            existItems = pOSMaterialsHelper_instance.isExistItems();
            existEmptyActualQty = pOSMaterialsHelper_instance.isExistEmptyActualQty();
            missingConditions = pOSMaterialsHelper_instance.isMissingConditions();
            existEmptyConditionQty = pOSMaterialsHelper_instance.isExistEmptyConditionQty();
            missingRequiredConditionImages = pOSMaterialsHelper_instance.isMissingRequiredConditionImages();
            wrongSumConditionQty = pOSMaterialsHelper_instance.isWrongSumConditionQty();
            missingConditionReasons = pOSMaterialsHelper_instance.isMissingConditionReasons();
            existEmptyReasonQty = pOSMaterialsHelper_instance.isExistEmptyReasonQty();
            wrongSumReasonQty = pOSMaterialsHelper_instance.isWrongSumReasonQty();

            pOSMaterials = existItems;

            gridBuilder = new GridBean.Builder(R.string.POSMaterials, R.mipmap.pos_materials);
            gridBuilder.setClass(POSMaterialsActivity.class);
            // Complete needs items and all nine problem flags false: empty quantities, missing
            // conditions or reasons, missing required condition images, and wrong condition or
            // reason sums. A single wrong sum leaves only unComplete set.
            gridBuilder.setHighlightComplete(pOSMaterials && !existEmptyActualQty && !missingConditions && !existEmptyConditionQty && !missingRequiredConditionImages && !wrongSumConditionQty
                    && !missingConditionReasons && !existEmptyReasonQty && !wrongSumReasonQty ? true : false);
            gridBuilder.setHighlightUnComplete(pOSMaterials);
            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         CHECK LIST MODULE
         * ********************************************************************************************************************************************************/

        /** offsite visits see this module only when the off-site check list is enabled */
        if (((isOffSite == null || isOffSite && storeVisitBean.isHasOffSiteVisitCheckList()) || !isOffSite) && storeVisitBean.isHasCheckListModule() && storeVisitBeanCheckListData != null && storeVisitBeanCheckList != null &&
                (storeVisitBeanData != null && storeVisitBeanData.getChildCompanyBeanMap() != null && storeVisitBeanData.getChildCompanyBeanMap().size() > 0) &&
                (storeVisitBeanCheckListData.getBranchPlacementQuestionMap() != null
                        && storeVisitBeanCheckListData.getBranchPlacementQuestionMap().size() > 0)) {
            // The visit-kind test reads as null, or off-site with the off-site check list flag, or
            // not off-site. For example, an off-site visit without that flag fails it, while an
            // on-site visit always passes this part. It also needs child companies in
            // storeVisitBeanData and branch placement questions.
            boolean checkList = false, existItems = false, existEmptyAnswerBean = false;
            // The check list checker receives the activity, both check list beans and the visit
            // bean. It reports item presence and empty answers.
            ActionsCheckListHelper.CheckDataCheckList checkListHelper_instance = new ActionsCheckListHelper.CheckDataCheckList()
                    .invoke(activity, storeVisitBeanCheckListData, storeVisitBeanCheckList, storeVisitBean);
            existItems = checkListHelper_instance.isExistItems();
            existEmptyAnswerBean = checkListHelper_instance.isExistEmptyAnswerBean();

            checkList = existItems;

            gridBuilder = new GridBean.Builder(R.string.checkList, R.mipmap.checklist);
            gridBuilder.setClass(CheckListActivity.class);
            // Complete needs items with no empty answer. unComplete marks any items.
            gridBuilder.setHighlightComplete(checkList && !existEmptyAnswerBean ? true : false);
            gridBuilder.setHighlightUnComplete(checkList);
            gridList.add(gridBuilder.build());
        }


        /*************************************************************************************************************************************************************
         SellOut MODULE
         * ********************************************************************************************************************************************************/
        if (storeVisitBean.isHasSellOutModule()) {
            boolean existWrongLData = false;
            // Only the wrong-data result is used. It comes from a fresh sell-out checker run on
            // the activity and the visit bean.
            existWrongLData = new ActionsSellOutHelper.checkSellOutData().invoke(activity, storeVisitBean).isExistWrongLData();
            gridBuilder = new GridBean.Builder(R.string.SellOut, R.mipmap.sell_out);
            gridBuilder.setClass(SellOutActivity.class);
            // Complete needs a sell-out bean whose products map is non-empty and no wrong data.
            // The null checks run left to right, so a missing bean or map just gives false.
            gridBuilder.setHighlightComplete(storeVisitBean.getSellOutBean() != null && storeVisitBean.getSellOutBean().getS_productsMap() != null && storeVisitBean.getSellOutBean().getS_productsMap().size() > 0
                    && !existWrongLData ? true : false);
            // unComplete only needs a non-empty products map, so wrong data still shows the tile
            // as started.
            gridBuilder.setHighlightUnComplete(storeVisitBean.getSellOutBean() != null && storeVisitBean.getSellOutBean().getS_productsMap() != null && storeVisitBean.getSellOutBean().getS_productsMap().size() > 0 ? true : false);
            gridList.add(gridBuilder.build());
        }

        /*************************************************************************************************************************************************************
         incentives MODULE
         * ********************************************************************************************************************************************************/


        if (isNewVisit == null || !isNewVisit) {
            // The three incentive tiles appear only on existing visits. Each depends on its own
            // flag alone and carries no highlight.
            if (storeVisitBean.isHasRewardsModule()) {
                gridBuilder = new GridBean.Builder(R.string.packages, R.mipmap.packages);
                gridBuilder.setClass(IncentivesRewardsActivity.class);
                gridList.add(gridBuilder.build());
            }

            if (storeVisitBean.isHasEarningRulesModule()) {
                gridBuilder = new GridBean.Builder(R.string.earningRules, R.mipmap.ic_earning_rules);
                gridBuilder.setClass(IncentivesEarningRulesActivity.class);
                gridList.add(gridBuilder.build());
            }

            if (storeVisitBean.isHasTransactionsModule()) {
                gridBuilder = new GridBean.Builder(R.string.transaction, R.mipmap.transaction);
                gridBuilder.setClass(IncentivesTransactionsActivity.class);
                gridList.add(gridBuilder.build());
            }
        }


        /*************************************************************************************************************************************************************
         Survey MODULE
         * ********************************************************************************************************************************************************/


        if (storeVisitBean.isHasSurveyModule()) {

            // The survey bean is not a parameter. It is fetched from the DataModel singleton for
            // this activity each time the block runs.
            StoreVisitBeanSurvey storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);

            boolean existItems = false, existSavedSurvey = false;
            // The checker reports whether survey items exist and whether a saved survey exists.
            // Both results feed the highlights below.
            ActionsSurveyHelper.CheckSurveyData surveyData_instance = new ActionsSurveyHelper.CheckSurveyData()
                    .invoke(storeVisitBeanSurvey);
            existItems = surveyData_instance.isExistItems();
            existSavedSurvey = surveyData_instance.isExistSavedSurvey();

            gridBuilder = new GridBean.Builder(R.string.Survey, R.mipmap.survey);
            gridBuilder.setClass(SurveyListActivity.class);
            // Complete needs items and no saved survey, so a saved survey leaves the tile marked
            // only as started. unComplete marks any items.
            gridBuilder.setHighlightComplete(existItems && !existSavedSurvey ? true : false);
            gridBuilder.setHighlightUnComplete(existItems);
            gridList.add(gridBuilder.build());
        }


    }
}
