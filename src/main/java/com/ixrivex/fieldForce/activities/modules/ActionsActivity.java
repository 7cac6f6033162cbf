/*
 * Runs the screen for one store visit. On every resume, getData loads each module bean of the
 * current visit from the DataModel singleton into fields, then rebuilds the toolbar, alert banner,
 * distributor and campaign spinners, break controls and a two-column grid of module tiles whose
 * taps open the module screens. Submitting checks device time, check-in time, additional info,
 * distributor, module errors and minimum duration, then flattens the module beans into one
 * StoreVisitBeanSync that is saved off the main thread. It then fetches a checkout location,
 * checks the geofence or access requests, and syncs through a view model, or starts auto-sync when
 * offline. Skipping follows a shorter path that stores a skip reason instead of module data, while
 * pause and destroy hand the visit and the promoter breaks to UpdateData.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.bda.BDAActivity;
import com.ixrivex.fieldForce.activities.client.DueInvoicesActivity;
import com.ixrivex.fieldForce.activities.expires.AuditExpiresActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.notifications.NotificationsActivity;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.promoter.BreaksDialog;
import com.ixrivex.fieldForce.activities.promoter.DBreaksActivity;
import com.ixrivex.fieldForce.activities.promoter.VisitorsActivity;
import com.ixrivex.fieldForce.activities.receipts.ReceiptActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnItemsActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.ReturnActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.SummaryReturnItemsActivity;
import com.ixrivex.fieldForce.activities.saleOrder.EditSaleOrderActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.activities.shareOfShelf.ShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.stockCount.StockCountActivity;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CampaignSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.DistributorSpinnerAdapter;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.IntentHelper;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckListData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitorsData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLifeCycle;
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
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.audit.ProductAuditBean;
import com.ixrivex.fieldForce.objects.audit.ProductPreAuditBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementAuditBean;
import com.ixrivex.fieldForce.objects.audit.VisitPlacementConfirmedFirstLevelBean;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.barcodeAudits.PlacementBarcodesAudit;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;
import com.ixrivex.fieldForce.objects.bda.VisitBDABean;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.imageRecognition.ImageSetBean;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEElementVisitBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.objects.planogram.RemarkAnswerBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogramRemarkBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.objects.promoter.BreakTypes;
import com.ixrivex.fieldForce.objects.promoter.CampaignBean;
import com.ixrivex.fieldForce.objects.promoter.PromoterVisitBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.DueInvoiceBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.shelfCapacity.VisitShelfCapacityBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderChildItemBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderItemBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.VisitSuggestedSalesOrderBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.responses.DueInvoicesResponse;
import com.ixrivex.fieldForce.services.DueInvoicesService;
import com.ixrivex.fieldForce.services.syncData.SyncVisitKT;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.tasks.logs.MinTimePerVisitLogs;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.SubmittedLogs;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.DeleteVisitHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.SkipDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends GetCurrentLocationActivity to get location fetching and the access-request flow, and
 * implements IObserver so ImagesISubject can push back images chosen in ImagesActivity.
 * linearProgressBar, lblProgressBar, progressDialog, requestBranchAccessMap,
 * getRequestBranchAccessMap, initRequest, checkPermissionLocation, getDataSet and the two-argument
 * register methods are used here but not declared, so they are inherited. The field set is shared
 * state: getData refreshes it on each resume, and the validation, flattening and deletion steps
 * all read it afterwards.
 */
public class ActionsActivity extends GetCurrentLocationActivity implements IObserver {
    /**
     * Alias of this instance, set first in onCreate. It serves as the Context for helpers,
     * resources and toasts, as the parent of dialogs and intents, and as the ViewModelStoreOwner
     * when the sync view model is created. Background lambdas capture it, so they must not outlive
     * the activity's use of it.
     */
    private Activity activity;

    /**
     * Core record of the current visit. getData closes the screen when it is null or has no branch
     * id, so every later method reads it without a null check. Observation text and images, the
     * distributor id and the sync bean's starting values all come from this object.
     */
    private StoreVisitBean storeVisitBean;
    /**
     * This and the module beans below are reloaded from DataModel by getAllModulesData on every
     * resume. Any of them can be null when the visit lacks that module, so each use is guarded or
     * sits behind a module flag of storeVisitBean. Several flattening steps change these beans in
     * place, for example by clearing image refs or rebuilding item lists.
     */
    private StoreVisitBeanData storeVisitBeanData;
    private StoreVisitClientInfoBean storeVisitClientInfoBean;
    private StoreVisitBeanImagesAudit storeVisitBeanImagesAudit;
    private StoreVisitBeanItemToList storeVisitBeanItemToList;
    private StoreVisitBeanBarcodesAudit storeVisitBeanBarcodesAudit;

    private StoreVisitAuditData storeVisitAuditData;
    private StoreVisitBeanPreAudit storeVisitBeanPreAudit;
    private StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment;
    private StoreVisitBeanProductAudit storeVisitBeanProductAudit;

    private StoreVisitBeanSaleOrder storeVisitBeanSaleOrder;

    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    /**
     * Child promoter data for the selected campaign. It stays null until the campaign spinner
     * picks a campaign that exists in the promoter's campaign map. It is passed to the grid
     * builder, and it decides through its age groups whether the visitors tile may open.
     */
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;

    private StoreVisitBeanSurvey storeVisitBeanSurvey;
    private StoreVisitBeanCheckListData storeVisitBeanCheckListData;
    private StoreVisitBeanCheckList storeVisitBeanCheckList;
    private StoreVisitBeanPlanogramData storeVisitBeanPlanogramData;
    private StoreVisitBeanPlanogram storeVisitBeanPlanogram;
    private StoreVisitBeanPromotions storeVisitBeanPromotions;
    private StoreVisitBeanCompetitorsData storeVisitBeanCompetitorsData;
    private StoreVisitBeanCompetitors storeVisitBeanCompetitors;
    private StoreVisitBeanSOSData storeVisitBeanSOSData;
    private StoreVisitBeanSOS storeVisitBeanSOS;
    private StoreVisitBeanBDA storeVisitBeanBDA;
    private StoreVisitBeanSuggestedSalesOrderData storeVisitBeanSuggestedSalesOrderData;
    private StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder;

    private StoreVisitBeanDelivery storeVisitBeanDelivery;
    private StoreVisitBeanReturn storeVisitBeanReturn;

    private StoreVisitBeanStockData storeVisitBeanStockData;
    private StoreVisitBeanStock storeVisitBeanStock;

    private StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires;
    private StoreVisitBeanPriceCollection storeVisitBeanPriceCollection;
    private StoreVisitBeanLeaflet storeVisitBeanLeaflet;
    private StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection;
    private StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess;
    private StoreVisitBeanImageSet storeVisitBeanImageSet;
    private StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData;
    private StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials;
    private StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData;
    private StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData;
    private StoreVisitBeanAssetManagement storeVisitBeanAssetManagement;
    private StoreVisitBeanMysteryShopperData storeVisitBeanMysteryShopperData;
    private StoreVisitBeanMysteryShopper storeVisitBeanMysteryShopper;
    private StoreVisitBeanPerformanceEvaluationData storeVisitBeanPerformanceEvaluationData;
    private StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation;

    private StoreVisitBeanLifeCycle storeVisitBeanLifeCycle;

    private RecyclerView mRecyclerView;

    private TextView title, txtAlert;
    private TextView txtTitleDueInvoices;
    private LinearLayout linearAlert, linearBreakIn, linearDistributor, linearCampaign;
    private RelativeLayout linearDueInvoices, relativeBreakOut;
    private Button btnRefreshDueInvoices;
    private Button submitButton, skip_button;
    /**
     * Grid adapter. getAllItemList replaces it only when at least one tile is produced.
     * adapterListener attaches the click handler to whichever adapter is current, so both must run
     * as a pair after every rebuild.
     */
    private GridViewAdapter rcAdapter;
    private Toolbar toolbar;
    private ImageView sw_break_in, sw_break_out, breaks_history, distributorClear, breaks_history2;
    private Spinner distributorSpinner, campaignSpinner;

    private GpsUtilities gpsUtilities;
    /**
     * Held as a field so update can ask it to recheck images when observation images come back
     * while its dialog is still open.
     */
    private SkipDialog skipDialog;

    private ProgressBar pgRefreshDueInvoices;

    private RelativeLayout relativeImg;
    private ImageView ImgUnselected, ImgSelected;
    private CustomMultiLineEditText observationEditText;

    /**
     * Guards the visit sync API call. syncData(Long) sets it before the call, and it is cleared on
     * success or when the user stops the sync, so a success that arrives after stopping is
     * ignored. It is separate from the static AppHelper.isGettingData, which the due-invoice
     * receiver uses.
     */
    private boolean isGettingData = false;

    /**
     * True while a promoter break is open. back() refuses to leave the screen while it is set, and
     * initUX derives it again on each resume from the last stored break.
     */
    private boolean isBreak = false;
    //observation image
    private boolean isObservationImage = false;

    /**
     * Read once in onCreate. It decides between name and alternate-name text in the adapters, in
     * the distributor sort comparator and in the branch display name.
     */
    private boolean isDefaultLanguage;
    private List<BreakTypes> breakTypes;
    /**
     * Breaks keyed by the millisecond start time that serves as the break id. initUX reads the
     * last entry in iteration order as the latest break. That holds for the LinkedHashMap created
     * as a fallback in getData, and for any other map that keeps insertion order.
     */
    private Map<Long, VisitBreaksBean> visitBreaksList;

    /**
     * distributorList is the visit's own list. d_distributorList is a sorted copy with a
     * placeholder at index 0, and it backs the spinner, so spinner positions index
     * d_distributorList and not distributorList.
     */
    private List<DistributorBean> distributorList, d_distributorList;
    private List<CampaignBean> campaignList;

    /**
     * Schedule entry resolved from the intent positions. It is null when the screen opens an
     * ongoing visit, and then the minimum-duration check relies only on the visit's own value.
     */
    private Store store;

    /**
     * Comma-joined names of missing prerequisites, for example "Employee Number, Company
     * Currencies". It is shown when a disabled tile is tapped and reset to empty at each getData.
     * The campaign listener may append "Age group" later.
     */
    private String notSelectableMsg;
    /**
     * Tile gates. getData sets the sale-order and receipt flags from the employee number and the
     * main currency. Only the campaign listener sets the visitors flag, from the child promoter's
     * age groups, so it stays false when no campaign matches.
     */
    private boolean ifSaleOrderSelectable, ifReceiptSelectable, ifVisitorsSelectable;
    /**
     * Registered in onCreate and removed in onDestroy, so update receives image results while the
     * screen exists.
     */
    private ISubject imagesISubject;

    /**
     * Sets up the helpers and registrations that must happen once. Loading data and wiring views
     * are left to onResume through getData, because they must repeat each time a module screen
     * returns here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ActionsActivity.this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        gpsUtilities = GpsUtilities.getInstance();
        skipDialog = new SkipDialog();
        isGettingData = false;

        // Listens for the GET_DUE_INVOICES local broadcast sent after DueInvoicesService runs.
        // onDestroy unregisters the same receiver object, which is why it is a final field.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveDueInvoices,
                new IntentFilter("GET_DUE_INVOICES"));

        imagesISubject = ImagesISubject.getInstance();
        // Registration is paired with removeObserver in onDestroy. Without it, observation images
        // picked in ImagesActivity would never reach update.
        imagesISubject.registerObserver(this, new ArrayList<>());

        // Only the layout is inflated here. Views are looked up in initUI, which runs after data
        // loads on resume.
        setContentView(R.layout.activity_actions);
    }

    /**
     * getData of current store.
     * check extra so we can know origin of this screen.
     */
    private void getData() {
        // Any exception in this block clears both store and storeVisitBean, and the null check
        // below then closes the screen.
        try {
            // Both positions default to -1. The schedule store is resolved only when both are
            // present, for example day 2 and store 0 picks the first store of the third schedule
            // entry. An out-of-range index throws into the catch.
            int dayPosition = getIntent().getIntExtra(IntentHelper.DAY_POSITION.getName(), -1);
            int storePosition = getIntent().getIntExtra(IntentHelper.STORE_POSITION.getName(), -1);
            Log.d("dayPosition", "dayPosition : " + dayPosition);
            Log.d("storePosition", "storePosition : " + storePosition);
            //on going visit
            getAllModulesData();
            // With both positions given, store comes from the user's schedule so that its minimum
            // visit time can back up the visit's own value during submission.
            if (dayPosition != -1 && storePosition != -1) {
                List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(activity);
                UserSchedule mUserSchedule = userSchedules.get(dayPosition);
                store = mUserSchedule.getStores().get(storePosition);
            } else {
                //when open on going visit
                store = null;
            }
        } catch (Exception e) {
            Log.d("Exception", "ActionsActivity getExtras () Exception : " + e.getMessage());
            store = null;
            storeVisitBean = null;
        }

        //compare
        if (storeVisitBean == null || storeVisitBean.getBranchId() == null) {
            // Without a visit or a branch id no part of the screen can work. The activity finishes
            // before any view is touched, and the return keeps initUI from running.
            finish();
            return;
        }

        //get Branch Request Access
        getRequestBranchAccessMap(storeVisitBean.getScheduleId());

        //distributorList
        distributorList = storeVisitBean.getDistributorList();

        // Reset before the checks so messages do not pile up across resumes.
        notSelectableMsg = "";
        //for sale Order or Receipt
        if (storeVisitBeanSaleOrder != null) {
            // Prerequisites are checked only when sale orders or receipt viewing are enabled. Both
            // flags start true, and each missing item turns both off and adds its name. Example:
            // no employee number and a null main currency leave both false, with the message
            // "Employee Number, Company Currencies".
            if (storeVisitBeanSaleOrder.isHasSalesOrderModule() || storeVisitBeanSaleOrder.isViewReceiptMobile()) {
                EmployeeBean employeeBean = DataModel.getInstance().getEmployeeBean(activity);
                CurrenciesObj currenciesObj = storeVisitBeanSaleOrder.getMainCurrency();

                ifSaleOrderSelectable = true;
                ifReceiptSelectable = true;

                // Null employee bean and null employee number are treated alike. Either one
                // disables both tiles.
                if (employeeBean == null || employeeBean.getEmployeeNumber() == null) {
                    ifSaleOrderSelectable = ifReceiptSelectable = false;
                    if (!notSelectableMsg.equals("")) {
                        notSelectableMsg += ", Employee Number";
                    } else {
                        notSelectableMsg = "Employee Number";
                    }
                }

                if (currenciesObj == null) {
                    ifSaleOrderSelectable = ifReceiptSelectable = false;
                    if (!notSelectableMsg.equals("")) {
                        notSelectableMsg += ", Company Currencies";
                    } else {
                        notSelectableMsg = "Company Currencies";
                    }
                }
            }
        }

        //for breaks
        breakTypes = new ArrayList<>();
        // Break types, the break map and campaigns come from the promoter bean only when the visit
        // has the promoter module. breakTypes falls back to an empty list so the break dialog
        // never receives null.
        if (storeVisitBean.isHasInPromoterModule() && storeVisitBeanPromoter != null) {
            //breaks
            breakTypes = storeVisitBeanPromoter.getBreakTypes();
            if (breakTypes == null) {
                breakTypes = new ArrayList<>();
            }
            visitBreaksList = storeVisitBeanPromoter.getVisitBreaksList();
            campaignList = storeVisitBeanPromoter.getCampaigns();
        }

        // Break-in writes into this map directly, so it must be non-null even for visits without
        // promoter data.
        if (visitBreaksList == null) {
            visitBreaksList = new LinkedHashMap<>();
        }

        // Order matters. initUI finds the views and builds the grid, initUX binds listeners and
        // text that use those views, and initAlert writes into the alert views. Reordering would
        // dereference views that are not yet found.
        initUI();
        initUX();
        initAlert();
    }

    /**
     * get All module Data.
     */
    private void getAllModulesData() {
        // Each call pulls the current module beans from the DataModel singleton, replacing the
        // previous references. Grid building, validation, flattening for sync and image deletion
        // all read these fields, so this must run before any of them. A module the visit lacks
        // comes back as whatever DataModel returns, which the guards treat as null.
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
        storeVisitClientInfoBean = DataModel.getInstance().getCurrentStoreInfo(activity);
        storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
        storeVisitBeanPreAudit = DataModel.getInstance().getCurrentStorePreAudit(activity);
        storeVisitBeanStockReplenishment = DataModel.getInstance().getCurrentStoreStockReplenishment(activity);
        storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
        storeVisitBeanImagesAudit = DataModel.getInstance().getCurrentStoreImagesAudit(activity);
        storeVisitBeanItemToList = DataModel.getInstance().getCurrentStoreItemToList(activity);
        storeVisitBeanBarcodesAudit = DataModel.getInstance().getCurrentStoreBarcodesAudit(activity);
        storeVisitBeanSaleOrder = DataModel.getInstance().getCurrentSaleOrder(activity);
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);
        storeVisitBeanSurvey = DataModel.getInstance().getCurrentSurvey(activity);
        storeVisitBeanCheckListData = DataModel.getInstance().getCurrentCheckListData(activity);
        storeVisitBeanCheckList = DataModel.getInstance().getCurrentCheckList(activity);
        storeVisitBeanPlanogramData = DataModel.getInstance().getCurrentStorePlanogramData(activity);
        storeVisitBeanPlanogram = DataModel.getInstance().getCurrentStorePlanogram(activity);
        storeVisitBeanImageSet = DataModel.getInstance().getCurrentStoreImageSet(activity);
        storeVisitBeanSuggestedSalesOrderData = DataModel.getInstance().getCurrentStoreSuggestedSalesOrderData(activity);
        storeVisitBeanSuggestedSalesOrder = DataModel.getInstance().getCurrentStoreSuggestedSalesOrder(activity);
        storeVisitBeanPromotions = DataModel.getInstance().getCurrentStorePromotions(activity);
        storeVisitBeanCompetitorsData = DataModel.getInstance().getCurrentStoreCompetitorsData(activity);
        storeVisitBeanCompetitors = DataModel.getInstance().getCurrentStoreCompetitors(activity);
        storeVisitBeanSOSData = DataModel.getInstance().getCurrentStoreSOSData(activity);
        storeVisitBeanSOS = DataModel.getInstance().getCurrentStoreSOS(activity);
        storeVisitBeanBDA = DataModel.getInstance().getCurrentStoreBDA(activity);
        storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);
        storeVisitBeanStockData = DataModel.getInstance().getCurrentStoreStockData(activity);
        storeVisitBeanStock = DataModel.getInstance().getCurrentStoreStock(activity);
        storeVisitBeanTrackingExpires = DataModel.getInstance().getCurrentTrackingExpires(activity);
        storeVisitBeanPriceCollection = DataModel.getInstance().getCurrentStorePriceCollection(activity);
        storeVisitBeanLeaflet = DataModel.getInstance().getCurrentStoreLeaflet(activity);
        storeVisitBeanInvoiceCollection = DataModel.getInstance().getCurrentStoreVisitBeanInvoiceCollection(activity);
        storeVisitBeanPictureOfSuccess = DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccess(activity);
        storeVisitBeanPictureOfSuccessData = DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccessData(activity);
        storeVisitBeanPOSMaterials = DataModel.getInstance().getCurrentStoreVisitBeanPOSMaterials(activity);
        storeVisitBeanPOSMaterialsData = DataModel.getInstance().getCurrentStoreVisitBeanPosMaterialsData(activity);
        storeVisitBeanAssetManagementData = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity);
        storeVisitBeanAssetManagement = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagement(activity);
        storeVisitBeanMysteryShopperData = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperData(activity);
        storeVisitBeanMysteryShopper = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopper(activity);
        //performance evaluation
        storeVisitBeanPerformanceEvaluationData = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluationData(activity);
        storeVisitBeanPerformanceEvaluation = DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluation(activity);
        //on screen time
        storeVisitBeanLifeCycle = DataModel.getInstance().getCurrentLifeCycle(activity);
    }

    /**
     * init UI elements.
     */
    private void initUI() {
        // initToolbar needs the toolbar view, so the toolbar is found before it is configured.
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        //title
        title = toolbar.findViewById(R.id.title);
        // The custom title view inside the toolbar carries the branch name. initUX fills in its
        // text.
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        //linearNotifications
        LinearLayout linearNotifications = findViewById(R.id.linearNotifications);
        linearNotifications.setVisibility(View.GONE);
        // The notifications row appears only when a stored assignment matches this branch id.
        // Tapping it passes that id as the BranchId extra to NotificationsActivity.
        if (getNotificationData()) {
            TextView txtTitleNotifications = findViewById(R.id.txtTitleNotifications);
            txtTitleNotifications.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearNotifications.setVisibility(View.VISIBLE);
            linearNotifications.setOnClickListener(v -> {
                Intent notificationsIntent = new Intent(activity, NotificationsActivity.class);
                notificationsIntent.putExtra("BranchId", storeVisitBean.getBranchId());
                startActivity(notificationsIntent);
            });
        }

        //get due Invoices.
        linearDueInvoices = findViewById(R.id.linearDueInvoices);
        // The due-invoices row starts hidden. getDueInvoices shows it only when the sale-order
        // bean asks for due invoices on an existing store.
        linearDueInvoices.setVisibility(View.GONE);
        txtTitleDueInvoices = findViewById(R.id.txtTitleDueInvoices);
        txtTitleDueInvoices.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnRefreshDueInvoices = findViewById(R.id.btnRefreshDueInvoices);
        btnRefreshDueInvoices.setVisibility(View.VISIBLE);
        pgRefreshDueInvoices = findViewById(R.id.pgRefreshDueInvoices);
        pgRefreshDueInvoices.setVisibility(View.GONE);
        // Manual refresh reuses the same path as the automatic fetch, which runs on every resume
        // because initUI does.
        btnRefreshDueInvoices.setOnClickListener(v -> getDueInvoices());
        // The automatic fetch swaps the refresh button for the progress spinner until the receiver
        // restores them.
        getDueInvoices();

        //alert
        linearAlert = findViewById(R.id.linearAlert);
        linearAlert.setVisibility(View.GONE);
        txtAlert = findViewById(R.id.txtAlert);
        txtAlert.setTypeface(AppHelper.getTypefaceMedium(activity));

        //for break
        linearBreakIn = findViewById(R.id.linearBreakIn);
        linearBreakIn.setVisibility(View.GONE);

        //Distributor
        linearDistributor = findViewById(R.id.linearDistributor);
        linearDistributor.setVisibility(View.GONE);
        TextView lblDistributor = findViewById(R.id.lblDistributor);
        lblDistributor.setTypeface(AppHelper.getTypefaceMedium(activity));
        distributorSpinner = findViewById(R.id.distributorSpinner);
        distributorClear = findViewById(R.id.distributorClear);
        // Needs distributorSpinner and distributorClear, which are found on the lines above.
        iniDistributor();
        //end of distributor

        //Campaign
        linearCampaign = findViewById(R.id.linearCampaign);
        linearCampaign.setVisibility(View.GONE);
        //end of campaign

        if (storeVisitBean.isHasInPromoterModule() && storeVisitBeanPromoter != null && storeVisitBeanPromoter.isHasInPromoterModule()) {
            // Break and campaign views are looked up only when both the visit and the promoter
            // bean report the promoter module. initUX checks the same condition before using
            // sw_break_in, relativeBreakOut and the history icons, which stay null otherwise.
            TextView lblBreakIn = findViewById(R.id.lblBreakIn);
            lblBreakIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView lblBreakOut = findViewById(R.id.lblBreakOut);
            lblBreakOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            sw_break_in = findViewById(R.id.sw_break_in);
            sw_break_out = findViewById(R.id.sw_break_out);
            breaks_history = findViewById(R.id.breaks_history);
            breaks_history2 = findViewById(R.id.breaks_history2);

            //Break out
            relativeBreakOut = findViewById(R.id.breakOut);

            TextView lblBreakOutToResume = findViewById(R.id.lblBreakOutToResume);
            lblBreakOutToResume.setTypeface(AppHelper.getTypefaceMedium(activity));

            //Campaign
            TextView lblCampaign = findViewById(R.id.lblCampaign);
            lblCampaign.setTypeface(AppHelper.getTypefaceMedium(activity));
            campaignSpinner = findViewById(R.id.campaignSpinner);
            // Called after campaignSpinner is found. Its listener can rebuild the grid, which is
            // only created further down.
            initCampaign();
            //end of campaign
        }

        // The grid layout is set before getAllItemList attaches an adapter.
        mRecyclerView = findViewById(R.id.actions_recycler_view);
        initRecycleView();

        //for observation
        relativeImg = findViewById(R.id.relativeImg);
        ImgUnselected = findViewById(R.id.ImgUnselected);
        ImgSelected = findViewById(R.id.ImgSelected);

        observationEditText = findViewById(R.id.observation_caption);
        observationEditText.setTypeface(AppHelper.getTypefaceMedium(activity));
        //for submit button
        submitButton = findViewById(R.id.submit_button);
        submitButton.setTypeface(AppHelper.getTypefaceMedium(activity));
        //for skip button
        skip_button = findViewById(R.id.skip_button);
        skip_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The skip button shows only when the visit allows skipping and
        // StoreVisitBean.checkIfNewStoreVisit returns false for it.
        if (storeVisitBean.isCanSkipVisit() && !StoreVisitBean.checkIfNewStoreVisit(storeVisitBean)) {
            skip_button.setVisibility(View.VISIBLE);
        } else {
            skip_button.setVisibility(View.GONE);
        }


        // Builds the tiles and then attaches the click handler to the new adapter. The campaign
        // listener repeats this pair when the campaign changes.
        getAllItemList();
        adapterListener();

        //progress bar of request
        linearProgressBar = findViewById(R.id.linearProgressBar);
        // The inherited progress overlay starts hidden. back() treats it being visible as a
        // submission in progress and will not leave while it shows.
        linearProgressBar.setVisibility(View.GONE);
        lblProgressBar = findViewById(R.id.lblProgressBar);
        lblProgressBar.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /**
     * init and handle campaign.
     */
    private void initCampaign() {
        // Only a non-empty campaign list shows the row. The adapter gets a copy of the list, so
        // spinner positions match campaignList indexes in the listener.
        if (campaignList != null && campaignList.size() > 0) {
            linearCampaign.setVisibility(View.VISIBLE);
            CampaignSpinnerAdapter campaignAdapter = new CampaignSpinnerAdapter(activity,
                    isDefaultLanguage, new ArrayList<>(campaignList));
            campaignSpinner.setAdapter(campaignAdapter);
            campaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    //campaign
                    if (storeVisitBeanPromoter.getSelected_campaignId() == null || !storeVisitBeanPromoter.getSelected_campaignId().equals(campaignList.get(pos).getId())) {
                        // Choosing the campaign that is already stored does nothing, so
                        // reselecting it does not rebuild the grid. On a change, the new id is
                        // stored and its child promoter is looked up. Visitors are then allowed
                        // only when that child has at least one age group; otherwise "Age group"
                        // is added to the message.
                        storeVisitBeanPromoter.setSelected_campaignId(campaignList.get(pos).getId());
                        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null && storeVisitBeanPromoter.getCampaignBeanHashMap() != null && storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) != null) {
                            storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());
                            if (storeVisitBeanChildPromoter != null) {
                                ifVisitorsSelectable = true;
                                //Age groups
                                if (storeVisitBeanChildPromoter.getAgeGroups() == null || storeVisitBeanChildPromoter.getAgeGroups().size() <= 0) {
                                    ifVisitorsSelectable = false;
                                    if (!notSelectableMsg.equals("")) {
                                        notSelectableMsg += ", Age group";
                                    } else {
                                        notSelectableMsg = "Age group";
                                    }
                                }
                            }
                        }

                        // Rebuilds the tiles so the promoter tiles use the newly chosen campaign's
                        // child data.
                        getAllItemList();
                        adapterListener();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Nothing
                }
            });

            // To restore a saved campaign, the stored id is cleared before setSelection. The
            // listener then sees a change and loads that campaign's child promoter. When nothing
            // matches, position 0 is selected instead.
            boolean isDataPrepared = false;
            if (storeVisitBeanPromoter.getSelected_campaignId() != null) {
                for (int i = 0; i < campaignList.size(); i++) {
                    if (campaignList.get(i).getFieldId().equals(storeVisitBeanPromoter.getSelected_campaignId())) {
                        storeVisitBeanPromoter.setSelected_campaignId(null);
                        campaignSpinner.setSelection(i);
                        isDataPrepared = true;
                        break;
                    }
                }
            }

            // Falls back to the first campaign when there was no saved id or it was not found.
            if (!isDataPrepared) {
                campaignSpinner.setSelection(0);
            }
        }
    }

    /**
     * initDistributor.
     */
    private void iniDistributor() {
        // Runs only for a non-empty list on visits that enable distributor lists. The list is
        // sorted with NameComparator in the current language, and the no-arg DistributorBean added
        // at index 0 is the spinner's empty choice.
        if (distributorList != null && distributorList.size() > 0) {
            if (storeVisitBean.isHasDistributorList()) {
                Collections.sort(distributorList, new NameComparator(isDefaultLanguage));
                d_distributorList = new ArrayList<>();
                d_distributorList.add(new DistributorBean());
                d_distributorList.addAll(distributorList);
                linearDistributor.setVisibility(View.VISIBLE);
                distributorClear.setVisibility(View.GONE);

                DistributorSpinnerAdapter distributorAdapter = new DistributorSpinnerAdapter(activity,
                        isDefaultLanguage, new ArrayList<>(d_distributorList));
                distributorSpinner.setAdapter(distributorAdapter);

                boolean isDefaultData = false;

                // Restores the saved distributor by id. For example, saved id 7 at sorted index 3
                // of distributorList selects spinner position 4, because the placeholder shifts
                // positions by one.
                if (storeVisitBean.getDistributorId() != null) {
                    for (int i = 0; i < d_distributorList.size(); i++) {
                        Integer distributorId = d_distributorList.get(i).getId();
                        if (distributorId != null && distributorId.equals(storeVisitBean.getDistributorId())) {
                            distributorSpinner.setSelection(i);
                            isDefaultData = true;
                            break;
                        }
                    }
                }

                // A saved id that is not in the list is cleared, so checkData treats the
                // distributor as not chosen.
                if (!isDefaultData) {
                    storeVisitBean.setDistributorId(null);
                }

                distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Every selection writes its id to the visit, including the placeholder's.
                        // The clear icon shows only for a real distributor.
                        storeVisitBean.setDistributorId(d_distributorList.get(pos).getId());
                        if (pos == 0) {
                            distributorClear.setVisibility(View.GONE);
                        } else {
                            distributorClear.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Nothing
                    }
                });

                // Clearing only reselects position 0, and the listener above then writes the
                // placeholder's id and hides the icon.
                distributorClear.setOnClickListener(view -> {
                    distributorSpinner.setSelection(0);
                });
            }
        }
    }

    /**
     * initAlert.
     */
    private void initAlert() {
        // The nearest-expiry banner needs the visit's alert flag, the expiry module and expiry
        // data. StoreVisitBeanTrackingExpires computes the count from the placement expiry map and
        // both placement type lists.
        if (storeVisitBean != null) {
            if (storeVisitBean.isHasAlertNearestExpiries()) {
                if (storeVisitBean != null && storeVisitBean.isHasTrackingExpiresModule() && storeVisitBeanTrackingExpires != null) {
                    int countNearestExpires = StoreVisitBeanTrackingExpires.getCountNearestExpires(storeVisitBeanTrackingExpires.getPlacement_expiriesMap(),
                            storeVisitBeanTrackingExpires.getPlacementHierarchyTypes(), storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL());

                    // A count of zero keeps the banner hidden. A count of 3, for example, shows
                    // the nearestExpiry text followed by " : 3".
                    if (countNearestExpires > 0) {
                        linearAlert.setVisibility(View.VISIBLE);
                        String alert = activity.getResources().getString(R.string.nearestExpiry) + " : " + countNearestExpires;
                        txtAlert.setText(alert);
                    }
                }
            }
        }
    }

    /**
     * Configure if visit has observation image(s) or not.
     */
    private void addObservationImages() {
        // A filled blue circle with the selected icon means observation images exist; a null or
        // empty list shows the bordered circle. It is called from getAllItemList, so it refreshes
        // on every resume.
        if (storeVisitBean.getObservationImages() != null && storeVisitBean.getObservationImages().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);

        }
    }

    /************************************************************************************************************************************************************
     *     notifications Data
     *************************************************************************************************************************************************************/

    /**
     * getting notification of current branch. check if exist or not.
     *
     * @return Boolean
     */
    private Boolean getNotificationData() {
        // Returns true at the first assignment whose branch id equals the visit's. A null
        // database, a null list or no match returns false.
        AssignmentsDB assignmentsDB = DataModel.getInstance().getAssignmentsDB(activity);
        if (assignmentsDB != null) {
            List<AssignmentBean> list = assignmentsDB.getAssignmentBeans();
            if (list != null) {
                for (AssignmentBean a : list) {
                    if (a.getBranchId() != null && a.getBranchId().equals(storeVisitBean.getBranchId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * call method to get Due invoices.
     */
    private void getDueInvoices() {
        // A null isNewStore counts as an existing store, so due invoices are fetched unless the
        // visit is explicitly marked new.
        if (storeVisitBean != null && (storeVisitBean.getIsNewStore() == null || !storeVisitBean.getIsNewStore())) {
            if (storeVisitBeanSaleOrder != null && storeVisitBeanSaleOrder.isGetDueInvoices()) {
                linearDueInvoices.setVisibility(View.VISIBLE);
                //get due invoices
                getDueInvoicesData();
            }
        }
    }

    /**
     * start the service to get due Invoices.
     */
    private void getDueInvoicesData() {
        // Offline, only a toast appears and the refresh button stays visible. Online, the static
        // AppHelper.isGettingData flag is raised before the service starts, because the receiver
        // ignores broadcasts while that flag is down.
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            pgRefreshDueInvoices.setVisibility(View.VISIBLE);
            btnRefreshDueInvoices.setVisibility(View.GONE);

            // The service is started with the GET_DUE_INVOICES action and the branch id, and it
            // reports back through the local broadcast registered in onCreate.
            Intent invoicesIntent = new Intent(activity, DueInvoicesService.class);
            invoicesIntent.putExtra("action", "GET_DUE_INVOICES");
            invoicesIntent.putExtra("branchId", storeVisitBean.getBranchId());
            activity.startService(invoicesIntent);
        } else {
            String err = activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                    + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain);
            Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * BroadcastReceiver get Due Invoices to update UI
     */
    private final BroadcastReceiver finish_receiveDueInvoices = new BroadcastReceiver() {
        // The shared flag is lowered first, so a second broadcast for the same request is ignored.
        // The refresh button is then restored whatever the result.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (AppHelper.isGettingData) {

                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");

                pgRefreshDueInvoices.setVisibility(View.GONE);
                btnRefreshDueInvoices.setVisibility(View.VISIBLE);

                // On success, the JSON in the response extra is read with the app ObjectMapper.
                // Four invoices, for example, give the title "(4) " followed by the label. The
                // list is stored on the sale-order bean, where DueInvoicesActivity can use it, and
                // the title becomes clickable.
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        DueInvoicesResponse dueInvoicesResponse = objectMapper.readValue(response, DueInvoicesResponse.class);

                        if (dueInvoicesResponse != null && dueInvoicesResponse.getData() != null) {

                            String title = "(" + dueInvoicesResponse.getData().size() + ") " + activity.getResources().getString(R.string.dueInvoices);
                            txtTitleDueInvoices.setText(title);

                            List<DueInvoiceBean> list = dueInvoicesResponse.getData();
                            //react with saved due invoices
                            storeVisitBeanSaleOrder.setDueInvoiceBeanList(list);

                            txtTitleDueInvoices.setOnClickListener(v -> {
                                //due invoice Activity
                                Intent intent1 = new Intent(activity, DueInvoicesActivity.class);
                                startActivity(intent1);
                            });
                        } else {
                            // A response without data shows a zero count and adds no click
                            // listener, so the title does not open DueInvoicesActivity.
                            String title = "(" + 0 + ") " + activity.getResources().getString(R.string.dueInvoices);
                            txtTitleDueInvoices.setText(title);
                        }
                    } catch (Exception e) {
                        // A parse error is logged through ApiLogs with the throwing class and
                        // line, and the service's message is shown as a popup.
                        e.printStackTrace();
                        //save logs
                        LogsObject logsObject = new LogsObject("finish_receiveDueInvoices Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName(),
                                "Message : " + e.getMessage());
                        new ApiLogs(logsObject);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    // An invalid token opens the re-login dialog, and reLoginSuccess handles its
                    // success. Other failures show the service's message.
                    if (invalidToken) {
                        //relogin
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };


    /**
     * Success callback of the re-login dialog. It calls the inherited getDataSet instead of
     * calling getDueInvoices here.
     */
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        //call api again
        getDataSet();
    }

    /**
     * initToolbar.
     */
    private void initToolbar() {
        // The default title is hidden because the custom title view shows the branch name. The up
        // arrow goes through back(), so it obeys the same break and progress checks as the back
        // key.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(view -> back());
    }

    /**
     * initRecycleView.
     */
    private void initRecycleView() {
        // Tiles have a fixed size, which lets the RecyclerView skip relayout when the adapter
        // changes.
        mRecyclerView.setHasFixedSize(true);
        // use a grid layout manager with 2 columns
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * initUX.
     */
    private void initUX() {
        //title
        title.setText(storeVisitBean.getDisplayBranchName(isDefaultLanguage));
        //observation
        if (storeVisitBean != null && storeVisitBean.getObservations() != null && !storeVisitBean.getObservations().equals("")) {
            observationEditText.setText(storeVisitBean.getObservations());
        }

        // Each edit stores the trimmed text on the visit right away. Because the watcher runs on
        // setText too, the skip flow can write its comment through the field.
        observationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means text made only of spaces is stored as an empty observation.
                storeVisitBean.setObservations(editable.toString().trim());
            }
        });

        // Focusing the field raises DataModel's add-observation flag. updateData checks that flag
        // on pause and back before handing the visit to UpdateData.
        observationEditText.setOnFocusChangeListener((view, b) -> {
            DataModel.getInstance().setIsAddObservation(true);
        });

        //submit button
        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Opens the confirmation dialog. Validation and submission begin only from its
                // positive button.
                showSubmitProcess();
            }
        });

        //skip
        skip_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Skip handling, including reasons and required images, lives in SkipPopup.
                SkipPopup();
            }
        });

        //for break
        if (storeVisitBean.isHasInPromoterModule() && storeVisitBeanPromoter != null && storeVisitBeanPromoter.isHasInPromoterModule()) {
            // Break controls are wired only under the same promoter condition used when their
            // views were found. Both history icons open the same breaks history screen.
            sw_break_in.setOnClickListener(view -> breakInPopup());
            sw_break_out.setOnClickListener(view -> breakOutPopup());
            breaks_history.setOnClickListener(view -> startActivity(new Intent(activity, DBreaksActivity.class)));
            breaks_history2.setOnClickListener(view -> startActivity(new Intent(activity, DBreaksActivity.class)));

            //check if promoter has a break or not.
            isBreak = false;
            // Break state comes from the last break in the map. An entry with no break-out time
            // means a break is still open, for example after the app was restarted mid-break, so
            // the resume overlay returns and back() stays blocked.
            if (visitBreaksList != null && visitBreaksList.size() > 0) {
                List<Map.Entry<Long, VisitBreaksBean>> list = new ArrayList<>(visitBreaksList.entrySet());
                Map.Entry<Long, VisitBreaksBean> entry = list.get(list.size() - 1);
                VisitBreaksBean bean = entry.getValue();
                if (bean.getBreakOutTime() == null) {
                    isBreak = true;
                    relativeBreakOut.setVisibility(View.VISIBLE);
                } else {
                    isBreak = false;
                    relativeBreakOut.setVisibility(View.GONE);
                }
            }
        }

        //add images of visit.
        relativeImg.setOnClickListener(view -> addImages());
    }

    /**
     * Add Images for observation and go to images Activity.
     */
    private void addImages() {
        // Sets isObservationImage so that update accepts only the images result for this request.
        // The current observation list and map go to ImagesActivity, so it starts from the
        // existing images, under the image name "observation-visit".
        isObservationImage = true;
        Intent intent = new Intent(activity, ImagesActivity.class);
        intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBean.getId());
        intent.putExtra(ImagesExtraFields.imageName.getName(), "observation-visit");
        intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) storeVisitBean.getObservationImages());
        intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) storeVisitBean.getObservationImagesMap());
        startActivity(intent);
    }

    /**
     * Popup to choose reason for skip visit.
     */
    private void SkipPopup() {
        // Shows the skip dialog, with the image requirement taken from the visit. Its image button
        // reuses addImages, so returned images also reach the dialog through update.
        if (storeVisitBean != null) {

            skipDialog.dialog(activity, isDefaultLanguage, R.string.SkipTitle, storeVisitBean.isSkipVisitRequiredImages(), new SkipDialog.onButtonDialogClickListener() {
                @Override
                public void onImgClicked(Dialog dialog) {
                    addImages();
                }

                @Override
                public void onLeftButtonClicked(Dialog dialog, Integer reason_id, String comment) {
                    // The dialog closes before the checks, so any failure is reported by a popup
                    // or by hiding the overlay.
                    dialog.dismiss();
                    // Skipping needs automatic device time and a check-in time that is consistent
                    // with now. When automatic time is off, the overlay is only hidden; a time
                    // mismatch also shows a popup.
                    if (DateTimeHelper.checkAutoDateTime(activity)) {
                        if (DateTimeHelper.checkInOutDateTime(storeVisitBean.getCheckinTime(), DateTimeHelper.getCurrentCalendar())) {

                            // A new store must finish its additional info before it can be
                            // skipped, the same rule checkData applies to a submission.
                            if (storeVisitBean.getIsNewStore() != null && storeVisitBean.getIsNewStore() && !storeVisitBean.isFinishAdditionalInfo()) {
                                linearProgressBar.setVisibility(View.GONE);
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillAdditionalInfo));
                            } else {
                                linearProgressBar.setVisibility(View.VISIBLE);
                                lblProgressBar.setText(activity.getResources().getString(R.string.submitting));
                                // The skip comment goes into the observation field, and its
                                // watcher copies it into the visit's observations before the sync
                                // bean is built from the visit below.
                                observationEditText.setText(comment);

                                //update visit bean sync before get current location
                                StoreVisitBeanSync storeVisitBeanSync = new StoreVisitBeanSync(activity, storeVisitBean);
                                // The sync bean carries the skip reason and a checkout time of
                                // now. proceed later reloads this stored bean and syncs only when
                                // the checkout time is present; a non-zero reason marks the visit
                                // as skipped.
                                storeVisitBeanSync.setSkipReasonId(reason_id);
                                storeVisitBeanSync.setCheckoutTime(DateTimeHelper.getCurrentCalendar());

                                // The bean is saved on a single-thread executor, and the decision
                                // continues on the main looper through the Handler because it
                                // touches views and starts dialogs.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());
                                executor.execute(() -> {
                                    //saving
                                    NoSqlManager.putObject(activity, storeVisitBeanSync.getDbKey(), storeVisitBeanSync);

                                    handler.post(() -> {
                                        LogsObject logsObject = new LogsObject("skip visitId: " + storeVisitBean.getId(),
                                                storeVisitBean.getBranchName() + ", reason_id: " + reason_id);
                                        new SaveLogsDB(logsObject);
                                        // A skip access request is opened when the app preference
                                        // requires one, the store is not new, and there is no
                                        // stored skip request with an id that is still valid.
                                        // Otherwise the checkout location flow runs directly.
                                        // After a request is validated,
                                        // finishReceiveRequestValidation continues with
                                        // getCheckoutLocation.
                                        if (AppPreferences.getInstance(activity).getHasSkipVisitRequest() && (storeVisitBean.getIsNewStore() == null || !storeVisitBean.getIsNewStore()) && (requestBranchAccessMap == null
                                                || requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()) == null || requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()).getRequestId() == null || !requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()).isValid())) {
                                            //request
                                            LogsObject logsObject1 = new LogsObject(" init skip request visitId: " + storeVisitBean.getId(),
                                                    storeVisitBean.getBranchName());
                                            new SaveLogsDB(logsObject1);
                                            linearProgressBar.setVisibility(View.GONE);
                                            initRequest(AccessCode.SKIP_VISIT.getId(), storeVisitBean.getScheduleId(), storeVisitBean.getScheduleDate(), storeVisitBean.getBranchCompanyId());
                                        } else {
                                            LogsObject logsObject1 = new LogsObject("submit skip visitId: " + storeVisitBean.getId(),
                                                    storeVisitBean.getBranchName());
                                            new SaveLogsDB(logsObject1);
                                            // Continues into location fetching and proceed, where
                                            // the non-zero skip reason makes the visit's module
                                            // images be deleted before syncing.
                                            getCheckoutLocation();
                                        }
                                    });
                                });
                            }
                        } else {
                            linearProgressBar.setVisibility(View.GONE);
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.CheckCheckInOutDateTime));
                        }
                    } else {
                        linearProgressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onRightButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Popup to confirm break In.
     */
    private void breakInPopup() {

        // Confirmation before a break. Only the positive callback continues, and only when
        // automatic time is on; every other button just closes the dialog.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.startYourBreak), null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // Without automatic time nothing starts, but the dialog still closes.
                        if (DateTimeHelper.checkAutoDateTime(activity)) {
                            chooseBreakInPopup();
                        }
                        dialog.dismiss();
                    }
                }, true);
    }

    /**
     * Popup to choose and start break for promoter.
     */
    private void chooseBreakInPopup() {
        // Starts the chosen break. The current time in milliseconds becomes both the map key and
        // the promoter's open break id; for example, a start at 5000 ms is stored under key 5000
        // with a null break-out time. The map goes back to the promoter bean, which onPause hands
        // to UpdateData.
        BreaksDialog.dialog(activity, isDefaultLanguage, breakTypes, (dialog_break_status, breakType) -> {
            dialog_break_status.dismiss();

            isBreak = true;
            Long breakId = DateTimeHelper.getCurrentDateInMillis();
            storeVisitBeanPromoter.setBreakId(breakId);
            visitBreaksList.put(breakId, new VisitBreaksBean(breakType.getId(), DateTimeHelper.getCurrentDateTime(), null, breakType.getName(), breakType.getAltName()));
            storeVisitBeanPromoter.setVisitBreaksList(visitBreaksList);
            relativeBreakOut.setVisibility(View.VISIBLE);

            //save data to back in case of crash
            BreakStoreId breakStoreId = new BreakStoreId(storeVisitBean.getId(), storeVisitBean.getDayNumber(), storeVisitBean.getBranchName());
            // The BreakStoreId is kept in DataModel and in storage under
            // DatabaseData.breakStoreId. breakOutPopup removes both when the break ends.
            DataModel.getInstance().setBreakStoreId(breakStoreId);
            NoSqlManager.putObject(activity, DatabaseData.breakStoreId.getKey(), breakStoreId.toJSON());

        }, true);
    }

    /**
     * Popup to end break for promoter
     */
    private void breakOutPopup() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.endYourBreak), null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // Closes the open break by stamping its break-out time and clearing the
                        // promoter's break id. When no break id is set, only the overlay, the
                        // DataModel entry and the stored BreakStoreId are cleared.
                        if (DateTimeHelper.checkAutoDateTime(activity)) {
                            isBreak = false;
                            Long breakId = storeVisitBeanPromoter.getBreakId();
                            if (breakId != null) {
                                VisitBreaksBean bean = visitBreaksList.get(breakId);
                                if (bean != null) {
                                    bean.setBreakOutTime(DateTimeHelper.getCurrentDateTime());
                                    visitBreaksList.put(breakId, bean);
                                }
                                storeVisitBeanPromoter.setVisitBreaksList(visitBreaksList);
                                storeVisitBeanPromoter.setBreakId(null);
                            }
                            relativeBreakOut.setVisibility(View.GONE);
                            // Clearing the stored BreakStoreId undoes what chooseBreakInPopup
                            // saved at break start.
                            DataModel.getInstance().setBreakStoreId(null);
                            NoSqlManager.deleteObject(activity, DatabaseData.breakStoreId.getKey());
                        }
                        dialog.dismiss();
                    }
                }, true);
    }

    /************************************************************************************************************************************************************
     *     all items method
     *************************************************************************************************************************************************************/

    /**
     * getAllItemList method.
     */
    private void getAllItemList() {

        // Submit is shown again on every rebuild, and the observation icon is refreshed before the
        // tiles are computed.
        submitButton.setVisibility(View.VISIBLE);
        addObservationImages();

        List<GridBean> data = new ArrayList<>();

        // ActionsAddingModules.addingModules fills data from the visit and module beans, and the
        // grid shows whatever it adds. The helper also reports whether the break-in row should
        // appear.
        ActionsAddingModules actionsAddingModules = new ActionsAddingModules();
        actionsAddingModules.addingModules(activity, data, storeVisitBean.getIsNewStore(), storeVisitBean.getIsOffsiteVisit(), storeVisitBean, storeVisitBeanData, storeVisitClientInfoBean, storeVisitBeanSaleOrder,
                storeVisitBeanPromoter, storeVisitBeanChildPromoter, storeVisitBeanCheckListData, storeVisitBeanCheckList, storeVisitBeanSuggestedSalesOrderData,
                storeVisitBeanSuggestedSalesOrder, storeVisitBeanPromotions, storeVisitBeanCompetitors, storeVisitBeanSOSData, storeVisitBeanSOS, storeVisitBeanBDA,
                storeVisitBeanDelivery, storeVisitBeanReturn, storeVisitBeanStockData, storeVisitBeanStock, storeVisitBeanTrackingExpires,
                storeVisitBeanPriceCollection, storeVisitBeanLeaflet, storeVisitBeanInvoiceCollection, storeVisitBeanPictureOfSuccess, storeVisitBeanPictureOfSuccessData, storeVisitBeanPOSMaterials, storeVisitBeanPOSMaterialsData,
                storeVisitBeanAssetManagementData, storeVisitBeanAssetManagement, storeVisitBeanMysteryShopperData, storeVisitBeanMysteryShopper, storeVisitBeanPerformanceEvaluationData, storeVisitBeanPerformanceEvaluation);

        // The break-in row needs both the helper's flag and the promoter bean offering breaks.
        if (actionsAddingModules.isCheckingLinearBreakInVisibility() && storeVisitBeanPromoter.isHasBreak()) {
            linearBreakIn.setVisibility(View.VISIBLE);
        }

        // An empty tile list leaves the previous adapter in place instead of clearing the grid.
        if (data.size() > 0) {
            rcAdapter = new GridViewAdapter(activity, data);
            mRecyclerView.setAdapter(rcAdapter);
        }
    }

    /**
     * adapter Listener of REcycler ITEM.
     */
    private void adapterListener() {
        // Tile names are string resource ids, so each branch compares the item's name with an
        // R.string constant. All the checks run for one tap, but at most one name matches.
        if (rcAdapter != null) {
            rcAdapter.setOnItemClickListener(item -> {
                if (item != null && item.getName() != null) {

                    Intent intent;

                    if (item.getName().equals(R.string.SaleOrder)) {
                        if (ifSaleOrderSelectable) {
                            intent = new Intent(activity, SaleOrderActivity.class);
                            // With nothing in progress (no products, no serial numbers, no current
                            // order) and exactly one saved order, that order is copied into the
                            // current order through SaleOrder.setNewSO and opened for editing. A
                            // current order whose number is in the order map also opens for
                            // editing. Otherwise the new-order screen opens.
                            if ((storeVisitBeanSaleOrder.getProductMap() == null || storeVisitBeanSaleOrder.getProductMap().size() == 0) && (storeVisitBeanSaleOrder.getSerialNumberList() == null || storeVisitBeanSaleOrder.getSerialNumberList().size() == 0)
                                    && storeVisitBeanSaleOrder.getCurrentSaleOrder() == null && (storeVisitBeanSaleOrder.getSaleOrders() != null && storeVisitBeanSaleOrder.getSaleOrders().size() == 1)) {
                                //go to edit SO
                                storeVisitBeanSaleOrder.setCurrentSaleOrder(SaleOrder.setNewSO(storeVisitBeanSaleOrder.getSaleOrders().get(0)));
                                intent = new Intent(activity, EditSaleOrderActivity.class);
                            } else if (storeVisitBeanSaleOrder.getCurrentSaleOrder() != null && storeVisitBeanSaleOrder.getSaleOrders() != null) {
                                String SO_NUMBER = storeVisitBeanSaleOrder.getCurrentSaleOrder().getNumber();
                                Map<String, SaleOrder> saleOrdersMap = storeVisitBeanSaleOrder.getSaleOrdersMap();
                                if (SO_NUMBER != null && !SO_NUMBER.equals("") && saleOrdersMap != null && saleOrdersMap.get(SO_NUMBER) != null) {
                                    //go to edit SO
                                    intent = new Intent(activity, EditSaleOrderActivity.class);
                                }
                            }

                            intent.putExtra("hideAddNewSaleOrder", false);
                            startActivity(intent);
                        } else {
                            // A disabled tile shows the reason from getData or the campaign
                            // listener, for example " ( Employee Number. ) ", between two fixed
                            // strings.
                            String err = activity.getResources().getString(R.string.disableModule) + " ( " + notSelectableMsg + ". ) " + activity.getResources().getString(R.string.ContactYourManager);
                            AppHelper.popupHelper(activity, err);
                        }
                    }

                    if (item.getName().equals(R.string.Receipts)) {
                        if (ifReceiptSelectable) {
                            Intent intent1 = new Intent(activity, ReceiptActivity.class);
                            startActivity(intent1);
                        } else {
                            String err = activity.getResources().getString(R.string.disableModule) + " ( " + notSelectableMsg + ". ) " + activity.getResources().getString(R.string.ContactYourManager);
                            AppHelper.popupHelper(activity, err);
                        }
                    }
                    if (item.getName().equals(R.string.Visitors)) {
                        if (ifVisitorsSelectable) {
                            Intent intent1 = new Intent(activity, VisitorsActivity.class);
                            startActivity(intent1);
                        } else {
                            String err = activity.getResources().getString(R.string.disableModule) + " ( " + notSelectableMsg + ". ) " + activity.getResources().getString(R.string.ContactYourManager);
                            AppHelper.popupHelper(activity, err);
                        }
                    }
                    // Share of shelf and BDA ask for confirmation before their first audit; the
                    // Conf methods below handle both.
                    if (item.getName().equals(R.string.shareOfShelf)) {
                        ConfStartAuditSOS();
                    }
                    if (item.getName().equals(R.string.BDA)) {
                        ConfStartAuditBDA();
                    }


                    if (item.getName().equals(R.string.returnn)) {
                        // The return screen is told it was opened from the return module. With
                        // multi-returns the list screen opens. Otherwise the operational return
                        // becomes current: a finished one opens its summary, and an unfinished or
                        // missing one opens the add-items screen. A null return bean ignores the
                        // tap.
                        if (storeVisitBeanReturn != null) {
                            storeVisitBeanReturn.setOpenSourceId(ReturnSource.RETURN_MODULE.getId());
                            //if can have multi returns
                            if (storeVisitBeanReturn.isCanAddMultiReturns()) {
                                intent = new Intent(activity, ReturnActivity.class);
                            } else {
                                //handle return beans
                                Map<Long, ReturnBean> returnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
                                if (returnBeanMap == null) {
                                    returnBeanMap = new LinkedHashMap<>();
                                }
                                ReturnBean bean = returnBeanMap.get(storeVisitBeanReturn.getOperationalReturnId());
                                //set current return
                                storeVisitBeanReturn.setCurrentReturn(bean);
                                //go to summary
                                if (bean != null && bean.isHasFinished()) {
                                    intent = new Intent(activity, SummaryReturnItemsActivity.class);
                                } else {
                                    intent = new Intent(activity, AddReturnItemsActivity.class);
                                }
                            }
                            startActivity(intent);
                        }
                    }
                    if (item.getName().equals(R.string.stockCount)) {
                        intent = new Intent(activity, StockCountActivity.class);
                        // Stock count opens in delisted mode when the stock data has no listed
                        // placement types but does have NL ones.
                        if (storeVisitBeanStock != null && storeVisitBeanStockData != null && (storeVisitBeanStockData.getPlacementHierarchyTypes() == null || storeVisitBeanStockData.getPlacementHierarchyTypes().size() <= 0) && (storeVisitBeanStockData.getPlacementHierarchyTypesNL() != null && storeVisitBeanStockData.getPlacementHierarchyTypesNL().size() > 0)) {
                            intent.putExtra("isDelisted", true);
                        }
                        startActivity(intent);
                    }
                    // The expiry audit tile applies the same delisted rule to the expiry data.
                    if (item.getName().equals(R.string.ExpiryAudit)) {
                        intent = new Intent(activity, AuditExpiresActivity.class);
                        if (storeVisitBeanTrackingExpires != null && (storeVisitBeanTrackingExpires.getPlacementHierarchyTypes() == null
                                || storeVisitBeanTrackingExpires.getPlacementHierarchyTypes().size() <= 0) && (storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL().size() > 0)) {
                            intent.putExtra("isDelisted", true);

                        }
                        startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {
        // getData runs on every resume, so data changed in module screens is reloaded and the
        // views, listeners and grid are rebuilt.
        super.onResume();
        getData();
    }

    /**
     * confirm to start BDA audit.
     */
    private void ConfStartAuditBDA() {
        //go to BDA activity
        Intent intent = new Intent(activity, BDAActivity.class);

        // Once the BDA audit has started, the screen opens directly. Otherwise the positive button
        // marks it started first, which also makes its items eligible for sync when BDA is not
        // mandatory.
        if (storeVisitBeanBDA.isAuditBDA()) {
            startActivity(intent);
        } else {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.confStartBDA), null, null, null,
                    R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            storeVisitBeanBDA.setAuditBDA(true);
                            //goTo BDA
                            Intent intent = new Intent(activity, BDAActivity.class);
                            startActivity(intent);
                        }
                    }, true);
        }
    }

    /**
     * Confirm to start audit for Share Of Shelf.
     */
    private void ConfStartAuditSOS() {
        //go to SOS activity
        if (storeVisitBeanSOS.isAuditSOS()) {
            // Same pattern as BDA. The share-of-shelf flag set here is one of the two conditions
            // that let its entries into the sync bean.
            startActivity(new Intent(activity, ShareOfShelfActivity.class));
        } else {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.confStartSOS), null, null, null,
                    R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            storeVisitBeanSOS.setAuditSOS(true);
                            //goTo SOS
                            Intent intent = new Intent(activity, ShareOfShelfActivity.class);
                            startActivity(intent);
                        }
                    }, true);
        }
    }

    /**
     * Show Popup for click submit button.
     */
    private void showSubmitProcess() {
        // The overlay is shown before checkData, so every failing branch in checkData hides it
        // again.
        if (storeVisitBean != null) {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.confSubmit) + " " +
                            storeVisitBean.getDisplayBranchName(isDefaultLanguage) + " " + activity.getResources().getString(R.string.visit), null, null, null,
                    R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            if (storeVisitBean != null) {
                                linearProgressBar.setVisibility(View.VISIBLE);
                                lblProgressBar.setText(activity.getResources().getString(R.string.submitting));
                                // Runs every gate and, when all pass, builds and saves the sync
                                // bean.
                                checkData();

                            }
                            dialog.dismiss();
                        }
                    }, true);
        }
    }

    /**
     * Check data for all modules and show error if exist.
     */
    private void checkData() {
        // Gate order: automatic time, check-in against now, finished additional info, distributor,
        // module errors, then minimum duration. Each failure hides the overlay and stops, and only
        // the time check fails without a popup.
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            if (DateTimeHelper.checkInOutDateTime(storeVisitBean.getCheckinTime(), DateTimeHelper.getCurrentCalendar())) {

                // Additional info must be finished for every submit. The skip flow requires it
                // only for new stores.
                if (storeVisitBean.isFinishAdditionalInfo()) {
                    // A missing distributor blocks submission only when the visit requires one,
                    // enables the list, and the list is non-empty.
                    if (storeVisitBean.getDistributorId() != null || !storeVisitBean.isHasDistributorRequired() || !storeVisitBean.isHasDistributorList() || distributorList == null || distributorList.size() <= 0) {

                        // ActionsHelper.CheckData takes every module bean and reports an error
                        // flag plus one combined message.
                        ActionsHelper.CheckData checkData = new ActionsHelper.CheckData().invoke(activity, isDefaultLanguage, storeVisitBeanData,
                                storeVisitClientInfoBean, storeVisitBean, storeVisitAuditData, storeVisitBeanPreAudit,
                                storeVisitBeanStockReplenishment, storeVisitBeanProductAudit, storeVisitBeanImagesAudit, storeVisitBeanSaleOrder, storeVisitBeanPromoter,
                                storeVisitBeanSurvey, storeVisitBeanCheckListData, storeVisitBeanCheckList, storeVisitBeanSuggestedSalesOrderData,
                                storeVisitBeanSuggestedSalesOrder, storeVisitBeanPlanogramData, storeVisitBeanPlanogram, storeVisitBeanImageSet,
                                storeVisitBeanPromotions, storeVisitBeanCompetitorsData, storeVisitBeanCompetitors, storeVisitBeanSOSData,
                                storeVisitBeanSOS, storeVisitBeanBDA, storeVisitBeanDelivery, storeVisitBeanReturn, storeVisitBeanStockData, storeVisitBeanStock, storeVisitBeanTrackingExpires,
                                storeVisitBeanPriceCollection, storeVisitBeanLeaflet, storeVisitBeanInvoiceCollection, storeVisitBeanPictureOfSuccessData, storeVisitBeanPictureOfSuccess,
                                storeVisitBeanPOSMaterialsData, storeVisitBeanPOSMaterials, storeVisitBeanMysteryShopperData, storeVisitBeanMysteryShopper,
                                storeVisitBeanPerformanceEvaluationData, storeVisitBeanPerformanceEvaluation
                        );
                        boolean isExistError = checkData.isExistError();
                        StringBuilder err = checkData.getMsg();
                        // Any module error shows the whole message at once and leaves the visit
                        // unsubmitted.
                        if (isExistError) {
                            linearProgressBar.setVisibility(View.GONE);
                            AppHelper.popupHelper(activity, err.toString());
                        } else {

                            //check if we need min time per visit.
                            try {
                                // The minimum duration applies to planned visits unless a PE
                                // status exists and reports unavailable. The visit's own value
                                // wins, and the schedule store's value is used only when the visit
                                // has none.
                                if (storeVisitBean.isPlanned() && (storeVisitBeanPerformanceEvaluation == null || storeVisitBeanPerformanceEvaluation.getPeVisitBean() == null ||
                                        storeVisitBeanPerformanceEvaluation.getPeVisitBean().getPeStatusBean() == null || storeVisitBeanPerformanceEvaluation.getPeVisitBean().getPeStatusBean().getAvailable())) {
                                    Integer minTimePerVisit = storeVisitBean.getMinTimePerVisit();
                                    if (minTimePerVisit == null && store != null && store.getMinTimePerVisit() != null) {
                                        minTimePerVisit = store.getMinTimePerVisit();
                                    }
                                    //check if need to use this functionality
                                    if (AppPreferences.getInstance(activity).getHasMinimumVisitDuration() ) {
                                        // Minutes are whole numbers because of integer division.
                                        // Checking in at 10:00 and submitting at 10:17:45 gives
                                        // 1065000 ms and 17 minutes; with a minimum of 30 the
                                        // popup reports 13 remaining and the method returns. Equal
                                        // or longer durations are logged and continue.
                                        if (minTimePerVisit != null) {
                                            //get current Date Time
                                            Date currentDateTime = DateTimeHelper.getCurrentDateTime();
                                            //get start date time of visit
                                            Date startVisitTime =  storeVisitBean.getCheckinTime().getTime();
                                            //Compares two dates : get the time difference in millis
                                            long diff = currentDateTime.getTime() - startVisitTime.getTime();
                                            //to minutes
                                            long diffMinutes = diff / 1000 / 60;

                                            //compare diff and minimum minutes.
                                            if (minTimePerVisit > diffMinutes) {
                                                long remainingMinutes = minTimePerVisit - diffMinutes;
                                                //lets send logs
                                                LogsObject logsObject = new LogsObject("checking min time per visitId: " + AppPreferencesStatic.getInstance(activity).getCurrentStoreId() ,
                                                        "currentDateTime: " + currentDateTime + ", startVisitTime: " + startVisitTime + ", diff: " + diff + ", diffMinutes: " + diffMinutes + ", minTimePerVisit: " + minTimePerVisit + ", remainingMinutes: " + remainingMinutes);
                                                new MinTimePerVisitLogs(logsObject);

                                                //show popup
                                                linearProgressBar.setVisibility(View.GONE);
                                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.MinimumVisitDuration) + " " + remainingMinutes + " " + activity.getResources().getString(R.string.minutes));
                                                return;
                                            } else {
                                                //lets send logs
                                                LogsObject logsObject = new LogsObject("checking min time per visitId: " + AppPreferencesStatic.getInstance(activity).getCurrentStoreId() ,
                                                        "currentDateTime: " + currentDateTime + ", startVisitTime: " + startVisitTime + ", diff: " + diff + ", diffMinutes: " + diffMinutes + ", minTimePerVisit: " + minTimePerVisit + ", submit visit");
                                                new MinTimePerVisitLogs(logsObject);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in the duration check is printed and submission
                                // continues, so a null check-in time cannot block it.
                                e.printStackTrace();
                            }

                            // The observation flag is dropped because the visit now goes into the
                            // sync bean, and updateData will not hand it to UpdateData again.
                            DataModel.getInstance().setIsAddObservation(false);
                            LogsObject logsObject = new LogsObject("submit visitId: " + storeVisitBean.getId(),
                                    storeVisitBean.getBranchName());
                            new SaveLogsDB(logsObject);
                            // Builds and saves the sync bean, then starts the checkout location
                            // flow.
                            updateVisitDataToSync();
                        }

                    } else {
                        linearProgressBar.setVisibility(View.GONE);
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillDistributor));
                    }

                } else {
                    linearProgressBar.setVisibility(View.GONE);
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillAdditionalInfo));
                }
            } else {
                linearProgressBar.setVisibility(View.GONE);
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.CheckCheckInOutDateTime));
            }
        } else {
            linearProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Update all module data to Sync bean then start sync with connection confirm.
     */
    private void updateVisitDataToSync() {

        //update visit bean sync before get current location
        StoreVisitBeanSync storeVisitBeanSync = new StoreVisitBeanSync(activity, storeVisitBean);
        // A submitted visit carries no skip reason, which lets proceed tell submits from skips.
        // The checkout time is stamped now, before any location is fetched.
        storeVisitBeanSync.setSkipReasonId(null);
        storeVisitBeanSync.setCheckoutTime(DateTimeHelper.getCurrentCalendar());

        //update client info modules
        if (storeVisitClientInfoBean != null && storeVisitClientInfoBean.getEditClientInfoMap() != null && storeVisitClientInfoBean.getEditClientInfoMap().size() > 0) {
            // Edited client info is wrapped as the customer edit-info dynamic form, with the edit
            // map's values passed both as a list and as the map.
            DynamicCustomFormInfoBean dynamicCustomFormInfoBean = new DynamicCustomFormInfoBean(null, DynamicFormNames.CUSTOMER_EDIT_INFO_FORM.getName(), new ArrayList<>(storeVisitClientInfoBean.getEditClientInfoMap().values()), storeVisitClientInfoBean.getEditClientInfoMap());
            storeVisitBeanSync.setDynamicCustomFormInfoBean(dynamicCustomFormInfoBean);
        }

        // Only additional-info answers that have values, image refs or image ids are sent. The
        // taken-answer list is rebuilt from scratch on each submit.
        if (storeVisitClientInfoBean != null && storeVisitClientInfoBean.getEditAdditionalInfoNewClient() != null && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap() != null && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap().size() > 0) {
            //get all answers
            storeVisitClientInfoBean.getEditAdditionalInfoNewClient().setSurveyTakenAnswerParams(new ArrayList<>());
            for (Map.Entry<Integer, SurveyAnswerBean> entry : storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap().entrySet()) {
                SurveyAnswerBean bean = entry.getValue();
                if (bean != null && ((bean.getValues() != null && bean.getValues().size() > 0) || (bean.getImageRef() != null && bean.getImageRef().size() > 0) || (bean.getImageIds() != null && bean.getImageIds().size() > 0))) {
                    storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyTakenAnswerParams().add(bean);
                }
            }
            //set endTime of additional info if it is not set yet
            if (storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyTakenAnswerParams().size() > 0 && storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getEndTime() == null) {
                // The end time is set once, the first time at least one answer exists, so a
                // repeated submit keeps the original time.
                storeVisitClientInfoBean.getEditAdditionalInfoNewClient().setEndTime(DateTimeHelper.getCurrentDateInMillis());
            }

            storeVisitBeanSync.setBranchSurveyBean(storeVisitClientInfoBean.getEditAdditionalInfoNewClient());
        }
        //end of update client modules

        //update preAudit Module
        List<ProductPreAuditBean> productPreAuditBeans = new ArrayList<>();
        // Pre-audit rows come from the product map only when the visit has the module. Null
        // products are passed over.
        if (storeVisitBean.isHasPreAuditModule() && storeVisitBeanPreAudit != null) {
            List<ProductBean> productBeans = new ArrayList<>();

            if (storeVisitBeanPreAudit.getProductPreAuditMap() != null) {
                //get data
                productBeans.addAll(storeVisitBeanPreAudit.getProductPreAuditMap().values());
            }

            for (ProductBean bean : productBeans) {
                if (bean != null) {
                    ProductPreAuditBean preAuditBean = new ProductPreAuditBean();

                    //Availability
                    if (bean.getYes() && bean.getQtyYes() == null && bean.getQtyStock() == null && (bean.getUomQtyStock() == null || bean.getUomQtyStock().size() <= 0)) {
                        preAuditBean.setAvailabilityId(Availability.availabilityYES.getId());
                    } else {
                        // YES carries the yes quantity, NO carries none, and LOW carries the low
                        // quantity. A product with none of the three flags is skipped by the
                        // continue below.
                        if (bean.getYes()) {
                            //YES
                            preAuditBean.setAvailabilityId(Availability.availabilityYES.getId());
                            preAuditBean.setAvailableQuantity(bean.getQtyYes());
                        } else if (bean.getNo()) {
                            //NO
                            preAuditBean.setAvailabilityId(Availability.availabilityNO.getId());
                        } else if (bean.getLow()) {
                            //LOW
                            preAuditBean.setAvailabilityId(Availability.availabilityLOW.getId());
                            preAuditBean.setAvailableQuantity(bean.getQtyLow());
                        } else {
                            continue;
                        }

                        //set itemId and do it only if availability and availableQty have value, otherwise bypass this item
                        preAuditBean.setProductId(bean.getId());
                        // Only products that reach this point get their product, section and
                        // requested quantity set and are added. For example, LOW with low quantity
                        // 2 and stock 10 sends availability LOW, quantity 2 and requested 10.
                        preAuditBean.setSectionTypeId(bean.getSectionId());
                        preAuditBean.setRequestedQuantity(bean.getQtyStock());
                        preAuditBean.setRequestedQtyUOMBean(bean.getUomQtyStock());

                        productPreAuditBeans.add(preAuditBean);
                    }
                }
            }
        }

        //set
        storeVisitBeanSync.setProductPreAudits(productPreAuditBeans.size() > 0 ? productPreAuditBeans : null);
        //end of pre Audit

        //update stock movement Module
        List<StockMovementAuditBean> stockMovementAuditBeans = new ArrayList<>();
        // Rows come from the replenishment audit map only when the visit has the stock-movement
        // audit module.
        if (storeVisitBean.isHasStockMovementAuditModule() && storeVisitBeanStockReplenishment != null && storeVisitBeanStockReplenishment.getAuditStockMap() != null && storeVisitBeanStockReplenishment.getAuditStockMap().size() > 0) {
            for (Map.Entry<Long, ProductObj> entry : storeVisitBeanStockReplenishment.getAuditStockMap().entrySet()) {

                // A stock-movement row is sent when it has a non-empty description or any
                // quantity. A row without a UOM map is sent with an empty UOM list.
                if ((entry.getValue().getDescription() != null && !entry.getValue().getDescription().equals("")) || entry.getValue().getProductActualQty() != null || (entry.getValue().getProductUomQty() != null && entry.getValue().getProductUomQty().size() > 0) || entry.getValue().getProductExpectedQty() != null) {

                    // The UOM quantities are copied out of the map as a list, and the comment
                    // travels with the quantities.
                    StockMovementAuditBean bean = new StockMovementAuditBean(entry.getValue().getId(), entry.getValue().getProductExpectedQty(), entry.getValue().getProductActualQty(),
                            entry.getValue().getProductUomQty() != null ? new ArrayList<>(entry.getValue().getProductUomQty().values()) : new ArrayList<>(), entry.getValue().getComment());

                    stockMovementAuditBeans.add(bean);
                }

            }
        }
        //set
        storeVisitBeanSync.setStockMovements(stockMovementAuditBeans.size() > 0 ? stockMovementAuditBeans : null);

        //end of movements

        //update ProductAudit Module
        List<ProductAuditBean> productAuditBeans = new ArrayList<>();
        List<VisitShelfCapacityBean> visitShelfCapacityBeans = new ArrayList<>();
        List<VisitPlacementConfirmedFirstLevelBean> visitPlacementConfirmedFirstLevelBeans = new ArrayList<>();
        // Product audit rows, shelf capacities and first-level confirmations are collected in one
        // pass. All three lists start empty, so a visit without the module sends none of them.
        if (storeVisitBean != null && storeVisitBean.isHasAuditModule() && storeVisitBeanProductAudit != null) {
            List<ProductBean> productBeans = new ArrayList<>();

            if (storeVisitBeanProductAudit.getProductAuditMap() != null) {
                //get data
                productBeans.addAll(storeVisitBeanProductAudit.getProductAuditMap().values());
            }

            for (ProductBean bean : productBeans) {
                if (bean != null) {
                    ProductAuditBean productAuditBean = new ProductAuditBean();

                    //Availability
                    if (bean.getYes() && bean.getQtyYes() == null && bean.getQtyStock() == null) {
                        productAuditBean.setAvailability(Availability.availabilityYES.getId());
                    } else {
                        // Flags are applied in the order YES, NO, NL, OVS, LOW, so when several
                        // are set the last one wins. For example, YES with quantity 4 and LOW with
                        // quantity 1 sends LOW with quantity 1.
                        if (bean.getYes() && bean.getQtyYes() != null) {
                            //YES
                            productAuditBean.setAvailability(Availability.availabilityYES.getId());
                            productAuditBean.setQuantity(bean.getQtyYes());
                        }

                        if (bean.getNo()) {
                            //NO
                            productAuditBean.setAvailability(Availability.availabilityNO.getId());
                            //get reason
                            productAuditBean.setUnavailabilityReasonId(bean.getUnavailabilityReasonId());
                        }

                        // NL sets only availability and keeps any quantity set by an earlier flag.
                        if (bean.getNl()) {
                            //NL
                            productAuditBean.setAvailability(Availability.availabilityNL.getId());
                        }

                        //OVS
                        if (bean.getOVS()) {
                            productAuditBean.setAvailability(Availability.availabilityOVS.getId());
                            productAuditBean.setQuantity(bean.getQtyAudit());
                        }

                        if (bean.getLow()) {
                            productAuditBean.setAvailability(Availability.availabilityLOW.getId());
                            productAuditBean.setQuantity(bean.getQtyLow());
                        }

                        //set itemId and do it only if availability and availableQty have value, otherwise bypass this item
                        productAuditBean.setProductId(bean.getId());
                        productAuditBean.setSectionTypeId(bean.getSectionId());
                        productAuditBean.setStockVal(bean.getQtyStock());

                        // This branch has no skip, so a product that reaches it is added even when
                        // none of its flags is set.
                        productAuditBeans.add(productAuditBean);
                    }

                    //shelfCapacity
                    if (bean.getShelfCapacity() != null) {
                        VisitShelfCapacityBean shelfCapacityBean = new VisitShelfCapacityBean();
                        shelfCapacityBean.setItemId(bean.getId());
                        shelfCapacityBean.setPlacementId(bean.getSectionId());
                        shelfCapacityBean.setCapacity(bean.getShelfCapacity());

                        visitShelfCapacityBeans.add(shelfCapacityBean);
                    }
                }
            }

            //handle first level audit
            if (storeVisitBeanProductAudit.isProductAudit_hasFirstLevelAudit()) {
                // First-level confirmations: the audit structure defaults to catBrandItem,
                // brand-first structures send the confirmed ids as brands, and the others send
                // them as categories, keyed by placement id. This branch also clears the
                // placement-id list, so with first-level audit on, the placement ids set on the
                // sync bean below are null.
                Integer structureType = storeVisitAuditData.getAuditStructureType();
                if (structureType == null) {
                    structureType = StructureType.catBrandItem.getId();
                }

                //set first Level
                if (storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds() != null && storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().size() > 0) {
                    for (Map.Entry<Long, ? extends Collection<Long>> entry : storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds().entrySet()) {
                        // The collection is copied into a new list for each placement before it is
                        // wrapped.
                        ArrayList<Long> firstLevelIds = new ArrayList<>(entry.getValue());
                        //check
                        if (structureType.equals(StructureType.brandItem.getId()) || structureType.equals(StructureType.brandCatSubCatItem.getId())) {
                            //brand
                            visitPlacementConfirmedFirstLevelBeans.add(new VisitPlacementConfirmedFirstLevelBean(entry.getKey(), null, firstLevelIds));
                        } else {
                            //category
                            visitPlacementConfirmedFirstLevelBeans.add(new VisitPlacementConfirmedFirstLevelBean(entry.getKey(), firstLevelIds, null));
                        }
                    }
                }

                //clear previous item list
                storeVisitBeanProductAudit.setProductAuditPlacementIds(new ArrayList<>());
            }

        }
        //set
        storeVisitBeanSync.setProductAudits(productAuditBeans.size() > 0 ? productAuditBeans : null);
        // addAudit, set below, is true when any product row, placement id or first-level
        // confirmation is sent.
        storeVisitBeanSync.setVisitShelfCapacityBeans(visitShelfCapacityBeans.size() > 0 ? visitShelfCapacityBeans : null);
        //set first Level Audit
        storeVisitBeanSync.setProductAuditFilterParams(visitPlacementConfirmedFirstLevelBeans.size() > 0 ? visitPlacementConfirmedFirstLevelBeans : null);
        //set change rate audit
        storeVisitBeanSync.setProductAuditPlacementIds(storeVisitBeanProductAudit != null && storeVisitBeanProductAudit.getProductAuditPlacementIds() != null && storeVisitBeanProductAudit.getProductAuditPlacementIds().size() > 0 ? storeVisitBeanProductAudit.getProductAuditPlacementIds() : null);
        //set addAudit
        storeVisitBeanSync.setAddAudit(productAuditBeans.size() > 0 ||
                (storeVisitBeanProductAudit != null && storeVisitBeanProductAudit.getProductAuditPlacementIds() != null && storeVisitBeanProductAudit.getProductAuditPlacementIds().size() > 0) ||
                visitPlacementConfirmedFirstLevelBeans.size() > 0);
        //end of audit

        //update suggested sale order new Module
        List<VisitSuggestedSalesOrderBean> visitSuggestedSalesOrderBeans = new ArrayList<>();
        // A child row is sent when it has a requested quantity and either the item has no units of
        // measure or the row names a unit. For example, an item with units and a row of quantity 6
        // but no unit is dropped.
        if (storeVisitBean.isHasSuggestedSalesModuleModule() && storeVisitBeanSuggestedSalesOrder != null) {
            for (Map.Entry<Long, SuggestedSalesOrderItemBean> entry : storeVisitBeanSuggestedSalesOrder.getVisitSuggestedSaleOrderMap().entrySet()) {
                SuggestedSalesOrderItemBean itemBean = entry.getValue();

                if (itemBean.getSuggestedSaleOrderChildItemBeans().size() > 0) {
                    for (SuggestedSalesOrderChildItemBean bean : itemBean.getSuggestedSaleOrderChildItemBeans()) {
                        //save only if requestedQty has value and checking on unit if main item has UOM
                        if (bean.getRequestedQuantity() != null && ((itemBean.getUnitOfMeasures() == null || itemBean.getUnitOfMeasures().size() == 0)
                                || (itemBean.getUnitOfMeasures() != null && itemBean.getUnitOfMeasures().size() > 0 && bean.getUnitId() != null))) {

                            VisitSuggestedSalesOrderBean visitSuggestedSalesOrderBean = new VisitSuggestedSalesOrderBean(bean);
                            visitSuggestedSalesOrderBeans.add(visitSuggestedSalesOrderBean);
                        }
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setSuggestedSalesOrder(visitSuggestedSalesOrderBeans.size() > 0 ? visitSuggestedSalesOrderBeans : null);
        //end of suggested sale order

        //update itemToList Module
        List<ProductAuditBean> auditBeanList = new ArrayList<>();
        // Only products marked YES are listed, with their notes. The rest are left out, and an
        // empty result is sent as null.
        if (storeVisitBean.isHasItemToListModule() && storeVisitBeanItemToList != null) {
            List<ProductBean> productBeans = new ArrayList<>(storeVisitBeanItemToList.getProductsToListMap().values());

            for (ProductBean bean : productBeans) {
                if (bean != null) {
                    ProductAuditBean productAuditBean = new ProductAuditBean();
                    //Availability
                    if (bean.getYes()) {
                        productAuditBean.setAvailability(Availability.availabilityYES.getId());
                        productAuditBean.setNotes(bean.getNotes());
                        //set itemId and do it only if availability has value, otherwise bypass this item
                        productAuditBean.setProductId(bean.getId());
                        productAuditBean.setSectionTypeId(bean.getSectionId());
                        auditBeanList.add(productAuditBean);
                    }
                }
            }
        }
        //set
        storeVisitBeanSync.setProductsToList(auditBeanList.size() > 0 ? auditBeanList : null);
        //end of ItemToList

        //update Barcodes Audit Module
        List<PlacementBarcodesAudit> barcodesAudits = new ArrayList<>();
        // Each placement with at least one scanned barcode becomes one PlacementBarcodesAudit.
        if (storeVisitBean.isHasBarcodesAuditModule() && storeVisitBeanBarcodesAudit != null) {

            if (storeVisitBeanBarcodesAudit != null) {
                for (Map.Entry<Long, List<String>> entry : storeVisitBeanBarcodesAudit.getBarcodeAuditMap().entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        PlacementBarcodesAudit barcodesAudit = new PlacementBarcodesAudit(entry.getKey(), entry.getValue());
                        barcodesAudits.add(barcodesAudit);
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setBarcodeAudits(barcodesAudits.size() > 0 ? barcodesAudits : null);
        //end of Barcodes audit

        //update Images Audit Module, before and After visit Images.
        List<VisitImageBean> imageAudits = new ArrayList<>();
        // Before and after images are sent together in one list. Clearing each bean's imageRef
        // changes the stored module beans themselves, not copies.
        if ((storeVisitBean.isHasTakeBeforeImages() || storeVisitBean.isHasTakeAfterImages()) && storeVisitBeanImagesAudit != null) {

            if (storeVisitBeanImagesAudit != null) {
                if (storeVisitBeanImagesAudit.getBeforeVisitImages() != null && storeVisitBeanImagesAudit.getBeforeVisitImages().size() > 0) {
                    for (VisitImageBean bean : storeVisitBeanImagesAudit.getBeforeVisitImages()) {
                        //to make api send only one imageRef
                        bean.setImageRef(null);
                    }
                    imageAudits.addAll(storeVisitBeanImagesAudit.getBeforeVisitImages());
                }
                if (storeVisitBeanImagesAudit.getAfterVisitImages() != null && storeVisitBeanImagesAudit.getAfterVisitImages().size() > 0) {
                    for (VisitImageBean bean : storeVisitBeanImagesAudit.getAfterVisitImages()) {
                        //to make api send only one imageRef
                        bean.setImageRef(null);
                    }
                    imageAudits.addAll(storeVisitBeanImagesAudit.getAfterVisitImages());
                }

            }
        }
        //set data
        storeVisitBeanSync.setVisitImages(imageAudits.size() > 0 ? imageAudits : null);
        //end of Images audit

        //update planogram Module
        List<VisitPlanogram> planogramList = new ArrayList<>();
        // Entries without availability are dropped. A selected remark with an id becomes a remark
        // bean whose answers are rebuilt from the answer map, leaving out null answers.
        if (storeVisitBean.isHasPlanogramAuditModule() && storeVisitBeanPlanogramData != null && storeVisitBeanPlanogramData.isHasPlanogramAudit()) {
            if (storeVisitBeanPlanogram != null && storeVisitBeanPlanogram.getVisitPlanogramMap() != null && storeVisitBeanPlanogram.getVisitPlanogramMap().size()> 0) {
                for (Map.Entry<Long, VisitPlanogram> entry : storeVisitBeanPlanogram.getVisitPlanogramMap().entrySet()) {
                    VisitPlanogram bean = entry.getValue();
                    if (bean.getAvailability() != null) {
                        //remark selected
                        if (bean.getPlanogramRemarkSelected() != null && bean.getPlanogramRemarkSelected().getId() != null) {
                            VisitPlanogramRemarkBean remarkBean = new VisitPlanogramRemarkBean();
                            remarkBean.setId(bean.getPlanogramRemarkSelected().getId());

                            //answers
                            List<RemarkAnswerBean> answersTypes = new ArrayList<>();
                            if (bean.getAnswerBeanHashMap() != null && bean.getAnswerBeanHashMap().size() > 0) {
                                for (Map.Entry<Integer, AnswerBean> answerEntry : bean.getAnswerBeanHashMap().entrySet()) {
                                    if (answerEntry.getValue() != null) {
                                        RemarkAnswerBean answerBean = RemarkAnswerBean.setNewRemarkAnswerBean(answerEntry.getValue());
                                        answersTypes.add(answerBean);
                                    }
                                }
                            }

                            // The remark is attached to the stored planogram entry itself before
                            // that entry is added.
                            remarkBean.setAnswersTypes(answersTypes);
                            //set remarks
                            bean.setRemarks(remarkBean);
                        }

                        //add new Item in list of planogram
                        planogramList.add(bean);
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setPlanogramStoreVisits(planogramList.size() > 0 ? planogramList : null);
        //end of Planogram

        //update Promotions Module
        List<VisitPromotionBean> companyPromotionBeans = new ArrayList<>();
        List competitorModels = new ArrayList<>();
        // Company promotions need an availability id. Competitor entries are copied as they are.
        if (storeVisitBeanPromotions != null) {

            if (storeVisitBeanPromotions.getPromotionsMap() != null && storeVisitBeanPromotions.getPromotionsMap().size()> 0) {
                for (Map.Entry<Integer, VisitPromotionBean> entry: storeVisitBeanPromotions.getPromotionsMap().entrySet()) {
                    VisitPromotionBean bean = entry.getValue();
                    if (bean.getAvailabilityId() != null) {
                        companyPromotionBeans.add(bean);
                    }
                }
            }
            if (storeVisitBeanPromotions.getCompetitors() != null && storeVisitBeanPromotions.getCompetitors().size()> 0) {
                competitorModels.addAll(storeVisitBeanPromotions.getCompetitors());
            }
        }
        //set data
        storeVisitBeanSync.setCompanyPromotionBeans(companyPromotionBeans.size() > 0 ? companyPromotionBeans : null);
        storeVisitBeanSync.setCompetitors(competitorModels.size() > 0 ? competitorModels : null);
        //end of Promotions

        //update Competitors
        List visitCompetitorBeans = new ArrayList<>();
        // Competitor entries are sent whole from the map's values, with no filter.
        if (storeVisitBeanCompetitors != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap() != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap().size()> 0) {
            visitCompetitorBeans.addAll(storeVisitBeanCompetitors.getVisitCompetitorBeanMap().values());
        }
        //set data
        storeVisitBeanSync.setVisitCompetitorsMobileParams(visitCompetitorBeans.size() > 0 ? visitCompetitorBeans : null);
        //end of Competitors

        //update BDA
        List<VisitBDABean> visitBDABeans = new ArrayList<>();
        // BDA items are sent only when the module is on and BDA is mandatory or was started from
        // the tile. Each item needs a non-empty actual value.
        if (storeVisitBean.isHasBDAModule() && storeVisitBeanBDA != null && storeVisitBeanBDA.getBdaItems() != null && storeVisitBeanBDA.getBdaItems().size() > 0
                && (storeVisitBeanBDA.isHasBDAMandatory() || storeVisitBeanBDA.isAuditBDA())) {

            for (Map.Entry<Long, List<BDABranchItemBean>> entry : storeVisitBeanBDA.getBdaItems().entrySet()) {
                List<BDABranchItemBean> beans = entry.getValue();
                if (beans != null && beans.size() > 0) {
                    for (BDABranchItemBean bean: beans) {
                        if (bean.getActualValue() != null && !bean.getActualValue().equals("")) {
                            VisitBDABean visitBDABean = VisitBDABean.setNewVisitBDABean(bean);
                            visitBDABeans.add(visitBDABean);
                        }
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setBdaAgreementMobileParams(visitBDABeans.size() > 0 ? visitBDABeans : null);
        //end of BDA

        //update shareOfShelf
        List<VisitShareOfShelf> visitShareOfShelfList = new ArrayList<>();
        // Share-of-shelf entries need the module, data for both beans, and either mandatory status
        // or a started audit.
        if (storeVisitBean.isHasShareOfShelfModule() && storeVisitBeanSOSData != null && storeVisitBeanSOS != null && storeVisitBeanSOS.getVisitSOSMap() != null && storeVisitBeanSOS.getVisitSOSMap().size() > 0
                && (storeVisitBeanSOSData.isHasSOSMandatory() || storeVisitBeanSOS.isAuditSOS())) {

            for (Map.Entry<Integer, VisitShareOfShelf> entry: storeVisitBeanSOS.getVisitSOSMap().entrySet()) {
                VisitShareOfShelf bean = entry.getValue();

                // An entry is sent when it has a competitor map, a brand map, an owned or full
                // category value, or a non-empty comment.
                if (((bean.getCompetitorsShareOfShelfMap() != null && bean.getCompetitorsShareOfShelfMap().size() > 0) || (bean.getBrandShareOfShelfMap() != null && bean.getBrandShareOfShelfMap().size() > 0) || bean.getOwnedCategoryValue() != null || bean.getFullCategoryValue() != null || (bean.getComment() != null && !bean.getComment().equals("")))) {
                    //check
                    if (bean.getCompetitorsShareOfShelfMap() == null && bean.getOwnedCategoryValue() == null && bean.getFullCategoryValue() == null) {
                        // An entry without a competitor map and without both category values loses
                        // its unit id.
                        bean.setUnitId(null);
                    }

                    //set for brands
                    if (bean.getBrandShareOfShelfMap() != null && bean.getBrandShareOfShelfMap().size() > 0) {
                        // The maps are copied into the list fields that go into the sync bean, and
                        // rebuilt fresh on each submit.
                        bean.setBrandShareOfShelfList(new ArrayList<>());
                        bean.getBrandShareOfShelfList().addAll(bean.getBrandShareOfShelfMap().values());
                    }

                    //set for competitors
                    if (bean.getCompetitorsShareOfShelfMap() != null && bean.getCompetitorsShareOfShelfMap().size() > 0) {
                        bean.setShareOfShelfCompetitors(new ArrayList<>());
                        bean.getShareOfShelfCompetitors().addAll(bean.getCompetitorsShareOfShelfMap().values());
                    }

                    visitShareOfShelfList.add(bean);
                }
            }
        }

        //set data
        storeVisitBeanSync.setVisitShareOfShelfList(visitShareOfShelfList.size() > 0 ? visitShareOfShelfList : null);
        //end of shareOfShelf

        //update delivery module.
        List<DeliveryBean> deliveryBeans = new ArrayList<>();
        // Each delivery with items is copied through DeliveryBean.setNewDeliveryBean, and the
        // copy's visit items get a copy of every child item. Deliveries without items are left
        // out.
        if (storeVisitBean.isHasDeliveryModule()) {
            if (storeVisitBeanDelivery != null && storeVisitBeanDelivery.getVisitDeliveryBeanMap() != null) {

                for (Map.Entry<Long, DeliveryBean> mainEntry: storeVisitBeanDelivery.getVisitDeliveryBeanMap().entrySet()) {
                    DeliveryBean deliveryBean = mainEntry.getValue();
                    if (deliveryBean != null && deliveryBean.getDeliveryItems() != null && deliveryBean.getDeliveryItems().size() > 0) {
                        DeliveryBean bean = DeliveryBean.setNewDeliveryBean(deliveryBean);

                        for (DeliveryItemBean itemBean : deliveryBean.getDeliveryItems()) {
                            if (itemBean != null && itemBean.getDeliveryChildItemBeans() != null && itemBean.getDeliveryChildItemBeans().size() > 0) {
                                for (DeliveryChildItemBean childItemBean : itemBean.getDeliveryChildItemBeans()) {
                                    bean.getVisitDeliveryItems().add(DeliveryChildItemBean.setNewDeliveryBean(childItemBean));
                                }
                            }
                        }
                        //set data
                        deliveryBeans.add(bean);
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setVisitDeliveries(deliveryBeans.size() > 0 ? deliveryBeans : null);
        //end of delivery

        //update return module.
        List<ReturnBean> returnBeans = new ArrayList<>();
        // Returns are sent for the return module or the delivery module. Each return's sendable
        // items are rebuilt from its item children, and then every value in the return map is
        // added.
        if (storeVisitBean.isHasReturnModule() || storeVisitBean.isHasDeliveryModule()) {
            if (storeVisitBeanReturn != null && storeVisitBeanReturn.getVisitReturnBeanMap() != null) {

                for (Map.Entry<Long, ReturnBean> mainEntry: storeVisitBeanReturn.getVisitReturnBeanMap().entrySet()) {
                    ReturnBean returnBean = mainEntry.getValue();
                    if (returnBean != null) {
                        // Resetting first keeps a repeated submit from adding the same children
                        // twice.
                        returnBean.setVisitReturnItems(new ArrayList<>());
                        if (returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                            for (ReturnItemBean itemBean : returnBean.getReturnItems()) {
                                if (itemBean != null && itemBean.getReturnChildItemBeans() != null && itemBean.getReturnChildItemBeans().size() > 0) {
                                    //set data
                                    returnBean.getVisitReturnItems().addAll(itemBean.getReturnChildItemBeans());
                                }
                            }
                        }
                    }
                }
                //set data
                returnBeans.addAll(storeVisitBeanReturn.getVisitReturnBeanMap().values());
            }
        }
        //set data
        storeVisitBeanSync.setVisitReturns(returnBeans.size() > 0 ? returnBeans : null);
        //end of return

        //update Object Recognition.
        ArrayList<VisitImageSet> visitImageSets = new ArrayList<>();
        // Each image set turns its refs into ordered image beans.
        if (storeVisitBean.isHasImageSetModule() && storeVisitBeanImageSet != null && storeVisitBeanImageSet.getVisitImageSetMap() != null && storeVisitBeanImageSet.getVisitImageSetMap().size() > 0) {
            for (Map.Entry<Long, VisitImageSet> entry : storeVisitBeanImageSet.getVisitImageSetMap().entrySet()) {
                VisitImageSet imageSet = entry.getValue();
                List<ImageSetBean> bean  = new ArrayList<>();
                //get all images and add it by details.
                if (imageSet != null) {
                    List<String> imageRef = imageSet.getImageRef();
                    if (imageRef != null && imageRef.size() > 0) {
                        //lets loop on each image.
                        for (int i = 0; i < imageRef.size(); i++) {
                            ImageSetBean imageSetBean = new ImageSetBean();
                            imageSetBean.setImageRef(imageRef.get(i));
                            // Positions start at 1 and horizontal indexes at 0 in one row. Three
                            // refs, for example, give positions 1, 2, 3, horizontal indexes 0, 1,
                            // 2 and vertical index 0.
                            imageSetBean.setPosition(i +1);
                            imageSetBean.setVerticalIndex(0);
                            imageSetBean.setHorizontalIndex(i);
                            bean.add(imageSetBean);
                        }
                    }
                    // Sets without any image ref are not sent.
                    if  (bean.size() > 0) {
                        //set images.
                        imageSet.setImages(bean);
                        visitImageSets.add(imageSet);
                    }
                }
            }
        }
        //set data
        storeVisitBeanSync.setVisitObjectRecognitions(visitImageSets.size() > 0 ? visitImageSets : null);
        //end of object Recognition.

        //update price Collection Module
        List<PriceCollectionItemBean> priceCollectionItemBeans = new ArrayList<>();
        if (storeVisitBean.isHasPriceCollectionModule() && storeVisitBeanPriceCollection != null && storeVisitBeanPriceCollection.getPc_Map() != null && storeVisitBeanPriceCollection.getPc_Map().size() > 0) {

            // Sort values are keyed by string. A missing sort map becomes empty, so every clone
            // then gets sort 0.
            Map<String, Integer> sort_Map = storeVisitBeanPriceCollection.getItemSort_Map();
            if (sort_Map == null) {
                sort_Map = new LinkedHashMap<>();
            }

            Map<Long, PriceCollectionItemBean> pc_Map = storeVisitBeanPriceCollection.getPc_Map();
            //get checked Items map.
            Map<Long, List<Long>> checkedIds_Map = storeVisitBeanPriceCollection.getCheckedIds_Map();

            try {
                // Only items that are both in the price map and checked, with availability set,
                // produce rows.
                if (pc_Map != null && pc_Map.size() > 0 && checkedIds_Map != null && checkedIds_Map.size() > 0) {

                    for (Map.Entry<Long, List<Long>> entry : checkedIds_Map.entrySet()) {
                        Long pcItemId = entry.getKey();
                        if (pcItemId != null) {
                            //get item by Id.
                            PriceCollectionItemBean itemBean = pc_Map.get(pcItemId);

                            if (itemBean != null && itemBean.getAvailability() != null) {
                                //get checked market items.
                                List<Long> marketChildItems = entry.getValue();
                                if (marketChildItems != null && marketChildItems.size() > 0) {
                                    // Each checked market id yields a clone with name, alt name,
                                    // parent and availability reset. Example: item 5 checked for
                                    // [5, 9] gives two clones. The first takes its sort from key
                                    // "5" and the second from "5-9", with 0 when missing.
                                    for (Long marketId : marketChildItems) {
                                        //clone.
                                        PriceCollectionItemBean clone = (PriceCollectionItemBean) itemBean.clone();

                                        //reset values.
                                        clone.setName(null);
                                        clone.setAltName(null);
                                        clone.setParentItemId(null);
                                        clone.setAvailability(null);
                                        //lets see if marketId equal to itemId or not,
                                        if (marketId.equals(pcItemId)) {
                                            //set sort value
                                            if (sort_Map.get("" + marketId) != null) {
                                                clone.setSort(sort_Map.get("" + marketId));
                                            } else {
                                                clone.setSort(0);
                                            }
                                        } else {
                                            //set sort value
                                            if (sort_Map.get(pcItemId + "-" + marketId) != null) {
                                                clone.setSort(sort_Map.get(pcItemId + "-" + marketId));
                                            } else {
                                                clone.setSort(0);
                                            }

                                            //let get list:
                                            List<Long> marketParentIds = checkedIds_Map.get(marketId);
                                            // The second clone gets parent 9 only if the checked
                                            // list stored under key 9 contains 9.
                                            if (marketParentIds != null && marketParentIds.contains(marketId)) {
                                                clone.setParentItemId(marketId);
                                            }
                                        }
                                        //set data
                                        priceCollectionItemBeans.add(clone);
                                    }
                                }
                            }
                        }
                    }


                }
            } catch (Exception e) {
                // An exception from clone or a lookup ends the loop without a message. Clones
                // added before it are still sent.
                Log.d("", "");
            }

        }
        //set data
        storeVisitBeanSync.setPriceCollectionMobileParams(priceCollectionItemBeans.size() > 0 ? priceCollectionItemBeans : null);
        //end of price collection


        //update price fishing
        storeVisitBeanSync.setPriceFishingArray(storeVisitBean.getPriceFishingArray() != null && storeVisitBean.getPriceFishingArray().size() > 0 ? storeVisitBean.getPriceFishingArray() : null);
        //end of price fishing

        //sale orders and receipts, add or edit sale order.
        if (storeVisitBeanSaleOrder != null) {
            //set data
            storeVisitBeanSync.setSaleOrders(storeVisitBeanSaleOrder.getSaleOrders() != null && storeVisitBeanSaleOrder.getSaleOrders().size() > 0 ? storeVisitBeanSaleOrder.getSaleOrders() : null);
            // Sale orders and receipts pass through unchanged, and empty lists are sent as null
            // like the other sections.
            storeVisitBeanSync.setReceipts(storeVisitBeanSaleOrder.getReceipts() != null && storeVisitBeanSaleOrder.getReceipts().size() > 0 ? storeVisitBeanSaleOrder.getReceipts() : null);
        }

        //Promotion
        if (storeVisitBeanPromoter != null) {
            //check if we have Promotion module. InPromotion module.
            if (storeVisitBeanPromoter.isHasInPromoterModule()) {
                // Campaign data from every child promoter is merged into one bean. Stock audits
                // need an end quantity, and images need campaign, type and company.
                PromoterVisitBean visitBean = new PromoterVisitBean();

                HashMap<Integer, StoreVisitBeanChildPromoter> childPromoterHashMap = storeVisitBeanPromoter.getCampaignBeanHashMap();
                if (childPromoterHashMap != null && childPromoterHashMap.size() > 0) {

                    List<StockAudit> stockAudits = new ArrayList<>();
                    List<VisitCampaignImageBean> campaignImageBeans = new ArrayList<>();
                    List<StockMovement> stockMovementList = new ArrayList<>();
                    List<VisitorsBean> visitorsBeans = new ArrayList<>();

                    for (Map.Entry<Integer, StoreVisitBeanChildPromoter> entry : childPromoterHashMap.entrySet()) {
                        StoreVisitBeanChildPromoter childPromoter = entry.getValue();
                        if (childPromoter != null) {
                            //get ChildPromoter data.

                            //audit
                            if (childPromoter.getEndStockQty() != null) {
                                for (StockAudit stockAudit : childPromoter.getEndStockQty().values()) {
                                    if (stockAudit.getEndQuantity() != null) {
                                        stockAudits.add(stockAudit);
                                    }
                                }
                            }

                            //images
                            if (childPromoter.getCampaignImages() != null && childPromoter.getCampaignImages().size() > 0) {
                                for (VisitCampaignImageBean imageBean : childPromoter.getCampaignImages()) {
                                    if (imageBean.getCampaign() != null && imageBean.getImageType() != null && imageBean.getCompany() != null) {
                                        campaignImageBeans.add(imageBean);
                                    }
                                }
                            }
                            //stock qty to be stockMovements
                            Map<Long, List<StockMovement>> stockQtyMap = childPromoter.getStockInQty();
                            // All stock-in movements are added without filtering.
                            if (stockQtyMap != null && stockQtyMap.size() > 0) {
                                for (List<StockMovement> stockMovements : stockQtyMap.values()) {
                                    stockMovementList.addAll(stockMovements);
                                }
                            }
                            //visitorList and its Sales(stockMovements)
                            if (childPromoter.getVisitorsBeans() != null && childPromoter.getVisitorsBeans().size() > 0) {
                                for (VisitorsBean visitorsBean : childPromoter.getVisitorsBeans()) {
                                    if (visitorsBean.getSales() != null && visitorsBean.getSales().size() > 0) {
                                        for (StockMovement movement : visitorsBean.getSales()) {
                                            // Visitor sales are tagged with their visitor's app id
                                            // before joining the same movement list as stock-in
                                            // movements.
                                            movement.setVisitorAppId(visitorsBean.getVisitorAppId());
                                            stockMovementList.add(movement);
                                        }
                                    }
                                }
                                visitorsBeans.addAll(childPromoter.getVisitorsBeans());
                            }
                        }
                    }

                    visitBean.setStockAudits(stockAudits);
                    visitBean.setCampaignImages(campaignImageBeans);
                    visitBean.setStockMovements(stockMovementList);
                    visitBean.setVisitors(visitorsBeans);
                }

                //breaks
                List<VisitBreaksBean> breaksBeans = new ArrayList<>();
                // Breaks are sent even when no campaign map exists.
                if (storeVisitBeanPromoter.getVisitBreaksList() != null && storeVisitBeanPromoter.getVisitBreaksList().size() > 0) {
                    breaksBeans.addAll(storeVisitBeanPromoter.getVisitBreaksList().values());
                }
                visitBean.setBreaks(breaksBeans);

                //add promotion data
                if ((visitBean.getStockAudits() != null && visitBean.getStockAudits().size() > 0) ||
                        (visitBean.getCampaignImages() != null && visitBean.getCampaignImages().size() > 0) ||
                        (visitBean.getStockMovements() != null && visitBean.getStockMovements().size() > 0) ||
                        (visitBean.getVisitors() != null && visitBean.getVisitors().size() > 0) ||
                        (visitBean.getBreaks() != null && visitBean.getBreaks().size() > 0)
                ) {
                    // The campaign bean is attached only when at least one of its five lists is
                    // non-empty.
                    storeVisitBeanSync.setCampaignVisitBean(visitBean);
                }
            }

            //Activations
            List activationSellOutBeans = new ArrayList<>();
            if (storeVisitBeanPromoter.isHasOutPromoterModule()) {
                //send the whole map of items.
                if (storeVisitBeanPromoter.getActivationSellOutHashMap() != null && storeVisitBeanPromoter.getActivationSellOutHashMap().size() > 0) {
                    // Out-promoter activation sell-outs send every value in the map.
                    activationSellOutBeans.addAll(storeVisitBeanPromoter.getActivationSellOutHashMap().values());
                }
            }

            //set data
            storeVisitBeanSync.setVisitActivationSellOuts(activationSellOutBeans.size() > 0 ? activationSellOutBeans : null);
        }

        //CheckList
        List<CheckListVisitBean> checkListVisitBeans = new ArrayList<>();
        // Checklists with at least one answer send those answers as a list built from the map.
        if (storeVisitBean.isHasCheckListModule()) {
            if (storeVisitBeanCheckList != null && storeVisitBeanCheckList.getCheckListVisitBeanMap() != null && storeVisitBeanCheckList.getCheckListVisitBeanMap().size() > 0) {

                for (Map.Entry<String, CheckListVisitBean> entry : storeVisitBeanCheckList.getCheckListVisitBeanMap().entrySet()) {
                    CheckListVisitBean bean = entry.getValue();
                    //check answers
                    if (bean.getAnswerBeanHashMap() != null && bean.getAnswerBeanHashMap().size() > 0) {
                        bean.setAnswerBeans(new ArrayList<>(bean.getAnswerBeanHashMap().values()));
                        checkListVisitBeans.add(bean);
                    }
                }

            }
        }

        // An empty result is sent as null, matching the other sections.
        storeVisitBeanSync.setCheckListVisitBeans(checkListVisitBeans.size() > 0 ? checkListVisitBeans : null);
        //end of CheckList

        //Stock Data
        List<VisitStockBean> visitStockBeans = new ArrayList<>();
        // One VisitStockBean per filled unit.
        if (storeVisitBean.isHasStockModule() && storeVisitBeanStockData != null) {
            if (storeVisitBeanStock != null) {
                if (storeVisitBeanStock.getPlacement_stockMap() != null && storeVisitBeanStock.getPlacement_stockMap().size() > 0) {

                    for (Map.Entry<Integer, LinkedHashMap<Long, VisitStockBean>> entry : storeVisitBeanStock.getPlacement_stockMap().entrySet()) {
                        LinkedHashMap<Long, VisitStockBean> visitStockBeanLinkedHashMap = entry.getValue();
                        if (visitStockBeanLinkedHashMap != null && visitStockBeanLinkedHashMap.size() > 0) {

                            for (Map.Entry<Long, VisitStockBean> itemEntry : visitStockBeanLinkedHashMap.entrySet()) {
                                VisitStockBean bean = itemEntry.getValue();
                                if (bean != null) {
                                    //check if item has UOM or not
                                    Map<Integer, StockUOM> stockUOMMap = bean.getStockUOMMap();
                                    // An item with UOMs yields a copy per UOM whose quantity or
                                    // system quantity is set. For example, box 2 with piece empty
                                    // gives one row.
                                    if (stockUOMMap != null && stockUOMMap.size() > 0) {
                                        for (Map.Entry<Integer, StockUOM> stockUOMEntry : stockUOMMap.entrySet()) {
                                            StockUOM uom = stockUOMEntry.getValue();
                                            //save uom only if it has value.
                                            if (uom.getQuantity() != null || uom.getSysQuantity() != null) {
                                                //add a clone with selected uom to each item has UOM.
                                                VisitStockBean stockBean = VisitStockBean.setNewVisitStockBean(bean, uom);
                                                visitStockBeans.add(stockBean);
                                            }
                                        }
                                    } else {
                                        //no UOM
                                        //save only if it has value.
                                        if (bean.getQuantity() != null || bean.getSysQuantity() != null) {
                                            // An item without UOMs yields one row when it has a
                                            // quantity or a system quantity.
                                            VisitStockBean stockBean = VisitStockBean.setNewVisitStockBean(bean, null);
                                            visitStockBeans.add(stockBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //set data
        storeVisitBeanSync.setVisitStockList(visitStockBeans.size() > 0 ? visitStockBeans : null);
        //end of Stock Data

        //Expiry Tracking
        List<ExpiryParam> expiryTrackingParams = new ArrayList<>();
        // Expiry rows are sent for the expiry module, or for stock when stock expiry is on.
        if (storeVisitBeanTrackingExpires != null && (storeVisitBean.isHasTrackingExpiresModule() || (storeVisitBean.isHasStockModule() && storeVisitBean.isHasStockExpiry()))) {
            if (storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0) {

                for (Map.Entry<Integer, Map<Long, ExpiryParam>> entry : storeVisitBeanTrackingExpires.getPlacement_expiriesMap().entrySet()) {
                    Map<Long, ExpiryParam> trackingParamMap = entry.getValue();
                    if (trackingParamMap != null && trackingParamMap.size() > 0) {

                        for (Map.Entry<Long, ExpiryParam> itemEntry : trackingParamMap.entrySet()) {
                            ExpiryParam expiryParam = itemEntry.getValue();
                            //check if item has UOM or not
                            Map<Integer, ExpiryUOM> expiryUOMMap = expiryParam.getExpiryUOMMap();
                            // Each param follows the stock rule: a copy for each UOM with a
                            // quantity, or one row when there are no UOMs and a quantity is set.
                            if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
                                for (Map.Entry<Integer, ExpiryUOM> uomEntry : expiryUOMMap.entrySet()) {
                                    ExpiryUOM uom = uomEntry.getValue();
                                    //check if expiry param has value
                                    if (uom.getQuantity() != null) {
                                        //add a clone with selected uom to each item has UOM.
                                        ExpiryParam param = ExpiryParam.setNewExpiryTrackingParam(expiryParam, uom);
                                        expiryTrackingParams.add(param);
                                    }
                                }
                            } else {
                                //no UOM
                                if (expiryParam.getQuantity() != null) {
                                    ExpiryParam param = ExpiryParam.setNewExpiryTrackingParam(expiryParam);
                                    expiryTrackingParams.add(param);
                                }
                            }

                            //check if has child
                            if (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0) {
                                // Child params use the same rule, and their rows are added right
                                // after the parent's rows.
                                for (ExpiryParam childParam : expiryParam.getExpiryChild()) {
                                    //check if item has UOM or not
                                    Map<Integer, ExpiryUOM> childExpiryUOMMap = childParam.getExpiryUOMMap();
                                    if (childExpiryUOMMap != null && childExpiryUOMMap.size() > 0) {
                                        for (Map.Entry<Integer, ExpiryUOM> uomEntry : childExpiryUOMMap.entrySet()) {
                                            ExpiryUOM uom = uomEntry.getValue();
                                            //check if expiry param has value
                                            if (uom.getQuantity() != null) {
                                                //add a clone with selected uom to each item has UOM.
                                                ExpiryParam param = ExpiryParam.setNewExpiryTrackingParam(childParam, uom);
                                                expiryTrackingParams.add(param);
                                            }
                                        }
                                    } else {
                                        //no UOM
                                        if (childParam.getQuantity() != null) {
                                            ExpiryParam param = ExpiryParam.setNewExpiryTrackingParam(childParam);
                                            expiryTrackingParams.add(param);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        storeVisitBeanSync.setVisitExpiryTrackingMobileParams(expiryTrackingParams.size() > 0 ? expiryTrackingParams : null);
        //end of Expiry Tracking

        //Leaflet
        List<LeafletBean> leafletBeans = new ArrayList<>();
        if (storeVisitBean.isHasLeafletModule() && storeVisitBeanLeaflet != null && storeVisitBeanLeaflet.getLeafletMap() != null && storeVisitBeanLeaflet.getLeafletMap().size() > 0) {
            for (Map.Entry<Long, LeafletBean> entry : storeVisitBeanLeaflet.getLeafletMap().entrySet()) {
                LeafletBean leafletBean = entry.getValue();

                // A leaflet is sent only when it has at least one audit entry.
                if (leafletBean.getVisitLeafletAuditMobileBean() != null && leafletBean.getVisitLeafletAuditMobileBean().size() > 0) {
                    leafletBeans.add(leafletBean);
                }
            }
        }
        storeVisitBeanSync.setVisitLeafletMobileBeans(leafletBeans.size() > 0 ? leafletBeans : null);
        //end of Leaflet

        //Sell Out
        if (storeVisitBean.isHasSellOutModule() && storeVisitBean.getSellOutBean() != null && storeVisitBean.getSellOutBean().getSellOutItems() != null) {
            // Sell-out items come from the visit itself. A null item list or a missing module
            // sends null.
            storeVisitBeanSync.setSellOutItems(storeVisitBean.getSellOutBean().getSellOutItems());
        } else {
            storeVisitBeanSync.setSellOutItems(null);
        }

        //Survey
        if (storeVisitBean.isHasSurveyModule() && storeVisitBeanSurvey != null && storeVisitBeanSurvey.getFinishedSurvey() != null && storeVisitBeanSurvey.getFinishedSurvey().size() > 0) {
            // Only finished surveys are sent.
            storeVisitBeanSync.setVisitSurveyBean(storeVisitBeanSurvey.getFinishedSurvey());
        } else {
            storeVisitBeanSync.setVisitSurveyBean(null);
        }
        //end of Survey

        //Invoice collection
        List<InvoiceCollectionBean> invoiceCollectionBeans = new ArrayList<>();
        // Each invoice with items gets its sendable items rebuilt from the children.
        if (storeVisitBean.isHasInvoiceCollectionModule() && storeVisitBeanInvoiceCollection != null && storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap() != null && storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap().size() > 0) {
            for (Map.Entry<Long, InvoiceCollectionBean> entry : storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap().entrySet()) {
                InvoiceCollectionBean bean = entry.getValue();

                //check invoices
                if (bean != null && bean.getInvoiceItems() != null && bean.getInvoiceItems().size() > 0) {
                    bean.setItems(new ArrayList<>());
                    //collect child items.
                    for (InvoiceCollectionItemBean itemBean : bean.getInvoiceItems()) {
                        List<InvoiceCollectionChildItemBean> mItemBeans = itemBean.getInvoiceCollectionChildItemBeans();
                        if (mItemBeans != null && mItemBeans.size() > 0) {
                            //check total discount
                            for (InvoiceCollectionChildItemBean child : mItemBeans) {
                                // A child with a total discount uses it as its line total.
                                // Otherwise its discount percentage becomes zero and its line
                                // total equals its total.
                                if (child.getTotalDiscount() != null) {
                                    //set current Discount
                                    child.setLineTotal(child.getTotalDiscount());
                                } else {
                                    child.setDiscountPercentage(BigDecimal.ZERO);
                                    child.setLineTotal(child.getTotal());
                                }
                            }
                            //set immediately
                            bean.getItems().addAll(mItemBeans);
                        }
                    }

                    //some checking
                    if (bean.getDiscountPercentage() == null || bean.getDiscountPercentage().compareTo(BigDecimal.ZERO) == 0) {
                        // An invoice with a null or zero discount sends its subtotal as the total
                        // amount; for example, subtotal 120.00 with no discount gives 120.00.
                        bean.setTotalAmount(bean.getSubTotal());
                        bean.setDiscountPercentage(BigDecimal.ZERO);
                    }

                    invoiceCollectionBeans.add(bean);
                }
            }
        }

        storeVisitBeanSync.setInvoiceCollections(invoiceCollectionBeans.size() > 0 ? invoiceCollectionBeans : null);
        //end of invoice collection

        //pictures of success
        if (storeVisitBean.isHasPictureOfSuccess() && storeVisitBeanPictureOfSuccess != null && storeVisitBeanPictureOfSuccess.getVisitElementMap() != null && storeVisitBeanPictureOfSuccess.getVisitElementMap().size() > 0) {
            // Pictures-of-success elements are sent as a list of the map's values.
            storeVisitBeanSync.setPosVisitMobileParams(new ArrayList<>(storeVisitBeanPictureOfSuccess.getVisitElementMap().values()));
        } else {
            storeVisitBeanSync.setPosVisitMobileParams(null);
        }
        //end of pictures success

        //POS materials
        if (storeVisitBean.isHasPOSMaterialModule() && storeVisitBeanPOSMaterials != null && storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap() != null && storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().size() > 0) {
            // POS materials are sent the same way.
            storeVisitBeanSync.setPosMaterialsMobileParam(new ArrayList<>(storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().values()));
        } else {
            storeVisitBeanSync.setPosMaterialsMobileParam(null);
        }
        //end of POS materials

        //Asset Maintenance
        List<VisitAssetMaintenances> assetMaintenances = new ArrayList<>();
        // Maintenance requests from every category map are flattened into one list.
        if (storeVisitBean.isHasAssetManagementModule() && storeVisitBeanAssetManagement != null && storeVisitBeanAssetManagement.getVisitAssetMaintenances() != null && storeVisitBeanAssetManagement.getVisitAssetMaintenances().size() > 0) {
            for (Map.Entry<Integer, Map<Long, VisitAssetMaintenances>> categoryEntry : storeVisitBeanAssetManagement.getVisitAssetMaintenances().entrySet()) {
                Map<Long, VisitAssetMaintenances> visitAssetMaintenancesMap = categoryEntry.getValue();
                if (visitAssetMaintenancesMap != null && visitAssetMaintenancesMap.size() > 0) {
                    assetMaintenances.addAll(visitAssetMaintenancesMap.values());
                }
            }
        }

        storeVisitBeanSync.setAssetMaintenanceRequests(assetMaintenances.size() > 0 ? assetMaintenances : null);
        //end of Asset Maintenance

        //Mystery Shopper
        List<SurveyVisitBean> mysteryVisitBeanList = new ArrayList<>();
        if (storeVisitBean.isHasMysteryShopper() && storeVisitBeanMysteryShopper != null && storeVisitBeanMysteryShopper.getVisitMysteryShopper() != null && storeVisitBeanMysteryShopper.getVisitMysteryShopper().size() > 0) {
            //get items.
            for (Map.Entry<Integer, SurveyVisitBean> mainEntry : storeVisitBeanMysteryShopper.getVisitMysteryShopper().entrySet()) {
                // Answer params built by an earlier submit are reset before the answers are
                // gathered again.
                SurveyVisitBean visitBean = mainEntry.getValue();

                //reset all sent answer(s) Or image(s).
                visitBean.setSurveyTakenAnswerParams(null);

                //lets get each answer
                ArrayList<SurveyAnswerBean> answerBeans = new ArrayList<>();
                if (visitBean.getSurveyAnswerBeanHashMap() != null && visitBean.getSurveyAnswerBeanHashMap().size() > 0) {

                    //get all answers
                    for (Map.Entry<Integer, SurveyAnswerBean> entry : visitBean.getSurveyAnswerBeanHashMap().entrySet()) {
                        SurveyAnswerBean bean = entry.getValue();
                        // Mystery-shopper answers count only with values or image refs. A visit
                        // with none is dropped.
                        if (bean != null && ((bean.getValues() != null && bean.getValues().size() > 0) || (bean.getImageRef() != null && bean.getImageRef().size() > 0))) {
                            answerBeans.add(bean);
                        }
                    }
                    if (answerBeans.size() > 0) {
                        visitBean.setAnswerParams(answerBeans);
                        mysteryVisitBeanList.add(mainEntry.getValue());
                    }
                }
            }
        }

        //set
        storeVisitBeanSync.setMysteryShopperVisitParams(mysteryVisitBeanList.size() > 0 ? mysteryVisitBeanList : null);
        //end of Mystery Shopper

        //Performance Evaluations
        if (storeVisitBean.isHasPerformanceEvaluation() && storeVisitBeanPerformanceEvaluation != null && storeVisitBeanPerformanceEvaluation.getPeVisitBean() != null && storeVisitBeanPerformanceEvaluation.getPeVisitBean().getPeStatusBean() != null) {
            // The single PE visit bean is sent when a status exists. Its KPI map of element id to
            // score becomes the element list, so {3=5} gives one element with id 3 and score 5.
            List<PEVisitBean> peVisitBeans = new ArrayList<>();

            PEVisitBean visitBean = storeVisitBeanPerformanceEvaluation.getPeVisitBean();

            //check kpi Matrix
            if (storeVisitBeanPerformanceEvaluation.getPeVisitBean().getKpiDomainElementMap() != null && storeVisitBeanPerformanceEvaluation.getPeVisitBean().getKpiDomainElementMap().size() > 0) {
                List<PEElementVisitBean> peElementVisitBeans = new ArrayList<>();

                //get scores
                for (Map.Entry<Integer, Integer> entry : visitBean.getKpiDomainElementMap().entrySet()) {
                    PEElementVisitBean peElementVisitBean = new PEElementVisitBean();
                    peElementVisitBean.setId(entry.getKey());
                    peElementVisitBean.setScore(entry.getValue());

                    peElementVisitBeans.add(peElementVisitBean);
                }
                visitBean.setKpiDomainElement(peElementVisitBeans);
            }

            peVisitBeans.add(visitBean);

            //set data
            storeVisitBeanSync.setPeVisitParams(peVisitBeans);
        } else {
            storeVisitBeanSync.setPeVisitParams(null);
        }
        //end of Performance Evaluation

        //init on screen time LifeCycle
        if (storeVisitBeanLifeCycle != null && storeVisitBeanLifeCycle.getLifeCycles() != null && storeVisitBeanLifeCycle.getLifeCycles().size() > 0) {
            //lets remove any null object before.
            storeVisitBeanLifeCycle.getLifeCycles().removeAll(Collections.singleton(null));

            //add initialization of life cycle if necessary
            if (storeVisitBeanLifeCycle.getLifeCycles().get(0) == null || !storeVisitBeanLifeCycle.getLifeCycles().get(0).isStatus()) {
                // The lifecycle list must open with a true-status entry and end with a
                // false-status one. A list that starts with false gets an opening entry at
                // check-in time, so [false] becomes [true@check-in, false].
                storeVisitBeanLifeCycle.getLifeCycles().add(0, new LifeCycle(storeVisitBean.getCheckinTime().getTimeInMillis(), "", true, "", storeVisitBean.getId()));
            }

            //add closing of life cycle if necessary
            if (storeVisitBeanLifeCycle.getLifeCycles().get(storeVisitBeanLifeCycle.getLifeCycles().size() - 1) == null || storeVisitBeanLifeCycle.getLifeCycles().get(storeVisitBeanLifeCycle.getLifeCycles().size() - 1).isStatus()) {
                // A list that ends with true gets a closing entry at the current time, so
                // [true@check-in] becomes [true@check-in, false@now].
                storeVisitBeanLifeCycle.getLifeCycles().add(new LifeCycle(DateTimeHelper.getCurrentDateInMillis(), "", false, "", storeVisitBean.getId()));
            }

            //lets remove any null object before.
            storeVisitBeanLifeCycle.getLifeCycles().removeAll(Collections.singleton(null));
            //add it to send it.
            storeVisitBeanSync.setOnScreenTimeParams(storeVisitBeanLifeCycle.getLifeCycles());
        }
        //end of life cycle

        //save on background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The bean is saved under its own key and logged off the main thread. getCheckoutLocation
        // is posted back to the main looper because it touches views. proceed later reloads this
        // stored copy by visit id.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            //saving
            NoSqlManager.putObject(activity, storeVisitBeanSync.getDbKey(), storeVisitBeanSync);

            LogsObject logsObject = new LogsObject("submit visit before getting checkout location visitId: " + storeVisitBeanSync.getId(),
                    "jsonInString: " + StoreVisitBeanSync.getSubmittedVisitLogs(storeVisitBeanSync));
            new SubmittedLogs(logsObject);

            handler.post(this::getCheckoutLocation);
        });
    }

    /**
     * getting Location
     */
    private void getCheckoutLocation() {
        // Offsite visits skip location and proceed with no mock flag and no location. Other visits
        // go through the inherited permission check, and the location result is handled in
        // finishFetchingLocation.
        if (storeVisitBean != null) {
            if (storeVisitBean.getIsOffsiteVisit() != null && storeVisitBean.getIsOffsiteVisit()) {
                proceed(false, null);
            } else {
                //get Location.
                checkPermissionLocation();
            }
        }
    }

    /**
     * check location and send sync visit Broadcast.
     *
     * @param mockLocation Boolean
     * @param location     -cached location String
     */
    private void proceed(boolean mockLocation, String location) {
        // Checkout may sync when the visit is offsite, is a new store, is inside the geofence of
        // the store location, or holds a branch-access request with an id that is still valid.
        // Otherwise a branch-access request is opened, and its validation reruns
        // getCheckoutLocation.
        if (storeVisitBean != null) {
            if ((storeVisitBean.getIsOffsiteVisit() != null && storeVisitBean.getIsOffsiteVisit()) || (storeVisitBean.getIsNewStore() != null && storeVisitBean.getIsNewStore()) || gpsUtilities.checkingGeofencingBetween2Locations(activity, storeVisitBean.getStoreLocation(), location) ||
                    (storeVisitBean.getScheduleId() != null && requestBranchAccessMap != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()) != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).getRequestId() != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).isValid())) {

                // Marks the user as outside a visit before the stored sync bean is reloaded.
                AppPreferencesStatic.getInstance(activity).setInsideVisit(false);
                linearProgressBar.setVisibility(View.VISIBLE);
                lblProgressBar.setText(activity.getResources().getString(R.string.submitting));

                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                executor.execute(() -> {
                    // Reloads the bean saved by updateVisitDataToSync or by the skip flow, so the
                    // stored copy is what gets synced.
                    StoreVisitBeanSync storeVisitBeanSync = (StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSync(activity, storeVisitBean.getId());

                    handler.post(() -> {
                        if (storeVisitBeanSync != null) {
                            LogsObject logsObject = new LogsObject("proceed visitId: " + storeVisitBeanSync.getId(),
                                    "jsonInString: " + StoreVisitBeanSync.getSubmittedVisitLogs(storeVisitBeanSync));
                            new SubmittedLogs(logsObject);
                            //handle check out Time,
                            if (storeVisitBeanSync.getCheckoutTime() != null) {
                                // The checkout time is set by both the submit and skip flows.
                                // Without it the attempt only logs and hides the overlay.
                                storeVisitBeanSync.setOutMockLocation(mockLocation);
                                storeVisitBeanSync.setOutLocation(location);

                                //check access code ID and Type
                                if (requestBranchAccessMap != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()) != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).getRequestId() != null) {
                                    // A branch-access request id is recorded on the bean. Whether
                                    // it was requested at check-in decides which used-access-code
                                    // flag is set.
                                    storeVisitBeanSync.getAccessCodeIds().add(requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).getRequestId());
                                    //lets check type of currently Access Code
                                    if (requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).isCheckIn()) {
                                        storeVisitBeanSync.setUsedCheckInAccessCode(true);
                                    } else {
                                        storeVisitBeanSync.setUsedCheckOutAccessCode(true);
                                    }
                                }

                                // A non-zero skip reason marks a skip: its request id is added
                                // when present, and the module beans are passed to
                                // DeleteVisitHelper.deleteImages.
                                if (storeVisitBeanSync.getSkipReasonId() != null && !storeVisitBeanSync.getSkipReasonId().equals(0)) {
                                    if (requestBranchAccessMap != null && requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()) != null && requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()).getRequestId() != null) {
                                        storeVisitBeanSync.getAccessCodeIds().add(requestBranchAccessMap.get(AccessCode.SKIP_VISIT.getId()).getRequestId());
                                    }
                                    //delete images audit
                                    DeleteVisitHelper.deleteImages(null, storeVisitClientInfoBean, storeVisitBeanImagesAudit, storeVisitBeanSaleOrder, storeVisitBeanPromoter, storeVisitBeanSurvey,
                                            storeVisitBeanCheckList, storeVisitBeanPlanogram, storeVisitBeanPromotions, storeVisitBeanCompetitors, storeVisitBeanTrackingExpires, storeVisitBeanDelivery,
                                            storeVisitBeanReturn, storeVisitBeanSOS, storeVisitBeanLeaflet, storeVisitBeanImageSet, storeVisitBeanInvoiceCollection,
                                            storeVisitBeanBDA, storeVisitBeanPerformanceEvaluation, storeVisitBeanPictureOfSuccess, storeVisitBeanPOSMaterials, storeVisitBeanAssetManagement);
                                }

                                // Hands the completed bean to the save-then-sync step.
                                syncData(storeVisitBeanSync);
                            } else {
                                linearProgressBar.setVisibility(View.GONE);
                                LogsObject logsObject1 = new LogsObject("proceed visitId: " + storeVisitBean.getId(),
                                        "checkout visit = null ");
                                new SubmittedLogs(logsObject1);
                            }
                        } else {
                            linearProgressBar.setVisibility(View.GONE);
                            LogsObject logsObject = new LogsObject("proceed visitId: " + storeVisitBean.getId(),
                                    "storeVisitBeanSync = null");
                            new SubmittedLogs(logsObject);
                        }
                    });
                });

            } else {

                // Outside the geofence with no valid access, the user must request branch access
                // before the visit can be synced.
                linearProgressBar.setVisibility(View.GONE);
                LogsObject logsObject = new LogsObject("init branch request visitId: " + storeVisitBean.getId(),
                        storeVisitBean.getBranchName());
                new SaveLogsDB(logsObject);
                //show pop up
                initRequest(AccessCode.BRANCH_ACCESS.getId(), storeVisitBean.getScheduleId(), storeVisitBean.getScheduleDate(), storeVisitBean.getBranchCompanyId());

            }
        }
    }

    /**************************************************************************************************************************
     *          Request id Handler
     *******************************************************************************************************************************/

    @Override
    public void registerGettingRequest() {
        // Registers the request flow under the submit-request id and validation action names.
        registerGettingRequest(ActionName.SUBMIT_REQUEST_ID.getName(), ActionName.SUBMIT_REQUEST_VALIDATION.getName());
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {
        // Once a branch-access or skip request is validated, checkout restarts from location, so
        // the geofence and request checks run again.
        getCheckoutLocation();
    }

    /**
     * Nothing is needed when a request id arrives; only validation continues checkout.
     */
    @Override
    public void finishReceiveRequestId(int position) {

    }
    /**************************************************************************************************************************
     *      Start Sync when internet connection is active after check.
     *******************************************************************************************************************************/
    private void syncData(StoreVisitBeanSync storeVisitBeanSync) {

        // A null bean means nothing to sync.
        if (storeVisitBeanSync == null) {
            return;
        }

        // The bean is saved as a submitted visit off the main thread first, so it is stored even
        // without a network. Online, an uncancellable progress dialog appears and the API call
        // starts. Offline, the alarm check and auto-sync start and the screen closes with a toast.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            //pass it to save in database
            VisitsHelper.saveSubmittedVisit(activity, storeVisitBeanSync, false);

            handler.post(() -> {
                LogsObject logsObject = new LogsObject("sync visitId: " + storeVisitBeanSync.getId(),
                        storeVisitBeanSync.getBranchName());
                new SaveLogsDB(logsObject);
                if (AppHelper.isNetworkAvailable(activity)) {
                    //init progress dialog to Finish this step
                    progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.syncing), activity);

                    // Back presses on the dialog are consumed, and while a sync is running they
                    // open the stop-sync confirmation. A cancelled back event falls through and
                    // returns false.
                    progressDialog.setOnKeyListener((arg0, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (!event.isCanceled()) {
                                    if (progressDialog != null && progressDialog.isShowing() && isGettingData) {
                                        ConfLStopSyncData();
                                    }
                                    return true;
                                }
                                break;
                        }
                        return false;
                    });
                    syncData(storeVisitBeanSync.getId());
                } else {
                    LogsObject logsObject1 = new LogsObject("no connection, sync visitId: " + storeVisitBeanSync.getId(),
                            storeVisitBeanSync.getBranchName());
                    new SaveLogsDB(logsObject1);
                    // The alarm check and auto-sync are started here for the offline case, since
                    // there is no direct call to the server.
                    AppHelper.checkingAlarm(activity);
                    linearProgressBar.setVisibility(View.GONE);
                    String err = activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.DataSubmitted);
                    Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
                    AutoSyncUtilities.startAutoSync(activity);
                    FinishActivity();
                }
            });
        });
    }

    /**
     * Popup to confirm stop sync in case of take long time to submit to server.
     */
    private void ConfLStopSyncData() {
        // One callback stops the sync and the other only dismisses. Stopping lowers isGettingData,
        // so a later success is ignored, then dismisses the progress views, runs the alarm check
        // and closes the screen.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopSyncData) + " \n " + activity.getResources().getString(R.string.AreYouSure),
                null, null, null,
                R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        //FINISH submitProcess
                        isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);
                        dialog.dismiss();
                        AppHelper.checkingAlarm(activity);
                        FinishActivity();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);

    }

    /**
     * call sync Data api.
     *
     * @param visitId Long
     */
    private void syncData(Long visitId) {
        // isGettingData stops a second API call while one is running. The view model comes from
        // this activity's ViewModelProvider and is given the SYNC_VISIT action and the visit id.
        if (!isGettingData) {
            isGettingData = true;
            //handle response.
            SyncVisitKT viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(SyncVisitKT.class);
            viewModel.syncData(activity, "SYNC_VISIT", visitId, new SyncVisitKT.APIListener() {
                @Override
                public void onSuccess(@androidx.annotation.Nullable String action, boolean result, long storeVisitId, @androidx.annotation.Nullable String visitName) {
                    // Success is acted on only if the user has not stopped the sync in the
                    // meantime. An exception in syncSucceed is logged, the alarm check runs, and
                    // the screen closes with a submitted-with-error toast.
                    if (isGettingData) {
                        isGettingData = false;
                        try {
                            syncSucceed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //save logs
                            LogsObject mLogsObject = new LogsObject("Exception syncData visitId: " + storeVisitBean.getId(),
                                    "finish_receiver Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
                            new SyncedLogs(mLogsObject);

                            AppHelper.checkingAlarm(activity);
                            ProgressDialogView.dismiss(progressDialog);
                            linearProgressBar.setVisibility(View.GONE);
                            String err = activity.getResources().getString(R.string.ErrorDataSubmitted) + "\n" +
                                    activity.getResources().getString(R.string.DataSubmitted);
                            Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
                            FinishActivity();
                        }
                    }
                }

                @Override
                public void onFailure(@androidx.annotation.Nullable String action, boolean result, boolean invalidToken, @androidx.annotation.Nullable String failureMsg) {
                    // Failure broadcasts FINISH_ACTIVITY with the invalid-token flag and message
                    // for another receiver, then closes this screen.
                    AppHelper.checkingAlarm(activity);
                    ProgressDialogView.dismiss(progressDialog);
                    linearProgressBar.setVisibility(View.GONE);
                    Intent intent = new Intent("FINISH_ACTIVITY");
                    intent.putExtra("invalidToken", invalidToken);
                    intent.putExtra("msg", failureMsg);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    FinishActivity();
                }
            });
        }
    }


    /**
     * sync Succeed.
     */
    private void syncSucceed() {
        // A toast notes when image upload is still running, so the user knows images follow later.
        if (UploadImgJobService.isRunning()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT).show();
        }
        // Replaces the DataModel current store with an empty StoreVisitBean, so no visit stays
        // current after a successful sync.
        DataModel.getInstance().setCurrentStore(new StoreVisitBean());
        ProgressDialogView.dismiss(progressDialog);
        linearProgressBar.setVisibility(View.GONE);
        FinishActivity();
    }

    /**************************************************************************************************************************
     *      Check keyDown on
     *******************************************************************************************************************************/
    @Override
    public void onBackPressed() {
        // Back goes through the same gate as the toolbar arrow.
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to back(); other keys use the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void back() {
        // Leaving is blocked while the progress overlay shows or a break is open. Otherwise
        // updateData hands the visit to UpdateData if the observation flag is set, and the screen
        // closes.
        if (linearProgressBar.getVisibility() != View.VISIBLE && !isBreak) {
            updateData();
            FinishActivity();
        }
    }


    @Override
    protected void onPause() {
        // On every pause the visit is handed to UpdateData when observations changed, and the
        // promoter bean is handed over too, so breaks are written before the process can be
        // killed.
        super.onPause();
        updateData();
        updateBreaksData();
    }

    /**
     * Finish activity.
     */
    private void FinishActivity() {
        // Records a CLOSE VISIT lifecycle event, then dismisses the progress views before
        // finishing.
        MerchandiserApplication.getInstance().addLifeCycle(false, "CLOSE VISIT");
        //destroy Progress Dialog
        ProgressDialogView.dismiss(progressDialog);
        if (linearProgressBar != null) {
            linearProgressBar.setVisibility(View.GONE);
        }

        finish();
    }

    /**
     * Destroy current activity, so we must update data to database and dismiss.
     */
    @Override
    protected void onDestroy() {
        // Writes the breaks data once more, dismisses the progress views, and undoes onCreate's
        // registrations.
        super.onDestroy();
        //break
        updateBreaksData();
        ProgressDialogView.dismiss(progressDialog);
        if (linearProgressBar != null) {
            linearProgressBar.setVisibility(View.GONE);
        }

        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }

        // StartVisitHelper.cancelCurrentVisitBeans runs after the promoter bean has been handed to
        // UpdateData.
        StartVisitHelper.cancelCurrentVisitBeans(activity);

        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveDueInvoices);
    }

    /**
     * update Breaks data.
     */
    private void updateBreaksData() {
        // Hands the promoter bean, with its break map and open break id, to UpdateData.
        UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
    }

    /**
     * update Data.
     */
    private void updateData() {
        // The visit is handed over only when the DataModel observation flag is set, and the flag
        // is cleared, so repeated pauses do not rewrite an unchanged visit.
        if (DataModel.getInstance().isAddObservation()) {
            DataModel.getInstance().setIsAddObservation(false);
            UpdateData.updateStoreVisitBean(storeVisitBean);
        }
    }


    /***************************************************************************************
     * location. from GetCurrentLocationActivity
     *
     *************************************************************************************/
    @Override
    public void registerGpsReceiver() {
        // Registers for location results under the LAT_LNG_LISTENER action name.
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    /**
     * The overlay is hidden on every callback, and proceed shows it again if checkout passes.
     */
    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean notNull, double lat, double lng, double accuracy, boolean mockLocation, Integer id, String name, boolean isLastKnown) {
        //to stop progress for submitting visit.
        linearProgressBar.setVisibility(View.GONE);
        // Only the isTimeOut == false callback continues the checkout. The location is passed as
        // "lat,lng", e.g. 1.5,2.25. Without coordinates, null is passed and the geofence check
        // decides.
        if (!isTimeOut) {
            if (notNull) {
                //continue
                String latLng = lat + "," + lng;
                proceed(mockLocation, latLng);
            } else {
                proceed(mockLocation, null);
            }
        }
    }

    @Override
    public void update(Object subject) {

        // Only ImagesISubject updates requested through addImages are taken. The flag is cleared,
        // the returned map and list replace the visit's observation images, and the observation
        // flag is raised so pause hands the visit to UpdateData.
        if (subject instanceof ImagesISubject) {

            //check that is coming to observation images.
            if (storeVisitBean != null && isObservationImage) {
                isObservationImage = false;
                ImagesISubject imagesISubject = (ImagesISubject) subject;
                storeVisitBean.setObservationImagesMap(imagesISubject.getImageMap());
                storeVisitBean.setObservationImages(imagesISubject.getItems());
                DataModel.getInstance().setIsAddObservation(true);

                // An open skip dialog rechecks its image requirement, so the returned images can
                // satisfy it.
                if (skipDialog.getDialog() != null) {
                    skipDialog.checkingImages();
                }
            }
        }
    }

    /**
     * The remaining observer callbacks need no action on this screen.
     */
    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void stopUpdatingData() {

    }

}
