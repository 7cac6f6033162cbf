/*
 * Turns checklist answer module keys into screen navigation: one method builds a localized "go to"
 * label for a key and the other opens the matching activity or shows a message. Both switch on the
 * same plain string keys, but the key sets are not identical, so a key added to one switch is not
 * picked up by the other. goModule reads access flags from whichever visit bean owns that module.
 * The catalogue flag comes from AppPreferences instead. When a flag is off, a required list is
 * empty or the key is unknown, it sends a localized message to the shared popup helper instead of
 * navigating. No state is kept between calls.
 */
package com.ixrivex.fieldForce.activities.checkList;

import android.app.Activity;
import android.content.Intent;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.activations.ActivationsActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesAuditModulesActivity;
import com.ixrivex.fieldForce.activities.audit.itemsToList.ItemsToListActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.PreAuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.activities.audit.stockMovement.AuditStockMovementActivity;
import com.ixrivex.fieldForce.activities.bda.BDAActivity;
import com.ixrivex.fieldForce.activities.catalogue.CatalogueActivity;
import com.ixrivex.fieldForce.activities.expires.AuditExpiresActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesEarningRulesActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesTransactionsActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutActivity;
import com.ixrivex.fieldForce.activities.leaflet.LeafletActivity;
import com.ixrivex.fieldForce.activities.priceCollection.PriceCollectionActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingActivity;
import com.ixrivex.fieldForce.activities.promoter.CampaignImagesActivity;
import com.ixrivex.fieldForce.activities.promoter.StockAuditActivity;
import com.ixrivex.fieldForce.activities.promoter.StockMovementActivity;
import com.ixrivex.fieldForce.activities.promoter.VisitorsActivity;
import com.ixrivex.fieldForce.activities.promotions.CompetitorsPromotionActivity;
import com.ixrivex.fieldForce.activities.promotions.PromotionActivity;
import com.ixrivex.fieldForce.activities.receipts.ReceiptActivity;
import com.ixrivex.fieldForce.activities.report.ReportActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.ReturnActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.activities.shareOfShelf.ShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.stockCount.StockCountActivity;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.checkList.AnswerTypeBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

/**
 * Holds no fields, so any instance gives the same results and both methods can be called in any
 * order. Every string comes from the resources of the Activity passed in, so labels and messages
 * follow that activity's locale.
 */
public class ChecklistHelper {

    /**
     * Returns the caller's moduleName unchanged unless the answer type names a mobile module this
     * switch knows. In that case it returns the goTo string, one space and the module's label. For
     * example, if goTo were "Go to" and the label for "stock" were "Stock Count", the key "stock"
     * gives "Go to Stock Count". ansTypeBean must not be null, because its getter is called before
     * any check.
     */
    public String getString(Activity context, AnswerTypeBean ansTypeBean, String moduleName) {
        // A switch on a null String throws NullPointerException, so null is filtered here. An
        // empty key is also skipped so it keeps the caller's default.
        if (ansTypeBean.getMobileModulesName() != null && !ansTypeBean.getMobileModulesName().equals("")) {
            switch (ansTypeBean.getMobileModulesName()) {
                // "imagesPromoter" and "imagesAudit" produce the same images label. A user reading
                // the label cannot tell which of the two screens it leads to; only the key tells
                // them apart.
                case "imagesPromoter":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.images);
                    break;
                case "activations":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.activations);
                    break;
                case "imagesAudit":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.images);
                    break;
                case "stockAuditPromoter":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.StockAudit);
                    break;
                case "return":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.returnn);
                    break;
                case "priceFishing":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.price_fishing);
                    break;
                // The key "stock" is shown with the stockCount label. The same key in goModule
                // opens StockCountActivity.
                case "stock":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.stockCount);
                    break;
                case "visitors":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.Visitors);
                    break;
                case "productAudit":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.SKUAudit);
                    break;
                case "shareOfShelf":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.shareOfShelf);
                    break;
                // String switch matching is case-sensitive, so only "Leaflet" with a capital L
                // matches here and in goModule. "leaflet" would keep the caller's default label.
                case "Leaflet":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.Leaflet);
                    break;
                case "sellout":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.SellOut);
                    break;
                case "itemToList":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.SKUtoList);
                    break;
                case "trackingExpiries":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.trackingExpires);
                    break;
                case "preAudit":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.pre_audit);
                    break;
                case "planogramAudit":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.planogram_audit);
                    break;
                // "imageRecognition" gets the ImageSet label here, but goModule has no case for
                // this key. Passing it there reaches the default branch and shows the error-key
                // message.
                case "imageRecognition":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.ImageSet);
                    break;
                case "receipts":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.Receipts);
                    break;
                case "competitorsPromotions":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.competitors_promotions);
                    break;
                // "stockReplenishment" is labelled with the stockReplenishment string. In goModule
                // it is gated by the stock movement audit flag and opens
                // AuditStockMovementActivity.
                case "stockReplenishment":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.stockReplenishment);
                    break;
                case "saleOrder":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.SaleOrder);
                    break;
                case "reports":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.Report);
                    break;
                case "catalogue":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.Catalogue);
                    break;
                case "promotions":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.promotions);
                    break;
                case "transactionsIncentives":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.transaction);
                    break;
                case "earningRulesIncentives":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.earningRules);
                    break;
                // The rewards key is labelled with the packages string, not a rewards string.
                // goModule uses the same packages string in its denial message for this key.
                case "rewardsIncentives":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.packages);
                    break;
                case "stockMovementPromoter":
                    moduleName = context.getResources().getString(R.string.goTo) + " " +
                            context.getResources().getString(R.string.stockMovement);
                    break;
            }
        }

        // Keys "bda" and "priceCollection" have no case in this switch, so they fall through and
        // return the caller's moduleName unchanged. The same happens for a null or empty mobile
        // module name or any unknown key.
        return moduleName;
    }

    /**
     * Runs at most one branch for moduleName: it starts the matching activity when its access
     * check passes, otherwise it shows a popup. Most checks read a single flag from one of the
     * beans, and a null bean counts as no access. shareOfShelf, itemToList and promotions also
     * need a non-empty collection, and catalogue reads AppPreferences. Only some screens receive
     * companyId and placementId extras. No result is returned: each branch either starts an
     * activity or shows a popup.
     */
    public void goModule(Activity context, StoreVisitAuditData visitAuditData, StoreVisitBean userHasBean,
                          StoreVisitBeanSaleOrder visitBeanSaleOrder, StoreVisitBeanPromoter voPromoter,
                          StoreVisitBeanPromotions voPromotions, StoreVisitBeanSOSData voSOS, String moduleName,
                          Integer companyId, Integer placementId) {

        // The null check stops the String switch from throwing NullPointerException. The
        // empty-string check routes "" to the plain error message at the end instead of to the
        // default case.
        if (moduleName != null && !moduleName.equals("")) {
            switch (moduleName) {
                // Promoter cases test the "in promoter" flag, with one exception: activations uses
                // the "out promoter" flag. A user with only one of the two flags can open only
                // that group of screens.
                case "imagesPromoter":
                    if (voPromoter != null && voPromoter.isHasInPromoterModule()) {
                        Intent iCampaignImagesActivity = new Intent(context, CampaignImagesActivity.class);
                        context.startActivity(iCampaignImagesActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.images));
                    }

                    break;

                case "activations":
                    // Activations is the only key gated by the out-promoter flag. Turning off
                    // in-promoter access does not block it.
                    if (voPromoter != null && voPromoter.isHasOutPromoterModule()) {
                        Intent iActivationsActivity = new Intent(context, ActivationsActivity.class);
                        context.startActivity(iActivationsActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.activations));
                    }

                    break;
                case "imagesAudit":

                    // Access is granted if any one of the before, after or IR image flags is set.
                    // The images audit screen is reached unless all three are false or the bean is
                    // null.
                    if (userHasBean != null && (userHasBean.isHasTakeBeforeImages() || userHasBean.isHasTakeAfterImages() || userHasBean.isHasTakeImagesWithIR())) {
                        Intent iImagesAuditModulesActivity = new Intent(context, ImagesAuditModulesActivity.class);
                        // placementId is an Integer, so overload resolution picks putExtra(String,
                        // Serializable), not the int overload. A null id is therefore stored as a
                        // null extra rather than causing an unboxing exception here.
                        iImagesAuditModulesActivity.putExtra("placementId", placementId);
                        context.startActivity(iImagesAuditModulesActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.images));
                    }
                    break;
                case "stockAuditPromoter":
                    if (voPromoter != null && voPromoter.isHasInPromoterModule()) {
                        Intent iStockAuditProm = new Intent(context, StockAuditActivity.class);
                        context.startActivity(iStockAuditProm);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.StockAudit));
                    }

                    break;
                case "return":
                    // Each bean-based case follows one pattern: the null check comes first so that
                    // && short-circuits before the getter call. Then comes the flag, then the
                    // Intent with any extras. On denial the message is the dontHaveAccess string,
                    // a space and the module label.
                    if (userHasBean != null && userHasBean.isHasReturnModule()) {
                        Intent iReturnActivity = new Intent(context, ReturnActivity.class);
                        context.startActivity(iReturnActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.returnn));
                    }

                    break;
                case "priceFishing":
                    if (userHasBean != null && userHasBean.isHasPriceFishingModule()) {
                        Intent iPriceFishingActivity = new Intent(context, PriceFishingActivity.class);
                        context.startActivity(iPriceFishingActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.price_fishing));
                    }

                    break;
                case "stock":
                    // Stock count is one of the screens given placementId. Keys without putExtra
                    // calls start their activity with no extras.
                    if (userHasBean != null && userHasBean.isHasStockModule()) {
                        Intent iStockCountActivity = new Intent(context, StockCountActivity.class);
                        iStockCountActivity.putExtra("placementId", placementId);
                        context.startActivity(iStockCountActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.stockCount));
                    }
                    break;
                case "visitors":
                    if (voPromoter != null && voPromoter.isHasInPromoterModule()) {
                        Intent iVisitorsActivity = new Intent(context, VisitorsActivity.class);
                        context.startActivity(iVisitorsActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.Visitors));
                    }

                    break;
                case "productAudit":
                    // Product audit needs only the audit flag. It forwards placementId the same
                    // way as the other audit screens.
                    if (userHasBean != null && userHasBean.isHasAuditModule()) {
                        Intent i = new Intent(context, ProductAuditActivity.class);
                        i.putExtra("placementId", placementId);
                        context.startActivity(i);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.SKUAudit));
                    }

                    break;
                case "shareOfShelf":
                    // Share of shelf needs the module flag and a non-null voSOS whose
                    // share-of-shelf map has at least one entry. For example, with the flag on but
                    // an empty map, the user gets the no-access popup.
                    if (userHasBean != null && userHasBean.isHasShareOfShelfModule() &&
                            voSOS != null && voSOS.getShareOfShelfMap() != null && voSOS.getShareOfShelfMap().size() > 0) {

                        Intent i = new Intent(context, ShareOfShelfActivity.class);
                        // Share of shelf, planogram audit and catalogue are the only screens that
                        // also receive companyId. It is forwarded as an Integer extra under the
                        // key "companyId".
                        i.putExtra("companyId", companyId);
                        i.putExtra("placementId", placementId);
                        context.startActivity(i);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.shareOfShelf));
                    }

                    break;
                case "Leaflet":
                    if (userHasBean != null && userHasBean.isHasLeafletModule()) {
                        Intent iLeafletActivity = new Intent(context, LeafletActivity.class);
                        context.startActivity(iLeafletActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.Leaflet));
                    }
                    break;
                case "sellout":
                    if (userHasBean != null && userHasBean.isHasSellOutModule()) {
                        Intent iSellOutActivity = new Intent(context, SellOutActivity.class);
                        context.startActivity(iSellOutActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.SellOut));
                    }
                    break;
                case "itemToList":
                    // Items-to-list also needs visitAuditData with at least one item-to-list
                    // hierarchy type. A null audit data object or an empty list denies access even
                    // when the module flag is set.
                    if (userHasBean != null && userHasBean.isHasItemToListModule() && visitAuditData != null &&
                            visitAuditData.getItemToListHierarchyTypes() != null &&
                            visitAuditData.getItemToListHierarchyTypes().size() > 0) {

                        Intent iItemsToListActivity = new Intent(context, ItemsToListActivity.class);
                        iItemsToListActivity.putExtra("placementId", placementId);
                        context.startActivity(iItemsToListActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.SKUtoList));
                    }

                    break;
                case "trackingExpiries":
                    if (userHasBean != null && userHasBean.isHasTrackingExpiresModule()) {
                        Intent iAuditExpiresActivity = new Intent(context, AuditExpiresActivity.class);
                        iAuditExpiresActivity.putExtra("placementId", placementId);
                        context.startActivity(iAuditExpiresActivity);
                    } else {
                        // The denial message here uses the ExpiryAudit string, while getString
                        // labels this key with trackingExpires. The two texts come from different
                        // resources.
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.ExpiryAudit));
                    }
                    break;
                case "preAudit":
                    if (userHasBean != null && userHasBean.isHasPreAuditModule()) {
                        Intent iPreAuditActivity = new Intent(context, PreAuditActivity.class);
                        iPreAuditActivity.putExtra("placementId", placementId);
                        context.startActivity(iPreAuditActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.pre_audit));
                    }
                    break;
                case "planogramAudit":
                    if (userHasBean != null && userHasBean.isHasPlanogramAuditModule()) {
                        Intent iPlanogramAuditActivity = new Intent(context, PlanogramAuditActivity.class);
                        iPlanogramAuditActivity.putExtra("companyId", companyId);
                        iPlanogramAuditActivity.putExtra("placementId", placementId);
                        context.startActivity(iPlanogramAuditActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.planogram_audit));
                    }
                    break;
                case "receipts":
                    // Receipts, sale order and reports are gated by the sale order bean rather
                    // than userHasBean. A null visitBeanSaleOrder denies all three.
                    if (visitBeanSaleOrder != null && visitBeanSaleOrder.isViewReceiptMobile()) {
                        Intent iReceiptActivity = new Intent(context, ReceiptActivity.class);
                        context.startActivity(iReceiptActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.Receipts));
                    }
                    break;
                case "competitorsPromotions":
                    if (userHasBean != null && userHasBean.isHasCompetitorsPromotionsModule()) {
                        Intent iCompetitorsPromotionActivity = new Intent(context, CompetitorsPromotionActivity.class);
                        context.startActivity(iCompetitorsPromotionActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.competitors_promotions));
                    }
                    break;
                case "stockReplenishment":
                    // The stockReplenishment key is checked against the stock movement audit flag
                    // and opens AuditStockMovementActivity. This is a different activity from the
                    // promoter StockMovementActivity used by "stockMovementPromoter".
                    if (userHasBean != null && userHasBean.isHasStockMovementAuditModule()) {
                        Intent iAuditStockMovementActivity = new Intent(context, AuditStockMovementActivity.class);
                        context.startActivity(iAuditStockMovementActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.stockReplenishment));
                    }
                    break;
                case "saleOrder":
                    if (visitBeanSaleOrder != null && visitBeanSaleOrder.isHasSalesOrderModule()) {
                        Intent iSaleOrderActivity = new Intent(context, SaleOrderActivity.class);
                        context.startActivity(iSaleOrderActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.SaleOrder));
                    }
                    break;
                // "bda" has a case here but no label in getString, so the checklist shows the
                // caller's default text for it.
                case "bda":
                    if (userHasBean != null && userHasBean.isHasBDAModule()) {
                        Intent iBDAActivity = new Intent(context, BDAActivity.class);
                        context.startActivity(iBDAActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.BDA));
                    }
                    break;
                case "reports":
                    if (visitBeanSaleOrder != null && visitBeanSaleOrder.isHasReportModule()) {
                        Intent iReportActivity = new Intent(context, ReportActivity.class);
                        context.startActivity(iReportActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.Report));
                    }
                    break;
                case "catalogue":
                    // Catalogue is the only case that reads a stored preference instead of a visit
                    // bean. Access therefore does not depend on which beans the caller passes,
                    // only on what AppPreferences holds for this context.
                    if (AppPreferences.getInstance(context).getHasCatalogueView()) {
                        Intent iCatalogueActivity = new Intent(context, CatalogueActivity.class);
                        iCatalogueActivity.putExtra("companyId", companyId);
                        iCatalogueActivity.putExtra("placementId", placementId);
                        context.startActivity(iCatalogueActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.Catalogue));
                    }
                    break;
                case "promotions":
                    // Promotions needs the module flag and a non-empty list of company promotion
                    // beans. With the flag on but no promotions loaded, the popup is shown
                    // instead.
                    if (userHasBean != null && userHasBean.isHasPromotionsModule() && voPromotions != null
                        && voPromotions.getCompanyPromotionBeans() != null && voPromotions.getCompanyPromotionBeans().size() > 0) {

                        Intent iPromotionActivity = new Intent(context, PromotionActivity.class);
                        context.startActivity(iPromotionActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.promotions));
                    }
                    break;
                case "transactionsIncentives":
                    if (userHasBean != null && userHasBean.isHasTransactionsModule()) {
                        Intent iIncentivesTransactionsActivity = new Intent(context, IncentivesTransactionsActivity.class);
                        context.startActivity(iIncentivesTransactionsActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.transaction));
                    }
                    break;
                case "earningRulesIncentives":
                    if (userHasBean != null && userHasBean.isHasEarningRulesModule()) {
                        Intent iIncentivesEarningRulesActivity = new Intent(context, IncentivesEarningRulesActivity.class);
                        context.startActivity(iIncentivesEarningRulesActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.earningRules));
                    }
                    break;
                case "rewardsIncentives":
                    if (userHasBean != null && userHasBean.isHasRewardsModule()) {
                        Intent iIncentivesRewardsActivity = new Intent(context, IncentivesRewardsActivity.class);
                        context.startActivity(iIncentivesRewardsActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.packages));
                    }
                    break;
                case "stockMovementPromoter":
                    // Promoter stock movement shares the in-promoter flag with images, stock audit
                    // and visitors. One flag opens or closes all four.
                    if (voPromoter != null && voPromoter.isHasInPromoterModule()) {
                        Intent iStockMovementActivity = new Intent(context, StockMovementActivity.class);
                        context.startActivity(iStockMovementActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                        context.getResources().getString(R.string.stockMovement));
                    }
                    break;
                // "priceCollection", like "bda", is handled only here. getString returns the
                // caller's default for it.
                case "priceCollection":
                    if (userHasBean != null && userHasBean.isHasPriceCollectionModule()) {
                        Intent iPriceCollectionActivity = new Intent(context, PriceCollectionActivity.class);
                        context.startActivity(iPriceCollectionActivity);
                    } else {
                        dontHaveAccessToModule(context, context.getResources().getString(R.string.dontHaveAccess) + " " +
                                context.getResources().getString(R.string.price_Collection));
                    }

                    break;
                // Any key without a case shows the errorModuleKey text followed by the key. For
                // example, "leaflet" in lower case gives that text plus " leaflet", which helps
                // find mismatched keys.
                default:
                    dontHaveAccessToModule(context, context.getResources().getString(R.string.errorModuleKey) + " " + moduleName);
            }
        } else {
            // A null or empty key shows errorModuleKey alone, since there is no key to append.
            dontHaveAccessToModule(context, context.getResources().getString(R.string.errorModuleKey));

        }


    }

    /**
     * Every denial and error message in goModule passes through this one method to
     * AppHelper.popupHelper. Changing how these messages are presented only needs a change here.
     */
    private void dontHaveAccessToModule(Activity context, String message) {
        AppHelper.popupHelper(context, message);
    }

}
