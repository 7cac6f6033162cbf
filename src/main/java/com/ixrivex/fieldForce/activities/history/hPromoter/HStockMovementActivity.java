/*
 * Shows the stock movements of one promoter store visit, grouped into one titled section per
 * promotion. getData reads the HStoreVisitBean from the "STORES" intent extra, sorts its movements
 * by promotion name, and groups them into two insertion-ordered maps keyed by the promotion value.
 * Later, initUI calls displayView, which inflates a section per key into linearHistory. Each
 * section lists its movements, sorted by movement type name, with their type, formatted time and
 * quantity. getData must run before initUI because displayView reads both maps.
 */
package com.ixrivex.fieldForce.activities.history.hPromoter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HStockMovement;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HStockMovementActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private LinearLayout linearHistory;

    /**
     * Maps the promotion key to its display name, in the order each key first appears after the
     * name sort; this fixes the order of the sections.
     */
    private Map<Integer, String> stockMvtMap;
    /**
     * Maps the promotion key to all movements with that key; it shares its keys with stockMvtMap.
     */
    private Map<Integer, List<HStockMovement>> sectionStockMvtMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        //  getData
        getData();
        // getData uses no views, so it can run before the layout is set, but initUI needs the
        // layout in place for findViewById.
        setContentView(R.layout.history_linear);
        initUI();
    }


    private void getData() {
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null && storeVisitBean.getPromoterBean() != null &&
                storeVisitBean.getPromoterBean().getStockMovements() != null &&
                storeVisitBean.getPromoterBean().getStockMovements().size() > 0) {

            List<HStockMovement> stockMvtBeansList = storeVisitBean.getPromoterBean().getStockMovements();

            // Sorting by name first makes the map order follow promotion names. Example: movements
            // (5, "Summer"), (2, "Autumn"), (5, "Summer") sort to Autumn, Summer, Summer, so
            // section 2 comes before section 5, which holds two rows.
            Collections.sort(stockMvtBeansList, new PromotionComparator());

            stockMvtMap = new LinkedHashMap<>();
            sectionStockMvtMap = new LinkedHashMap<>();

            for (HStockMovement bean : stockMvtBeansList) {
                // Re-putting an existing key overwrites the name but keeps the key's first
                // position in the LinkedHashMap, so the last name seen for a key is the one
                // displayed.
                stockMvtMap.put(bean.getPromotion(), bean.getPromotionName());

                // A list is created on the first movement of each key, so every stored list holds
                // at least one entry.
                if (sectionStockMvtMap.get(bean.getPromotion()) == null) {
                    sectionStockMvtMap.put(bean.getPromotion(), new ArrayList<HStockMovement>());
                }
                sectionStockMvtMap.get(bean.getPromotion()).add(bean);
            }
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbarTitle.setText(activity.getResources().getString(R.string.stockMovement));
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

    // Display Sections
    private void displayView() {
        // Iterates in LinkedHashMap insertion order, which is the promotion-name order set in
        // getData.
        for (Map.Entry<Integer, String> entry : stockMvtMap.entrySet()) {

            //  Get Data
            Integer mCampaignId = entry.getKey();
            String mPromotionName = entry.getValue();
            List<HStockMovement> stockMvtBeans = sectionStockMvtMap.get(mCampaignId);

            if (stockMvtBeans != null && stockMvtBeans.size() > 0) {
                // Sorts in place, so rows inside a section appear in movement type name order.
                Collections.sort(stockMvtBeans, new ChildComparator());

                // Main
                View view = LayoutInflater.from(activity).inflate(R.layout.history_section_title, null);
                // Title
                TextView txtSectionTitle = view.findViewById(R.id.txtSectionTitle);
                txtSectionTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
                txtSectionTitle.setText(mPromotionName);

                // child
                LinearLayout childLinear = view.findViewById(R.id.childLinear);

                // Every movement gets its own inflated row view inside the section's childLinear.
                for (int i = 0; i < stockMvtBeans.size(); i++) {
                    HStockMovement bean = stockMvtBeans.get(i);

                    // Child
                    View child = LayoutInflater.from(activity).inflate(R.layout.history_stock_movement_child_item, null);

                    TextView txtType = child.findViewById(R.id.txtType);
                    txtType.setTypeface(AppHelper.getTypefaceMedium(activity));
                    TextView txtTime = child.findViewById(R.id.txtTime);
                    txtTime.setTypeface(AppHelper.getTypefaceMedium(activity));
                    TextView txtQty = child.findViewById(R.id.txtQty);
                    txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
                    txtType.setText(bean.getMovementTypeName());
                    // The creation date comes already formatted from the bean and is shown as it
                    // is.
                    txtTime.setText(bean.getCreationDateFormatted());
                    // The quantity is converted to text first, because setText has no overload
                    // that formats a number and its int overload looks up a string resource id.
                    txtQty.setText(String.valueOf(bean.getQuantity()));

                    // Child
                    childLinear.addView(child);
                }
                // Add Section View
                linearHistory.addView(view);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class PromotionComparator implements Comparator<HStockMovement> {
        @Override
        public int compare(HStockMovement bo1, HStockMovement bo2) {
            // Ascending by promotion name; if either name is null the pair compares as equal.
            if (bo1.getPromotionName() != null && bo2.getPromotionName() != null) {
                //ascending order
                return bo1.getPromotionName().compareTo(bo2.getPromotionName());
            }
            return 0;
        }
    }

    private class ChildComparator implements Comparator<HStockMovement> {
        @Override
        public int compare(HStockMovement bo1, HStockMovement bo2) {
            // Ascending by movement type name inside one section; a pair with a null name compares
            // as equal.
            if (bo1.getMovementTypeName() != null && bo2.getMovementTypeName() != null) {
                return bo1.getMovementTypeName().compareTo(bo2.getMovementTypeName());
            }
            return 0;
        }
    }

}
