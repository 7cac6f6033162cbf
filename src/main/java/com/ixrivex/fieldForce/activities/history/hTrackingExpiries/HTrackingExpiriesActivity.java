/*
 * Shows a store visit's expiry-tracking records as one titled card per section and item. onCreate
 * reads the visit from the intent. getData then sorts its records by display name and builds three
 * insertion-ordered maps: section id to name, item id to name, and section id to item id to
 * records. initUI sets up the toolbar, and displayView walks the nested map, inflating one card
 * per item with one row per record. getData must run after isDefaultLanguage is set, because both
 * the sort and the item names depend on it.
 */
package com.ixrivex.fieldForce.activities.history.hTrackingExpiries;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HExpiryTrackingBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HTrackingExpiriesActivity extends AppCompatActivity {
	private Activity activity;
	private Toolbar toolbar;
	private LinearLayout linearHistory;
	private boolean isDefaultLanguage;
	/**
	 * Maps section id to section name; records with no section share key 0 with an empty name, and
	 * a later record with the same id overwrites the name.
	 */
	private Map<Integer, String> placement_expiryMap;
	/**
	 * Maps item id to display name in the current language; a later record for the same item
	 * overwrites the earlier name.
	 */
	private Map<Integer, String> expiryMap;
	/**
	 * Maps section id to item id to that item's records; LinkedHashMap keeps first-seen order
	 * after sorting, so the cards appear in that order.
	 */
	private Map<Integer, Map<Integer, List<HExpiryTrackingBean>>> placement_expiriesMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = HTrackingExpiriesActivity.this;
		// Read before getData because the comparator and getDisplayName both take it.
		isDefaultLanguage = AppHelper.isDefaultLanguage(this);
		// Runs before setContentView since it only reads the intent, not views.
		getData();
		setContentView(R.layout.history_linear);
		initUI();
	}

	private void getData() {
		HStoreVisitBean storeVisit = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
		// With no visit or no records the maps stay null, which displayView treats as nothing to
		// show.
		if (storeVisit != null && storeVisit.getExpiryTrackingBeans() != null && storeVisit.getExpiryTrackingBeans().size() > 0) {
			List<HExpiryTrackingBean> hExpiryTrackingBeans = storeVisit.getExpiryTrackingBeans();
			// The sort fixes card order: records A (section 5), B (no section) and C (section 5)
			// give section 5 with items A then C, followed by section 0 with B.
			Collections.sort(hExpiryTrackingBeans, new ReturnComparator());

			// convert expiries to Map
			placement_expiryMap = new LinkedHashMap<>();
			expiryMap = new LinkedHashMap<>();
			placement_expiriesMap = new LinkedHashMap<>();
			for (HExpiryTrackingBean b : hExpiryTrackingBeans) {
				// A null section id falls into group 0 with an empty name, so its cards are titled
				// by item name alone.
				Integer placementId = 0;
				String placementName = "";
				if (b.getSectionTypeId() != null) {
					placementId = b.getSectionTypeId();
					placementName = b.getSectionTypeName();
				}
				placement_expiryMap.put(placementId, placementName);

				expiryMap.put(b.getItemId(), b.getDisplayName(isDefaultLanguage));

				if (placement_expiriesMap.get(placementId) == null) {
					placement_expiriesMap.put(placementId, new LinkedHashMap<Integer, List<HExpiryTrackingBean>>());
				}
				if (placement_expiriesMap.get(placementId).get(b.getItemId()) == null) {
					placement_expiriesMap.get(placementId).put(b.getItemId(), new ArrayList<HExpiryTrackingBean>());
				}
				placement_expiriesMap.get(placementId).get(b.getItemId()).add(b);
			}
		}

	}

	private class ReturnComparator implements Comparator<HExpiryTrackingBean> {
		/**
		 * Orders by display name in the current language; if either name is null the pair counts
		 * as equal, and because Collections.sort is stable such records keep their relative order.
		 */
		public int compare(HExpiryTrackingBean left, HExpiryTrackingBean right) {
			if (left.getDisplayName(isDefaultLanguage) != null && right.getDisplayName(isDefaultLanguage) != null)
				return left.getDisplayName(isDefaultLanguage).compareTo(right.getDisplayName(isDefaultLanguage));
			else
				return 0;
		}
	}

	private void initUI() {
		toolbar = findViewById(R.id.tool_bar);
		initToolbar();
		final TextView title = toolbar.findViewById(R.id.title);
		title.setTypeface(AppHelper.getTypefaceLight(activity));
		title.setText(activity.getResources().getString(R.string.ExpiryAudit));

		linearHistory = findViewById(R.id.linearHistory);
		displayView();
	}

	private void initToolbar() {
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void displayView() {
		// nothing to show when the visit has no expiries
		if (placement_expiriesMap == null) {
			return;
		}

		// Outer loop runs over sections and inner loop over items; each non-empty record list
		// becomes one card appended to linearHistory in map order.
		for (Map.Entry<Integer, Map<Integer, List<HExpiryTrackingBean>>> entry : placement_expiriesMap.entrySet()) {//For placement
			Integer placementId = entry.getKey();
			String sectionName = placement_expiryMap.get(placementId);
			for (Map.Entry<Integer, List<HExpiryTrackingBean>> entry1 : entry.getValue().entrySet()) {//For item
				Integer productID = entry1.getKey();
				String productName = expiryMap.get(productID);
				List<HExpiryTrackingBean> expiryTrackingBeans = entry1.getValue();

				if (expiryTrackingBeans != null && expiryTrackingBeans.size() > 0) {
					final View sectionView = LayoutInflater.from(activity).inflate(R.layout.history_section_title, null);
					final TextView sectionTitle = sectionView.findViewById(R.id.txtSectionTitle);
					sectionTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
					// Title is "Section - Item" when the section has a name, otherwise just the
					// item name; productName is null if the item's display name was null.
					if (sectionName != null && !sectionName.equals("")) {
						sectionTitle.setText(sectionName + " - " + productName);
					} else {
						sectionTitle.setText(productName);
					}

					final LinearLayout linearLayout = sectionView.findViewById(R.id.childLinear);
					for (int j = 0; j < expiryTrackingBeans.size(); j++) {
						final HExpiryTrackingBean expiryTrackingBean = expiryTrackingBeans.get(j);
						final View childView = LayoutInflater.from(activity).inflate(R.layout.history_expiry_child_item, null);
						TextView date = childView.findViewById(R.id.txtDate);
						date.setTypeface(AppHelper.getTypefaceMedium(activity));
						TextView quantity = childView.findViewById(R.id.txtQty);
						quantity.setTypeface(AppHelper.getTypefaceMedium(activity));
						TextView unit = childView.findViewById(R.id.txtUOM);
						unit.setTypeface(AppHelper.getTypefaceMedium(activity));
						// Production date takes precedence over the formatted expiry date; with
						// neither, the row shows an empty date.
						if (expiryTrackingBean.get_productionDate() != null) {
							date.setText(expiryTrackingBean.get_productionDate());
						} else if (expiryTrackingBean.getExpiryDateFormatted() != null) {
							date.setText(expiryTrackingBean.getExpiryDateFormatted());
						} else {
							date.setText("");
						}
						if (expiryTrackingBean.getUnitQuantity() != null) {
							quantity.setText(expiryTrackingBean.getUnitQuantity());
						} else {
							quantity.setText("");
						}
						if (expiryTrackingBean.getUnitName() != null) {
							unit.setText(expiryTrackingBean.getUnitName());
							unit.setVisibility(View.VISIBLE);
						} else {
							unit.setText("");
							// INVISIBLE rather than GONE keeps the unit view's space in the row
							// layout when there is no unit name.
							unit.setVisibility(View.INVISIBLE);
						}

						linearLayout.addView(childView);
					}

					linearHistory.addView(sectionView);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
