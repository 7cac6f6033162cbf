/*
 * Turns a list of tag strings into the app's stored on/off switches, each written through a
 * boolean setter on AppPreferences. The single method makes two passes over the same switches. The
 * first pass writes false to every switch it knows. The second pass walks the supplied tags and
 * writes true to the switch whose literal tag string matches, ignoring letter case. The stored
 * result therefore reflects only the current list: a switch turned on by an earlier call goes off
 * again once its tag is no longer supplied, and tags that match none of the known strings are
 * skipped without error.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;

import java.util.List;

/**
 * Keeps no state of its own; every value it touches is reached through
 * AppPreferences.getInstance(context), called again for each setter, so callers only need an
 * instance to invoke updateSecurityTags.
 */
public class SecurityTags
{
    /**
     * Rebuilds the stored switches so they mirror activeTagsList. The context must be one
     * AppPreferences.getInstance accepts, and the list and its elements must be non-null. A null
     * list makes the enhanced for loop throw NullPointerException after the clearing pass has
     * already run, so the cleared switches stay false. A null element throws at the first
     * tag.equalsIgnoreCase call, so switches for earlier tags stay on and switches for later tags
     * stay off. An empty list leaves every switch written below at false.
     */
    public void updateSecurityTags(Context context, List<String> activeTagsList)
    {
        // Clear every flag first, then enable only those whose tag is in the list
        AppPreferences.getInstance(context).setHasScheduleModule(false);
        AppPreferences.getInstance(context).setHasIncentiveModule(false);
        AppPreferences.getInstance(context).setHasSurveyModule(false);
        // Kept apart from the general survey switch above; the loop sets each of the two from its
        // own tag, so either can end up true without the other.
        AppPreferences.getInstance(context).setHasSurveyModuleInsideVisit(false);
        AppPreferences.getInstance(context).setCanCopySurvey(false);
        AppPreferences.getInstance(context).setCanDeleteCompletedSurvey(false);
        AppPreferences.getInstance(context).setCanEditCompletedSurvey(false);
        AppPreferences.getInstance(context).setCanDeleteSurvey(false);
        AppPreferences.getInstance(context).setHasTrackingLocation(false);
        // Setters here are named differently from some of the tags that re-enable them, so
        // searching for a tag's text will not always find its reset. This switch is turned back on
        // by the tag _enableSyncDataInBackground.
        AppPreferences.getInstance(context).setAutoSyncData(false);
        // These two store switches are re-enabled by _canAddStoreToSchedule and
        // _canAddStoreToScheduleOffline. Each is a separate exact string, so the online tag alone
        // leaves the offline switch false.
        AppPreferences.getInstance(context).setCanAddStore(false);
        AppPreferences.getInstance(context).setCanAddStoreOffline(false);
        AppPreferences.getInstance(context).setCanAddVisitType(false);
        AppPreferences.getInstance(context).setCanAddNewClient(false);
        AppPreferences.getInstance(context).setCanAssignCustomerPriceList(false);
        // Re-enabled by the tag _newClientHasProductAudit, whose word order differs from this
        // setter's name.
        AppPreferences.getInstance(context).setHasProductAuditNewClient(false);
        AppPreferences.getInstance(context).setHasReset(false);
        AppPreferences.getInstance(context).setCanDeleteOpenStore(false);
        AppPreferences.getInstance(context).setCheckConnection(false);
        AppPreferences.getInstance(context).setCheckGPS(false);
        AppPreferences.getInstance(context).setIgnoreAutoDateTime(false);
        AppPreferences.getInstance(context).setDontSaveImagesInGallery(false);
        AppPreferences.getInstance(context).setHasAddingLocationToImagesRequired(false);
        AppPreferences.getInstance(context).setHasAddStartVisitOrBranchLocationToImages(false);
        AppPreferences.getInstance(context).setHasTakeImagesAtStartVisit(false);
        AppPreferences.getInstance(context).setAllowMockLocation(false);
        // Re-enabled by _geofencingStartEndVisit. The request switch on the next line has its own
        // tag, _hasGeofencingRequest, and the two are set independently.
        AppPreferences.getInstance(context).setCheckGeofencing(false);
        AppPreferences.getInstance(context).setHasGeofencingRequest(false);
        AppPreferences.getInstance(context).setHasSkipVisitRequest(false);
        AppPreferences.getInstance(context).setHasCancelVisitRequest(false);
        AppPreferences.getInstance(context).setHasOldOpenStores(false);
        AppPreferences.getInstance(context).setHasCurrentOpenStores(false);
        // Re-enabled by _canViewNotifications, which is plural while this setter is singular.
        AppPreferences.getInstance(context).setCanViewNotification(false);
        AppPreferences.getInstance(context).setCanViewClientList(false);
        AppPreferences.getInstance(context).setRemoveOffSiteVisit(false);
        AppPreferences.getInstance(context).setCanViewHistory(false);
        AppPreferences.getInstance(context).setHasDistributorList(false);
        AppPreferences.getInstance(context).setHasDistributorRequired(false);
        AppPreferences.getInstance(context).setCanCancelVisit(false);
        AppPreferences.getInstance(context).setCanSkipVisit(false);
        AppPreferences.getInstance(context).setHasBulkCancelVisits(false);
        AppPreferences.getInstance(context).setHasCameraScanBarcode(false);
        AppPreferences.getInstance(context).setHasPreAuditModule(false);
        AppPreferences.getInstance(context).setDisableDefaultSelectedPreAudit(false);
        // Re-enabled by the tag _hasStockReplenishmentModule; no tag mentioning movement audit
        // exists in the loop.
        AppPreferences.getInstance(context).setHasStockMovementAuditModule(false);
        AppPreferences.getInstance(context).setHasAuditModule(false);
        AppPreferences.getInstance(context).setHasProductAuditMandatory(false);
        AppPreferences.getInstance(context).setHasUnavailabilityReason(false);
        AppPreferences.getInstance(context).setHasShowShelfCapacity(false);
        AppPreferences.getInstance(context).setGetLatestProductsAudit(false);
        AppPreferences.getInstance(context).setShowSkuImageInAudit(false);
        AppPreferences.getInstance(context).setHasCategoryFilter(false);
        AppPreferences.getInstance(context).setHasBulkAuditAction(false);
        // Re-enabled by _disableDefaultSelectedProductAudit. The pre-audit switch cleared ten
        // lines earlier has its own tag, _disableDefaultSelectedPreAudit.
        AppPreferences.getInstance(context).setDisableDefaultSelected(false);
        AppPreferences.getInstance(context).setHasYesQuantityAudit(false);
        AppPreferences.getInstance(context).setHasOverStockAudit(false);
        AppPreferences.getInstance(context).setRemoveLowAudit(false);
        AppPreferences.getInstance(context).setRemoveNLAudit(false);
        AppPreferences.getInstance(context).setShowSellingPriceAudit(false);
        AppPreferences.getInstance(context).setHasAuditByBarcodeScanning(false);
        AppPreferences.getInstance(context).setBypassAuditPlacementRequired(false);
        AppPreferences.getInstance(context).setHasSuggestedSalesOrderModule(false);
        AppPreferences.getInstance(context).setHasItemToListModule(false);
        AppPreferences.getInstance(context).setHasTakeBeforeImages(false);
        AppPreferences.getInstance(context).setHasTakeBeforeImagesForAllCategories(false);
        AppPreferences.getInstance(context).setHasTakeBeforeImagesForAllBrands(false);
        // The after-image switches for categories and brands are re-enabled by
        // _hasTakeImageForAllCategories and _hasTakeImageForAllBrands. Unlike the before-image
        // tags, these contain no word for "after", so matching them by analogy with the
        // before-image tags fails.
        AppPreferences.getInstance(context).setHasTakeAfterImages(false);
        AppPreferences.getInstance(context).setHasTakeAfterImagesForAllCategories(false);
        AppPreferences.getInstance(context).setHasTakeAfterImagesForAllBrands(false);
        AppPreferences.getInstance(context).setHasTakeImagesWithIR(false);
        AppPreferences.getInstance(context).setHasBarcodesAuditModule(false);
        AppPreferences.getInstance(context).setHasPlanogramAuditModule(false);
        AppPreferences.getInstance(context).setCannotAuditPlanogram(false);
        AppPreferences.getInstance(context).setHasPromotionsModule(false);
        AppPreferences.getInstance(context).setHasSelectPromotions(false);
        AppPreferences.getInstance(context).setAuditAllRequiredPromotions(false);
        AppPreferences.getInstance(context).setHasCompetitorsPromotionsModule(false);
        AppPreferences.getInstance(context).setHasCompetitorPromotionsModule(false);
        AppPreferences.getInstance(context).setHasShareOfShelfModule(false);
        // Re-enabled by the tag _removeExpectedSOS%, whose percent sign is part of the exact
        // string that incoming tags are compared with.
        AppPreferences.getInstance(context).setRemoveExpectedSOSPercentage(false);
        AppPreferences.getInstance(context).setRemoveActualSOS(false);
        AppPreferences.getInstance(context).setHasShareOfShelfMandatory(false);
        AppPreferences.getInstance(context).setHasFillAllDataSOS(false);
        // Re-enabled by _getLatestSOS. Likewise setLatestBDA below is driven by _getLatestBDA, so
        // the get prefix lives only in the tags.
        AppPreferences.getInstance(context).setLatestSOS(false);
        AppPreferences.getInstance(context).setHasBDAModule(false);
        AppPreferences.getInstance(context).setHasBDAMandatory(false);
        AppPreferences.getInstance(context).setLatestBDA(false);
        AppPreferences.getInstance(context).setHasStockModule(false);
        AppPreferences.getInstance(context).setRemoveRemainingStockQTY(false);
        AppPreferences.getInstance(context).setHasSysStockAudit(false);
        AppPreferences.getInstance(context).setHasStockExpiry(false);
        AppPreferences.getInstance(context).setHasStockExpiryRequired(false);
        AppPreferences.getInstance(context).setHasReturnModule(false);
        AppPreferences.getInstance(context).setCanAddMultiReturns(false);
        AppPreferences.getInstance(context).setRemoveAutomatedReturn(false);
        AppPreferences.getInstance(context).setRemoveReturnSignature(false);
        // Cleared here among the return switches, but re-enabled in the loop after the delivery
        // checks. Every step writes a constant, so the position of a switch in either pass has no
        // effect on the final values.
        AppPreferences.getInstance(context).setRemoveDeliverySignature(false);
        AppPreferences.getInstance(context).setHasDeliveryModule(false);
        AppPreferences.getInstance(context).setCanManualDelivery(false);
        AppPreferences.getInstance(context).setCanAutomatedDelivery(false);
        AppPreferences.getInstance(context).setHasPriceFishingModule(false);
        AppPreferences.getInstance(context).setHasPriceCollectionModule(false);
        AppPreferences.getInstance(context).setHasLeafletModule(false);
        AppPreferences.getInstance(context).setHasInvoiceCollectionModule(false);
        AppPreferences.getInstance(context).setHasConsumerPriceRequired(false);
        AppPreferences.getInstance(context).setHasPictureOfSuccessModule(false);
        AppPreferences.getInstance(context).setHasPOSMaterialsModule(false);
        AppPreferences.getInstance(context).setHasAssetManagementModule(false);
        AppPreferences.getInstance(context).setHasAssetMaintenance(false);
        AppPreferences.getInstance(context).setHasMysteryShopperModule(false);
        AppPreferences.getInstance(context).setHasPerformanceEvaluationModule(false);
        AppPreferences.getInstance(context).setRemovePerformanceEvaluationSignature(false);
        AppPreferences.getInstance(context).setHasSalesOrderModule(false);
        AppPreferences.getInstance(context).setHasSN(false);
        AppPreferences.getInstance(context).setCanAddNewItem(false);
        AppPreferences.getInstance(context).setCanEditSOPrice(false);
        AppPreferences.getInstance(context).setGetTopSellingItems(false);
        AppPreferences.getInstance(context).setSaleOrderHasIsDelivered(false);
        AppPreferences.getInstance(context).setCanDiscountSaleOrder(false);
        // Driven by _getAvailableQuantity. Likewise setLastSellingPrice is driven by
        // _getLastSellingPrice, setCanViewReceiptMobile by _viewReceiptMobile, and
        // setHasPrintReceiptsOnline by _hasToPrintReceiptsOnline.
        AppPreferences.getInstance(context).setAvailableQuantity(false);
        AppPreferences.getInstance(context).setLastSellingPrice(false);
        AppPreferences.getInstance(context).setCanViewReceiptMobile(false);
        AppPreferences.getInstance(context).setPrintPostdatedCheck(false);
        AppPreferences.getInstance(context).setHasPrintReceiptsOnline(false);
        AppPreferences.getInstance(context).setHasCatalogueView(false);
        AppPreferences.getInstance(context).setHasReportModule(false);
        AppPreferences.getInstance(context).setGetDueInvoices(false);
        AppPreferences.getInstance(context).setHasCheckListModule(false);
        AppPreferences.getInstance(context).setHasOffSiteVisitCheckList(false);
        AppPreferences.getInstance(context).setHasAlertNearestExpiries(false);
        AppPreferences.getInstance(context).setHasTrackingExpiresModule(false);
        AppPreferences.getInstance(context).setRemoveRemainingExpiryQTY(false);
        // Re-enabled by the tag _hasImageSetModule, which carries a Module suffix this setter
        // lacks.
        AppPreferences.getInstance(context).setHasImageSet(false);
        AppPreferences.getInstance(context).setHasBreak(false);
        AppPreferences.getInstance(context).setHasStockAuditPromoter(false);
        AppPreferences.getInstance(context).setHasStockAuditMandatory(false);
        AppPreferences.getInstance(context).setHasTakeImagesPromoter(false);
        AppPreferences.getInstance(context).setHasTakeImagesMandatory(false);
        AppPreferences.getInstance(context).setHasStockMovementPromoter(false);
        AppPreferences.getInstance(context).setHasVisitorsModule(false);
        AppPreferences.getInstance(context).setHasOutPromoterModule(false);
        AppPreferences.getInstance(context).setCanAddOtherOffers(false);
        // Re-enabled by _SNRequiredInSellOutModule, a tag without the has prefix the setter uses.
        AppPreferences.getInstance(context).setHasSNRequiredInSellOutModule(false);
        AppPreferences.getInstance(context).setHasSellOutModule(false);
        AppPreferences.getInstance(context).setHasRewardsModule(false);
        AppPreferences.getInstance(context).setHasEarningRulesModule(false);
        // A new switch needs both a false reset in this pass and a matching test in the loop. If
        // only the loop test is added, the switch keeps its old true value after its tag
        // disappears. If only the reset is added, the switch can never turn on.
        AppPreferences.getInstance(context).setHasTransactionsModule(false);

        // Each tag runs through independent if statements rather than an else-if chain, so every
        // tag is compared with every known string. No two of the literals below are equal when
        // case is ignored, so at most one setter fires per tag, and a tag listed twice just writes
        // the same true twice. For example, the list _hasAuditModule, _HASAUDITMODULE,
        // _removeExpectedSOS%, hasSN gives this result: the first two both reach
        // setHasAuditModule(true), and the third sets the expected-SOS-percentage switch. The last
        // matches nothing because its leading underscore is missing, and every other switch keeps
        // the false written above.
        for (String tag : activeTagsList)
        {
            // equalsIgnoreCase compares whole strings and relaxes only letter case. A tag with
            // surrounding spaces, a missing underscore or extra characters therefore does not
            // match, and no tag enables a switch merely because it starts with a longer tag's
            // text.
            if (tag.equalsIgnoreCase("_hasScheduleModule"))
                AppPreferences.getInstance(context).setHasScheduleModule(true);
            if (tag.equalsIgnoreCase("_hasIncentiveModule"))
                AppPreferences.getInstance(context).setHasIncentiveModule(true);
            if (tag.equalsIgnoreCase("_hasSurveyModule"))
                AppPreferences.getInstance(context).setHasSurveyModule(true);
            // This longer literal is tested separately from _hasSurveyModule; neither tag turns on
            // the other's switch.
            if (tag.equalsIgnoreCase("_hasSurveyModuleInsideVisit"))
                AppPreferences.getInstance(context).setHasSurveyModuleInsideVisit(true);
            if (tag.equalsIgnoreCase("_canCopySurvey"))
                AppPreferences.getInstance(context).setCanCopySurvey(true);
            if (tag.equalsIgnoreCase("_canDeleteCompletedSurvey"))
                AppPreferences.getInstance(context).setCanDeleteCompletedSurvey(true);
            if (tag.equalsIgnoreCase("_canEditCompletedSurvey"))
                AppPreferences.getInstance(context).setCanEditCompletedSurvey(true);
            if (tag.equalsIgnoreCase("_canDeleteSurvey"))
                AppPreferences.getInstance(context).setCanDeleteSurvey(true);
            if (tag.equalsIgnoreCase("_hasTrackingLocation"))
                AppPreferences.getInstance(context).setHasTrackingLocation(true);
            // Tag and setter names differ here: _enableSyncDataInBackground is what sets the
            // AutoSyncData switch.
            if (tag.equalsIgnoreCase("_enableSyncDataInBackground"))
                AppPreferences.getInstance(context).setAutoSyncData(true);
            if (tag.equalsIgnoreCase("_canAddStoreToSchedule"))
                AppPreferences.getInstance(context).setCanAddStore(true);
            if (tag.equalsIgnoreCase("_canAddStoreToScheduleOffline"))
                AppPreferences.getInstance(context).setCanAddStoreOffline(true);
            if (tag.equalsIgnoreCase("_canAddVisitType"))
                AppPreferences.getInstance(context).setCanAddVisitType(true);
            if (tag.equalsIgnoreCase("_canAddNewClient"))
                AppPreferences.getInstance(context).setCanAddNewClient(true);
            if (tag.equalsIgnoreCase("_canAssignCustomerPriceList"))
                AppPreferences.getInstance(context).setCanAssignCustomerPriceList(true);
            // The incoming tag must use this word order, _newClientHasProductAudit; a tag spelled
            // like the setter name would be ignored.
            if (tag.equalsIgnoreCase("_newClientHasProductAudit"))
                AppPreferences.getInstance(context).setHasProductAuditNewClient(true);
            if (tag.equalsIgnoreCase("_hasReset"))
                AppPreferences.getInstance(context).setHasReset(true);
            if (tag.equalsIgnoreCase("_canDeleteOpenStore"))
                AppPreferences.getInstance(context).setCanDeleteOpenStore(true);
            if (tag.equalsIgnoreCase("_checkConnection"))
                AppPreferences.getInstance(context).setCheckConnection(true);
            if (tag.equalsIgnoreCase("_checkGPS"))
                AppPreferences.getInstance(context).setCheckGPS(true);
            if (tag.equalsIgnoreCase("_ignoreAutoDateTime"))
                AppPreferences.getInstance(context).setIgnoreAutoDateTime(true);
            if (tag.equalsIgnoreCase("_dontSaveImagesInGallery"))
                AppPreferences.getInstance(context).setDontSaveImagesInGallery(true);
            if (tag.equalsIgnoreCase("_hasAddingLocationToImagesRequired"))
                AppPreferences.getInstance(context).setHasAddingLocationToImagesRequired(true);
            if (tag.equalsIgnoreCase("_hasAddStartVisitOrBranchLocationToImages"))
                AppPreferences.getInstance(context).setHasAddStartVisitOrBranchLocationToImages(true);
            if (tag.equalsIgnoreCase("_hasTakeImagesAtStartVisit"))
                AppPreferences.getInstance(context).setHasTakeImagesAtStartVisit(true);
            if (tag.equalsIgnoreCase("_allowMockLocation"))
                AppPreferences.getInstance(context).setAllowMockLocation(true);
            // The tag _geofencingStartEndVisit drives the CheckGeofencing switch. The request tag
            // tested next sets a different switch, and neither implies the other.
            if (tag.equalsIgnoreCase("_geofencingStartEndVisit"))
                AppPreferences.getInstance(context).setCheckGeofencing(true);
            if (tag.equalsIgnoreCase("_hasGeofencingRequest"))
                AppPreferences.getInstance(context).setHasGeofencingRequest(true);
            if (tag.equalsIgnoreCase("_hasSkipVisitRequest"))
                AppPreferences.getInstance(context).setHasSkipVisitRequest(true);
            if (tag.equalsIgnoreCase("_hasCancelVisitRequest"))
                AppPreferences.getInstance(context).setHasCancelVisitRequest(true);
            if (tag.equalsIgnoreCase("_hasOldOpenStores"))
                AppPreferences.getInstance(context).setHasOldOpenStores(true);
            if (tag.equalsIgnoreCase("_hasCurrentOpenStores"))
                AppPreferences.getInstance(context).setHasCurrentOpenStores(true);
            // Only the plural tag _canViewNotifications matches; a singular spelling matching the
            // setter name passes through unmatched.
            if (tag.equalsIgnoreCase("_canViewNotifications"))
                AppPreferences.getInstance(context).setCanViewNotification(true);
            if (tag.equalsIgnoreCase("_canViewClientList"))
                AppPreferences.getInstance(context).setCanViewClientList(true);
            if (tag.equalsIgnoreCase("_removeOffSiteVisit"))
                AppPreferences.getInstance(context).setRemoveOffSiteVisit(true);
            if (tag.equalsIgnoreCase("_canViewHistory"))
                AppPreferences.getInstance(context).setCanViewHistory(true);
            if (tag.equalsIgnoreCase("_canCancelVisit"))
                AppPreferences.getInstance(context).setCanCancelVisit(true);
            if (tag.equalsIgnoreCase("_canSkipVisit"))
                AppPreferences.getInstance(context).setCanSkipVisit(true);
            if (tag.equalsIgnoreCase("_hasBulkCancelVisits"))
                AppPreferences.getInstance(context).setHasBulkCancelVisits(true);
            if (tag.equalsIgnoreCase("_hasCameraScanBarcode"))
                AppPreferences.getInstance(context).setHasCameraScanBarcode(true);
            if (tag.equalsIgnoreCase("_hasPreAuditModule"))
                AppPreferences.getInstance(context).setHasPreAuditModule(true);
            if (tag.equalsIgnoreCase("_disableDefaultSelectedPreAudit"))
                AppPreferences.getInstance(context).setDisableDefaultSelectedPreAudit(true);
            // _hasStockReplenishmentModule feeds setHasStockMovementAuditModule, so code that
            // reads the movement audit switch depends on this replenishment tag.
            if (tag.equalsIgnoreCase("_hasStockReplenishmentModule"))
                AppPreferences.getInstance(context).setHasStockMovementAuditModule(true);
            if (tag.equalsIgnoreCase("_hasAuditModule"))
                AppPreferences.getInstance(context).setHasAuditModule(true);
            if (tag.equalsIgnoreCase("_hasProductAuditMandatory"))
                AppPreferences.getInstance(context).setHasProductAuditMandatory(true);
            if (tag.equalsIgnoreCase("_hasUnavailabilityReason"))
                AppPreferences.getInstance(context).setHasUnavailabilityReason(true);
            if (tag.equalsIgnoreCase("_hasShowShelfCapacity"))
                AppPreferences.getInstance(context).setHasShowShelfCapacity(true);
            if (tag.equalsIgnoreCase("_getLatestProductsAudit"))
                AppPreferences.getInstance(context).setGetLatestProductsAudit(true);
            if (tag.equalsIgnoreCase("_showSkuImageInAudit"))
                AppPreferences.getInstance(context).setShowSkuImageInAudit(true);
            if (tag.equalsIgnoreCase("_hasCategoryFilter"))
                AppPreferences.getInstance(context).setHasCategoryFilter(true);
            if (tag.equalsIgnoreCase("_hasBulkAuditAction"))
                AppPreferences.getInstance(context).setHasBulkAuditAction(true);
            // This literal carries ProductAudit at the end, which keeps it from colliding with
            // _disableDefaultSelectedPreAudit tested above. Each of the two sets only its own
            // switch.
            if (tag.equalsIgnoreCase("_disableDefaultSelectedProductAudit"))
                AppPreferences.getInstance(context).setDisableDefaultSelected(true);
            if (tag.equalsIgnoreCase("_hasYesQuantityProductAudit"))
                AppPreferences.getInstance(context).setHasYesQuantityAudit(true);
            if (tag.equalsIgnoreCase("_hasOverStockAudit"))
                AppPreferences.getInstance(context).setHasOverStockAudit(true);
            if (tag.equalsIgnoreCase("_removeLowAudit"))
                AppPreferences.getInstance(context).setRemoveLowAudit(true);
            if (tag.equalsIgnoreCase("_removeNLAudit"))
                AppPreferences.getInstance(context).setRemoveNLAudit(true);
            if (tag.equalsIgnoreCase("_showSellingPriceInProductAudit"))
                AppPreferences.getInstance(context).setShowSellingPriceAudit(true);
            if (tag.equalsIgnoreCase("_hasAuditByBarcodeScanning"))
                AppPreferences.getInstance(context).setHasAuditByBarcodeScanning(true);
            if (tag.equalsIgnoreCase("_bypassAuditPlacementRequired"))
                AppPreferences.getInstance(context).setBypassAuditPlacementRequired(true);
            if (tag.equalsIgnoreCase("_hasSuggestedSalesOrder"))
                AppPreferences.getInstance(context).setHasSuggestedSalesOrderModule(true);
            if (tag.equalsIgnoreCase("_hasItemToListModule"))
                AppPreferences.getInstance(context).setHasItemToListModule(true);
            // Exact matching keeps the before-image tags apart. _hasTakeBeforeImages alone does
            // not turn on the ForAllCategories or ForAllBrands switches tested next; each needs
            // its own tag in the list.
            if (tag.equalsIgnoreCase("_hasTakeBeforeImages"))
                AppPreferences.getInstance(context).setHasTakeBeforeImages(true);
            if (tag.equalsIgnoreCase("_hasTakeBeforeImagesForAllCategories"))
                AppPreferences.getInstance(context).setHasTakeBeforeImagesForAllCategories(true);
            if (tag.equalsIgnoreCase("_hasTakeBeforeImagesForAllBrands"))
                AppPreferences.getInstance(context).setHasTakeBeforeImagesForAllBrands(true);
            if (tag.equalsIgnoreCase("_hasTakeAfterImages"))
                AppPreferences.getInstance(context).setHasTakeAfterImages(true);
            // This tag has no word for "after", yet it sets the after-image category switch; the
            // brand tag on the following test works the same way for brands.
            if (tag.equalsIgnoreCase("_hasTakeImageForAllCategories"))
                AppPreferences.getInstance(context).setHasTakeAfterImagesForAllCategories(true);
            if (tag.equalsIgnoreCase("_hasTakeImageForAllBrands"))
                AppPreferences.getInstance(context).setHasTakeAfterImagesForAllBrands(true);
            if (tag.equalsIgnoreCase("_hasTakeImagesWithIR"))
                AppPreferences.getInstance(context).setHasTakeImagesWithIR(true);
            if (tag.equalsIgnoreCase("_hasBarcodesAuditModule"))
                AppPreferences.getInstance(context).setHasBarcodesAuditModule(true);
            if (tag.equalsIgnoreCase("_hasPlanogramAuditModule"))
                AppPreferences.getInstance(context).setHasPlanogramAuditModule(true);
            if (tag.equalsIgnoreCase("_cannotAuditPlanogram"))
                AppPreferences.getInstance(context).setCannotAuditPlanogram(true);
            if (tag.equalsIgnoreCase("_hasPromotionsModule"))
                AppPreferences.getInstance(context).setHasPromotionsModule(true);
            if (tag.equalsIgnoreCase("_hasSelectPromotions"))
                AppPreferences.getInstance(context).setHasSelectPromotions(true);
            // The capital A makes no difference to matching, because case is ignored. The same
            // holds for _CanEditSOPrice, _GetTopSellingItems, _GetDueInvoices and
            // _CanAddOtherOffers further down.
            if (tag.equalsIgnoreCase("_AuditAllRequiredPromotions"))
                AppPreferences.getInstance(context).setAuditAllRequiredPromotions(true);
            // This tag and the next differ only by one s and feed two different setters. Supplying
            // one leaves the other switch false.
            if (tag.equalsIgnoreCase("_hasCompetitorsPromotionsModule"))
                AppPreferences.getInstance(context).setHasCompetitorsPromotionsModule(true);
            if (tag.equalsIgnoreCase("_hasCompetitorPromotionsModule"))
                AppPreferences.getInstance(context).setHasCompetitorPromotionsModule(true);
            if (tag.equalsIgnoreCase("_hasShareOfShelfModule"))
                AppPreferences.getInstance(context).setHasShareOfShelfModule(true);
            // The percent sign must be present in the incoming tag for this test to match. A tag
            // of _removeExpectedSOS without it is ignored.
            if (tag.equalsIgnoreCase("_removeExpectedSOS%"))
                AppPreferences.getInstance(context).setRemoveExpectedSOSPercentage(true);
            if (tag.equalsIgnoreCase("_removeActualSOS"))
                AppPreferences.getInstance(context).setRemoveActualSOS(true);
            if (tag.equalsIgnoreCase("_hasShareOfShelfMandatory"))
                AppPreferences.getInstance(context).setHasShareOfShelfMandatory(true);
            if (tag.equalsIgnoreCase("_hasFillAllDataSOS"))
                AppPreferences.getInstance(context).setHasFillAllDataSOS(true);
            if (tag.equalsIgnoreCase("_getLatestSOS"))
                AppPreferences.getInstance(context).setLatestSOS(true);
            if (tag.equalsIgnoreCase("_hasBDAModule"))
                AppPreferences.getInstance(context).setHasBDAModule(true);
            // No test here depends on another switch. _hasBDAMandatory is honoured even when
            // _hasBDAModule is absent from the list, and the same independence applies to the
            // other mandatory and required tags.
            if (tag.equalsIgnoreCase("_hasBDAMandatory"))
                AppPreferences.getInstance(context).setHasBDAMandatory(true);
            if (tag.equalsIgnoreCase("_getLatestBDA"))
                AppPreferences.getInstance(context).setLatestBDA(true);
            if (tag.equalsIgnoreCase("_hasStockModule"))
                AppPreferences.getInstance(context).setHasStockModule(true);
            // Incoming tags are compared with this literal, not with the setter name, so the QTY
            // spelling in the setter plays no part in matching.
            if (tag.equalsIgnoreCase("_removeRemainingStockQty"))
                AppPreferences.getInstance(context).setRemoveRemainingStockQTY(true);
            if (tag.equalsIgnoreCase("_hasSysStockAudit"))
                AppPreferences.getInstance(context).setHasSysStockAudit(true);
            if (tag.equalsIgnoreCase("_hasStockExpiry"))
                AppPreferences.getInstance(context).setHasStockExpiry(true);
            if (tag.equalsIgnoreCase("_hasStockExpiryRequired"))
                AppPreferences.getInstance(context).setHasStockExpiryRequired(true);
            if (tag.equalsIgnoreCase("_hasReturnModule"))
                AppPreferences.getInstance(context).setHasReturnModule(true);
            if (tag.equalsIgnoreCase("_canAddMultiReturns"))
                AppPreferences.getInstance(context).setCanAddMultiReturns(true);
            // The tag is plural, _removeAutomatedReturns, while the setter is singular; only the
            // plural form matches.
            if (tag.equalsIgnoreCase("_removeAutomatedReturns"))
                AppPreferences.getInstance(context).setRemoveAutomatedReturn(true);
            if (tag.equalsIgnoreCase("_removeReturnSignature"))
                AppPreferences.getInstance(context).setRemoveReturnSignature(true);
            if (tag.equalsIgnoreCase("_hasDeliveryModule"))
                AppPreferences.getInstance(context).setHasDeliveryModule(true);
            // The tag names carry Add, which the setters drop: _canAddManualDelivery and
            // _canAddAutomatedDelivery set the manual and automated delivery switches
            // independently.
            if (tag.equalsIgnoreCase("_canAddManualDelivery"))
                AppPreferences.getInstance(context).setCanManualDelivery(true);
            if (tag.equalsIgnoreCase("_canAddAutomatedDelivery"))
                AppPreferences.getInstance(context).setCanAutomatedDelivery(true);
            // This test sits after the delivery tests while its reset sits with the return
            // switches. Because each test is independent and only writes true, its position in the
            // loop does not change the result.
            if (tag.equalsIgnoreCase("_removeDeliverySignature"))
                AppPreferences.getInstance(context).setRemoveDeliverySignature(true);
            if (tag.equalsIgnoreCase("_hasPriceFishingModule"))
                AppPreferences.getInstance(context).setHasPriceFishingModule(true);
            if (tag.equalsIgnoreCase("_hasPriceCollectionModule"))
                AppPreferences.getInstance(context).setHasPriceCollectionModule(true);
            if (tag.equalsIgnoreCase("_hasLeafletModule"))
                AppPreferences.getInstance(context).setHasLeafletModule(true);
            if (tag.equalsIgnoreCase("_hasInvoiceCollectionModule"))
                AppPreferences.getInstance(context).setHasInvoiceCollectionModule(true);
            if (tag.equalsIgnoreCase("_hasConsumerPriceRequired"))
                AppPreferences.getInstance(context).setHasConsumerPriceRequired(true);
            if (tag.equalsIgnoreCase("_hasPictureOfSuccessModule"))
                AppPreferences.getInstance(context).setHasPictureOfSuccessModule(true);
            if (tag.equalsIgnoreCase("_hasPOSMaterialsModule"))
                AppPreferences.getInstance(context).setHasPOSMaterialsModule(true);
            if (tag.equalsIgnoreCase("_hasAssetManagementModule"))
                AppPreferences.getInstance(context).setHasAssetManagementModule(true);
            if (tag.equalsIgnoreCase("_hasAssetMaintenance"))
                AppPreferences.getInstance(context).setHasAssetMaintenance(true);
            // These two tags omit the Module suffix that their setters carry, so
            // _hasMysteryShopper and _hasPerformanceEvaluation are the strings that must arrive.
            if (tag.equalsIgnoreCase("_hasMysteryShopper"))
                AppPreferences.getInstance(context).setHasMysteryShopperModule(true);
            if (tag.equalsIgnoreCase("_hasPerformanceEvaluation"))
                AppPreferences.getInstance(context).setHasPerformanceEvaluationModule(true);
            if (tag.equalsIgnoreCase("_removePerformanceEvaluationSignature"))
                AppPreferences.getInstance(context).setRemovePerformanceEvaluationSignature(true);
            if (tag.equalsIgnoreCase("_hasSalesOrderModule"))
                AppPreferences.getInstance(context).setHasSalesOrderModule(true);
            // The test is an exact match, so _hasSN does not fire for
            // _hasSNRequiredInSellOutModule or any other tag that contains SN. Those tags have
            // their own tests.
            if (tag.equalsIgnoreCase("_hasSN"))
                AppPreferences.getInstance(context).setHasSN(true);
            if (tag.equalsIgnoreCase("_canAddNewItem"))
                AppPreferences.getInstance(context).setCanAddNewItem(true);
            if (tag.equalsIgnoreCase("_CanEditSOPrice"))
                AppPreferences.getInstance(context).setCanEditSOPrice(true);
            if (tag.equalsIgnoreCase("_GetTopSellingItems"))
                AppPreferences.getInstance(context).setGetTopSellingItems(true);
            if (tag.equalsIgnoreCase("_saleOrderHasIsDelivered"))
                AppPreferences.getInstance(context).setSaleOrderHasIsDelivered(true);
            if (tag.equalsIgnoreCase("_canDiscountSaleOrder"))
                AppPreferences.getInstance(context).setCanDiscountSaleOrder(true);
            // The get prefix exists only in these tags. setAvailableQuantity and
            // setLastSellingPrice are reached only through _getAvailableQuantity and
            // _getLastSellingPrice.
            if (tag.equalsIgnoreCase("_getAvailableQuantity"))
                AppPreferences.getInstance(context).setAvailableQuantity(true);
            if (tag.equalsIgnoreCase("_getLastSellingPrice"))
                AppPreferences.getInstance(context).setLastSellingPrice(true);
            if (tag.equalsIgnoreCase("_viewReceiptMobile"))
                AppPreferences.getInstance(context).setCanViewReceiptMobile(true);
            if (tag.equalsIgnoreCase("_printPostdatedCheck"))
                AppPreferences.getInstance(context).setPrintPostdatedCheck(true);
            // The tag includes To, _hasToPrintReceiptsOnline, which the setter name leaves out.
            if (tag.equalsIgnoreCase("_hasToPrintReceiptsOnline"))
                AppPreferences.getInstance(context).setHasPrintReceiptsOnline(true);
            if (tag.equalsIgnoreCase("_hasCatalogueView"))
                AppPreferences.getInstance(context).setHasCatalogueView(true);
            if (tag.equalsIgnoreCase("_hasReportModule"))
                AppPreferences.getInstance(context).setHasReportModule(true);
            if (tag.equalsIgnoreCase("_GetDueInvoices"))
                AppPreferences.getInstance(context).setGetDueInvoices(true);
            if (tag.equalsIgnoreCase("_hasCheckListModule"))
                AppPreferences.getInstance(context).setHasCheckListModule(true);
            if (tag.equalsIgnoreCase("_hasOffSiteVisitCheckList"))
                AppPreferences.getInstance(context).setHasOffSiteVisitCheckList(true);
            if (tag.equalsIgnoreCase("_hasAlertNearestExpiries"))
                AppPreferences.getInstance(context).setHasAlertNearestExpiries(true);
            if (tag.equalsIgnoreCase("_hasTrackingExpiresModule"))
                AppPreferences.getInstance(context).setHasTrackingExpiresModule(true);
            if (tag.equalsIgnoreCase("_removeRemainingExpiryQty"))
                AppPreferences.getInstance(context).setRemoveRemainingExpiryQTY(true);
            // The Module suffix appears in the tag but not in setHasImageSet.
            if (tag.equalsIgnoreCase("_hasImageSetModule"))
                AppPreferences.getInstance(context).setHasImageSet(true);
            if (tag.equalsIgnoreCase("_hasBreak"))
                AppPreferences.getInstance(context).setHasBreak(true);
            if (tag.equalsIgnoreCase("_hasStockAuditPromoter"))
                AppPreferences.getInstance(context).setHasStockAuditPromoter(true);
            if (tag.equalsIgnoreCase("_hasStockAuditMandatory"))
                AppPreferences.getInstance(context).setHasStockAuditMandatory(true);
            if (tag.equalsIgnoreCase("_hasTakeImagesPromoter"))
                AppPreferences.getInstance(context).setHasTakeImagesPromoter(true);
            if (tag.equalsIgnoreCase("_hasTakeImagesMandatory"))
                AppPreferences.getInstance(context).setHasTakeImagesMandatory(true);
            if (tag.equalsIgnoreCase("_hasStockMovementPromoter"))
                AppPreferences.getInstance(context).setHasStockMovementPromoter(true);
            if (tag.equalsIgnoreCase("_hasVisitorsModule"))
                AppPreferences.getInstance(context).setHasVisitorsModule(true);
            if (tag.equalsIgnoreCase("_hasOutPromoterModule"))
                AppPreferences.getInstance(context).setHasOutPromoterModule(true);
            if (tag.equalsIgnoreCase("_CanAddOtherOffers"))
                AppPreferences.getInstance(context).setCanAddOtherOffers(true);
            // This tag has no has prefix, unlike the setter it drives, so the setter name cannot
            // be used as the tag.
            if (tag.equalsIgnoreCase("_SNRequiredInSellOutModule"))
                AppPreferences.getInstance(context).setHasSNRequiredInSellOutModule(true);
            if (tag.equalsIgnoreCase("_hasSellOutModule"))
                AppPreferences.getInstance(context).setHasSellOutModule(true);
            if (tag.equalsIgnoreCase("_hasRewardsModule"))
                AppPreferences.getInstance(context).setHasRewardsModule(true);
            if (tag.equalsIgnoreCase("_hasEarningRulesModule"))
                AppPreferences.getInstance(context).setHasEarningRulesModule(true);
            // This is the last test in the loop. A new tag goes in as another independent if
            // alongside the others, paired with a false reset in the clearing pass above.
            if (tag.equalsIgnoreCase("_hasTransactionsModule"))
                AppPreferences.getInstance(context).setHasTransactionsModule(true);
        }
    }
}
