/*
 * Audit screen for stock replenishment that shows the product catalogue, scans barcodes and opens
 * a summary of audited stock. getData loads the structure type, hierarchy types, products, barcode
 * map and units of measure, using a default or empty value for each one that is missing. Next,
 * ActionsAuditStockMovementHelper updates the replenishment bean from the pre-audit data, and the
 * audit map is read from the bean afterwards. Barcode results and the summary screen's close both
 * reach update() through the observer interface. The first puts the barcode into the search field,
 * and the second refreshes the adapter and then stops observing.
 */
package com.ixrivex.fieldForce.activities.audit.stockMovement;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsAuditStockMovementHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.audit.StockMovementAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class AuditStockMovementActivity extends ItemParentActivity implements IObserver {
  private StockMovementAdapter adapter;
  private ISubject activityResultISubject;
  private StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment;
  /**
   * Read from the bean only after the helper has updated it. It is shared by reference with the
   * adapter.
   */
  private TreeMap<Long, ProductObj> auditStockMap;

  @Override
  protected int inflateLayout() {
    return R.layout.activity_filters;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Resets the shared DataModel flag each time this screen is created.
    DataModel.isCurrentModify = false;
    // Paired with destroyBarcodeScannerLibrary in onDestroy.
    registerBarcodeScannerLibrary(this);
    activityResultISubject = ActivityResultISubject.getInstance();
    getData();
  }

  private void getData() {
    storeVisitBeanStockReplenishment = DataModel.getInstance().getCurrentStoreStockReplenishment(activity);
    if (storeVisitBeanStockReplenishment != null) {
      // Makes the camera scan action visible when the menu is built.
      hasCameraScanBarcode = true;

      structureType = DataModel.getInstance().getItemsStructureType();
      if (structureType == null) {
        // Falls back to the catBrandItem structure when none is stored.
        structureType = StructureType.catBrandItem.getId();
      }

      // Uses the filtered hierarchy first, then the unfiltered one, and an empty list if both are
      // null.
      hierarchyTypes = DataModel.getInstance().getHierarchyTypesFiltered(activity);
      if (hierarchyTypes == null) {
        hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
      }

      if (hierarchyTypes == null) {
        hierarchyTypes = new ArrayList<>();
      }

      allItems = DataModel.getInstance().getProducts(activity);
      if (allItems == null) {
        allItems = new LinkedHashMap<>();
      }

      barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
      if (barcodeItems == null) {
        barcodeItems = new LinkedHashMap<>();
      }

      StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
      if (storeVisitBeanData != null) {
        unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
      }

      if (unitOfMeasures == null) {
        unitOfMeasures = new LinkedHashMap<>();
      }

      StoreVisitBeanPreAudit storeVisitBeanPreAudit = DataModel.getInstance().getCurrentStorePreAudit(activity);
      // Must run before the map is read on the next line, so the map reflects what the helper set
      // on the bean.
      ActionsAuditStockMovementHelper.updateStockMovementAudit(activity, storeVisitBeanPreAudit, storeVisitBeanStockReplenishment);
      auditStockMap = storeVisitBeanStockReplenishment.getAuditStockMap();

      initRecycleView();
      buildFilters();
    } else {
      finish();
    }
  }

  @Override
  protected void setTitle() {
    title.setText(activity.getResources().getString(R.string.stockReplenishment));
  }

  @Override
  protected void initAdapter(List<? extends ItemBean> items) {
    if (items == null) {
      items = new ArrayList<>();
    }

    // Sorts the caller's list in place by name, using the language flag, before the adapter sees
    // it.
    Collections.sort(items, new NameComparator(isDefaultLanguage));
    adapter = new StockMovementAdapter(activity, isDefaultLanguage, (List) items, auditStockMap,
            unitOfMeasures);
    mRecyclerView.setAdapter(adapter);
    // Any item click writes the current map back onto the bean.
    adapter.setOnItemClickListener(() -> storeVisitBeanStockReplenishment.setAuditStockMap(auditStockMap));

    if (items.size() > 0) {
      txtNoDATA.setVisibility(View.GONE);
    } else {
      txtNoDATA.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void addItem(ItemBean itemBean) {

  }

  @Override
  public void update(Object data) {
    if (data instanceof ScanningISubject) {
      ScanningISubject scanningISubject = (ScanningISubject) data;
      // Only the first barcode is used, and only when the list exists, is non-empty and its first
      // element is not null.
      if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0 &&
              scanningISubject.getBarcodeList().get(0) != null) {
        // Expands the search view so the query is visible. Passing false sets the text without
        // submitting it.
        searchView.setIconified(false);
        searchView.setQuery(scanningISubject.getBarcodeList().get(0), false);
      }
    } else if (data instanceof ActivityResultISubject) {
      // Redraws the rows after the summary screen closes, since that screen works on the same
      // replenishment bean's audit map.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }

      if (activityResultISubject != null) {
        // Unregisters after one notification. The More action registers again on each launch, so
        // only one registration is active at a time.
        activityResultISubject.removeObserver(this, new ArrayList<>());
      }
    }
  }

  @Override
  public void finishObserver() {

  }

  @Override
  public void finishSubject() {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    action_search.setVisible(true);
    action_more.setVisible(true);
    action_more.setOnMenuItemClickListener(menuItem -> {
      AppHelper.hideSoftKeyboard(activity);
      // Registers before starting the summary, so that screen's onDestroy notification reaches
      // update().
      activityResultISubject.registerObserver(this, new ArrayList<>());
      startActivity(new Intent(activity, AuditSMSummaryActivity.class));
      return false;
    });
    action_scan.setVisible(hasCameraScanBarcode);

    return true;
  }

  @Override
  protected void actionSearch(String newText) {
    if (adapter != null) {
      adapter.filter(newText);
    }
  }

  @Override
  protected void actionScan() {
    // Opens the camera scanner, whose results are handled in update() when delivered as a
    // ScanningISubject.
    launchBarcodeScannerLibrary(false);
  }

  @Override
  protected void actionAutomatedScan() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    destroyBarcodeScannerLibrary(this);
  }

  @Override
  public void updateCurrencyId(boolean updateAllDrafts) {

  }

  @Override
  public int getItemPosition(Long itemId) {
    return 0;
  }

  @Override
  protected void updateData() {
    // Puts the map back on the bean before UpdateData stores the visit bean.
    if (storeVisitBeanStockReplenishment != null) {
      storeVisitBeanStockReplenishment.setAuditStockMap(auditStockMap);
    }
    UpdateData.updateStockReplenishmentVisitBean(storeVisitBeanStockReplenishment);
  }
}
