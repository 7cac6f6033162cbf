/*
 * Records barcodes per store placement during a store visit, entered by camera scan or by hand,
 * and saves them back to the visit's barcode audit data. onCreate registers the scanner and loads
 * the current store and its barcode audit bean, closing the activity if either is missing.
 * Choosing a placement in the spinner makes barcodesList the very list object held in
 * barcodeAuditMap for that id, so additions, removals and resets edit the map directly.
 * placementBarcodeAudit tracks which placement ids hold barcodes and is pushed to the spinner
 * adapter after each change. onPause writes the selected list back, filters the map and persists
 * the bean.
 */
package com.ixrivex.fieldForce.activities.audit.barcode;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsBarcodeListHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.audit.BarcodesAuditAdapter;
import com.ixrivex.fieldForce.adapters.spinner.SectionsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.TypeComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.SerialNumberDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Barcodes audit activity.
 */
public class BarcodesAuditActivity extends ToolbarActivity implements IObserver {
    private RelativeLayout placementRelative;
    private Spinner placementSpinner;
    private ImageView placementClear;
    private LinearLayout linearBtnScanningBarcode;
    private Button btnScanningBarcode;
    private RecyclerView mRecyclerView;
    private TextView lblTotal;
    private TextView btnReset;
    /**
     * Recreated by initList for each list shown; addBarcode relies on it being non-null to notify
     * the insert.
     */
    private BarcodesAuditAdapter adapter;

    /**
     * The List of the Barcodes.
     */
    private List<String> barcodesList;
    /**
     * The placement/section Item List.
     */
    private List<ItemType> sectionItemList;

    /**
     * The Selected placement/section.
     */
    private ItemType selectedSection;

    /**
     * Stays null during the first initList call, because initPlacementSpinner calls initList
     * before creating it; txtNoDATAVisibility checks for this.
     */
    private SectionsAdapter placementAdapter;

    /**
     * List of placement/Section ID that have items.
     */
    private List<Long> placementBarcodeAudit;

    /**
     * The StoreVisit Bean Barcodes Audit.
     */
    private StoreVisitBeanBarcodesAudit storeVisitBeanBarcodesAudit;

    /**
     * Barcode Audit Map.
     */
    private Map<Long, List<String>> barcodeAuditMap;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_barcode_audit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with destroyBarcodeScannerLibrary in onDestroy; scan results reach update() as an
        // IObserver.
        registerBarcodeScannerLibrary(this);
        getData();
    }

    /**
     * Gets data from currently selected store.
     */
    private void getData() {
        sectionItemList = new ArrayList<>();
        selectedSection = null;
        final StoreVisitBean selectedStore = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanBarcodesAudit = DataModel.getInstance().getCurrentStoreBarcodesAudit(activity);

        // Both beans are needed: the store supplies the placements and the audit bean supplies the
        // barcodes, so without either one the screen finishes.
        final boolean doStoreVisitBeansExist = selectedStore != null && storeVisitBeanBarcodesAudit != null;
        if (doStoreVisitBeansExist) {
            if (selectedStore.getPlacementMap() != null) {
                // A null placement map leaves the spinner empty, and every scan or manual add then
                // asks for a placement.
                sectionItemList.addAll(selectedStore.getPlacementMap().values());
            }

            // The map is passed through RemoveEmptyPlacement and the result is stored on the bean
            // before its keys are read, so placementBarcodeAudit is built from the filtered map.
            final ActionsBarcodeListHelper.RemoveEmptyPlacement removeEmptyPlacement = new ActionsBarcodeListHelper.RemoveEmptyPlacement().invoke(storeVisitBeanBarcodesAudit.getBarcodeAuditMap());
            storeVisitBeanBarcodesAudit.setBarcodeAuditMap(removeEmptyPlacement.getBarcodeAuditMap());
            barcodeAuditMap = storeVisitBeanBarcodesAudit.getBarcodeAuditMap();
            // A copy of the key set, so later add and remove calls on this list never change
            // barcodeAuditMap's keys.
            placementBarcodeAudit = new ArrayList<>(barcodeAuditMap.keySet());

            initUI_();
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.BarcodesAudit));
    }

    /**
     * Init UI.
     */
    private void initUI_() {
        placementRelative = findViewById(R.id.placementRelative);
        placementSpinner = findViewById(R.id.placementSpinner);
        placementClear = findViewById(R.id.placementClear);
        placementClear.setVisibility(View.GONE);

        lblTotal = findViewById(R.id.lblTotal);
        lblTotal.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearBtnScanningBarcode = findViewById(R.id.linearBtnScanningBarcode);
        btnScanningBarcode = findViewById(R.id.btnScanningBarcode);
        btnScanningBarcode.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);

        initRecycleView();
        initPlacementSpinner();
        initUX();
    }

    /**
     * Init recycle view.
     */
    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Init UX.
     */
    private void initUX() {
        btnScanningBarcode.setOnClickListener(view -> {
            // Scanning without a placement would call addBarcode with a null barcodesList, so a
            // placement is required first.
            if (selectedSection != null) {
                actionScan();
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
            }
        });

        btnReset.setOnClickListener(view -> confirmationResetPlacement());
    }

    /**
     * Confirmation Reset placement.
     */
    private void confirmationResetPlacement() {
        // selectedSection is not checked here: btnReset is only visible when barcodesList is
        // non-empty, and barcodesList is only set once a placement is selected.
        CustomDialog.dialog(
                activity,
                activity.getResources().getString(R.string.confReset) + " " + selectedSection.getDisplayItemName(isDefaultLanguage),
                null,
                null,
                null,
                R.string.no,
                R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        // Clears in place rather than replacing the list, so the map entry for
                        // this placement is emptied too; initList then rebuilds the adapter and
                        // hides the reset button.
                        barcodesList.clear();
                        initList();
                        setCountQty();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }
                },
                false);
    }

    /**
     * Init placement spinner.
     */
    private void initPlacementSpinner() {
        // Clearing the selection sets barcodesList to null, so initList keeps the current recycler
        // adapter but shows the scan button, hides the total and reset, and sets the count to
        // zero.
        selectedSection = null;
        placementClear.setVisibility(View.GONE);
        barcodesList = null;

        initList();
        // Sorted before the adapter is built so spinner positions match sectionItemList indexes,
        // which onItemSelected relies on.
        sectionItemList.sort(new TypeComparator(isDefaultLanguage));

        placementAdapter = new SectionsAdapter(activity, isDefaultLanguage, sectionItemList, placementBarcodeAudit);
        placementSpinner.setAdapter(placementAdapter);
        placementRelative.setTag(sectionItemList);

        placementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                placementClear.setVisibility(View.VISIBLE);
                barcodesList = null;
                selectedSection = sectionItemList.get(position);
                // A placement with no entry yet gets an empty list put into the map, so barcodes
                // added later are stored under its id; updateData filters the map again before
                // saving.
                if (barcodeAuditMap.get(selectedSection.getId()) == null) {
                    barcodesList = new ArrayList<>();
                    barcodeAuditMap.put(selectedSection.getId(), barcodesList);
                }
                barcodesList = barcodeAuditMap.get(selectedSection.getId());
                initList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With only one placement it is selected right away, so the user can scan without picking.
        if (sectionItemList.size() == 1) {
            placementSpinner.setSelection(0);
        }
        // Clearing reruns the whole setup, resetting selection and list state and building a new
        // spinner adapter.
        placementClear.setOnClickListener(view -> initPlacementSpinner());
    }

    /**
     * Init barcodes List.
     */
    private void initList() {
        // A new adapter is made each time, so the click handler below always captures the current
        // barcodesList.
        if (null != barcodesList) {
            adapter = new BarcodesAuditAdapter(activity, barcodesList);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(barcode -> {
                // Removing an item rebuilds the list and updates the total; if the list becomes
                // empty, txtNoDATAVisibility drops the placement id from placementBarcodeAudit.
                barcodesList.remove(barcode);
                initList();
                setCountQty();
            });
        }

        setCountQty();

        txtNoDATAVisibility();
    }

    /**
     * Text NO data Visibility.
     */
    private void txtNoDATAVisibility() {
        // Keeps placementBarcodeAudit in step with the selected list: a non-empty list adds its
        // placement id once, an empty one removes it, and the spinner adapter is refreshed to
        // match.
        if (barcodesList != null && barcodesList.size() > 0) {
            linearBtnScanningBarcode.setVisibility(View.GONE);
            lblTotal.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.VISIBLE);
            if (selectedSection != null && !placementBarcodeAudit.contains(selectedSection.getId())) {
                placementBarcodeAudit.add(selectedSection.getId());
            }
        } else {
            linearBtnScanningBarcode.setVisibility(View.VISIBLE);
            lblTotal.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            if (selectedSection != null) {
                placementBarcodeAudit.remove(selectedSection.getId());
            }
        }
        if (placementAdapter != null) {
            placementAdapter.setSectionProductAuditList(placementBarcodeAudit);
            placementAdapter.notifyDataSetChanged();
        }
        // Triggers onCreateOptionsMenu again, so the scan action's visibility follows whether the
        // list has items.
        invalidateOptionsMenu();
    }

    /**
     * Sets count qty.
     */
    private void setCountQty() {
        // Example: with three barcodes in the selected placement the label reads the total string,
        // a space and 3; with no placement selected it shows 0.
        int count = 0;
        if (barcodesList != null) {
            count = barcodesList.size();
        }

        final String totalValue = activity.getResources().getString(R.string.total) + " " + count;
        lblTotal.setText(totalValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        action_addNew.setVisible(true);
        // Action Add new Item - Menu
        action_addNew.setOnMenuItemClickListener(item -> {
            if (selectedSection != null) {
                addManuelSNPopup();
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
            }
            // Returning false leaves the click unconsumed, so normal menu item handling still
            // runs.
            return false;
        });

        // The toolbar scan action only appears once the placement has at least one barcode; before
        // that the large scan button in the layout is shown.
        action_scan.setVisible(barcodesList != null && barcodesList.size() > 0);
        return true;
    }

    @Override
    protected void actionAutomatedScan() {
        // Not used.
    }

    @Override
    protected void actionScan() {
        launchBarcodeScannerLibrary(true);
    }

    @Override
    protected void actionSearch(String query) {
        // Not used.
    }

    /**
     * add Manuel Barcode Popup.
     */
    private void addManuelSNPopup() {
        // The typed text goes through the same addBarcode as scanned codes, so duplicate checks
        // and list updates are shared.
        SerialNumberDialog.dialog(
                activity,
                activity.getResources().getString(R.string.Barcode),
                (dialog, editText, text) -> {
                    AppHelper.hideKeyboard(activity, editText);
                    dialog.dismiss();
                    addBarcode(text);
                }
        );
    }

    @Override
    public void addBarcode(String barcode) {
        // Duplicates within the selected placement are ignored. Needs a selected placement,
        // because barcodesList and adapter must be non-null; the scan button and add action check
        // this before calling.
        if (!barcodesList.contains(barcode)) {
            // New barcodes go at index 0 with a single insert notification, so the adapter is
            // updated rather than rebuilt, and the view scrolls to show the newest entry.
            barcodesList.add(0, barcode);
            adapter.notifyItemInserted(0);
            mRecyclerView.scrollToPosition(0);
            setCountQty();
            txtNoDATAVisibility();
        }
    }

    @Override
    public void finishSubject() {
        // Not used.
    }

    @Override
    public void finishObserver() {
        // Not used.
    }

    @Override
    public void update(Object obj) {
        // Only notifications from the scanning subject are handled; they are passed to the
        // parent's addBarcode(Object).
        if (obj instanceof ScanningISubject) {
            super.addBarcode(obj);
        }
    }

    @Override
    protected void onPause() {
        // Saving on every pause keeps the store visit data current when the user leaves or
        // switches screens.
        super.onPause();

        // To update Store Visit Bean
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyBarcodeScannerLibrary(this);
    }

    @Override
    protected void updateData() {
        // To update Store visit Bean Information
        if (storeVisitBeanBarcodesAudit != null) {
            if (selectedSection != null) {
                // Writes the selected list back under its placement id. When selectedSection is
                // set, barcodesList is the same object already in the map, so this only matters if
                // the entry was replaced.
                barcodeAuditMap.put(selectedSection.getId(), barcodesList);
            }
            // The same filtering done at load time is applied again, and its result is set on the
            // bean before it is saved.
            final ActionsBarcodeListHelper.RemoveEmptyPlacement removeEmptyPlacement = new ActionsBarcodeListHelper.RemoveEmptyPlacement().invoke(barcodeAuditMap);
            storeVisitBeanBarcodesAudit.setBarcodeAuditMap(removeEmptyPlacement.getBarcodeAuditMap());
            UpdateData.updateBarcodesAuditVisitBean(storeVisitBeanBarcodesAudit);
        }
    }
}
