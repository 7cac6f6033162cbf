/*
 * Prepares and tears down the in-memory state of a store visit. A ViewModel exposes LiveData that
 * worker threads fill. One thread loads the branch record for a store from NoSqlManager. The other
 * builds the main visit bean, persists the current audit data and marks the visit as active in
 * static preferences. It then builds a bean for each visit module that preferences enable and
 * stores them all in the DataModel singleton. cancelCurrentVisitBeans reverses this by resetting
 * the preference flags and nulling every DataModel slot, and the nested SetUpVisit checks network,
 * GPS and automatic time before a visit, showing one prompt when a check fails.
 */
package com.ixrivex.fieldForce.utilities.visits;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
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
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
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
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.CompanyDataDB;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.Map;

/**
 * ViewModel holding two LiveData outputs; each is replaced by a new instance whenever its getter
 * is called, so observers must subscribe to the object returned by the latest call.
 */
public class StartVisitHelper extends ViewModel {

    /**
     * Receives the visit bean built by initVisitBeans, or null when construction throws; it is
     * only created in getStartVisitHelper, so it stays null until that getter has run.
     */
    private MutableLiveData<StoreVisitBean> startVisitHelper;
    /**
     * Receives the branch record loaded by getBB; a new instance per getBranchBeanHelper call, so
     * an earlier returned LiveData gets no later values.
     */
    private MutableLiveData<BranchBean> branchBean;

    /**
     * Creates the LiveData before starting the load so the worker thread posts into the same
     * object returned here; the value arrives later and is null when no stored record exists or
     * the read fails.
     */
    public LiveData<BranchBean> getBranchBeanHelper(Activity activity, Store mStore){
        branchBean = new MutableLiveData<>();
        getBB(activity,mStore);
        return branchBean;
    }

    /**
     * The lookup key joins the stores key, store id and branch id with hyphens, e.g. store 12 and
     * branch 3 give the stores key followed by "-12-3"; initVisitBeans builds the same key.
     */
    private void getBB(Activity activity, Store mStore){
        new Thread(() -> {
            BranchBean temp = null;
            try {
                UserStoresDB userStoresDB = (UserStoresDB) NoSqlManager.getStoreObject(activity, DatabaseData.stores.getKey() + "-" + mStore.getStoreId() + "-" + mStore.getBranchId());
                if (userStoresDB != null)
                    temp = userStoresDB.getBranchBean();
            } catch (Exception e) {
                // The exception is swallowed and temp stays null, so a null value is still posted
                // below and the observer always receives exactly one value.
                e.printStackTrace();
            }
            // postValue is used because this runs off the main thread, where setValue is not
            // allowed.
            branchBean.postValue(temp);
        }).start();
    }

    /**
     * initVisitBeans posts into the field set here, so this getter has to be called, and observed,
     * before initVisitBeans starts.
     */
    public LiveData<StoreVisitBean> getStartVisitHelper(){
        startVisitHelper = new MutableLiveData<>();
        return startVisitHelper;
    }

    /**
     * Runs on a new thread: reads the store record and company data, builds the StoreVisitBean,
     * saves the audit data, then, unless memory is flagged as exhausted, fills the DataModel with
     * the visit and its module beans; the bean, or null on any exception, is posted to
     * startVisitHelper.
     */
    public void initVisitBeans(Activity activity, Store mStore){
        new Thread(() -> {
            try{
                UserStoresDB userStoresDB = (UserStoresDB) NoSqlManager.getStoreObject(activity, DatabaseData.stores.getKey() + "-" + mStore.getStoreId() + "-" + mStore.getBranchId());
                BranchBean branchBean = null;
                if (userStoresDB != null)
                    branchBean = userStoresDB.getBranchBean();
                // Company data is optional here; when it is absent the three maps stay null and
                // are passed as null to the StoreVisitBean, StoreVisitBeanData and planogram
                // constructors.
                CompanyDataDB companyDataDB =  (CompanyDataDB) NoSqlManager.getObject(activity, DatabaseData.companyData.getKey());
                Map<Integer, ItemType> placementMap = null;
                Map<Long, ItemType> brandsMap = null;
                Map<Long, ItemType> competitorsBrandsMap = null;
                if(companyDataDB != null) {
                    placementMap = companyDataDB.getPlacementsMap();
                    brandsMap = companyDataDB.getBrandsMap();
                    competitorsBrandsMap = companyDataDB.getCompetitorBrandsMap();
                }
                StoreVisitBean temp = new StoreVisitBean(activity, mStore, branchBean, placementMap);
                // The audit data is read from the DataModel and written to the store under the
                // AUDIT_DATA key followed by the store id, before any module setup, so the stored
                // copy exists even when the out-of-memory branch below is skipped; a null result
                // makes toJSON throw and lands in the catch.
                StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
                NoSqlManager.putObject(activity, DatabaseData.AUDIT_DATA.getKey() + mStore.getId(), storeVisitAuditData.toJSON());

                // With OUT_OF_MEMORY set, all module setup is skipped: the visit is not marked
                // active, nothing is put into the DataModel, yet the bean is still posted at the
                // end.
                if (!AppHelper.OUT_OF_MEMORY) {

                    temp.setStoreVisitBeanTags(mStore.getIsNewStore(), mStore.getIsOffSiteVisit(), mStore.getIsAddedOffline());
                    // A reference is generated only when the bean has none or an empty one, so an
                    // existing reference is kept.
                    if (temp.getReference() == null || temp.getReference().isEmpty()) {
                        temp.setVisitReference();
                    }

                    // Marks this store as the current one and the app as inside a visit;
                    // cancelCurrentVisitBeans resets these to 0 and false.
                    AppPreferencesStatic.getInstance(activity).setCurrentStoreId(mStore.getId());
                    AppPreferencesStatic.getInstance(activity).setInsideVisit(true);

                    // Each block below follows the same pattern: a preference flag is checked, the
                    // bean is built and stored in the DataModel; when a flag is off, this method
                    // leaves that DataModel slot as it was, and only cancelCurrentVisitBeans nulls
                    // it.
                    if (AppPreferences.getInstance(activity).getHasPreAuditModule()) {
                        StoreVisitBeanPreAudit storeVisitBeanPreAudit = new StoreVisitBeanPreAudit(activity, mStore);
                        DataModel.getInstance().setCurrentStorePreAudit(storeVisitBeanPreAudit);
                    }

                    if (AppPreferences.getInstance(activity).getHasStockMovementAuditModule()) {
                        StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment = new StoreVisitBeanStockReplenishment(activity, mStore);
                        DataModel.getInstance().setCurrentStoreStockReplenishment(storeVisitBeanStockReplenishment);
                    }

                    if (AppPreferences.getInstance(activity).getHasAuditModule()) {
                        // Product audit is built from the visit bean rather than from the store.
                        StoreVisitBeanProductAudit storeVisitBeanProductAudit = new StoreVisitBeanProductAudit(activity, temp);
                        DataModel.getInstance().setCurrentStoreProductAudit(storeVisitBeanProductAudit);
                    }
                    if (AppPreferences.getInstance(activity).getHasSuggestedSalesOrderModule()) {
                        StoreVisitBeanSuggestedSalesOrderData storeVisitBeanSuggestedSalesOrderData = new StoreVisitBeanSuggestedSalesOrderData(activity, mStore);
                        StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder = new StoreVisitBeanSuggestedSalesOrder(activity, mStore);
                        DataModel.getInstance().setCurrentStoreSuggestedSalesOrderData(storeVisitBeanSuggestedSalesOrderData);
                        DataModel.getInstance().setCurrentStoreSuggestedSalesOrder(storeVisitBeanSuggestedSalesOrder);
                    }

                    // One images-audit bean serves all three image options, so it is built when
                    // any of them is enabled.
                    if (AppPreferences.getInstance(activity).getHasTakeBeforeImages()
                            || AppPreferences.getInstance(activity).getHasTakeAfterImages()
                            || AppPreferences.getInstance(activity).getHasTakeImagesWithIR()) {
                        StoreVisitBeanImagesAudit storeVisitBeanImagesAudit = new StoreVisitBeanImagesAudit(activity, mStore);
                        DataModel.getInstance().setCurrentStoreImagesAudit(storeVisitBeanImagesAudit);
                    }
                    if (AppPreferences.getInstance(activity).getHasItemToListModule()) {
                        StoreVisitBeanItemToList storeVisitBeanItemToList = new StoreVisitBeanItemToList(activity, mStore);
                        DataModel.getInstance().setCurrentStoreItemToList(storeVisitBeanItemToList);
                    }

                    if (AppPreferences.getInstance(activity).getHasBarcodesAuditModule()) {
                        StoreVisitBeanBarcodesAudit storeVisitBeanBarcodesAudit = new StoreVisitBeanBarcodesAudit(activity, mStore);
                        DataModel.getInstance().setCurrentStoreBarcodesAudit(storeVisitBeanBarcodesAudit);
                    }
                    // The SOS data bean is built from the visit bean and its share-of-shelf map is
                    // handed to the SOS bean; this has to happen before the SOS fields on the
                    // visit bean are nulled just below.
                    if (AppPreferences.getInstance(activity).getHasShareOfShelfModule()) {
                        StoreVisitBeanSOSData storeVisitBeanSOSData = new StoreVisitBeanSOSData(activity, temp);
                        StoreVisitBeanSOS storeVisitBeanSOS = new StoreVisitBeanSOS(activity, temp, storeVisitBeanSOSData.getShareOfShelfMap());
                        DataModel.getInstance().setCurrentStoreSOSData(storeVisitBeanSOSData);
                        DataModel.getInstance().setCurrentStoreSOS(storeVisitBeanSOS);
                    }

                    // empty sos related maps on the visit bean
                    temp.setShareOfShelfMap(null);
                    // The clearing runs whether or not the SOS module is enabled, so the visit
                    // bean stored in the DataModel never carries these SOS fields.
                    temp.setSosHierarchyTypes(null);
                    temp.setSosUnitMap(null);
                    temp.setSosMap(null);
                    temp.setSosUnits(null);
                    temp.setSosReasons(null);
                    temp.setShareOfShelfRelatedCategory(null);
                    temp.setVisitSOSMap(null);

                    // The visit bean is stored before StoreVisitBeanData is built, and after its
                    // SOS fields were cleared.
                    DataModel.getInstance().setCurrentStore(temp);

                    // Takes the audit structure type and both brand maps, which may be null; the
                    // stock data and tracking-expiry beans further down receive this instance, so
                    // it must be built first.
                    StoreVisitBeanData storeVisitBeanData = new StoreVisitBeanData(activity, temp, storeVisitAuditData.getAuditStructureType(), brandsMap, competitorsBrandsMap);
                    DataModel.getInstance().setCurrentStoreData(storeVisitBeanData);

                    // On-screen time tracking is decided by the visit bean itself, not by a
                    // preference flag.
                    if (temp.isHasOnScreenTimeTracking()) {
                        StoreVisitBeanLifeCycle storeVisitBeanLifeCycle = new StoreVisitBeanLifeCycle(activity, mStore);
                        DataModel.getInstance().setCurrentLifeCycle(storeVisitBeanLifeCycle);
                    }

                    // Client info editing is never set up for a new store, even when either edit
                    // permission is on.
                    if (!mStore.getIsNewStore()) {
                        if (AppPreferences.getInstance(activity).getCanEditClientInfo()
                                || AppPreferences.getInstance(activity).getCanEditAdditionalClientInfo()) {
                            StoreVisitClientInfoBean storeVisitInfoBean = new StoreVisitClientInfoBean(activity, mStore);
                            DataModel.getInstance().setCurrentStoreInfo(storeVisitInfoBean);
                        }
                    }

                    // The sale order bean is needed for receipt viewing as well as for sales
                    // orders, so either flag builds it; it takes the structure type from the visit
                    // bean.
                    if (AppPreferences.getInstance(activity).getHasSalesOrderModule() || AppPreferences.getInstance(activity).getCanViewReceiptMobile()) {
                        StoreVisitBeanSaleOrder storeVisitBeanSaleOrder = new StoreVisitBeanSaleOrder(activity, mStore, temp.getStructureType());
                        DataModel.getInstance().setCurrentSaleOrder(storeVisitBeanSaleOrder);
                    }

                    // One promoter bean serves five promoter-related options and is built when any
                    // of them is enabled.
                    if (AppPreferences.getInstance(activity).getHasStockAuditPromoter()
                            || AppPreferences.getInstance(activity).getHasTakeImagesPromoter()
                            || AppPreferences.getInstance(activity).getHasStockMovementPromoter()
                            || AppPreferences.getInstance(activity).getHasVisitorsModule()
                            || AppPreferences.getInstance(activity).getHasOutPromoterModule()) {
                        StoreVisitBeanPromoter storeVisitBeanPromoter = new StoreVisitBeanPromoter(activity, mStore);
                        DataModel.getInstance().setCurrentPromoter(storeVisitBeanPromoter);
                    }

                    if (AppPreferences.getInstance(activity).getHasSurveyModuleInsideVisit()) {
                        StoreVisitBeanSurvey storeVisitBeanSurvey = new StoreVisitBeanSurvey(activity, mStore);
                        DataModel.getInstance().setCurrentSurvey(storeVisitBeanSurvey);
                    }

                    if (AppPreferences.getInstance(activity).getHasCheckListModule()) {
                        StoreVisitBeanCheckListData storeVisitBeanCheckListData = new StoreVisitBeanCheckListData(activity, mStore);
                        StoreVisitBeanCheckList storeVisitBeanCheckList = new StoreVisitBeanCheckList(activity, mStore);
                        DataModel.getInstance().setCurrentCheckListData(storeVisitBeanCheckListData);
                        DataModel.getInstance().setCurrentCheckList(storeVisitBeanCheckList);
                    }

                    // Planogram data receives the placement and brand maps from company data,
                    // which are null when company data was missing.
                    if (AppPreferences.getInstance(activity).getHasPlanogramAuditModule()) {
                        StoreVisitBeanPlanogramData storeVisitBeanPlanogramData = new StoreVisitBeanPlanogramData(activity, mStore, temp.getStructureType(), placementMap, brandsMap);
                        StoreVisitBeanPlanogram storeVisitBeanPlanogram = new StoreVisitBeanPlanogram(activity, mStore);
                        DataModel.getInstance().setCurrentStorePlanogramData(storeVisitBeanPlanogramData);
                        DataModel.getInstance().setCurrentStorePlanogram(storeVisitBeanPlanogram);
                    }

                    if (AppPreferences.getInstance(activity).getHasImageSet()) {
                        StoreVisitBeanImageSet storeVisitBeanImageSet = new StoreVisitBeanImageSet(mStore);
                        DataModel.getInstance().setCurrentStoreImageSet(storeVisitBeanImageSet);
                    }

                    // Built when either promotions flag is set; the competitors block below checks
                    // a separate getter.
                    if (AppPreferences.getInstance(activity).getHasPromotionsModule() || AppPreferences.getInstance(activity).getHasCompetitorsPromotionsModule()) {
                        StoreVisitBeanPromotions storeVisitBeanPromotions = new StoreVisitBeanPromotions(activity, mStore);
                        DataModel.getInstance().setCurrentStorePromotions(storeVisitBeanPromotions);
                    }

                    if (AppPreferences.getInstance(activity).getHasCompetitorPromotionsModule()) {
                        StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData = new StoreVisitBeanCompetitorsData(activity, mStore);
                        StoreVisitBeanCompetitors storeVisitBeanCompetitors = new StoreVisitBeanCompetitors(activity, mStore);
                        DataModel.getInstance().setCurrentStoreCompetitorsData(storeVisitBeanCompetitorsData);
                        DataModel.getInstance().setCurrentStoreCompetitors(storeVisitBeanCompetitors);
                    }

                    if (AppPreferences.getInstance(activity).getHasBDAModule()) {
                        StoreVisitBeanBDA storeVisitBeanBDA = new StoreVisitBeanBDA(activity, mStore, temp);
                        DataModel.getInstance().setCurrentStoreBDA(storeVisitBeanBDA);
                    }

                    // The delivery/return data bean is shared, so either module builds it.
                    if (AppPreferences.getInstance(activity).getHasReturnModule() || AppPreferences.getInstance(activity).getHasDeliveryModule()) {
                        StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData = new StoreVisitBeanDeliveryReturnData(activity, mStore);
                        DataModel.getInstance().setCurrentStoreDeliveryReturnData(storeVisitBeanDeliveryReturnData);
                    }

                    // A return bean is built when the return module is on, or when delivery is on
                    // and automated returns are not removed; e.g. delivery on, return off,
                    // removeAutomatedReturn on gives no return bean, while removeAutomatedReturn
                    // off gives one.
                    if (AppPreferences.getInstance(activity).getHasReturnModule() || (AppPreferences.getInstance(activity).getHasDeliveryModule() && !AppPreferences.getInstance(activity).getRemoveAutomatedReturn())) {
                        StoreVisitBeanReturn storeVisitBeanReturn = new StoreVisitBeanReturn(activity, mStore);
                        DataModel.getInstance().setCurrentStoreReturn(storeVisitBeanReturn);
                    }

                    if (AppPreferences.getInstance(activity).getHasDeliveryModule()) {
                        StoreVisitBeanDelivery storeVisitBeanDelivery = new StoreVisitBeanDelivery(activity, mStore);
                        DataModel.getInstance().setCurrentStoreDelivery(storeVisitBeanDelivery);
                    }

                    // Stock data receives the visit bean and the StoreVisitBeanData built above;
                    // the stock bean itself takes only the store.
                    if (AppPreferences.getInstance(activity).getHasStockModule()) {
                        StoreVisitBeanStockData storeVisitBeanStockData = new StoreVisitBeanStockData(activity, mStore, temp, storeVisitBeanData);
                        StoreVisitBeanStock storeVisitBeanStock = new StoreVisitBeanStock(mStore);
                        DataModel.getInstance().setCurrentStoreStockData(storeVisitBeanStockData);
                        DataModel.getInstance().setCurrentStoreStock(storeVisitBeanStock);
                    }

                    // Expiry tracking is built for its own module, or when the stock module and
                    // stock expiry are both enabled; e.g. stock on with expiry off and tracking
                    // off builds nothing.
                    if (AppPreferences.getInstance(activity).getHasTrackingExpiresModule() || (AppPreferences.getInstance(activity).getHasStockModule() && AppPreferences.getInstance(activity).getHasStockExpiry())) {
                        StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires = new StoreVisitBeanTrackingExpires(activity, mStore, temp, storeVisitBeanData);
                        DataModel.getInstance().setCurrentTrackingExpires(storeVisitBeanTrackingExpires);
                    }

                    // Price collection takes the structure type and currency list from the visit
                    // bean.
                    if (AppPreferences.getInstance(activity).getHasPriceCollectionModule()) {
                        StoreVisitBeanPriceCollection storeVisitBeanPriceCollection = new StoreVisitBeanPriceCollection(activity, mStore, temp.getStructureType(), temp.getCurrenciesList());
                        DataModel.getInstance().setCurrentStorePriceCollection(storeVisitBeanPriceCollection);
                    }

                    if(AppPreferences.getInstance(activity).getHasLeafletModule()) {
                        StoreVisitBeanLeaflet storeVisitBeanLeaflet = new StoreVisitBeanLeaflet(activity, mStore);
                        DataModel.getInstance().setCurrentStoreLeaflet(storeVisitBeanLeaflet);
                    }

                    if(AppPreferences.getInstance(activity).getHasInvoiceCollectionModule()) {
                        StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection = new StoreVisitBeanInvoiceCollection(activity, mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanInvoiceCollection(storeVisitBeanInvoiceCollection);
                    }

                    if (AppPreferences.getInstance(activity).getHasPictureOfSuccessModule()) {
                        StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData = new StoreVisitBeanPictureOfSuccessData(activity, mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccessData(storeVisitBeanPictureOfSuccessData);
                        StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess = new StoreVisitBeanPictureOfSuccess(activity, mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccess(storeVisitBeanPictureOfSuccess);
                    }

                    if(AppPreferences.getInstance(activity).getHasPOSMaterialsModule()) {
                        // POS materials data takes the visit bean in addition to the store.
                        StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData = new StoreVisitBeanPOSMaterialsData(activity, mStore, temp);
                        DataModel.getInstance().setCurrentStoreVisitBeanPosMaterialsData(storeVisitBeanPOSMaterialsData);
                        StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials = new StoreVisitBeanPOSMaterials(activity, mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanPOSMaterials(storeVisitBeanPOSMaterials);
                    }

                    if (AppPreferences.getInstance(activity).getHasAssetManagementModule()) {
                        StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData = new StoreVisitBeanAssetManagementData(activity, mStore);
                        StoreVisitBeanAssetManagement storeVisitBeanAssetManagement = new StoreVisitBeanAssetManagement(mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagementData(storeVisitBeanAssetManagementData);
                        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagement(storeVisitBeanAssetManagement);
                    }

                    // Mystery shopper needs three beans: data, history and the shopper bean; only
                    // the data bean reads through the activity.
                    if (AppPreferences.getInstance(activity).getHasMysteryShopperModule()) {
                        StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData = new StoreVisitBeanMysteryShopperData(activity, mStore);
                        StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory = new StoreVisitBeanMysteryShopperHistory(mStore);
                        StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper = new StoreVisitBeanMysteryShopper(mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperData(storeVisitBeanMysteryShopperData);
                        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperHistory(storeVisitBeanMysteryShopperHistory);
                        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopper(storeVisitBeanMysteryShopper);
                    }

                    // Performance evaluation also needs a visit type id; a null id skips it even
                    // when the module is enabled.
                    if (AppPreferences.getInstance(activity).getHasPerformanceEvaluationModule() && mStore.getVisitTypeId() != null) {
                        StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData = new StoreVisitBeanPerformanceEvaluationData(activity, mStore);
                        StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation = new StoreVisitBeanPerformanceEvaluation(mStore);
                        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluationData(storeVisitBeanPerformanceEvaluationData);
                        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluation(storeVisitBeanPerformanceEvaluation);
                    }

                }
                // Posted after setup, including when the out-of-memory branch was skipped, so
                // observers get the bean in both cases.
                startVisitHelper.postValue(temp);
            }catch (Exception e){
                // The log records the line number and class of the first stack frame together with
                // the exception message.
                LogsObject logsObject = new LogsObject("initVisitBeans exception line number: "
                        + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName()
                        , " Message: " + e.getMessage());
                new SaveLogsDB(logsObject);
                // Posting null tells the observer that the visit could not be prepared.
                startVisitHelper.postValue(null);
            }
        }).start();
    }

    /**
     * Static so it can run without the ViewModel; it resets the visit preferences and nulls every
     * DataModel slot initVisitBeans can set, plus the current audit data that initVisitBeans
     * reads.
     */
    public static void cancelCurrentVisitBeans(Context context) {
        // A store id of 0 is the value this code uses for no current store.
        AppPreferencesStatic.getInstance(context).setCurrentStoreId(0L);
        AppPreferencesStatic.getInstance(context).setInsideVisit(false);

        DataModel.getInstance().setCurrentStoreData(null);
        DataModel.getInstance().setCurrentStore(null);
        DataModel.getInstance().setCurrentLifeCycle(null);
        DataModel.getInstance().setCurrentStoreInfo(null);
        DataModel.getInstance().setCurrentLifeCycle(null);

        // Audit data is not set by initVisitBeans, which only reads it, but it is cleared here
        // with the rest of the visit state.
        DataModel.getInstance().setCurrentStoreAuditData(null);
        DataModel.getInstance().setCurrentStorePreAudit(null);
        DataModel.getInstance().setCurrentStoreStockReplenishment(null);
        DataModel.getInstance().setCurrentStoreProductAudit(null);
        DataModel.getInstance().setCurrentStoreSuggestedSalesOrderData(null);
        DataModel.getInstance().setCurrentStoreSuggestedSalesOrder(null);
        DataModel.getInstance().setCurrentStoreImagesAudit(null);
        DataModel.getInstance().setCurrentStoreItemToList(null);
        DataModel.getInstance().setCurrentStoreBarcodesAudit(null);
        DataModel.getInstance().setCurrentSaleOrder(null);
        DataModel.getInstance().setCurrentPromoter(null);
        DataModel.getInstance().setCurrentSurvey(null);
        DataModel.getInstance().setCurrentCheckListData(null);
        DataModel.getInstance().setCurrentCheckList(null);
        DataModel.getInstance().setCurrentStorePlanogramData(null);
        DataModel.getInstance().setCurrentStorePlanogram(null);
        DataModel.getInstance().setCurrentStoreImageSet(null);
        DataModel.getInstance().setCurrentStorePromotions(null);
        DataModel.getInstance().setCurrentStoreCompetitorsData(null);
        DataModel.getInstance().setCurrentStoreCompetitors(null);
        DataModel.getInstance().setCurrentStoreSOSData(null);
        DataModel.getInstance().setCurrentStoreSOS(null);
        DataModel.getInstance().setCurrentStoreBDA(null);
        DataModel.getInstance().setCurrentStoreDeliveryReturnData(null);
        DataModel.getInstance().setCurrentStoreDelivery(null);
        DataModel.getInstance().setCurrentStoreReturn(null);
        DataModel.getInstance().setCurrentStoreStockData(null);
        DataModel.getInstance().setCurrentStoreStock(null);
        DataModel.getInstance().setCurrentTrackingExpires(null);
        DataModel.getInstance().setCurrentStorePriceCollection(null);
        DataModel.getInstance().setCurrentStoreLeaflet(null);
        DataModel.getInstance().setCurrentStoreVisitBeanInvoiceCollection(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccessData(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPictureOfSuccess(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPosMaterialsData(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPOSMaterials(null);
        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagementData(null);
        DataModel.getInstance().setCurrentStoreVisitBeanAssetManagement(null);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperData(null);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopperHistory(null);
        DataModel.getInstance().setCurrentStoreVisitBeanMysteryShopper(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluationData(null);
        DataModel.getInstance().setCurrentStoreVisitBeanPerformanceEvaluation(null);
    }

    /**
     * Holds the outcome of the pre-visit checks; the constructor starts every check as passed, so
     * checks disabled in preferences never cause a failure.
     */
    public static class SetUpVisit {
        private boolean isFailed;
        private boolean isConnected;
        private boolean isConnectingToGPS;
        private boolean isAutomaticTime;

        public SetUpVisit() {
            isFailed = false;
            isConnected = true;
            isConnectingToGPS = true; // assume GPS is connected
            isAutomaticTime = true; // assume time is automatic
        }

        public boolean isFailed() {
            return isFailed;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public boolean isConnectingToGPS() {
            return isConnectingToGPS;
        }

        public boolean isAutomaticTime() {
            return isAutomaticTime;
        }

        /**
         * Runs the connection and GPS checks only when their preferences enable them, always runs
         * the time check, shows at most one prompt on failure and returns this instance so callers
         * can read the results directly.
         */
        public SetUpVisit setUpVisit(Activity activity, boolean isDefaultLanguage, GpsUtilities gpsUtilities, Store store) {

            if (AppPreferences.getInstance(activity).getCheckConnection()) {
                isConnected = AppHelper.isNetworkAvailable(activity);
            }
            if (AppPreferences.getInstance(activity).getCheckGPS()) {
                isConnectingToGPS = gpsUtilities.isConnectingToGPS(activity);
            }
            // The time check cannot be turned off here, but isAutomaticDateTime lets a preference
            // bypass it.
            isAutomaticTime = isAutomaticDateTime(activity);

            Log.d("isConnectingToGPS", "isConnectingToGPS : " + isConnectingToGPS);
            Log.d("isAutomaticTime", "isAutomaticTime : " + isAutomaticTime);

            // Any single failing check fails the setup.
            if (!isConnected || !isConnectingToGPS || !isAutomaticTime) {

                // Logging is wrapped so that an error while building or saving the log entry does
                // not stop the prompt from being shown.
                try{
                    LogsObject logsObject = new LogsObject("failed setup visitId: " + store.getId()
                            , "store: " + store.getDisplayBranchName(isDefaultLanguage) + " isConnected : " + isConnected + " isConnectingToGPS : " + isConnectingToGPS + " isAutomaticTime : " + isAutomaticTime);
                    new SaveLogsDB(logsObject);
                }catch (Exception e){
                    Log.d("Exception","Exception");
                }

                // Only one prompt is shown, in the order network, GPS, time; e.g. no network and
                // no GPS shows only the network alert, and the GPS prompt comes on a later
                // attempt.
                if (!isConnected) {
                    AppHelper.alertTurnOn3G(activity);
                }
                else if (!isConnectingToGPS) {
                    gpsUtilities.displayLocationSettingsRequest(activity);
                }

                else {
                    DateTimeHelper.alertTurnOnTimeAutomatic(activity);
                }
                // isFailed is written on both branches, so reusing one instance reflects only the
                // latest call.
                isFailed = true;
            } else {
                isFailed = false;
            }
            return this;
        }
    }

    /**
     * True when the ignore preference is set; otherwise it follows whether the device uses
     * automatic date and time.
     */
    private static boolean isAutomaticDateTime(Activity activity) {
        return AppPreferences.getInstance(activity).getIgnoreAutoDateTime() || DateTimeHelper.isTimeAutomatic(activity);
    }
}
