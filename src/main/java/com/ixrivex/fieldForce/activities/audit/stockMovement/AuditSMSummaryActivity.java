/*
 * Lists the audit stock entries stored on the current store's stock replenishment visit as a
 * searchable list. getData reads the replenishment bean and its audit map from DataModel, wraps
 * each map value in an ItemBean, loads the store's units of measure, and then builds the recycler
 * view and adapter. The adapter gets the same map instance, and updateData and the adapter's click
 * callback put that map back on the bean. On destroy it notifies ActivityResultISubject observers,
 * which is how AuditStockMovementActivity learns that this screen has closed.
 */
package com.ixrivex.fieldForce.activities.audit.stockMovement;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.audit.StockMovementAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AuditSMSummaryActivity extends ItemParentActivity {
  private StockMovementAdapter adapter;
  private StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment;
  /**
   * Keyed by Long, so the list built in getData follows ascending key order. The adapter holds
   * this same instance.
   */
  private TreeMap<Long, ProductObj> auditStockMap;

  @Override
  protected int inflateLayout() {
    return R.layout.activity_recycleview;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getData();
  }

  private void getData() {
    // With no current replenishment bean there is nothing to show, so the activity finishes at
    // once and builds no list.
    storeVisitBeanStockReplenishment = DataModel.getInstance().getCurrentStoreStockReplenishment(activity);
    if (storeVisitBeanStockReplenishment != null) {
      auditStockMap = storeVisitBeanStockReplenishment.getAuditStockMap();
      if (auditStockMap == null) {
        // An empty fallback map gives an empty list and the no-data label. It is not on the bean
        // until a click or updateData sets it.
        auditStockMap = new TreeMap<>();
      }

      List<ItemBean> items = new ArrayList<>();
      for (Map.Entry<Long, ProductObj> entry : auditStockMap.entrySet()) {
        // Each audit entry becomes one row, with null as the second ItemBean argument.
        items.add(new ItemBean(entry.getValue(), null));
      }

      StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
      if (storeVisitBeanData != null) {
        unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
      }

      // The adapter gets a non-null map even when the store data or its units are missing.
      if (unitOfMeasures == null) {
        unitOfMeasures = new LinkedHashMap<>();
      }

      // initRecycleView must run first, because initAdapter attaches the adapter to mRecyclerView.
      initRecycleView();
      initAdapter(items);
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

    adapter = new StockMovementAdapter(activity, isDefaultLanguage, (List) items, auditStockMap,
            unitOfMeasures);
    mRecyclerView.setAdapter(adapter);
    // Each item click writes the map back onto the bean.
    adapter.setOnItemClickListener(() -> storeVisitBeanStockReplenishment.setAuditStockMap(auditStockMap));

    if (items.size() > 0) {
      txtNoDATA.setVisibility(View.GONE);
    } else {
      txtNoDATA.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    action_search.setVisible(true);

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

  }

  @Override
  protected void actionAutomatedScan() {

  }

  @Override
  protected void addItem(ItemBean itemBean) {

  }

  @Override
  protected int getItemPosition(Long id) {
    return 0;
  }

  @Override
  protected void updateCurrencyId(boolean updateAllDrafts) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Sends the subject itself as data so observers can tell this notification apart by its type.
    ISubject activityResultISubject = ActivityResultISubject.getInstance();
    activityResultISubject.notifyObservers(activityResultISubject);
  }

  @Override
  protected void updateData() {
    if (storeVisitBeanStockReplenishment != null) {
      storeVisitBeanStockReplenishment.setAuditStockMap(auditStockMap);
    }
    UpdateData.updateStockReplenishmentVisitBean(storeVisitBeanStockReplenishment);
  }
}
