/*
 * Lets the user pick products for a sell-out and opens the serial-number screen for each pick. On
 * creation it takes the sell-out bean from the current store visit, or from the app-wide current
 * sell-out when there is no visit, and creates an empty bean if none is stored. It reads the
 * quantity and serial-number input flags from the same source. The inherited filter flow calls
 * initItemListLastLevel, initItems and initAdapter to fill the list. Clicks add entries to
 * productMap, which updateData writes back into the bean and persists when the user goes back. The
 * activity also observes the scanning subject and reloads its data when that subject notifies it.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.incentive.SellOutAddItemsAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SellOutAddItemsActivity extends ItemParentActivity implements IObserver {

	private StoreVisitBean storeVisitBean;
	private SellOutBean sellOutBean;
	/**
	 * Selected products keyed by the item id as a string. The adapter shares this map, and
	 * updateData writes it back into sellOutBean.
	 */
	private LinkedHashMap<String, SellOutItemBean> productMap;
	private boolean SELL_OUT_SHOW_QUANTITY_INPUT = false;
	private boolean SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = false;
	/**
	 * Products of the last chosen hierarchy level. initItemListLastLevel replaces this list, and
	 * initItems clears it when no ids were collected.
	 */
	private List<ProductIds> items = new ArrayList<>();
	private SellOutAddItemsAdapter adapter;
	private ISubject scanningISubject;

	@Override
	protected int inflateLayout() {
		return R.layout.activity_filters;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		initUI();
	}

/*
 ************************************************** ONCREATE *****************************************************************
 */

	private void getData() {
		// A non-null current store means the sell-out belongs to that visit, so its flags come
		// from the visit. Otherwise the global current sell-out and the setting map are used.
		storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
		if (storeVisitBean != null) {
			sellOutBean = storeVisitBean.getSellOutBean();
			SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = storeVisitBean
					.isSellOut_SHOW_SERIAL_NUMBER_INPUT();
			SELL_OUT_SHOW_QUANTITY_INPUT = storeVisitBean
					.isSellOut_SHOW_QUANTITY_INPUT();
			if (sellOutBean == null) {
				setNewSellOutBean(storeVisitBean.getBranchId(),
						storeVisitBean.getBranchName());
			}
		} else {
			sellOutBean = DataModel.getInstance().getCurrentSellOutBean();
			SELL_OUT_SHOW_QUANTITY_INPUT = DataModel
					.getInstance().checkingSettingBeanMap(activity,
						WidgetSetting.SELL_OUT_SHOW_QUANTITY_INPUT.getName());
			SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = DataModel
					.getInstance()
					.checkingSettingBeanMap(activity,
						WidgetSetting.SELL_OUT_SHOW_SERIAL_NUMBER_INPUT.getName());
			if (sellOutBean == null) {
				setNewSellOutBean(null, null);
			}
		}
		// Both branches above create a bean when none was stored, so sellOutBean is non-null from
		// here on.
		productMap = sellOutBean.getS_productsMap();
		if (productMap == null) {
			productMap = new LinkedHashMap<>();
		}
		// Falls back to the category, brand and item structure when none is configured.
		structureType = DataModel.getInstance().getItemsStructureType();
		if (structureType == null) {
			structureType = StructureType.catBrandItem.getId();
		}
		hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
		if (hierarchyTypes == null) {
			hierarchyTypes = new ArrayList<>();
		}

		// Registered here and removed in onDestroy. Notifications arrive in update().
		scanningISubject = ScanningISubject.getInstance();
		scanningISubject.registerObserver(this, new ArrayList<>());
		initRecycleView();
		// Set before buildFilters so the filters are built with the full unfiltered list turned
		// off.
		DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;
		buildFilters();
	}

	/**
	 * setnewsellOutbean
	 */
	private void setNewSellOutBean(Integer branchId, String branchName) {
		// The creation date and item id start null. The item id is set on each product click,
		// before the serial-number screen opens.
		sellOutBean = new SellOutBean();
		sellOutBean.setBranchId(branchId);
		sellOutBean.setBranchName(branchName);
		sellOutBean.setCreationDate(null);
		sellOutBean.setItemId(null);
		sellOutBean.setS_productsMap(new LinkedHashMap<>());
		sellOutBean.setSellOutItems(new ArrayList<>());
	}

/*
 ************************************************** Helper *****************************************************************
 */

	@Override
	protected void setTitle() {
		title.setText(activity.getResources().getString(R.string.AddItem));
	}

	@Override
	protected void initItemListLastLevel(final List<ItemBean> itemBeans, final List<Long> itemIds,
										 final HierarchyType parentType) {
		// Only a parent type with a non-empty item list replaces items and adds its ids. Otherwise
		// items and itemIds keep what they hold.
		if (parentType != null && parentType.getItems() != null && !parentType.getItems().isEmpty()) {
			items = parentType.getItems();
			for (ProductIds item : parentType.getItems()) {
				itemIds.add(item.getId());
			}
		}
	}

	@Override
	protected void initItems(List<ItemBean> itemBeans, List<Long> itemIds) {
		// An empty id list means the chosen level had no products, so the list is cleared before
		// the adapter is rebuilt.
		if (itemIds.size() <= 0) {
			items = new ArrayList<>();
		}
		// The adapter reads from items and not from itemBeans, so an empty list is passed here.
		initAdapter(new ArrayList<>());
	}

	@Override
	protected void initAdapter(List<? extends ItemBean> itemBeans) {
		if (items == null) {
			items = new ArrayList<>();
		}
		adapter = new SellOutAddItemsAdapter(activity, isDefaultLanguage, items, productMap,
				SELL_OUT_SHOW_QUANTITY_INPUT, SELL_OUT_SHOW_SERIAL_NUMBER_INPUT);
		mRecyclerView.setAdapter(adapter);
		// A fresh entry is created only when the item is not already a key, so an existing entry
		// is kept rather than replaced. For example, clicking item 42 twice leaves one entry under
		// the key "42".
		adapter.setOnItemClickListener(itemId -> {
			if (!productMap.containsKey(String
					.valueOf(itemId))) {
				SellOutItemBean sellOutItemBean = SellOutItemBean
						.createNewSellOutItemBean(itemId);
				productMap.put(String.valueOf(itemId),
						sellOutItemBean);
			}
			// Records the clicked item on the bean before the next screen opens.
			sellOutBean.setItemId(itemId);
			startActivity(new Intent(
					activity,
					SellOutSNActivity.class));
		});

		// Shows the no-data text only when the current level has no products.
		if (items.size() > 0) {
			txtNoDATA.setVisibility(View.GONE);
		} else {
			txtNoDATA.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void actionAutomatedScan() {

	}

	@Override
	protected void actionScan() {

	}

	@Override
	public void updateCurrencyId(boolean updateAllDrafts) {

	}

	@Override
	public void addItem(ItemBean item) {

	}

	@Override
	public int getItemPosition(Long itemId) {
		return 0;
	}

	@Override
	public void update(Object ob) {
		// Only notifications from the scanning subject reload the data and refresh the adapter.
		// Other subjects are ignored.
		if (ob instanceof ScanningISubject) {
			getData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void finishSubject() {

	}

	@Override
	public void finishObserver() {

	}

/*
 ************************************************** OPTION MENU *****************************************************************
 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Search is turned on for this screen, and its text goes to adapter.filter through
		// actionSearch.
		action_search.setVisible(true);
		return true;
	}

	@Override
	protected void actionSearch(final String newText) {
		if (adapter != null) {
			adapter.filter(newText);
		}
	}

/*
 ************************************************** BACK PRESS *****************************************************************
 */

	@Override
	protected void back() {
		// Saves before finishing, so the picks are stored when the user leaves the screen.
		updateData();
		finish();
	}

/*
 ************************************************** ON DESTROY *****************************************************************
 */

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scanningISubject != null) {
			scanningISubject.removeObserver(this, new ArrayList<>());
		}
		// Notifies the activity-result subject when this screen is destroyed, so its observers can
		// react to it closing.
		ActivityResultISubject actResultSubject = ActivityResultISubject
				.getInstance();
		actResultSubject.notifyObservers(actResultSubject);
	}

/*
 ************************************************** updateDATA *****************************************************************
 */

	@Override
	protected void updateData() {
		// Puts productMap back into the bean. The bean is then saved into the store visit when one
		// exists, or as the global current sell-out otherwise.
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
}
