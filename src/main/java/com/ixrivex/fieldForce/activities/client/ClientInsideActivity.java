/*
 * Shows one client branch read from the launching intent as a read-only screen, and lets the user
 * start an off-site visit, add the branch to the schedule with an optional visit type, or open
 * sale order, receipt and report screens for it. onCreate registers a local receiver for
 * "ADD_STORES", reads the StoreInfoBean extra, builds the views, then passes initUX to
 * getVisitType. Scheduling goes through AddStore.addToSchedule, and a successful "ADD_STORES"
 * result is rebroadcast as "SCHEDULE_ADD_STORES" before the activity finishes. For an off-site
 * visit, createNewStore and saveVisitModules override parent steps to build a Store from the bean
 * and record it.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level1.VisitTypeParentActivity;
import com.ixrivex.fieldForce.activities.stores.AddStore;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.addStore.SelectedBranchBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.addStore.TargetUserBean;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientInsideActivity extends VisitTypeParentActivity {

    /**
     * Handed to AddStore.addToSchedule and replaced by its return value on every schedule request,
     * so the same intent reference carries over to the next request.
     */
    private Intent intent_addStoresService;

    private Toolbar toolbar;
    private TextView title;

    private LinearLayout linearBody;
    private EditText txtStoreName;
    private EditText txtContactName;
    private EditText txtContactNumber;
    private EditText txtArea;
    private EditText txtStreet;
    private EditText txtBuilding;
    private EditText txtFloor;
    private EditText txtMobile;
    private EditText txtPhone;
    private EditText txtVatNbr;

    private LinearLayout linearVisitType;
    private TextView visitTypeSpinner;
    private ImageView visitTypeClear;

    private Button btnAddToSchedule;
    private Button btnOffSiteVisit;
    private Button btnSaleOrder;
    private Button btnReceipts;
    private Button btnStatementOfAccount;
    private Button btnAgeingReport;
    private Button btnInvoicesHistory;
    private Button btnDueInvoices;

    /**
     * Client passed in the "storeInfoBean" extra. It is null when the extra is absent or cannot be
     * cast, and initUX then wires no listeners.
     */
    private StoreInfoBean storeInfoBean;
    /**
     * Visit type chosen through selectVisitType. Null means none, and addData then sends a null
     * visit type id.
     */
    private VisitTypeBean visitTypeBeanSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // Stays registered for the whole activity lifetime and is unregistered in onDestroy. It
        // delivers AddStore's completion result after a schedule request.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_addStores,
                new IntentFilter("ADD_STORES"));
        setContentView(R.layout.activity_client_inside);

        // Order matters: initUI reads storeInfoBean to decide which buttons appear, so getData
        // must run first. initUX runs only when getVisitType invokes it as its callback, so no
        // listeners exist before then.
        getData();
        initUI();
        getVisitType(this::initUX);
    }

    /**
     * Any failure leaves the bean null rather than crashing the screen. One example is a
     * Serializable of another type, which makes the cast throw.
     */
    private void getData() {
        storeInfoBean = null;
        try {
            if (getIntent().getExtras() != null) {
                storeInfoBean = (StoreInfoBean) getIntent().getExtras().getSerializable("storeInfoBean");
            }
        } catch (Exception e) {
            storeInfoBean = null;
        }
    }

    /**
     * Builds the read-only detail fields and sets the starting visibility of every button. Only
     * the off-site button starts visible. Branch-bound buttons appear only for a bean with a
     * nonzero branchId, each gated by its own preference. Example: branchId 0 shows just the
     * off-site button. branchId 42 with only the sales order module enabled shows add to schedule,
     * off-site visit and sale order.
     */
    @Override
    public void initUI() {
        super.initUI();
        // Toolbar
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        linearBody = findViewById(R.id.linearBody);
        txtStoreName = findViewById(R.id.txtStoreName);
        txtStoreName.setTypeface(AppHelper.getTypefaceMedium(activity));
        // All detail fields are disabled so they display data without accepting input.
        txtStoreName.setEnabled(false);
        txtContactName = findViewById(R.id.txtContactName);
        txtContactName.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtContactName.setEnabled(false);
        txtContactNumber = findViewById(R.id.txtContactNumber);
        txtContactNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtContactNumber.setEnabled(false);
        txtArea = findViewById(R.id.txtArea);
        txtArea.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtArea.setEnabled(false);
        txtStreet = findViewById(R.id.txtStreet);
        txtStreet.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtStreet.setEnabled(false);
        txtBuilding = findViewById(R.id.txtBuilding);
        txtBuilding.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtBuilding.setEnabled(false);
        txtFloor = findViewById(R.id.txtFloor);
        txtFloor.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtFloor.setEnabled(false);
        txtMobile = findViewById(R.id.txtMobile);
        txtMobile.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtMobile.setEnabled(false);
        txtPhone = findViewById(R.id.txtPhone);
        txtPhone.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPhone.setEnabled(false);
        txtVatNbr = findViewById(R.id.txtVatNbr);
        txtVatNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtVatNbr.setEnabled(false);
        // The receipts container is always shown. Whether btnReceipts inside it is visible is
        // decided below.
        LinearLayout linearReceipts = findViewById(R.id.linearReceipts);
        linearReceipts.setVisibility(View.VISIBLE);

        linearVisitType = findViewById(R.id.linearVisitType);
        linearVisitType = findViewById(R.id.linearVisitType);
        visitTypeSpinner = findViewById(R.id.visitTypeSpinner);
        visitTypeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        visitTypeClear = findViewById(R.id.visitTypeClear);
        visitTypeClear.setVisibility(View.GONE);
        // Starts in the unselected state with prompt text in the accent color, the same state
        // clearVisitType restores.
        visitTypeSpinner.setText(activity.getResources().getString(R.string.select_visitType));
        visitTypeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        btnAddToSchedule = findViewById(R.id.btnAddToSchedule);
        btnAddToSchedule.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnOffSiteVisit = findViewById(R.id.btnOffSiteVisit);
        btnOffSiteVisit.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSaleOrder = findViewById(R.id.btnSaleOrder);
        btnSaleOrder.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnReceipts = findViewById(R.id.btnReceipts);
        btnReceipts.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnStatementOfAccount = findViewById(R.id.btnStatementOfAccount);
        btnStatementOfAccount.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAgeingReport = findViewById(R.id.btnAgeingReport);
        btnAgeingReport.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnInvoicesHistory = findViewById(R.id.btnInvoicesHistory);
        btnInvoicesHistory.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnDueInvoices = findViewById(R.id.btnDueInvoices);
        btnDueInvoices.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnAddToSchedule.setVisibility(View.GONE);
        btnOffSiteVisit.setVisibility(View.VISIBLE);
        // This preference hides off-site visits for every client, whatever the branch.
        if (AppPreferences.getInstance(activity).getRemoveOffSiteVisit()) {
            btnOffSiteVisit.setVisibility(View.GONE);
        }
        btnSaleOrder.setVisibility(View.GONE);
        btnReceipts.setVisibility(View.GONE);
        btnStatementOfAccount.setVisibility(View.GONE);
        btnAgeingReport.setVisibility(View.GONE);
        btnInvoicesHistory.setVisibility(View.GONE);
        btnDueInvoices.setVisibility(View.GONE);

        // getBranchId is boxed, so the null check must come before the comparison with 0, which
        // unboxes the value.
        if (storeInfoBean != null && storeInfoBean.getBranchId() != null && storeInfoBean.getBranchId() != 0) {
            btnAddToSchedule.setVisibility(View.VISIBLE);

            if (AppPreferences.getInstance(activity).getHasSalesOrderModule()) {
                btnSaleOrder.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.getInstance(activity).getCanViewReceiptMobile()) {
                btnReceipts.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.getInstance(activity).getHasReportModule()) {
                // One report preference reveals all three report buttons together.
                btnStatementOfAccount.setVisibility(View.VISIBLE);
                btnAgeingReport.setVisibility(View.VISIBLE);
                btnInvoicesHistory.setVisibility(View.VISIBLE);
            }
            if (AppPreferences.getInstance(activity).getGetDueInvoices()) {
                btnDueInvoices.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout linearBottom = findViewById(R.id.linearBottom);
        linearBottom.setVisibility(View.GONE);
    }

    // Toolbar
    private void initToolbar() {
        // The custom title TextView replaces the default title, which is why
        // setDisplayShowTitleEnabled is false. The navigation icon ends the screen through back().
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> back());
    }

    // UX
    private void initUX() {
        // With a null bean nothing below runs, so no button gets a click listener.
        if (storeInfoBean != null) {
            // The body starts hidden, and each non-empty field shows it again, so the container
            // appears only when at least one field has text. Example: with only a phone set, the
            // body shows just txtPhone.
            linearBody.setVisibility(View.GONE);
            title.setText(storeInfoBean.getDisplayBranchName(isDefaultLanguage));
            // The store name field stays hidden because the name already appears as the toolbar
            // title.
            txtStoreName.setVisibility(View.GONE);
            if (storeInfoBean.getContactName() != null && !storeInfoBean.getContactName().equals("")) {
                txtContactName.setText(storeInfoBean.getContactName());
                txtContactName.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtContactName.setVisibility(View.GONE);

            if (storeInfoBean.getContactNumber() != null && !storeInfoBean.getContactNumber().equals("")) {
                txtContactNumber.setText(storeInfoBean.getContactNumber());
                txtContactNumber.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtContactNumber.setVisibility(View.GONE);

            if (storeInfoBean.getArea() != null && !storeInfoBean.getArea().equals("")) {
                txtArea.setText(storeInfoBean.getArea());
                txtArea.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtArea.setVisibility(View.GONE);

            if (storeInfoBean.getStreet() != null && !storeInfoBean.getStreet().equals("")) {
                txtStreet.setText(storeInfoBean.getStreet());
                txtStreet.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtStreet.setVisibility(View.GONE);

            if (storeInfoBean.getBuilding() != null && !storeInfoBean.getBuilding().equals("")) {
                txtBuilding.setText(storeInfoBean.getBuilding());
                txtBuilding.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtBuilding.setVisibility(View.GONE);

            if (storeInfoBean.getFloor() != null && !storeInfoBean.getFloor().equals("")) {
                txtFloor.setText(storeInfoBean.getFloor());
                txtFloor.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtFloor.setVisibility(View.GONE);

            if (storeInfoBean.getMobile() != null && !storeInfoBean.getMobile().equals("")) {
                txtMobile.setText(storeInfoBean.getMobile());
                txtMobile.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtMobile.setVisibility(View.GONE);

            if (storeInfoBean.getPhone() != null && !storeInfoBean.getPhone().equals("")) {
                txtPhone.setText(storeInfoBean.getPhone());
                txtPhone.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtPhone.setVisibility(View.GONE);

            if (storeInfoBean.getVatNumber() != null && !storeInfoBean.getVatNumber().equals("")) {
                txtVatNbr.setText(storeInfoBean.getVatNumber());
                txtVatNbr.setVisibility(View.VISIBLE);
                linearBody.setVisibility(View.VISIBLE);
            } else
                txtVatNbr.setVisibility(View.GONE);

            btnSaleOrder.setOnClickListener(view -> goClientSaleOrder());
            btnReceipts.setOnClickListener(view -> goReceipts());
            btnStatementOfAccount.setOnClickListener(view -> goStatementOfAccount());
            btnAgeingReport.setOnClickListener(view -> goAgeingReport());
            btnInvoicesHistory.setOnClickListener(view -> goInvoicesHistory());
            btnDueInvoices.setOnClickListener(view -> goDueInvoices());

            // canAddVisitType is inherited from the parent. The visit type row needs both that
            // flag and a nonzero branch, matching the condition that shows btnAddToSchedule.
            if (canAddVisitType && storeInfoBean.getBranchId() != null && storeInfoBean.getBranchId() != 0) {
                linearVisitType.setVisibility(View.VISIBLE);
            } else
                linearVisitType.setVisibility(View.GONE);

            // The picker receives btnAddToSchedule and this branch id as a long. The chosen type
            // comes back through selectVisitType.
            visitTypeSpinner.setOnClickListener(view -> initVisitType(btnAddToSchedule, 0, storeInfoBean.getBranchId().longValue()));
            visitTypeClear.setOnClickListener(view -> clearVisitType());
            // Both buttons share ConfStartVisit, and the flag chooses between scheduling and an
            // immediate off-site visit.
            btnAddToSchedule.setOnClickListener(view -> ConfStartVisit(true));
            btnOffSiteVisit.setOnClickListener(view -> ConfStartVisit(false));
        }
    }

    private void clearVisitType() {
        visitTypeBeanSelected = null;
        visitTypeClear.setVisibility(View.GONE);
        visitTypeSpinner.setText(activity.getResources().getString(R.string.select_visitType));
        visitTypeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
    }

    /**
     * Callback from the parent's visit type picker. Only the bean is kept and both ids are
     * ignored. Black text and the visible clear icon mark that a type is selected.
     */
    @Override
    protected void selectVisitType(Integer branchVisitTypeId, Long altBranchVisitTypeId, VisitTypeBean branchVisitTypeBean) {
        visitTypeBeanSelected = branchVisitTypeBean;
        visitTypeSpinner.setText(visitTypeBeanSelected.getDisplayName(isDefaultLanguage));
        visitTypeSpinner.setTextColor(activity.getResources().getColor(R.color.black));
        visitTypeClear.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation with a message built from the client name, using the "add to schedule"
     * wording when addToSchedule is true. The action runs only in onRightCenterButtonClicked.
     * onRightButtonClicked just dismisses, and the other three callbacks do nothing.
     */
    private void ConfStartVisit(boolean addToSchedule) {
        String msg = activity.getResources().getString(R.string.doYouWantToStart)
                + " " + storeInfoBean.getName() + " "
                + activity.getResources().getString(R.string.visit);
        if (addToSchedule) {
            msg = activity.getResources().getString(R.string.doYouWantToAdd)
                    + " " + storeInfoBean.getName() + " "
                    + activity.getResources().getString(R.string.schedule);
        }

        CustomDialog.dialog(activity, msg, null, null, null,
                R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        if (addToSchedule) {
                            addData();
                        } else {
                            // Clearing the selection first means a visit type picked for
                            // scheduling is not carried into the off-site visit.
                            clearVisitType();
                            setUpVisit(false, true);
                        }
                        // Dismissed after the action in both branches.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    /**
     * This screen and each one opened below receive the branch id under the "branchId" extra.
     */
    private void goStatementOfAccount() {
        Intent intent = new Intent(activity, StatementOfAccountActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        startActivity(intent);
    }

    private void goAgeingReport() {
        Intent intent = new Intent(activity, AgeingReportActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        startActivity(intent);
    }

    private void goInvoicesHistory() {
        Intent intent = new Intent(activity, HInvoicesActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        // Opens invoice history with the "canReOderInvoice" extra set to false.
        intent.putExtra("canReOderInvoice", false);
        startActivity(intent);
    }

    private void goDueInvoices() {
        // Clears the shared current sale order in DataModel before opening due invoices.
        DataModel.getInstance().setCurrentSaleOrder(null);
        Intent intent = new Intent(activity, DueInvoicesActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        startActivity(intent);
    }

    private void goReceipts() {
        Intent intent = new Intent(activity, ClientReceiptActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        startActivity(intent);
    }

    private void goClientSaleOrder() {
        Intent intent = new Intent(activity, ClientSaleOrderActivity.class);
        intent.putExtra("branchId", storeInfoBean.getBranchId());
        startActivity(intent);
    }

    // data
    private void addData() {
        // Builds a one-element request: this branch, the selected visit type id or null, and null
        // as the third argument. The result does not return here; it arrives later through
        // finish_addStores.
        List<SelectedBranchBean> selectedBranchBeanList = new ArrayList<>();
        Integer selectedVisitTypeId = visitTypeBeanSelected != null ? visitTypeBeanSelected.getId() : null;
        selectedBranchBeanList.add(new SelectedBranchBean(storeInfoBean.getBranchId(), selectedVisitTypeId, null));
        intent_addStoresService = AddStore.addToSchedule(activity, selectedBranchBeanList, intent_addStoresService);
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    /**
     * Handles AddStore's completion broadcast. It acts only while AppHelper.isGettingData is set
     * and clears it at once, so only the first broadcast per request is processed. Missing
     * "result" and "invalidToken" extras default to false, which leads to the message popup.
     */
    private final BroadcastReceiver finish_addStores = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean resultReceiver = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                // The progress dialog is dismissed before any outcome is shown, so it never stays
                // over a popup or a finishing screen.
                ProgressDialogView.dismiss(AddStore.progressDialog);

                if (resultReceiver)
                    setListener();
                else {
                    // A rejected token opens the re-login dialog, and reLoginSuccess then reloads
                    // data. Other failures show the returned message.
                    if (invalidToken)
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    else
                        AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    /**
     * Announces the schedule change to other screens through "SCHEDULE_ADD_STORES", then closes
     * this one.
     */
    private void setListener() {
        Intent intent = new Intent();
        intent.setAction("SCHEDULE_ADD_STORES");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        finish();
    }

    /**
     * Parent callbacks this screen does not need are overridden with empty bodies, here and in the
     * overrides that follow.
     */
    @Override
    public void selectUserBranch(Integer branchVisitTypeId, Long altBranchVisitTypeId, BranchBean branchBean) {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void initSearchTargetUser(List<TargetUserBean> targetUserBeanArrayList) {

    }

    @Override
    protected void addLifeCycle() {
        // Records the "START OFFSITE VISIT" lifecycle entry with the flag set to true.
        MerchandiserApplication.getInstance().addLifeCycle(true, "START OFFSITE VISIT");
    }

    @Override
    public void registerGettingRequest() {

    }

    /**
     * Builds the off-site visit's Store from storeInfoBean. The id is the current time in
     * milliseconds. Day number and schedule date come from the inherited userSchedule.
     */
    @Override
    public void createNewStore() {
        store = new Store();
        store.setId(DateTimeHelper.getCurrentDateInMillis());
        store.setIsOffSiteVisit(true);
        store.setBranchCompanyId(storeInfoBean.getId());
        store.setBranchId(storeInfoBean.getBranchId());
        store.setBranchName(storeInfoBean.getName());
        store.setAltbranchName(storeInfoBean.getAltName());
        store.setBranchReferenceNumber(storeInfoBean.getBranchReferenceNumber());
        store.setLatLong(storeInfoBean.getLatLng());
        store.setDistributorId(storeInfoBean.getDistributorId());
        store.setPriceList(storeInfoBean.getPriceListId());
        store.setIsVatEnabled(storeInfoBean.getIsVatEnabled());
        store.setDayNumber(userSchedule.getDayNumber());
        store.setScheduleDate(userSchedule.getScheduleDate());
        // A null branchId marks a client not yet on the server. Both ids set above are overwritten
        // with 0, and the store is linked through its new store id and custom form info instead.
        if (storeInfoBean.getBranchId() == null) {
            store.setBranchId(0);
            store.setBranchCompanyId(0);
            store.setNewStoreId(storeInfoBean.getNewStoreId());
            store.setDynamicCustomFormInfoBean(storeInfoBean.getDynamicCustomFormInfoBean());
            store.setIsNewStore(true);

            // copy the new store's additional info under this visit's store id
            Object object = NoSqlManager.getOpenAdditionalInfoObject(
                    activity, DatabaseData.AI.getKey() + store.getNewStoreId());
            // Runs only when additional info exists for the new store. The copy keeps the finished
            // flag and the skip-logic setting but is keyed by the visit store's id.
            if (object != null) {
                StoreVisitAdditionalInfoBean additionalInfoNewClient = (StoreVisitAdditionalInfoBean) object;
                StoreVisitAdditionalInfoBean additionalInfoNewClientNew = new StoreVisitAdditionalInfoBean(store.getId(), additionalInfoNewClient.getAdditionalInfoNewClient(),
                        additionalInfoNewClient.isFinishAdditionalInfo());
                additionalInfoNewClientNew.setEnableSkipLogic(additionalInfoNewClient.isEnableSkipLogic());
                NoSqlManager.putObject(activity, DatabaseData.AI.getKey() + store.getId(), additionalInfoNewClientNew.toJSON());
            }
        }
    }

    @Override
    public void saveVisitModules() {
        stores.add(store);
        UpdateData.addNewStores(activity, store);
        LogsObject logsObject = new LogsObject("add off Site visitId: " + storeVisitBean.getId(), "add off Site visit :" + storeVisitBean.getBranchName());
        // Save in db
        new SaveLogsDB(logsObject);
        super.saveVisitModules();
    }

    @Override
    public void cancelVisit() {

    }

    /**
     * The system back press and the back key both end the screen through back().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from any screen opened here.
        StartVisitHelper.cancelCurrentVisitBeans(activity);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. AddStore's shared progress dialog is dismissed
        // so it does not outlive the activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_addStores);
        ProgressDialogView.dismiss(AddStore.progressDialog);
        super.onDestroy();
    }

}
