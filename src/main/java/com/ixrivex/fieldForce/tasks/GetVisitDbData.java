/*
 * Loads a store's open visit from the NoSQL store on a background thread, upgrades records saved
 * by older app versions, and publishes every loaded object to the DataModel singleton.
 * doInBackground first reads the main visit bean and ends with false unless its id equals the
 * store id given to the constructor. The visit's module flags then decide which per-module objects
 * are read, each under a DatabaseData key prefix followed by the store id. Version checks rewrite
 * and save older records, after which all fields are handed to DataModel. onPostExecute passes the
 * boolean to the listener, if one was set.
 */
package com.ixrivex.fieldForce.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.VersionCode;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryRequests;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAuditV1;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLifeCycle;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperHistory;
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
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * doInBackground never reads its String arguments and no progress is published, so only the
 * Boolean result type matters; callers can execute the task with no arguments.
 */
public class GetVisitDbData extends AsyncTask<String, String, Boolean> {

    /**
     * Reads pass this context to NoSqlManager, fetching it with get() on each call, while every
     * write below uses the application context from MerchandiserApplication instead. Holding it
     * weakly lets an Activity passed in be collected while the task still runs.
     */
    private final WeakReference<Context> appReference;

    /**
     * Optional callback for the result; onPostExecute checks it for null, so a task with no
     * listener still loads the visit and fills DataModel but tells no one.
     */
    private GetDBDataListener listener;

    /**
     * Must be called before the task finishes to receive the result, because the listener is read
     * only once, inside onPostExecute.
     */
    public void setListener(GetDBDataListener listener) {
        this.listener = listener;
    }

    /**
     * Serves two roles: the id the open visit bean must carry, and the suffix of every storage
     * key. For storeId 42 the main visit is read under "42" and the audit data under the
     * AUDIT_DATA prefix followed by "42". A null storeId never passes the id check, since
     * equals(null) is false.
     */
    private final Long storeId;


    /**
     * Only stores the context and id; nothing is read until the task is executed.
     */
    public GetVisitDbData(Context context, Long storeId){

        appReference = new WeakReference<Context>(context);
        this.storeId = storeId;
    }

    /**
     * One field per stored visit object. Each starts null and stays null when its module flag is
     * off or the read returns nothing; the null is still passed to DataModel at the end. They are
     * fields rather than locals only because doInBackground fills them in one long pass.
     */
    private StoreVisitBean opened_visitBeanDB;
    private StoreVisitBeanData opened_visitDataDB;
    private StoreVisitBeanLifeCycle opened_visitLifeCycleDB;
    private StoreVisitClientInfoBean opened_visitInfoDB;
    private StoreVisitAuditData opened_auditDataDB;
    private StoreVisitBeanPreAudit opened_preAuditDB;
    private StoreVisitBeanProductAudit opened_productAuditDB;
    private StoreVisitBeanImagesAudit opened_ImagesAuditDB;
    private StoreVisitBeanItemToList opened_ItemToListDB;
    private StoreVisitBeanBarcodesAudit opened_BarcodesAuditDB;
    private StoreVisitBeanSaleOrder opened_saleOrderDB;
    private StoreVisitBeanPromoter opened_promoterDB;
    private StoreVisitBeanSurvey opened_surveyDB;
    private StoreVisitBeanCheckList opened_checkListDB;
    private StoreVisitBeanCheckListData opened_checkListDataDB;
    private StoreVisitBeanPlanogramData opened_PlanogramDataDB;
    private StoreVisitBeanPlanogram opened_PlanogramDB;
    private StoreVisitBeanImageSet opened_ImageSetDB;
    private StoreVisitBeanSuggestedSalesOrderData opened_suggestedSalesOrderDataDB;
    private StoreVisitBeanSuggestedSalesOrder opened_suggestedSalesOrderDB;
    private StoreVisitBeanPromotions opened_PromotionsDB;
    private StoreVisitBeanCompetitorsData opened_CompetitorsDataDB;
    private StoreVisitBeanCompetitors opened_CompetitorsDB;
    private StoreVisitBeanSOSData opened_sosDataDB;
    private StoreVisitBeanSOS opened_sosDB;
    private StoreVisitBeanBDA opened_bdaDB;
    private StoreVisitBeanDeliveryReturnData opened_deliveryReturnDataDB;
    private StoreVisitBeanDelivery opened_deliveryDB;
    private StoreVisitBeanDeliveryRequests opened_deliveryRequestsDB;
    private StoreVisitBeanReturn opened_returnDB;
    private StoreVisitBeanStockData opened_stockDataDB;
    private StoreVisitBeanStock opened_stockDB;
    private StoreVisitBeanTrackingExpires opened_trackingExpiresDB;
    private StoreVisitBeanPriceCollection opened_priceCollectionDB;
    private StoreVisitBeanLeaflet opened_leafletDB;
    private StoreVisitBeanInvoiceCollection opened_invoiceCollectionDB;
    private StoreVisitBeanPictureOfSuccessData opened_pictureOfSuccessDataDB;
    private StoreVisitBeanPictureOfSuccess opened_pictureOfSuccessDB;
    private StoreVisitBeanPOSMaterialsData opened_posMaterialsDataDB;
    private StoreVisitBeanPOSMaterials opened_posMaterialsDB;
    private StoreVisitBeanStockReplenishment opened_stockReplenishmentDB;
    private StoreVisitBeanAssetManagementData opened_assetManagementDataDB;
    private StoreVisitBeanAssetManagement opened_assetManagementDB;
    private StoreVisitBeanMysteryShopperData opened_mysteryShopperDataDB;
    private StoreVisitBeanMysteryShopperHistory opened_mysteryShopperHistoryDB;
    private StoreVisitBeanMysteryShopper opened_mysteryShopperDB;
    private StoreVisitBeanPerformanceEvaluationData opened_performanceEvaluationDataDB;
    private StoreVisitBeanPerformanceEvaluation opened_performanceEvaluationDB;


    /**
     * Nothing runs on the UI thread before the background work starts.
     */
    @Override
    protected void onPreExecute() {

    }

    /**
     * Runs on a worker thread, so the preference writes and every DataModel setter below are
     * called off the main thread. Returns false only when no matching open visit is found; every
     * later step returns true even if module reads come back null.
     */
    @Override
    protected Boolean doInBackground(String... strings) {


        // The main visit is the one record keyed by the store id alone, with no DatabaseData
        // prefix, so store 42 is read under the plain text "42".
        opened_visitBeanDB = (StoreVisitBean) NoSqlManager.getOpenVisit(appReference.get(), storeId + "");

        // Guards against a missing record, a record without an id, and a record stored for another
        // store. On any of these the task ends before touching preferences or DataModel, leaving
        // both as they were.
        if (opened_visitBeanDB == null || opened_visitBeanDB.getId() == null || !opened_visitBeanDB.getId().equals(storeId))
            return false;

        // Marks the app as inside a visit for this store; done only after the id check passed, and
        // before any module is read.
        AppPreferencesStatic.getInstance(appReference.get()).setCurrentStoreId(opened_visitBeanDB.getId());
        AppPreferencesStatic.getInstance(appReference.get()).setInsideVisit(true);
        // These three objects are read for every visit, whatever its module flags; the rest below
        // depend on flags.
        opened_visitDataDB = (StoreVisitBeanData) NoSqlManager.getOpenVisitData(appReference.get(), DatabaseData.VD.getKey() + storeId);
        opened_visitLifeCycleDB = (StoreVisitBeanLifeCycle) NoSqlManager.getOpenLifeCycleObject(appReference.get(), DatabaseData.LIFE_CYCLE.getKey() + storeId);
        opened_visitInfoDB = (StoreVisitClientInfoBean) NoSqlManager.getOpenClientInfoObject(appReference.get(), DatabaseData.CLIENT_INFO.getKey() + storeId);
        // The shared audit data is read when any of these six flags is set. Each module inside
        // this block is then read only under its own flag.
        if (opened_visitBeanDB.isHasPreAuditModule() || opened_visitBeanDB.isHasAuditModule() || opened_visitBeanDB.isHasTakeBeforeImages() || opened_visitBeanDB.isHasTakeAfterImages() || opened_visitBeanDB.isHasTakeImagesWithIR() || opened_visitBeanDB.isHasItemToListModule()) {
            // Read once for all four audit kinds below, so a visit with, say, only the barcodes
            // flag never loads it and DataModel gets null for it.
            opened_auditDataDB = (StoreVisitAuditData) NoSqlManager.getOpenStoreVisitAuditData(appReference.get(), DatabaseData.AUDIT_DATA.getKey() + storeId);
            // Within the shared block, each audit object still needs its own flag, so a visit with
            // only before-images set loads the audit data and the images audit but leaves
            // pre-audit, product audit and item-to-list null.
            if (opened_visitBeanDB.isHasPreAuditModule())
                opened_preAuditDB = (StoreVisitBeanPreAudit) NoSqlManager.getOpenPreAuditObject(appReference.get(), DatabaseData.PRE_AUDIT.getKey() + storeId);

            if (opened_visitBeanDB.isHasAuditModule())
                opened_productAuditDB = (StoreVisitBeanProductAudit) NoSqlManager.getOpenProductAuditObject(appReference.get(), DatabaseData.PRODUCT_AUDIT.getKey() + storeId);

            // Before, after and IR image capture all share one images audit object under the same
            // key.
            if (opened_visitBeanDB.isHasTakeBeforeImages() || opened_visitBeanDB.isHasTakeAfterImages() || opened_visitBeanDB.isHasTakeImagesWithIR()) {

                opened_ImagesAuditDB = (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObject(appReference.get(), DatabaseData.IMAGES_AUDIT.getKey() + storeId);
            }
            if (opened_visitBeanDB.isHasItemToListModule()) {

                opened_ItemToListDB = (StoreVisitBeanItemToList) NoSqlManager.getOpenItemToListObject(appReference.get(), DatabaseData.ITEM_TO_LIST.getKey() + storeId);
            }
        }
        // The stock movement flag loads the stock replenishment object; it sits outside the audit
        // block, so it loads even when no audit flag is set.
        if (opened_visitBeanDB.isHasStockMovementAuditModule()) {
            opened_stockReplenishmentDB = (StoreVisitBeanStockReplenishment) NoSqlManager.getOpenStockReplenishmentObject(appReference.get(), DatabaseData.STOCK_REPLENISHMENT.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasBarcodesAuditModule()) {

            opened_BarcodesAuditDB = (StoreVisitBeanBarcodesAudit) NoSqlManager.getOpenBarcodesAuditObject(appReference.get(), DatabaseData.BARCODES_AUDIT.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasSaleOrderModule()) {

            opened_saleOrderDB = (StoreVisitBeanSaleOrder) NoSqlManager.getOpenSaleOrderObject(appReference.get(), DatabaseData.SO.getKey() + storeId);
        }
        // In-store and out-of-store promoter modules share one stored object, read if either flag
        // is on.
        if (opened_visitBeanDB.isHasInPromoterModule() || opened_visitBeanDB.isHasOutPromoterModule()) {

            opened_promoterDB = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(appReference.get(), DatabaseData.PR.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasSurveyModule()) {

            opened_surveyDB = (StoreVisitBeanSurvey) NoSqlManager.getOpenSurveyObject(appReference.get(), DatabaseData.SURVEY.getKey() + storeId);
        }
        // Modules from here on that have a data object and a main object load both under the same
        // flag, each under its own key prefix, so either can still be null if only one was stored.
        if (opened_visitBeanDB.isHasCheckListModule()) {

            opened_checkListDataDB = (StoreVisitBeanCheckListData) NoSqlManager.getOpenCheckListDataObject(appReference.get(), DatabaseData.CHECKLIST_DATA.getKey() + storeId);
            opened_checkListDB = (StoreVisitBeanCheckList) NoSqlManager.getOpenCheckListObject(appReference.get(), DatabaseData.CHECKLIST.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasPlanogramAuditModule()) {

            opened_PlanogramDataDB = (StoreVisitBeanPlanogramData) NoSqlManager.getOpenPlanogramDataObject(appReference.get(), DatabaseData.PLANOGRAM_DATA.getKey() + storeId);
            opened_PlanogramDB = (StoreVisitBeanPlanogram) NoSqlManager.getOpenPlanogramObject(appReference.get(), DatabaseData.PLANOGRAM.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasImageSetModule()) {

            opened_ImageSetDB = (StoreVisitBeanImageSet) NoSqlManager.getOpenImageSetObject(appReference.get(), DatabaseData.IMAGE_SET.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasSuggestedSalesModuleModule()) {


            opened_suggestedSalesOrderDataDB = (StoreVisitBeanSuggestedSalesOrderData) NoSqlManager.getOpenSuggestedSalesOrderDataObject(appReference.get(), DatabaseData.SUGGESTED_SALES_ORDER_DATA.getKey() + storeId);

            opened_suggestedSalesOrderDB = (StoreVisitBeanSuggestedSalesOrder) NoSqlManager.getOpenSuggestedSalesOrderObject(appReference.get(), DatabaseData.SUGGESTED_SALES_ORDER.getKey() + storeId);

        }
        // Promotions load for either the promotions flag or isHasCompetitorsPromotionsModule, so a
        // visit with only the latter still gets this object.
        if (opened_visitBeanDB.isHasPromotionsModule() || opened_visitBeanDB.isHasCompetitorsPromotionsModule()) {

            opened_PromotionsDB = (StoreVisitBeanPromotions) NoSqlManager.getOpenPromotionsObject(appReference.get(), DatabaseData.PROMOTIONS.getKey() + storeId);
        }
        // Competitor data and competitor objects are gated by isHasCompetitorPromotionsModule
        // alone, which the code reads separately from the flag used just above.
        if (opened_visitBeanDB.isHasCompetitorPromotionsModule()) {


            opened_CompetitorsDataDB = (StoreVisitBeanCompetitorsData) NoSqlManager.getOpenCompetitorsDataObject(appReference.get(), DatabaseData.COMPETITORS_DATA.getKey() + storeId);

            opened_CompetitorsDB = (StoreVisitBeanCompetitors) NoSqlManager.getOpenCompetitorsObject(appReference.get(), DatabaseData.COMPETITORS.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasShareOfShelfModule()) {


            opened_sosDataDB = (StoreVisitBeanSOSData) NoSqlManager.getOpenSOSDataObject(appReference.get(), DatabaseData.SOS_Data.getKey() + storeId);

            opened_sosDB = (StoreVisitBeanSOS) NoSqlManager.getOpenSOSObject(appReference.get(), DatabaseData.SOS.getKey() + storeId);


        }
        if (opened_visitBeanDB.isHasBDAModule()) {

            opened_bdaDB = (StoreVisitBeanBDA) NoSqlManager.getOpenBDAObject(appReference.get(), DatabaseData.BDA.getKey() + storeId);
        }
        // Return and delivery share this block: either flag loads all four objects, so a
        // return-only visit also loads the delivery and delivery request objects.
        if (opened_visitBeanDB.isHasReturnModule() || opened_visitBeanDB.isHasDeliveryModule()) {

            opened_deliveryReturnDataDB = (StoreVisitBeanDeliveryReturnData) NoSqlManager.getOpenDeliveryReturnDataObject(appReference.get(), DatabaseData.DELIVERY_RETURN_DATA.getKey() + storeId);
            opened_deliveryDB = (StoreVisitBeanDelivery) NoSqlManager.getOpenDeliveryObject(appReference.get(), DatabaseData.Delivery.getKey() + storeId);
            opened_deliveryRequestsDB = (StoreVisitBeanDeliveryRequests) NoSqlManager.getOpenDeliveryRequestsObject(appReference.get(), DatabaseData.DeliveryRequests.getKey() + storeId);


            // Loaded here when either flag is set; the return upgrade further down runs only when
            // this read produced an object.
            opened_returnDB = (StoreVisitBeanReturn) NoSqlManager.getOpenReturnObject(appReference.get(), DatabaseData.RETURN.getKey() + storeId);

        }
        // Stock data and stock load together; the same flag also feeds the expiry condition below.
        if (opened_visitBeanDB.isHasStockModule()) {

            opened_stockDataDB = (StoreVisitBeanStockData) NoSqlManager.getOpenStockDataObject(appReference.get(), DatabaseData.STOCK_DATA.getKey() + storeId);

            opened_stockDB = (StoreVisitBeanStock) NoSqlManager.getOpenStockObject(appReference.get(), DatabaseData.STOCK.getKey() + storeId);



        }
        // Expiry tracking loads for its own module, or for stock when stock expiry is also on. A
        // visit with stock but no stock expiry and no tracking module leaves it null, which also
        // skips the expiry upgrade below.
        if (opened_visitBeanDB.isHasTrackingExpiresModule() || (opened_visitBeanDB.isHasStockModule() && opened_visitBeanDB.isHasStockExpiry())) {

            opened_trackingExpiresDB = (StoreVisitBeanTrackingExpires) NoSqlManager.getOpenTrackingExpiresObject(appReference.get(), DatabaseData.TE.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasPriceCollectionModule()) {

            opened_priceCollectionDB = (StoreVisitBeanPriceCollection) NoSqlManager.getOpenPriceCollectionObject(appReference.get(), DatabaseData.PC.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasLeafletModule()) {

            opened_leafletDB = (StoreVisitBeanLeaflet) NoSqlManager.getOpenLeafletObject(appReference.get(), DatabaseData.LEAFLET.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasInvoiceCollectionModule()) {

            opened_invoiceCollectionDB = (StoreVisitBeanInvoiceCollection) NoSqlManager.getOpenInvoiceCollectionObject(appReference.get(), DatabaseData.INVOICE_COLLECTION.getKey() + storeId);
        }
        if (opened_visitBeanDB.isHasPictureOfSuccess()) {

            opened_pictureOfSuccessDataDB = (StoreVisitBeanPictureOfSuccessData) NoSqlManager.getOpenPictureOfSuccessDataObject(appReference.get(), DatabaseData.PICTURE_OF_SUCCESS_DATA.getKey() + storeId);

            opened_pictureOfSuccessDB = (StoreVisitBeanPictureOfSuccess) NoSqlManager.getOpenPictureOfSuccessObject(appReference.get(), DatabaseData.PICTURE_OF_SUCCESS.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasPOSMaterialModule()) {

            opened_posMaterialsDataDB = (StoreVisitBeanPOSMaterialsData) NoSqlManager.getOpenPOSMaterialsDataObject(appReference.get(), DatabaseData.POS_MATERIALS_DATA.getKey() + storeId);

            opened_posMaterialsDB = (StoreVisitBeanPOSMaterials) NoSqlManager.getOpenPOSMaterialsObject(appReference.get(), DatabaseData.POS_MATERIALS.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasAssetManagementModule()) {

            opened_assetManagementDataDB = (StoreVisitBeanAssetManagementData) NoSqlManager.getOpenAssetManagementDataObject(appReference.get(), DatabaseData.ASSET_MANAGEMENT_DATA.getKey() + storeId);

            opened_assetManagementDB = (StoreVisitBeanAssetManagement) NoSqlManager.getOpenAssetManagementObject(appReference.get(), DatabaseData.ASSET_MANAGEMENT.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasMysteryShopper()) {

            opened_mysteryShopperDataDB = (StoreVisitBeanMysteryShopperData) NoSqlManager.getOpenMysteryShopperDataObject(appReference.get(), DatabaseData.MYSTERY_SHOPPER_DATA.getKey() + storeId);
            opened_mysteryShopperHistoryDB = (StoreVisitBeanMysteryShopperHistory) NoSqlManager.getOpenMysteryShopperHistoryObject(appReference.get(), DatabaseData.MYSTERY_SHOPPER_HISTORY.getKey() + storeId);

            opened_mysteryShopperDB = (StoreVisitBeanMysteryShopper) NoSqlManager.getOpenMysteryShopperObject(appReference.get(), DatabaseData.MYSTERY_SHOPPER.getKey() + storeId);

        }
        if (opened_visitBeanDB.isHasPerformanceEvaluation()) {

            opened_performanceEvaluationDataDB = (StoreVisitBeanPerformanceEvaluationData) NoSqlManager.getOpenPerformanceEvaluationDataObject(appReference.get(), DatabaseData.PERFORMANCE_EVALUATION_DATA.getKey() + storeId);

            opened_performanceEvaluationDB = (StoreVisitBeanPerformanceEvaluation) NoSqlManager.getOpenPerformanceEvaluationObject(appReference.get(), DatabaseData.PERFORMANCE_EVALUATION.getKey() + storeId);

        }
        // migrate images audit stored as JSON by older versions
        if (((opened_visitBeanDB.getAppVersionCode() == null || opened_visitBeanDB.getAppVersionCode() < VersionCode.Version_1_76_5.getId())
                && opened_ImagesAuditDB == null)

        ) {
            // Runs only for visits with no version or one below 1.76.5, and only when the normal
            // read left the images audit null, for instance because no image flag is set. The
            // JSON-format result is written straight back under the same images audit key.
            opened_ImagesAuditDB = (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObjectFromJSON(appReference.get(), DatabaseData.IMAGES_AUDIT.getKey() + storeId);
            // Saved as the object itself rather than its JSON, as every images audit write in this
            // method does.
            NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.IMAGES_AUDIT.getKey() + storeId, opened_ImagesAuditDB);
        }
        // Applies to visits below 1.78.1, which includes every visit that went through the JSON
        // step above, so a V1 record found here replaces whatever those steps produced.
        if ( (opened_visitBeanDB.getAppVersionCode() == null || opened_visitBeanDB.getAppVersionCode() < VersionCode.Version_1_78_1.getId())) {
            // Reads the same images audit key again, this time as the V1 shape, and converts it
            // only when found.
            StoreVisitBeanImagesAuditV1 opened_imagesAuditV1DB = (StoreVisitBeanImagesAuditV1) NoSqlManager.getOpenImagesAuditObjectV1(appReference.get(), DatabaseData.IMAGES_AUDIT.getKey() + storeId);
            if(opened_imagesAuditV1DB != null) {
                opened_ImagesAuditDB = (StoreVisitBeanImagesAudit) StoreVisitBeanImagesAudit.getStoreVisitBeanImagesAudit(appReference.get(), opened_imagesAuditV1DB);
                // Unlike the reads, this write keys the record by the converted object's own id
                // rather than by storeId.
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.IMAGES_AUDIT.getKey() + opened_ImagesAuditDB.getId(), opened_ImagesAuditDB);
            }
        }
        //upgrade old images to after audits
        if ((opened_visitBeanDB.getAppVersionCode() == null || opened_visitBeanDB.getAppVersionCode() < VersionCode.Version_1_44_0.getId())
                && opened_visitBeanDB.getVisitImages() != null && opened_visitBeanDB.getVisitImages().size() > 0) {
            // Visits older than 1.44.0 kept their images in one list; each image with a reference
            // is copied into the after-visit list with that reference wrapped in an ImageRef.
            // Images without a reference are dropped. Nothing is saved here, so the change lives
            // on the in-memory bean passed to DataModel.
            List<VisitImageBean> tmpImgs = new ArrayList<>();
            for (VisitImageBean img : opened_visitBeanDB.getVisitImages()) {
                if (img.getImageRef() != null) {
                    img.setImageRefMobileParam(new ImageRef(img.getImageRef()));
                    tmpImgs.add(img);
                }
            }
            ((opened_visitBeanDB.getAfterVisitImages()))
                    .addAll(tmpImgs);
        }

        // convert return image refs to mobile params
        if (opened_returnDB != null && (opened_returnDB.getAppVersionCode() == null || opened_returnDB.getAppVersionCode() < VersionCode.Version_1_73_9.getId())) {

            // Walks every return bean and its child items, building ImageRef lists from the plain
            // string references; this block does not change the return's version code.
            if (opened_returnDB.getVisitReturnBeanMap() != null && opened_returnDB.getVisitReturnBeanMap().size() > 0) {
                for (Map.Entry<Long, ReturnBean> visitReturnBeanEntry : opened_returnDB.getVisitReturnBeanMap().entrySet()) {
                    ReturnBean returnBean = visitReturnBeanEntry.getValue();
                    // Null map values are skipped, so they get no list.
                    if (returnBean == null) continue;

                    // A fresh list for each return bean, so a bean whose string references are
                    // null still ends up with an empty, non-null list rather than sharing another
                    // bean's list.
                    List<ImageRef> imageRefsMobileParams = new ArrayList<>();

                    if(returnBean.getImageRef() != null) {
                        for (String imgRef : returnBean.getImageRef()) {
                            imageRefsMobileParams.add(new ImageRef(imgRef));
                        }
                    }

                    // Set before the item check, so a return bean with no items still gets its
                    // converted list.
                    returnBean.setImageRefMobileParams(imageRefsMobileParams);
                    // Beans without items end here; their own images were already converted above.
                    if (returnBean.getReturnItems() == null || returnBean.getReturnItems().size() <= 0) continue;
                    for (ReturnItemBean returnItemBean : returnBean.getReturnItems()){
                        // Items that are null or have no children are skipped; only child items
                        // carry image references at this level.
                        if (returnItemBean == null || returnItemBean.getReturnChildItemBeans() == null || returnItemBean.getReturnChildItemBeans().size() <= 0) continue;
                        for (ReturnChildItemBean returnChildItemBean : returnItemBean.getReturnChildItemBeans()) {
                            // Rebuilt for each child so that children never share one list; a
                            // child with null references gets an empty list.
                            imageRefsMobileParams = new ArrayList<>();
                            if(returnChildItemBean.getImageRef() != null) {
                                for (String imgRef : returnChildItemBean.getImageRef()) {
                                    imageRefsMobileParams.add(new ImageRef(imgRef));
                                }
                            }
                            returnChildItemBean.setImageRefMobileParams(imageRefsMobileParams);
                        }
                    }
                }
            }
            // Saved as JSON under the RETURN prefix and the return's own id. Unlike the price
            // collection step below, nothing here stamps a new version code.
            NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.RETURN.getKey() + opened_returnDB.getId(), opened_returnDB.toJSON());

        }
        if(opened_trackingExpiresDB != null && (opened_trackingExpiresDB.getAppVersionCode() == null  || opened_trackingExpiresDB.getAppVersionCode() < VersionCode.Version_1_73_9.getId()))
        {
            //tracking expiry data upgrade: convert image refs to mobile params
            if(opened_trackingExpiresDB.getPlacement_expiriesMap() != null && opened_trackingExpiresDB.getPlacement_expiriesMap().size() > 0)
            {
                // Keys are placement ids mapping to maps of ExpiryParam; each ExpiryParam holds
                // per-unit ExpiryUOM entries whose string image references become ImageRef lists,
                // both for the param itself and for its direct children.
                for (Map.Entry<Integer, Map<Long, ExpiryParam>> placementExpiryParamEntry: opened_trackingExpiresDB.getPlacement_expiriesMap().entrySet())
                {
                    Map<Long, ExpiryParam> expiryParamMap = placementExpiryParamEntry.getValue();

                    // Placements with a null or empty map are skipped.
                    if(expiryParamMap == null || expiryParamMap.size() <=0 ) continue;
                    for (Map.Entry<Long, ExpiryParam> expiryParamEntry : expiryParamMap.entrySet()) {
                        ExpiryParam expiryParam = expiryParamEntry.getValue();
                        // The ExpiryParam value is used without a null check, unlike the placement
                        // map above.
                        Map<Integer, ExpiryUOM> expiryUOMMap = expiryParam.getExpiryUOMMap();

                        if(expiryUOMMap != null && expiryUOMMap.size() > 0)
                        {
                            for (Map.Entry<Integer, ExpiryUOM> expiryUOMEntary: expiryUOMMap.entrySet())
                            {
                                // Each unit gets its own new list, empty when it has no string
                                // references, so no two units share a list.
                                ExpiryUOM expiryUOM = expiryUOMEntary.getValue();

                                List<ImageRef> imageRefsMobileParams = new ArrayList<>();
                                if(expiryUOM.getImageRef() != null) {
                                    for (String imgRef : expiryUOM.getImageRef()) {
                                        imageRefsMobileParams.add(new ImageRef(imgRef));
                                    }
                                }
                                expiryUOM.setImageRefMobileParams(imageRefsMobileParams);                            }
                        }

                        // child expires

                        if( expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0)
                        {
                            // Only one level of children is converted; children of a child are not
                            // visited here.
                            for (ExpiryParam expiryChild : expiryParam.getExpiryChild())
                            {
                                Map<Integer, ExpiryUOM> expiryChildUOMMap = expiryChild.getExpiryUOMMap();

                                if(expiryChildUOMMap != null && expiryChildUOMMap.size() > 0)
                                {
                                    for (Map.Entry<Integer, ExpiryUOM> expiryUOMEntary: expiryChildUOMMap.entrySet())
                                    {
                                        ExpiryUOM expiryUOM = expiryUOMEntary.getValue();

                                        List<ImageRef> imageRefsMobileParams = new ArrayList<>();

                                        if(expiryUOM.getImageRef() != null) {
                                            for (String imgRef : expiryUOM.getImageRef()) {
                                                imageRefsMobileParams.add(new ImageRef(imgRef));
                                            }
                                        }

                                        expiryUOM.setImageRefMobileParams(imageRefsMobileParams);
                                    }
                                }

                            }
                        }

                    }

                }

            }
            // Saved as JSON under the TE prefix and the object's own id, and, like the returns,
            // without a new version code set here.
            NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.TE.getKey() + opened_trackingExpiresDB.getId(),opened_trackingExpiresDB.toJSON());
        }
        // Visits older than 1.73.0 may lack separate module objects. For each flag that is set but
        // whose object is still null after the reads and migrations above, one is built from the
        // visit bean and saved. Because the images check runs after both migrations, it builds a
        // new images audit only when the normal read, the JSON read and the V1 read all left it
        // null.
        if(opened_visitBeanDB.getAppVersionCode() == null ||  opened_visitBeanDB.getAppVersionCode() < VersionCode.Version_1_73_0.getId()) {

            // Only the null case is filled, so an object already stored for a module is never
            // overwritten by one built from the visit bean.
            if (opened_visitBeanDB.isHasPreAuditModule() && opened_preAuditDB == null) {
                opened_preAuditDB = new StoreVisitBeanPreAudit(opened_visitBeanDB);
                // Written as JSON under the new object's own id; the other built modules below
                // follow the same pattern, except the images audit, which is stored as an object.
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PRE_AUDIT.getKey() + opened_preAuditDB.getId(),opened_preAuditDB.toJSON());
            }
            if (opened_visitBeanDB.isHasStockMovementAuditModule() && opened_stockReplenishmentDB == null) {
                opened_stockReplenishmentDB = new StoreVisitBeanStockReplenishment(opened_visitBeanDB);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.STOCK_REPLENISHMENT.getKey() + opened_stockReplenishmentDB.getId(),opened_stockReplenishmentDB.toJSON());
            }
            if (opened_visitBeanDB.isHasAuditModule() && opened_productAuditDB == null) {
                opened_productAuditDB = new StoreVisitBeanProductAudit(opened_visitBeanDB);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PRODUCT_AUDIT.getKey() + opened_productAuditDB.getId(),opened_productAuditDB.toJSON());
            }
            if (opened_visitBeanDB.isHasItemToListModule() && opened_ItemToListDB == null) {
                opened_ItemToListDB = new StoreVisitBeanItemToList(opened_visitBeanDB);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.ITEM_TO_LIST.getKey() + opened_ItemToListDB.getId(),opened_ItemToListDB.toJSON());
            }
            // As in the read above, the IR image flag also counts here. An older visit with only
            // that flag and no stored images audit therefore gets a new one.
            if ((opened_visitBeanDB.isHasTakeAfterImages() || opened_visitBeanDB.isHasTakeBeforeImages() || opened_visitBeanDB.isHasTakeImagesWithIR()) && opened_ImagesAuditDB == null) {
                opened_ImagesAuditDB = new StoreVisitBeanImagesAudit(opened_visitBeanDB);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.IMAGES_AUDIT.getKey() + opened_ImagesAuditDB.getId(),opened_ImagesAuditDB);
            }
            if (opened_visitBeanDB.isHasBarcodesAuditModule() && opened_BarcodesAuditDB == null) {
                opened_BarcodesAuditDB = new StoreVisitBeanBarcodesAudit(opened_visitBeanDB);
                NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.BARCODES_AUDIT.getKey() + opened_BarcodesAuditDB.getId(),opened_BarcodesAuditDB.toJSON());
            }
        }
        // Upgrades price collections with no version or one below 1.73.9, then stamps the current
        // app version, so once saved the same record is not upgraded again on the next load.
        if(opened_priceCollectionDB != null &&  (opened_priceCollectionDB.getAppVersionCode() == null || opened_priceCollectionDB.getAppVersionCode() < VersionCode.Version_1_73_9.getId())) {
            opened_priceCollectionDB.upgradeDataPriceCollection(opened_priceCollectionDB);
            // The version comes from the running app, so the stored record is marked as current
            // rather than with the version the upgrade targets.
            opened_priceCollectionDB.setAppVersionCode(AppHelper.getVersionCode(MerchandiserApplication.getInstance().getApplicationContext()));
            // Saved as JSON under the PC prefix and the record's own id.
            NoSqlManager.putObject(MerchandiserApplication.getInstance().getApplicationContext(), DatabaseData.PC.getKey() +opened_priceCollectionDB.getId() ,opened_priceCollectionDB.toJSON());
        }

        //add this store visit to onLocal variable before start visit
        DataModel.getInstance().setCurrentStore(opened_visitBeanDB);
        // Every field is published, including those left null, so for example a visit without a
        // survey hands null to setCurrentSurvey. This happens only on the true path; the early
        // false return publishes nothing.
        DataModel.getInstance().setCurrentStoreData(opened_visitDataDB);
        DataModel.getInstance().setCurrentLifeCycle(opened_visitLifeCycleDB);
        DataModel.getInstance().setCurrentStoreInfo(opened_visitInfoDB);
        DataModel.getInstance().setCurrentStoreAuditData(opened_auditDataDB);
        DataModel.getInstance().setCurrentStorePreAudit(opened_preAuditDB);
        DataModel.getInstance().setCurrentStoreStockReplenishment(opened_stockReplenishmentDB);
        DataModel.getInstance().setCurrentStoreProductAudit(opened_productAuditDB);
        DataModel.getInstance().setCurrentStoreImagesAudit(opened_ImagesAuditDB);
        DataModel.getInstance().setCurrentStoreItemToList(opened_ItemToListDB);
        DataModel.getInstance().setCurrentStoreBarcodesAudit(opened_BarcodesAuditDB);
        DataModel.getInstance().setCurrentSaleOrder(opened_saleOrderDB);
        DataModel.getInstance().setCurrentPromoter(opened_promoterDB);
        DataModel.getInstance().setCurrentSurvey(opened_surveyDB);
        DataModel.getInstance().setCurrentCheckList(opened_checkListDB);
        DataModel.getInstance().setCurrentCheckListData(opened_checkListDataDB);
        DataModel.getInstance().setCurrentStorePlanogramData(opened_PlanogramDataDB);
        DataModel.getInstance().setCurrentStorePlanogram(opened_PlanogramDB);
        DataModel.getInstance().setCurrentStoreImageSet(opened_ImageSetDB);
        DataModel.getInstance().setCurrentStoreSuggestedSalesOrderData(opened_suggestedSalesOrderDataDB);
        DataModel.getInstance().setCurrentStoreSuggestedSalesOrder(opened_suggestedSalesOrderDB);
        DataModel.getInstance().setCurrentStorePromotions(opened_PromotionsDB);
        DataModel.getInstance().setCurrentStoreCompetitorsData(opened_CompetitorsDataDB);
        DataModel.getInstance().setCurrentStoreCompetitors(opened_CompetitorsDB);
        DataModel.getInstance().setCurrentStoreSOSData(opened_sosDataDB);
        DataModel.getInstance().setCurrentStoreSOS(opened_sosDB);
        DataModel.getInstance().setCurrentStoreBDA(opened_bdaDB);
        DataModel.getInstance().setCurrentStoreDeliveryReturnData(opened_deliveryReturnDataDB);
        DataModel.getInstance().setCurrentStoreDelivery(opened_deliveryDB);
        DataModel.getInstance().setCurrentStoreDeliveryRequests(opened_deliveryRequestsDB);
        DataModel.getInstance().setCurrentStoreReturn(opened_returnDB);
        DataModel.getInstance().setCurrentStoreStockData(opened_stockDataDB);
        DataModel.getInstance().setCurrentStoreStock(opened_stockDB);
        DataModel.getInstance().setCurrentTrackingExpires(opened_trackingExpiresDB);
        DataModel.getInstance().setCurrentStorePriceCollection(opened_priceCollectionDB);
        DataModel.getInstance().setCurrentStoreLeaflet(opened_leafletDB);
        DataModel.getInstance().setCurrentStoreVisitBeanInvoiceCollection(opened_invoiceCollectionDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccessData(opened_pictureOfSuccessDataDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccess(opened_pictureOfSuccessDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPosMaterialsData(opened_posMaterialsDataDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPOSMaterials(opened_posMaterialsDB);
        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagementData(opened_assetManagementDataDB);
        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagement(opened_assetManagementDB);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperData(opened_mysteryShopperDataDB);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperHistory(opened_mysteryShopperHistoryDB);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopper(opened_mysteryShopperDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluationData(opened_performanceEvaluationDataDB);
        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluation(opened_performanceEvaluationDB);

        // True means a matching visit was found and published, whether or not any module object
        // was found.
        return true;
    }

    /**
     * Runs on the main thread after doInBackground returns; the result arrives here only if the
     * task was not cancelled.
     */
    @Override
    protected void onPostExecute(Boolean results) {
        // Without a listener the result is dropped, though preferences and DataModel have already
        // been updated on success.
        if(listener != null)
            listener.onGetDBDataFinished(results);

    }


    /**
     * Implemented by the caller that starts the task, to learn when the visit data is ready.
     */
    public interface GetDBDataListener{
        /**
         * True when the open visit matched the store id and DataModel was filled; false when no
         * matching visit was found and nothing was changed.
         */
        void onGetDBDataFinished(boolean results);
    }

}
