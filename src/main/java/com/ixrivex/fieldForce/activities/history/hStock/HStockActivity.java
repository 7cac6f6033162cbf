/*
 * Shows the stock counts recorded on one store visit, with one row for each product within each
 * section. onCreate reads the visit from the intent into items before the layout is inflated, then
 * builds the toolbar and list. Last, initUX sorts items by product name and hands them to
 * HRandomStockAdapter. Each row object is the first stock record of its section-and-product group
 * and carries every record of that group as its child stocks, so the adapter gets grouped data,
 * not the raw records.
 */
package com.ixrivex.fieldForce.activities.history.hStock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HRandomStockAdapter;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.history.HVisitProductStocks;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HStockActivity extends AppCompatActivity {

    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    /**
     * Holds one head record per section and product pair, filled by getData and sorted in initUX;
     * it stays empty when there is no visit or no stocks.
     */
    private List<HVisitProductStocks> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        getData();

        setContentView(R.layout.history_recycle);

        initUI();
        initUX();
    }

    private void getData() {
        items = new ArrayList<>();
        List<HVisitProductStocks> temp = new ArrayList<>();
        HStoreVisitBean vtb = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");

        if (vtb != null) {
            temp = vtb.getVisitProductStocks();
        }
        // Covers a visit whose stock list is null; with no visit at all, temp is still the empty
        // list made above, so the loops below do nothing.
        if (temp == null) {
            temp = new ArrayList<>();
        }
        // group stocks by section, then by product
        Map<String, Map<String, List<HVisitProductStocks>>> map = new LinkedHashMap<>();

        // LinkedHashMap keeps first-seen order at both levels, and a null id is a valid key.
        // Example: records A(s1,p1), B(s1,p2), C(s1,p1), D(s2,p1) give s1 -> {p1: [A, C], p2: [B]}
        // and s2 -> {p1: [D]}.
        for (HVisitProductStocks stk : temp) {
            if (map.get(stk.getSectionTypeId()) == null) {
                map.put(stk.getSectionTypeId(), new LinkedHashMap<String, List<HVisitProductStocks>>());
            }

            if (map.get(stk.getSectionTypeId()).get(stk.getProductId()) == null) {
                map.get(stk.getSectionTypeId()).put(stk.getProductId(), new ArrayList<HVisitProductStocks>());
            }
            map.get(stk.getSectionTypeId()).get(stk.getProductId()).add(stk);
        }

        // the first stock of each group carries the whole group as its children
        for (Map.Entry<String, Map<String, List<HVisitProductStocks>>> entry : map.entrySet()) {
            for (Map.Entry<String, List<HVisitProductStocks>> entryStk : entry.getValue().entrySet()) {
                List<HVisitProductStocks> childItems = entryStk.getValue();
                // A group list is created only when a record is added to it, so index 0 always
                // exists. The head also sits in its own child list, so the example yields A with
                // [A, C], B with [B] and D with [D].
                HVisitProductStocks p = childItems.get(0);
                p.setChildStocks(new ArrayList<>());
                p.setChildStocks(childItems);
                items.add(p);
            }
        }

    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView textView = (TextView) toolbar.findViewById(R.id.title); // title
        textView.setTypeface(AppHelper.getTypefaceLight(activity));
        textView.setText(activity.getResources().getString(R.string.stockCount));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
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

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // Sorting after grouping reorders whole groups by their head's product name;
        // Collections.sort is stable, so equal names keep their grouping order.
        Collections.sort(items, new CustomComparator());
        HRandomStockAdapter adapter = new HRandomStockAdapter(activity, items);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private class CustomComparator implements Comparator<HVisitProductStocks> {
        @Override
        public int compare(HVisitProductStocks o1, HVisitProductStocks o2) {
            // If either name is null, the pair is reported as equal instead of being ordered.
            if (o1.getProductName() != null && o2.getProductName() != null) {
                return o1.getProductName().compareTo(o2.getProductName());
            }
            return 0;
        }
    }


}
