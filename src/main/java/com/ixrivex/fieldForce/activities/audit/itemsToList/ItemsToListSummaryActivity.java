/*
 * Shows a read-only summary of the products picked for listing in the current visit, grouped under
 * "section - brand" headings. getData groups the visit's product map into one LowProductAuditBean
 * per heading and passes the groups and the map to ItemsToListSummaryAdapter. When the screen is
 * destroyed it notifies ActivityResultISubject, which makes ItemsToListActivity refresh its rows
 * and stop observing.
 */
package com.ixrivex.fieldForce.activities.audit.itemsToList;

import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.audit.itemsTolistSummary.ItemsToListSummaryAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemsToListSummaryActivity extends ItemParentActivity {

	private HashMap<String, ProductBean> productsToListMap;

	private StoreVisitBeanItemToList storeVisitBeanItemToList;

	@Override
	protected int inflateLayout() {
		return R.layout.activity_recycleview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the shared DataModel.isCurrentModify flag on entry.
		DataModel.isCurrentModify = false;
		getData();
	}

	private void getData() {

		storeVisitBeanItemToList = DataModel.getInstance().getCurrentStoreItemToList(activity);
		if (storeVisitBeanItemToList != null) {
			productsToListMap = storeVisitBeanItemToList.getProductsToListMap();
			if (productsToListMap == null) {
				productsToListMap = new LinkedHashMap<>();
			}
			// group products by "section - brand"
			HashMap<String, List<ProductBean>> productToListHashMap = new LinkedHashMap<>();
			// A LinkedHashMap keeps the groups in the order their keys first appear. Null product
			// entries are skipped.
			for (Map.Entry<String, ProductBean> productBeanEntry : productsToListMap.entrySet()) {
				ProductBean productBean = productBeanEntry.getValue();
				if(productBean == null) {
					continue;
				}
				// For example, section "S1" and brand "B1" give the key "S1 - B1"; every product
				// with that pair joins the same group.
				String key = productBean.getProductDisplaySectionName(isDefaultLanguage) + " - " + productBean.getProductDisplayBrandName(isDefaultLanguage);
				if(productToListHashMap.get(key) == null){
					productToListHashMap.put(key, new ArrayList<>());
				}
				productToListHashMap.get(key).add(productBean);
			}
			ArrayList<ItemBean> productItemList = new ArrayList<>();
			for(Map.Entry<String, List<ProductBean>> item: productToListHashMap.entrySet()){
				List<ProductBean> productBeanList = item.getValue();
				if(productBeanList != null && productBeanList.size() > 0){
					// Each group becomes one row whose name is the heading and whose list holds
					// the group's products.
					LowProductAuditBean lproductAuditBean = new LowProductAuditBean();
					lproductAuditBean.setName(item.getKey());
					lproductAuditBean.setArrayList(item.getValue());
					productItemList.add(lproductAuditBean);
				}
			}
			initRecycleView();
			initAdapter(productItemList);
		} else {
			finish();
		}
	}

	@Override
	protected void setTitle() {
		title.setText(activity.getResources().getString(R.string.summarySKUtoList));
	}

	@Override
	protected void initAdapter(List<? extends ItemBean> items) {

		if (items == null) {
			items = new ArrayList<>();
		}

		// The product map goes to the adapter along with the grouped rows.
		ItemsToListSummaryAdapter adapter = new ItemsToListSummaryAdapter(activity, isDefaultLanguage, (List) items, productsToListMap);
		mRecyclerView.setAdapter(adapter);

		if (items.size() > 0) {
			txtNoDATA.setVisibility(View.GONE);
		} else {
			txtNoDATA.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityResultISubject activityResultISubject = ActivityResultISubject.getInstance();
		// Fires on every exit, whether or not anything changed, and is what ends
		// ItemsToListActivity's one-time observation.
		activityResultISubject.notifyObservers(activityResultISubject);
	}

	@Override
	protected void updateCurrencyId(boolean updateAllDrafts) {

	}

	@Override
	protected void actionScan() {

	}

	@Override
	protected void actionAutomatedScan() {

	}

	@Override
	protected void addItem(ItemBean item) {

	}

	@Override
	protected void actionSearch(String strSearch) {

	}

	@Override
	protected int getItemPosition(Long itemId) {
		return 0;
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
