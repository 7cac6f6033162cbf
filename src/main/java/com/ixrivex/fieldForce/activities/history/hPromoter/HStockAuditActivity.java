/*
 * Shows the stock audits of one promoter store visit, grouped into one titled section per campaign
 * id. getData reads the HStoreVisitBean from the "STORES" intent extra, sorts its audits by
 * promotion name, and groups them into two insertion-ordered maps keyed by campaign id. Later,
 * initUI calls displayView, which walks those maps, inflates one section per campaign and adds one
 * row per audit, sorted by movement type name, into linearHistory. getData touches no views, so it
 * can run before setContentView, but it must run before initUI.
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
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HStockAuditActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private LinearLayout linearHistory;

    /**
     * Maps campaign id to promotion name, in the order each id was first met after the
     * promotion-name sort; that order decides the order of the sections on screen.
     */
    private Map<Integer, String> stockAuditMap;
    /**
     * Maps campaign id to every audit carrying that id; it shares its keys with stockAuditMap.
     */
    private Map<Integer, List<StockAudit>> sectionStockAuditMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getData();
        setContentView(R.layout.history_linear);
        initUI();
    }

    private void getData() {
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null && storeVisitBean.getPromoterBean() != null &&
                storeVisitBean.getPromoterBean().getAudits() != null &&
                storeVisitBean.getPromoterBean().getAudits().size() > 0) {

            List<StockAudit> AuditsBeanList = storeVisitBean.getPromoterBean().getAudits();

            // Sorting first makes the map insertion order follow promotion names. Example: audits
            // (7, "Alpha"), (3, "Beta"), (7, "Alpha") sort to Alpha, Alpha, Beta, giving section 7
            // with two audits and then section 3 with one.
            Collections.sort(AuditsBeanList, new PromotionComparator());

            stockAuditMap = new LinkedHashMap<>();
            sectionStockAuditMap = new LinkedHashMap<>();

            for (StockAudit bean : AuditsBeanList) {
                // Putting an existing key again replaces its name but keeps the key's original
                // position in a LinkedHashMap, so a repeated id does not move its section; the
                // last name seen for an id is the one shown.
                stockAuditMap.put(bean.getSkuCampaignId(), bean.getPromotionName());

                // The list is created on the first audit of each id, so every list in the map
                // holds at least one audit.
                if (sectionStockAuditMap.get(bean.getSkuCampaignId()) == null) {
                    sectionStockAuditMap.put(bean.getSkuCampaignId(), new ArrayList<StockAudit>());
                }
                sectionStockAuditMap.get(bean.getSkuCampaignId()).add(bean);
            }
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbarTitle.setText(activity.getResources().getString(R.string.StockAudit));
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
        // Depends on both maps built in getData; iteration follows their insertion order.
        for (Map.Entry<Integer, String> entry : stockAuditMap.entrySet()) {

            //  Get Data
            Integer mCampaignId = entry.getKey();
            String mPromotionName = entry.getValue();
            List<StockAudit> stockBeans = sectionStockAuditMap.get(mCampaignId);

            if (stockBeans != null && stockBeans.size() > 0) {
                // Orders the audits inside one section by movement type name; a pair where either
                // name is null compares as equal.
                Collections.sort(stockBeans, new ChildComparator());

                // Main
                View view = LayoutInflater.from(activity).inflate(R.layout.history_section_title, null);
                // Title
                TextView txtSectionTitle = view.findViewById(R.id.txtSectionTitle);
                txtSectionTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
                txtSectionTitle.setText(mPromotionName);

                // Audit rows are collected in this section's childLinear, and the finished section
                // is then added to linearHistory as one view.
                LinearLayout childLinear = view.findViewById(R.id.childLinear);

                // Rows are added in the ChildComparator order set just above.
                for (int i = 0; i < stockBeans.size(); i++) {
                    StockAudit bean = stockBeans.get(i);

                    // Child
                    View child = LayoutInflater.from(activity).inflate(R.layout.history_stock_audit_child_item, null);

                    TextView lblStock = child.findViewById(R.id.lblStock);
                    lblStock.setTypeface(AppHelper.getTypefaceMedium(activity));

                    TextView txtStockStartQty = child.findViewById(R.id.txtStockStartQty);
                    txtStockStartQty.setTypeface(AppHelper.getTypefaceMedium(activity));

                    TextView txtStockEndQty = child.findViewById(R.id.txtStockEndQty);
                    txtStockEndQty.setTypeface(AppHelper.getTypefaceMedium(activity));

                    lblStock.setText(bean.getMovementTypeName());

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

    private class PromotionComparator implements Comparator<StockAudit> {
        @Override
        public int compare(StockAudit bo1, StockAudit bo2) {
            // Ascending by promotion name; if either name is null the pair compares as equal.
            if (bo1.getPromotionName() != null && bo2.getPromotionName() != null) {
                //ascending order
                return bo1.getPromotionName().compareTo(bo2.getPromotionName());
            }
            return 0;
        }
    }

    private class ChildComparator implements Comparator<StockAudit> {
        @Override
        public int compare(StockAudit bo1, StockAudit bo2) {
            if (bo1.getMovementTypeName() != null && bo2.getMovementTypeName() != null) {
                // Ascending by movement type name, which is also the text shown on each row.
                return bo1.getMovementTypeName().compareTo(bo2.getMovementTypeName());
            }
            return 0;
        }
    }
}
