/*
 * Collects sell-out entries (items, or serial numbers scanned or typed in) for either the current
 * store visit or a chosen branch, and submits or parks them. getSellOutBean picks the source: a
 * current StoreVisitBean supplies the bean and settings, otherwise the shared DataModel bean plus
 * widget settings and preferences are used. productMap is the working set, arrayList is its
 * ordered copy for the adapter, and updateData writes the map back into the bean and persists it
 * after each edit. Submission serializes the bean for SyncSellOutJobService and waits for the
 * "SYNC_SELL_OUT" broadcast; offline, busy or failed submissions are stored locally as unsynced
 * and the form is reset.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.incentive.BranchesSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.incentive.SellOutAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.params.SyncSellOutParam;
import com.ixrivex.fieldForce.services.syncData.SyncSellOutJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.SerialNumberDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SellOutActivity extends UpdateScheduleParentActivity implements IObserver {
    /**
     * Kept as the Context for dialogs, toasts, intents and preference lookups, including from the
     * anonymous listeners and the background thread in submittedSellOut.
     */
    private Activity activity;

    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private RecyclerView recycler_view;
    private Button submit_button;
    private TextView addItem_button;
    private SellOutAdapter adapter;
    private TextView txtNoDATA;
    /**
     * Chooses the language for product display names, the branch sort order and the adapter's
     * labels.
     */
    private Boolean isDefaultLanguage;

    /**
     * The sell-out being edited; it is shared with the store visit or DataModel, so changes to it
     * are visible there before they are persisted.
     */
    private SellOutBean sellOutBean;
    /**
     * Product catalog by Long id, used only to turn an item id into a display name in the delete
     * prompt.
     */
    private Map<Long, ProductObj> allItems;
    /**
     * Snapshot of productMap.values() in insertion order; it is rebuilt after each change to the
     * map, because the adapter is built from it.
     */
    private ArrayList<SellOutItemBean> arrayList;
    /**
     * Working entries keyed by a string: in serial-number mode the key is the serial itself, so
     * one serial can appear only once.
     */
    private LinkedHashMap<String, SellOutItemBean> productMap;
    /**
     * The five SELL_OUT_* settings are reloaded on every getSellOutBean call and decide which
     * controls and menu items are shown and which checks submitData runs.
     */
    private boolean SELL_OUT_SHOW_ITEM_DROPDOWN = false;
    private boolean SELL_OUT_SHOW_QUANTITY_INPUT = false;
    private boolean SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = false;
    /**
     * Expected serial length; zero or below means addBarcode accepts any length.
     */
    private int SELL_OUT_SERIAL_NUMBER_LENGTH = 0;
    private  boolean SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT = false;

    /**
     * Job intent for the running submission; the progress dialog's cancel callback reads this
     * field when it fires, not when the dialog is created.
     */
    private Intent intent_sellOutService;

    private ISubject scanningISubject;
    private ISubject activityResultISubject;
    /**
     * Single-value hand-off to addBarcode, which always resets it to "".
     */
    private String barcode = "";

    /**
     * Non-null while a store visit is active; this hides the branch spinner and submit button and
     * changes where updateData saves.
     */
    private StoreVisitBean storeVisitBean;

    private List<StoreInfoBean> branches;
    private Spinner branchesSpinner;
    /**
     * Current branch choice; submitData refuses to send while it is null.
     */
    private Integer branchId = null;
    private String branchName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before any UI work so a result broadcast can't be missed; the
        // init calls depend on their order: getData reads productMap from getSellOutBean,
        // initSpinner needs the views from initUI, and initLists needs arrayList from getData.
        super.onCreate(savedInstanceState);
        activity = this;

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncData, new IntentFilter("SYNC_SELL_OUT"));

        setContentView(R.layout.activity_sell_out);

        getSellOutBean();
        getData();
        initUI();
        initSpinner();
        initLists();
        initUX();
    }

    /**
     * Also called again from update() to reload state that another screen may have changed, so it
     * must not assume a first run.
     */
    private void getSellOutBean() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);

        if (storeVisitBean != null) {
            // In store-visit mode the settings come from the visit itself; a missing bean is
            // created with the store's branch.
            sellOutBean = storeVisitBean.getSellOutBean();
            SELL_OUT_SHOW_ITEM_DROPDOWN = storeVisitBean.isSellOut_SHOW_ITEM_DROPDOWN();
            SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = storeVisitBean.isSellOut_SHOW_SERIAL_NUMBER_INPUT();
            SELL_OUT_SHOW_QUANTITY_INPUT = storeVisitBean.isSellOut_SHOW_QUANTITY_INPUT();
            SELL_OUT_SERIAL_NUMBER_LENGTH = storeVisitBean.getSellOut_SERIAL_NUMBER_LENGTH();
            SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT = storeVisitBean.isSellOut_REQUIRED_SERIAL_NUMBER_INPUT();
            if (sellOutBean == null) {
                setNewSellOutBean(storeVisitBean.getBranchId(), storeVisitBean.getBranchName());
            }
        } else {
            // Loaded once: on a reload from update() the spinner keeps showing the list it sorted.
            if (branches == null)
                branches = DataModel.getInstance().getClientsList(activity);
            // Without a store visit, the bean held in DataModel is reused, so a half-filled
            // sell-out survives leaving and reopening the screen.
            sellOutBean = DataModel.getInstance().getCurrentSellOutBean();

            SELL_OUT_SHOW_ITEM_DROPDOWN = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.SELL_OUT_SHOW_ITEM_DROPDOWN.getName());
            SELL_OUT_SHOW_QUANTITY_INPUT = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.SELL_OUT_SHOW_QUANTITY_INPUT.getName());
            SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.SELL_OUT_SHOW_SERIAL_NUMBER_INPUT.getName());
            SELL_OUT_SERIAL_NUMBER_LENGTH = DataModel.getInstance().getSettingBeanMap(activity, WidgetSetting.SELL_OUT_SERIAL_NUMBER_LENGTH.getName());
            SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT = AppPreferences.getInstance(activity).getHasSNRequiredInSellOutModule();

            if (sellOutBean == null) {
                setNewSellOutBean(null, null);

            }
        }
        // A bean saved without a product map still yields an empty map here, so later code can
        // call productMap methods without a null check.
        branchId = sellOutBean.getBranchId();
        productMap = sellOutBean.getS_productsMap();
        if (productMap == null)
            productMap = new LinkedHashMap<>();
        // Store-visit mode never loads branches; the empty list keeps initSpinner and the listener
        // free of null checks.
        if (branches == null)
            branches = new ArrayList<>();

        scanningISubject = ScanningISubject.getInstance();
        // Registration happens on every call, including the reloads done by update(); onDestroy
        // removes the observer.
        scanningISubject.registerObserver(this, new ArrayList<>());
        activityResultISubject = ActivityResultISubject.getInstance();
    }

    /**
     * Resets productMap and arrayList together with the bean so the three can't disagree; the
     * caller still reads productMap back from the new bean afterwards.
     */
    private void setNewSellOutBean(Integer branchId, String branchName) {
        productMap = new LinkedHashMap<>();
        arrayList = new ArrayList<>();

        sellOutBean = new SellOutBean();
        sellOutBean.setBranchId(branchId);
        sellOutBean.setBranchName(branchName);
        // A null creation date and item id mark the bean as unsubmitted; submitData stamps the
        // date and onSNClick sets the item id.
        sellOutBean.setCreationDate(null);
        sellOutBean.setItemId(null);
        sellOutBean.setS_productsMap(new LinkedHashMap<>());
        sellOutBean.setSellOutItems(new ArrayList<>());
    }

    private void getData() {
        arrayList = new ArrayList<>();
        // Insertion order of the LinkedHashMap becomes the row order shown to the user.
        arrayList.addAll(productMap.values());
        allItems = DataModel.getInstance().getProducts(activity);
        if (allItems == null)
            allItems = new LinkedHashMap<>();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SellOut));


        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();

        addItem_button = findViewById(R.id.addItem_button);
        addItem_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The add-items screen is reachable only in dropdown mode; in serial mode entries come
        // from scanning or the manual-entry menu item.
        if(SELL_OUT_SHOW_ITEM_DROPDOWN)
            addItem_button.setVisibility(View.VISIBLE);
        else
            addItem_button.setVisibility(View.GONE);
        branchesSpinner = findViewById(R.id.branchesSpinner);

        submit_button = findViewById(R.id.submit_button);
        submit_button.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar arrow and the hardware back key both go through back(), so the unsaved-data
        // prompt applies to both.
        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }


    private void initSpinner() {
        // The branch picker and submit button exist only outside a store visit; inside one, saving
        // happens through updateData and the visit itself.
        if(storeVisitBean == null) {

            submit_button.setVisibility(View.VISIBLE);

            // Sorting in place also reorders the branches field, which the selection listener
            // indexes by position, so both see the same order.
            Collections.sort(branches, new BranchComparator(isDefaultLanguage));
            BranchesSpinnerAdapter adapter_branches = new BranchesSpinnerAdapter(activity, branches);
            branchesSpinner.setAdapter(adapter_branches);
            branchesSpinner.setVisibility(View.VISIBLE);

            // Restore the previously chosen branch, if it is still in the list
            int pos = 0;
            if (branchId != null) {
                for (int i = 0; i < branches.size(); i++)
                    if (branches.get(i).getBranchId().equals(branchId)) {
                        pos = i;
                        break;
                    }
            }
            // A match at index 1 or later is restored; otherwise the branch is cleared on the bean
            // and persisted, and with exactly one branch that branch is selected.
            if (pos > 0) {
                branchesSpinner.setSelection(pos);
            } else {
                sellOutBean.setBranchId(null);
                sellOutBean.setBranchName(null);
                updateData();
                if (branches.size() == 1) {
                    branchesSpinner.setSelection(0);
                }
            }

            branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                    // Choosing a branch is written to the bean and saved at once, so it is
                    // restored the next time the screen opens.
                    branchId = branches.get(position).getBranchId();
                    branchName = branches.get(position).getName();
                    sellOutBean.setBranchId(branchId);
                    sellOutBean.setBranchName(branchName);
                    updateData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }else{
            submit_button.setVisibility(View.GONE);
            branchesSpinner.setVisibility(View.GONE);
        }
    }

    private void initLists() {
        // The adapter is only built when there is at least one entry; with none only the
        // empty-state text is made visible.
        if ((arrayList != null) && (arrayList.size() > 0)) {
            txtNoDATA.setVisibility(View.GONE);
            // The adapter receives the same productMap instance as this activity, not a copy.
            adapter = new SellOutAdapter(activity, isDefaultLanguage, arrayList, productMap, SELL_OUT_SHOW_ITEM_DROPDOWN, SELL_OUT_SHOW_QUANTITY_INPUT, SELL_OUT_SHOW_SERIAL_NUMBER_INPUT);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new SellOutAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(int position, String itemId, SellOutItemBean itemBean) {
                    confirmationDeleteItem(position, itemId, itemBean);
                }

                @Override
                public void onSNClick(Long itemId) {
                    // The tapped item id is stored on the bean and saved before SellOutSNActivity
                    // starts, so the selection is already in the persisted state when the new
                    // screen opens.
                    sellOutBean.setItemId(itemId);
                    updateData();
                    Intent intent = new Intent(activity, SellOutSNActivity.class);
                    startActivity(intent);
                }

            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void confirmationDeleteItem(int pos, String itemId, SellOutItemBean itemBean) {
        // Rows without a usable key are ignored; the prompt shows the catalog name if the product
        // is known, otherwise the raw key.
        if ((itemBean != null) && (itemId != null) && (!itemId.equals(""))) {
            String name = itemId;
            if(allItems.get(itemBean.getItemId())!= null)
                name =  allItems.get(itemBean.getItemId()).getDisplayName(isDefaultLanguage);
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + name + " ?", null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                @Override
                public void onLeftButtonClicked(Dialog d) {
                }

                @Override
                public void onLeftCenterButtonClicked(Dialog d) {
                }

                @Override
                public void onCenterButtonClicked(Dialog d) {
                }

                @Override
                public void onRightCenterButtonClicked(Dialog d) {
                    d.dismiss();
                }

                // onRightButtonClicked is the only handler here that deletes; the other buttons
                // dismiss or do nothing.
                @Override
                public void onRightButtonClicked(Dialog d) {
                    d.dismiss();
                    if (productMap == null)
                        productMap = new LinkedHashMap<>();
                    // The entry is removed by its map key, the list is rebuilt and the row is
                    // dropped from the adapter by position before the change is saved.
                    productMap.remove(itemId);
                    arrayList = new ArrayList<>();
                    arrayList.addAll(productMap.values());

                    if(adapter != null)
                        adapter.deleteItemByPos(pos);

                    updateData();
                }
            }, false);
        }
    }

    private void initUX() {
        addItem_button.setOnClickListener(v -> {
            // The current map is pushed into the shared bean in memory only (not persisted) so
            // SellOutAddItemsActivity starts from the same entries.
            if (sellOutBean != null) {
                sellOutBean.setS_productsMap(productMap);
                if (storeVisitBean != null) {
                    storeVisitBean.setSellOutBean(sellOutBean);
                } else {
                    DataModel.getInstance().setCurrentSellOutBean(sellOutBean);
                }
            }
            // Observing the result subject lets update() reload the bean when the add-items screen
            // reports back; update() unregisters after one result.
            activityResultISubject.registerObserver(this, new ArrayList<>());

            Intent intent = new Intent(activity, SellOutAddItemsActivity.class);
            startActivity(intent);
        });

        submit_button.setOnClickListener(v -> {
                    confSubmitData(activity.getResources().getString(R.string.ConfSubmittedSellOut));
                }
        );
    }

    private void confSubmitData(String message) {
        CustomDialog.dialog(activity, message, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog d) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog d) {
            }

            @Override
            public void onCenterButtonClicked(Dialog d) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog d) {
                d.dismiss();
                submitData();
            }
        }, true);
    }

    private void submitData() {
        // Checks run in order: at least one entry, a branch chosen, then serial numbers when they
        // are both shown and required. For example, with serials required and two entries where
        // one has an empty serial list, the ZeroSN toast is shown and nothing is sent.
        if(productMap.size() > 0) {
            if (branchId == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
            } else {
                boolean enableUpdate = true;
                if(SELL_OUT_SHOW_SERIAL_NUMBER_INPUT && SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT)
                    enableUpdate = ifNoZeroSN();

                if(enableUpdate) {
                    // Creation date is taken at submit time and later serves as the key in the
                    // unsynced store.
                    Long submittedDate = DateTimeHelper.getCurrentDateInMillis();

                    sellOutBean.setCreationDate(submittedDate);
                    sellOutBean.setBranchId(branchId);
                    sellOutBean.setBranchName(branchName);
                    sellOutBean.setSellOutItems(arrayList);
                    sellOutBean.setS_productsMap(productMap);
                    // The item id is cleared so a stale serial-number selection is not submitted.
                    sellOutBean.setItemId(null);

                    sendSellOut();
                }else{
                    Toast.makeText(activity, activity.getResources().getString(R.string.ZeroSN), Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectProduct), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * True for a null or empty map; false as soon as any entry has no serial numbers.
     */
    private boolean ifNoZeroSN() {
        if(productMap != null) {
            for (SellOutItemBean itemBean : productMap.values()) {
                if ((itemBean.getSerialNumbers() == null) || (itemBean.getSerialNumbers().size() == 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void sendSellOut() {
        // Only one sync job may run; if the network is down or a job is already running, the
        // sell-out is stored locally instead.
        if (AppHelper.isNetworkAvailable(activity) && !SyncSellOutJobService.isRunning()) {
            // Set before the job starts; the broadcast receiver only acts while this flag is true
            // and clears it.
            AppHelper.isGettingData = true;

            SyncSellOutParam sellOutParam = new SyncSellOutParam();
            // The job always receives a list holding exactly this one bean.
            sellOutParam.setSellOuts(new ArrayList<>());
            sellOutParam.getSellOuts().add(sellOutBean);
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String data = "";
            try {
                // If serialization fails, data stays "" and the job is still enqueued with it.
                data = mapper.writeValueAsString(sellOutParam);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            // The cancel callback runs only while the dialog is showing and a sync is in progress,
            // and reads intent_sellOutService when it fires, which is why the intent can be
            // assigned afterwards.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.syncData), false, () -> {
                if ((progressDialog != null) && (progressDialog.isShowing()) && (AppHelper.isGettingData)) {
                    AppHelper.ConfLStopGettingData(activity, intent_sellOutService, progressDialog);
                }
            });

            intent_sellOutService = new Intent(activity, SyncSellOutJobService.class);
            intent_sellOutService.putExtra("action", "SYNC_SELL_OUT");
            intent_sellOutService.putExtra("params", data);
            SyncSellOutJobService.enqueueWork(activity, intent_sellOutService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.DataSubmitted), Toast.LENGTH_LONG).show();
            // The same local fallback as a failed sync: the bean is stored as unsynced and the
            // form is reset.
            submittedSellOut();
        }
    }

    /**
     * Runs on a worker thread; updateSubmittedSellOut must run before setNewSellOutBean, otherwise
     * the new empty bean would be stored instead of the submitted one. UI refresh is posted back
     * to the main thread.
     */
    private void submittedSellOut() {
        new Thread(() -> {
            updateSubmittedSellOut();
            setNewSellOutBean(null, null);
            updateData();

            activity.runOnUiThread(() -> {
                        initSpinner();
                        initLists();
                    }
            );
        }).start();
    }

    private final BroadcastReceiver finish_syncData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive when no submission is pending are ignored, and clearing the
            // flag makes the first broadcast the only one handled.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);

                if (result) {
                    // On success the form is emptied in memory; initSpinner then finds no branch,
                    // clears it on the new bean and persists that bean through updateData.
                    sellOutBean = new SellOutBean();
                    productMap = new LinkedHashMap<>();
                    arrayList = new ArrayList<>();
                    sellOutBean.setS_productsMap(productMap);

                    branchId = null;
                    branchName = null;
                    initSpinner();
                    initLists();
                } else {
                    Toast.makeText(activity, (activity.getResources().getString(R.string.ErrorDataSubmitted) + " " + activity.getResources().getString(R.string.DataSubmitted)), Toast.LENGTH_LONG).show();
                    // A failed sync falls back to local storage, and an invalid token additionally
                    // opens the re-login popup.
                    submittedSellOut();

                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    }
                }
                // The progress dialog is dismissed on both outcomes.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After re-login, reloading is delegated to the inherited getDataSet.
        getDataSet();
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    private void addBarcode() {
        // Accepts the barcode when no length is configured or its length matches exactly; with a
        // length of 12, a 10-character code shows WrongBarcode.
        if ((barcode != null) && ((SELL_OUT_SERIAL_NUMBER_LENGTH <= 0) || (barcode.length() == SELL_OUT_SERIAL_NUMBER_LENGTH))) {
            if(productMap == null)
                productMap = new LinkedHashMap<>();
            // A serial already in the map is ignored without a message.
            if(productMap.get(barcode) == null) {
                    // Each new serial becomes its own entry with a null item id and that serial as
                    // its only serial number.
                    SellOutItemBean bean = SellOutItemBean.createNewSellOutItemBean(null);

                    bean.getSerialNumbers().add(barcode);
                    productMap.put(barcode, bean);
                    arrayList = new ArrayList<>();
                    arrayList.addAll(productMap.values());
                    // The list is rebuilt and saved after each accepted barcode, so a scan batch
                    // is persisted one code at a time.
                    initLists();
                    updateData();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.WrongBarcode), Toast.LENGTH_SHORT).show();
        }
        barcode = "";
    }

    @Override
    public void update(Object _value) {
        if (_value instanceof ScanningISubject) {
            // In dropdown mode a scan only triggers a reload of the saved bean and an adapter
            // refresh; the scanned codes are not added here.
            if (SELL_OUT_SHOW_ITEM_DROPDOWN) {
                getSellOutBean();
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }else {
                ScanningISubject scan = (ScanningISubject) _value;
                if ((scan.getBarcodeList() != null) && (scan.getBarcodeList().size() > 0)) {
                    // Each code goes through the shared barcode field, since addBarcode reads it
                    // from there and clears it.
                    for (String barcode : scan.getBarcodeList()) {
                        this.barcode = barcode;
                        addBarcode();
                    }
                }
            }
        } else if (_value instanceof ActivityResultISubject) {
            // Reloads the state the add-items screen saved, then rebuilds the list from the bean's
            // map.
            getSellOutBean();
            if(sellOutBean != null) {
                productMap = sellOutBean.getS_productsMap();
                arrayList = new ArrayList<>();
                arrayList.addAll(productMap.values());
                initLists();
            }
            if(activityResultISubject != null)
                activityResultISubject.removeObserver(this, new ArrayList<>());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem itemAddNew = menu.findItem(R.id.action_addNew);
        // Manual entry and scanning appear only in serial-number mode without the item dropdown.
        itemAddNew.setVisible(SELL_OUT_SHOW_SERIAL_NUMBER_INPUT && !SELL_OUT_SHOW_ITEM_DROPDOWN);
        itemAddNew.setOnMenuItemClickListener(item -> {
            addManuelSNPopup();
            return false;
        });
        MenuItem itemScan = menu.findItem(R.id.action_scan);
        itemScan.setVisible(SELL_OUT_SHOW_SERIAL_NUMBER_INPUT && !SELL_OUT_SHOW_ITEM_DROPDOWN);
        itemScan.setOnMenuItemClickListener(item -> {
            launchActivity();
            return false;
        });

        MenuItem itemHistory = menu.findItem(R.id.action_history);
        // History is hidden only when the visit is marked as a new store; an unset flag shows it.
        if((storeVisitBean != null) && (storeVisitBean.getIsNewStore() != null) && (storeVisitBean.getIsNewStore())){
            itemHistory.setVisible(false);
        }else {
            itemHistory.setVisible(true);
            itemHistory.setOnMenuItemClickListener(item -> {
                Intent iHistory = new Intent(activity, SellOutHistoryActivity.class);
                startActivity(iHistory);
                return false;
            });
        }

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        // Search is available only in dropdown mode, and each keystroke filters the adapter if one
        // exists.
        itemSearch.setVisible(SELL_OUT_SHOW_ITEM_DROPDOWN);
        SearchView searchView = (SearchView) itemSearch.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(adapter != null)
                    adapter.filter(newText);
                return false;
            }
        });

        return true;
    }

    public void launchActivity() {
        Intent i = new Intent(activity, ScanningActivity.class);
        // Scanning runs continuously; codes come back through ScanningISubject to update().
        i.putExtra("ContinuouslyScanning", true);
        startActivity(i);
    }

    private void addManuelSNPopup() {
        SerialNumberDialog.dialog(activity, activity.getResources().getString(R.string.serialNumber), (dialog, serialNumberEditText, serialNumber) -> {
                    // Typed serials must match SELL_OUT_SERIAL_NUMBER_LENGTH exactly before the
                    // dialog closes; addBarcode then applies its own length and duplicate checks.
                    if(serialNumber.length() == SELL_OUT_SERIAL_NUMBER_LENGTH) {
                        AppHelper.hideKeyboard(activity, serialNumberEditText);
                        dialog.dismiss();
                        barcode = serialNumber;
                        addBarcode();
                    }else{
                        Toast.makeText(activity, activity.getResources().getString(R.string.WrongBarcode), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so back() decides between prompting, keeping or clearing
        // the data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    private void back() {
        // Outside a store visit, unsent entries trigger a save prompt; inside a visit with entries
        // the screen just closes and the data stays on the visit; in every other case
        // finishActivity clears the bean first.
        if ((((storeVisitBean) == null) && (productMap != null) && (productMap.size() > 0))) {
            confirmationSavingData(activity.getResources().getString(R.string.SellOutNotSaved) + "\n" + activity.getResources().getString(R.string.so_wantSave));
        } else if (((storeVisitBean) != null) && !((productMap == null) || (productMap.size() <= 0))) {
            finish();
        } else {
            finishActivity();
        }
    }

    private void confirmationSavingData(String message) {
        CustomDialog.dialog(activity, message, null, null, R.string.cancel, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog d) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog d) {
            }

            @Override
            public void onCenterButtonClicked(Dialog d) {
                // Cancel only closes the prompt; No discards and closes; Yes submits and leaves
                // the screen open.
                d.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog d) {
                d.dismiss();
                finishActivity();
            }

            @Override
            public void onRightButtonClicked(Dialog d) {
                d.dismiss();
                submitData();
            }
        }, true);
    }

    /**
     * Clears everything except the bean itself and saves it, so the next visit to the screen
     * starts empty.
     */
    private void finishActivity() {
        if (sellOutBean != null) {
            sellOutBean.setCreationDate(null);
            sellOutBean.setBranchId(null);
            sellOutBean.setBranchName(null);
            sellOutBean.setSellOutItems(null);
            sellOutBean.setItemId(null);
            productMap = new LinkedHashMap<>();
            updateData();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The final state is saved on destroy whichever path closed the screen, and the receiver
        // and scanning observer are removed so they no longer call into this activity.
        updateData();
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncData);

        if (scanningISubject != null) {
            scanningISubject.removeObserver(this, new ArrayList<>());
        }
    }

    /**
     * The single place where productMap is written into the bean; the bean goes to the store visit
     * or to DataModel, matching how getSellOutBean chose its source. It is also called from the
     * worker thread in submittedSellOut.
     */
    private void updateData() {
        if (sellOutBean != null) {
            sellOutBean.setS_productsMap(productMap);
            if (storeVisitBean != null) {
                storeVisitBean.setSellOutBean(sellOutBean);
                UpdateData.updateStoreVisitBean(storeVisitBean);
            } else {
                DataModel.getInstance().setCurrentSellOutBean(sellOutBean);
                UpdateData.saveCurrentSellOutBean(activity, sellOutBean);
            }
        }
    }

    /**
     * Read-modify-write of the unsynced store, keyed by creation date; two beans with the same
     * millisecond would share one slot. Any exception is printed and the sell-out is not stored.
     */
    private void updateSubmittedSellOut() {
        try {
            SubmittedSellOutDB submittedSellOutDB = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(activity);
            if (submittedSellOutDB == null)
                submittedSellOutDB = new SubmittedSellOutDB();

            Map<Long, SellOutBean> sellOutMap = submittedSellOutDB.getSubmittedSellOut();
            if (sellOutMap == null)
                sellOutMap = new LinkedHashMap<>();

            sellOutMap.put(sellOutBean.getCreationDate(), sellOutBean);

            submittedSellOutDB.setSubmittedSellOut(sellOutMap);

            NoSqlManager.putObject(activity, DatabaseData.notSyncedSellOut.getKey(), submittedSellOutDB.toJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
