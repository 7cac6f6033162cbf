/*
 * Shows the products of the current visit's items-to-list section, narrowed by placement and
 * product hierarchy. getData loads the hierarchy types and structure type from the audit data,
 * filling in defaults when they are missing. It then loads the product map from the visit bean and
 * hands control to buildPlacementWithFilters, whose results reach initItemListLastLevel, initItems
 * and initAdapter. Scan results arrive in update() and go into the search box. The more action
 * opens the summary and listens to ActivityResultISubject for one notification, after which it
 * refreshes the list and unregisters.
 */
package com.ixrivex.fieldForce.activities.audit.itemsToList;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.audit.ItemsToListAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.ProductBeanComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ItemsToListActivity extends ItemParentActivity
implements IObserver{

	private ItemsToListAdapter adapter;

	/**
	 * The same map instance is given to the adapter and stored back on the visit bean in
	 * updateData().
	 */
	private HashMap<String, ProductBean> productsToListMap;

	private ISubject activityResultISubject;

	private StoreVisitBeanItemToList storeVisitBeanItemToList;

	@Override
	protected int inflateLayout() {
		return R.layout.activity_filters;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		DataModel.isCurrentModify = false;

		// Paired with destroyBarcodeScannerLibrary in onDestroy.
		registerBarcodeScannerLibrary(this);
		activityResultISubject = ActivityResultISubject.getInstance();

		getData();
	}

	private void getData() {

		Intent intent = getIntent();
		Integer placementId = null;
		if(intent != null && getIntent().getExtras() != null){
			// Bundle.getInt returns 0 when the key is absent, so with any extras present
			// placementId is 0, not null, and 0L is passed on.
			placementId = getIntent().getExtras().getInt("placementId");
		}

		StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
		if(storeVisitAuditData != null && storeVisitAuditData.getItemToListHierarchyTypes() != null){
			hierarchyTypes = storeVisitAuditData.getItemToListHierarchyTypes();
			structureType = storeVisitAuditData.getAuditStructureType();
		}
		// Defaults when the audit data has none: an empty hierarchy list and the catBrandItem
		// structure.
		if(hierarchyTypes == null) {
			hierarchyTypes = new ArrayList<>();
		}
		if(structureType == null) {
			structureType = StructureType.catBrandItem.getId();
		}

		storeVisitBeanItemToList = DataModel.getInstance().getCurrentStoreItemToList(activity);
		if(storeVisitBeanItemToList != null) {
			productsToListMap = storeVisitBeanItemToList.getProductsToListMap();
			if(productsToListMap == null){
				productsToListMap = new LinkedHashMap<>();
			}
			// Read by onCreateOptionsMenu to show the scan action.
			hasCameraScanBarcode = true;
			initRecycleView();
			buildPlacementWithFilters(placementId != null ? Long.valueOf(placementId) : null);
		}
		else{
			finish();
		}
	}

	@Override
	protected void setTitle() {
		title.setText(activity.getResources().getString(R.string.SKUtoList));
	}

	@Override
	protected void initItemListLastLevel(List<ItemBean> itemList, List<Long> productIds, HierarchyType hierarchyType) {

		// Adds each product that has a bean to both lists at the same position; ids without a bean
		// are skipped.
		if(hierarchyType != null && hierarchyType.getItems() != null && !hierarchyType.getItems().isEmpty()){
			for(ProductIds productId: hierarchyType.getItems()){

				ProductBean productBean = productId.getProductBean();
				if(productBean == null) {
					continue;
				}
				itemList.add(productBean);
				productIds.add(productBean.getId());
			}
		}
	}


	@Override
	protected void initItems(List<ItemBean> itemList, List<Long> productIds) {

		initAdapter(itemList);
	}

	@Override
	protected void initAdapter(List<? extends ItemBean> items) {

		if(items == null){
			items = new ArrayList<>();
		}

		// Sorts the caller's list in place; the raw cast lets the ProductBean comparator apply to
		// an ItemBean list.
		Collections.sort((List) items, new ProductBeanComparator(isDefaultLanguage));
		adapter = new ItemsToListAdapter(activity, isDefaultLanguage, (List) items, productsToListMap);
		mRecyclerView.setAdapter(adapter);
		if (items.size() > 0) {
			txtNoDATA.setVisibility(View.GONE);
		} else {
			txtNoDATA.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		action_search.setVisible(true);
		action_more.setVisible(true);
		action_more.setOnMenuItemClickListener(events -> {

			AppHelper.hideSoftKeyboard(activity);
			// Registered just before opening the summary. The summary's onDestroy notifies this
			// observer, and update() then removes it.
			activityResultISubject.registerObserver(ItemsToListActivity.this, new ArrayList<>());
			Intent intent = new Intent(activity, ItemsToListSummaryActivity.class);
			startActivity(intent);
			return false;
		});

		action_scan.setVisible(hasCameraScanBarcode);

		return true;
	}


	@Override
	public void updateCurrencyId(boolean updateAllDrafts) {

	}

	@Override
	protected void actionScan() {

		// Scanning needs a selected placement; otherwise a popup asks for one.
		if (getPlacement_selected()!= null) {

			launchBarcodeScannerLibrary(false);

		} else {

			AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
		}
	}

	@Override
	protected void actionAutomatedScan() {

	}

	@Override
	public void update(Object eventData) {

		if (eventData instanceof ScanningISubject) {
			ScanningISubject subject = (ScanningISubject) eventData;
			// Only the first barcode is used. It expands the search view and fills in the query
			// without submitting it.
			if(subject.getBarcodeList() != null && subject.getBarcodeList().size() > 0 && subject.getBarcodeList().get(0) != null) {
				searchView.setIconified(false);
				searchView.setQuery(subject.getBarcodeList().get(0), false);
			}
		}
		else if (eventData instanceof ActivityResultISubject) {

			if(adapter != null){
				// Redraws the rows after the summary closes.
				adapter.notifyDataSetChanged();
			}
			if (activityResultISubject != null) {
				activityResultISubject.removeObserver(ItemsToListActivity.this, new ArrayList<>());
			}
		}
	}


	@Override
	public void addItem(ItemBean item) {

	}

	@Override
	protected void actionSearch(String strSearch) {

		if (adapter != null) {
			adapter.filter(strSearch);
		}
	}

	@Override
	public void finishObserver() {

	}

	@Override
	public void finishSubject() {

	}

	@Override
	public int getItemPosition(Long itemId) {
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		destroyBarcodeScannerLibrary(this);
	}

	@Override
	protected void updateData() {

		if(storeVisitBeanItemToList != null) {
			storeVisitBeanItemToList.setProductsToListMap(productsToListMap);
		}
		// Saving is called even when the visit bean is null.
		UpdateData.updateItemToListVisitBean(storeVisitBeanItemToList);
	}


}
