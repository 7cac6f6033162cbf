/*
 * Discards the locally stored open visit for one store on a background thread, then tells an
 * optional listener on the UI thread. doInBackground reads the visit record first; its module
 * flags decide which module beans are loaded, and those beans go to
 * DeleteVisitHelper.deleteImages. After that it always removes the visit from storage, rewrites
 * the opened and older-opened store lists without this store, clears the store's status and
 * cancels the current visit beans. onPostExecute then calls the listener, which must be set with
 * setListener before the task finishes.
 */
package com.ixrivex.fieldForce.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.VersionCode;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.database.OlderOpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.OpenStoresKeyDB;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.visits.DeleteVisitHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Callers construct it with a context and store id, optionally call setListener, then execute it;
 * the String params, progress and result types go unused.
 */
public class ResetVisitDbData extends AsyncTask<String, String, String> {

    /**
     * A weak reference lets the context be collected while the task runs, so every get() here may
     * return null and that null is passed on to the storage calls.
     */
    private final WeakReference<Context> appReference;
    /**
     * Boxed id used both as the storage key suffix and as the key removed from the opened-store
     * maps; a null id becomes the text "null" in keys.
     */
    private final Long storeId;
    /**
     * Read only in onPostExecute, so a listener set after the task has finished is never called.
     */
    private GetDBDataListener listener;

    public ResetVisitDbData(Context context, Long storeId) {
        this.appReference = new WeakReference<>(context);
        this.storeId = storeId;
    }

    public interface GetDBDataListener {
        void onGetDBDataFinished();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        // The visit is looked up by the plain id text, while every module bean below uses a
        // DatabaseData key prefix followed by the same id.
        StoreVisitBean storeVisit = (StoreVisitBean) NoSqlManager.getOpenVisit(appReference.get(), storeId + "");
        // With no open visit no images are deleted, but the store entries below are still removed,
        // so resetting an already empty store still clears its lists and status.
        if (storeVisit != null) {
            // Client info is loaded unconditionally, unlike the module beans, which are loaded
            // only when the visit's flags show that module was in use.
            StoreVisitClientInfoBean clientInfoBean = (StoreVisitClientInfoBean) NoSqlManager.getOpenClientInfoObject(appReference.get(), DatabaseData.CLIENT_INFO.getKey() + storeId);
            StoreVisitBeanImagesAudit imagesAuditBean = null;
            // Either a before or an after image flag is enough to load the images audit bean;
            // otherwise it stays null until the older-version check below.
            if (storeVisit.isHasTakeBeforeImages() || storeVisit.isHasTakeAfterImages())
                imagesAuditBean = (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObject(appReference.get(), DatabaseData.IMAGES_AUDIT.getKey() + storeId);

            // Visits from older app versions may still keep the images audit as JSON
            if ((storeVisit.getAppVersionCode() == null || storeVisit.getAppVersionCode() < VersionCode.Version_1_76_5.getId().intValue()) && imagesAuditBean == null)
                imagesAuditBean = (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObjectFromJSON(appReference.get(), DatabaseData.IMAGES_AUDIT.getKey() + storeId);
            // Each module bean that follows stays null unless its flag is set, and that null is
            // what deleteImages receives for the module.
            StoreVisitBeanSaleOrder saleOrderBean = null;
            if (storeVisit.isHasSaleOrderModule())
                saleOrderBean = (StoreVisitBeanSaleOrder) NoSqlManager.getOpenSaleOrderObject(appReference.get(), DatabaseData.SO.getKey() + storeId);
            StoreVisitBeanPromoter promoterBean = null;
            if (storeVisit.isHasInPromoterModule())
                promoterBean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(appReference.get(), DatabaseData.PR.getKey() + storeId);
            StoreVisitBeanSurvey surveyBean = null;
            if (storeVisit.isHasSurveyModule())
                surveyBean = (StoreVisitBeanSurvey) NoSqlManager.getOpenSurveyObject(appReference.get(), DatabaseData.SURVEY.getKey() + storeId);
            StoreVisitBeanCheckList storeVisitBeanCheckList = null;
            if (storeVisit.isHasCheckListModule())
                storeVisitBeanCheckList = (StoreVisitBeanCheckList) NoSqlManager.getOpenCheckListObject(appReference.get(), DatabaseData.CHECKLIST.getKey() + storeId);
            StoreVisitBeanPlanogram storeVisitBeanPlanogram = null;
            if (storeVisit.isHasPlanogramAuditModule())
                storeVisitBeanPlanogram = (StoreVisitBeanPlanogram) NoSqlManager.getOpenPlanogramObject(appReference.get(), DatabaseData.PLANOGRAM.getKey() + storeId);
            StoreVisitBeanPromotions storeVisitBeanPromotions = null;
            // One promotions bean serves both the own-promotions and the competitors-promotions
            // flags.
            if (storeVisit.isHasPromotionsModule() || storeVisit.isHasCompetitorsPromotionsModule())
                storeVisitBeanPromotions = (StoreVisitBeanPromotions) NoSqlManager.getOpenPromotionsObject(appReference.get(), DatabaseData.PROMOTIONS.getKey() + storeId);

            StoreVisitBeanCompetitors storeVisitBeanCompetitors = null;
            if (storeVisit.isHasCompetitorPromotionsModule())
                storeVisitBeanCompetitors = (StoreVisitBeanCompetitors) NoSqlManager.getOpenCompetitorsObject(appReference.get(), DatabaseData.COMPETITORS.getKey() + storeId);
            StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires = null;
            // Expiry tracking data is loaded for the tracking module itself, or when the stock
            // module is on with expiry enabled.
            if (storeVisit.isHasTrackingExpiresModule() || (storeVisit.isHasStockModule() && storeVisit.isHasStockExpiry()))
                storeVisitBeanTrackingExpires = (StoreVisitBeanTrackingExpires) NoSqlManager.getOpenTrackingExpiresObject(appReference.get(), DatabaseData.TE.getKey() + storeId);

            // Delivery and return are loaded under the same pair of flags, so a visit with only
            // returns still loads the delivery bean, and the reverse also holds.
            StoreVisitBeanDelivery deliveryBean = null;
            if (storeVisit.isHasReturnModule() || storeVisit.isHasDeliveryModule())
                deliveryBean = (StoreVisitBeanDelivery) NoSqlManager.getOpenDeliveryObject(appReference.get(), DatabaseData.Delivery.getKey() + storeId);
            StoreVisitBeanReturn returnBean = null;
            if (storeVisit.isHasReturnModule() || storeVisit.isHasDeliveryModule())
                returnBean = (StoreVisitBeanReturn) NoSqlManager.getOpenReturnObject(appReference.get(), DatabaseData.RETURN.getKey() + storeId);

            StoreVisitBeanSOS sosBean = null;
            if (storeVisit.isHasShareOfShelfModule())
                sosBean = (StoreVisitBeanSOS) NoSqlManager.getOpenSOSObject(appReference.get(), DatabaseData.SOS.getKey() + storeId);

            StoreVisitBeanLeaflet leafletBean = null;
            if (storeVisit.isHasLeafletModule())
                leafletBean = (StoreVisitBeanLeaflet) NoSqlManager.getOpenLeafletObject(appReference.get(), DatabaseData.LEAFLET.getKey() + storeId);
            StoreVisitBeanImageSet imageSetBean = null;
            if (storeVisit.isHasImageSetModule())
                imageSetBean = (StoreVisitBeanImageSet) NoSqlManager.getOpenImageSetObject(appReference.get(), DatabaseData.IMAGE_SET.getKey() + storeId);
            StoreVisitBeanInvoiceCollection invoiceCollectionBean = null;
            if (storeVisit.isHasInvoiceCollectionModule())
                invoiceCollectionBean = (StoreVisitBeanInvoiceCollection) NoSqlManager.getOpenInvoiceCollectionObject(appReference.get(), DatabaseData.INVOICE_COLLECTION.getKey() + storeId);
            StoreVisitBeanBDA bdaBean = null;
            if (storeVisit.isHasBDAModule())
                bdaBean = (StoreVisitBeanBDA) NoSqlManager.getOpenBDAObject(appReference.get(), DatabaseData.BDA.getKey() + storeId);

            StoreVisitBeanPerformanceEvaluation performanceEvaluationBean = null;
            if (storeVisit.isHasPerformanceEvaluation())
                performanceEvaluationBean = (StoreVisitBeanPerformanceEvaluation) NoSqlManager.getOpenPerformanceEvaluationObject(appReference.get(), DatabaseData.PERFORMANCE_EVALUATION.getKey() + storeId);
            StoreVisitBeanPictureOfSuccess successBean = null;
            if (storeVisit.isHasPictureOfSuccess())
                successBean = (StoreVisitBeanPictureOfSuccess) NoSqlManager.getOpenPictureOfSuccessObject(appReference.get(), DatabaseData.PICTURE_OF_SUCCESS.getKey() + storeId);
            StoreVisitBeanPOSMaterials posMaterialsBean = null;
            if (storeVisit.isHasPOSMaterialModule())
                posMaterialsBean = (StoreVisitBeanPOSMaterials) NoSqlManager.getOpenPOSMaterialsObject(appReference.get(), DatabaseData.POS_MATERIALS.getKey() + storeId);

            StoreVisitBeanAssetManagement assetManagementBean = null;
            if (storeVisit.isHasAssetManagementModule())
                assetManagementBean = (StoreVisitBeanAssetManagement) NoSqlManager.getOpenAssetManagementObject(appReference.get(), DatabaseData.ASSET_MANAGEMENT.getKey() + storeId);

            // The argument order here must match the parameter order of deleteImages, because the
            // beans are passed by position.
            DeleteVisitHelper.deleteImages(storeVisit, clientInfoBean, imagesAuditBean, saleOrderBean, promoterBean, surveyBean, storeVisitBeanCheckList,
                    storeVisitBeanPlanogram, storeVisitBeanPromotions, storeVisitBeanCompetitors, storeVisitBeanTrackingExpires, deliveryBean,
                    returnBean, sosBean, leafletBean, imageSetBean, invoiceCollectionBean, bdaBean, performanceEvaluationBean, successBean,
                    posMaterialsBean, assetManagementBean);
        }
        // This runs outside the null check so the stored visit data is removed even when the visit
        // record itself is missing.
        DeleteVisitHelper.removeVisitFromDB(appReference.get(), storeId);
        try {        //To remove key from opened stores list:
            // If the opened-store map is null, this call throws and the catch only logs, so
            // nothing is written back for that case.
            DataModel.getInstance().getOpenedKeyStores(appReference.get()).remove(storeId);
            // The map is read again after the removal and saved whole as JSON under the
            // opened-stores key, so the stored list matches the in-memory one.
            Map<Long, OpenedStoreBean> openedStoreMap = DataModel.getInstance().getOpenedKeyStores(appReference.get());
            if (openedStoreMap != null) {
                OpenStoresKeyDB openStoresKeyDB = new OpenStoresKeyDB();
                openStoresKeyDB.setOpenedStores(openedStoreMap);
                NoSqlManager.putObject(appReference.get(), DatabaseData.openedStoresKey.getKey(), openStoresKeyDB.toJSON());
            }
        } catch (Exception e) {
            // Any failure in the block, not just a missing id, ends up logged with this message.
            Log.d("Exception", "Exception Reset storeId = " + storeId + " doesn't exist in opened Stores List");
        }


        try { //To remove key from older-opened stores list:
            OlderOpenStoresKeyDB olderOpenStoresKeyDB = (OlderOpenStoresKeyDB) NoSqlManager.getOlderOpenKeyObject(appReference.get());
            // The list is saved back only when removing the id returned a previous value, so a
            // store that was not listed causes no write.
            if (olderOpenStoresKeyDB != null && olderOpenStoresKeyDB.getOlder_openedStores() != null && olderOpenStoresKeyDB.getOlder_openedStores().remove(storeId) != null) {
                olderOpenStoresKeyDB.getOlder_openedStores().remove(storeId);
                NoSqlManager.putObject(appReference.get(), DatabaseData.older_openedStores.getKey(), olderOpenStoresKeyDB.toJSON());
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset storeId = " + storeId + " doesn't exist in older-opened Stores List");
        }

        // Status and current-visit cleanup come after the storage updates and run whatever those
        // two try blocks did.
        UpdateData.removeStoreStatus(appReference.get(), storeId);

        StartVisitHelper.cancelCurrentVisitBeans(appReference.get());
        // The result is never used; onPostExecute ignores its argument.
        return null;
    }

    /**
     * Runs on the UI thread once doInBackground returns, so the listener can update views
     * directly.
     */
    @Override
    protected void onPostExecute(String response) {
        if (listener != null)
            listener.onGetDBDataFinished();
    }


    /**
     * Must be called before execute, or at least before the background work ends, for the callback
     * to fire.
     */
    public void setListener(GetDBDataListener listener) {
        this.listener = listener;
    }
}
