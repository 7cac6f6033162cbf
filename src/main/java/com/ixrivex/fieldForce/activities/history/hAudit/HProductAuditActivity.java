/*
 * Shows the SKU audits of one store visit, grouped by brand and section into collapsible groups.
 * getData builds four maps from the visit in the "STORES" Intent extra: brand names by id, section
 * names by id, a running number mapped to a "brandId,sectionId" key, and that key mapped to its
 * audits. displayView walks the numbered keys in insertion order and splits each key back into ids
 * to build a "brand-section" title. It then wraps each key's audits in an HProductAuditBeanList.
 * The search box forwards its text to the last HProductAuditAdapter that was set.
 */
package com.ixrivex.fieldForce.activities.history.hAudit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HProductAuditAdapter;
import com.ixrivex.fieldForce.objects.IdTextBean;
import com.ixrivex.fieldForce.objects.history.HProductAuditBean;
import com.ixrivex.fieldForce.objects.history.HProductAuditBeanList;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HProductAuditActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Keyed by the "brandId,sectionId" string and only ever looked up by that key, so HashMap
     * ordering does not affect the display.
     */
    private Map<String, List<HProductAuditBean>> sectionVisitsMap;
    /**
     * LinkedHashMaps keep insertion order, and the order of brandSectionMap is the order in which
     * groups appear on screen.
     */
    private Map<Integer, String> brandMap, sectionsMap, brandSectionMap;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private HProductAuditAdapter adapter;
    private boolean isDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        getData();
        setContentView(R.layout.history_recycle);
        initUI();
    }

    private void getData() {
        // The maps are created before the visit null check, so displayView can iterate them as
        // empty maps when no visit was passed.
        brandMap = new LinkedHashMap<>();
        sectionsMap = new LinkedHashMap<>();
        brandSectionMap = new LinkedHashMap<>();
        sectionVisitsMap = new HashMap<>();
        Intent intent = getIntent();
        HStoreVisitBean visit = (HStoreVisitBean) intent.getSerializableExtra("STORES");
        if (visit != null) {
            List<HProductAuditBean> audits = visit.getAudits();
            List<IdTextBean> visitBrands = visit.getVisitBrands();
            List<IdTextBean> visitSections = visit.getVisitSections();
            // Null lists become empty lists, so the loops below simply run zero times.
            if (audits == null) audits = new ArrayList<>();
            if (visitBrands == null) visitBrands = new ArrayList<>();
            if (visitSections == null) visitSections = new ArrayList<>();
            // Numbers the non-empty brand-section pairs from 1 as they are found. The groups
            // therefore follow visitBrands order, and visitSections order within each brand.
            int brandSection = 0;
            for (IdTextBean brand : visitBrands) {
                Integer brandId = brand.getId();
                // Brands with a null id are skipped entirely; a brand with an id is named in
                // brandMap even if it has no audits.
                if (brandId != null) {
                    brandMap.put(brandId, brand.getDisplayName(isDefaultLanguage));
                    List<HProductAuditBean> brandAudits = new ArrayList<>();
                    for (HProductAuditBean a : audits) {
                        if (brandId.equals(a.getBrandId())) {
                            brandAudits.add(a);
                        }
                    }
                    // Only brands that have audits are crossed with the sections, so an audit
                    // whose section id matches no visit section is never shown.
                    if (brandAudits.size() > 0) {
                        for (IdTextBean section : visitSections) {
                            Integer sectionId = section.getId();
                            if (sectionId != null) {
                                List<HProductAuditBean> sectionAudits = new ArrayList<>();
                                for (HProductAuditBean a : brandAudits) {
                                    if (sectionId.equals(a.getSectionTypeId())) {
                                        sectionAudits.add(a);
                                    }
                                }
                                if (sectionAudits.size() > 0) {
                                    brandSection++;
                                    // Example: if brand 7 with section 3 is the first pair that
                                    // has audits, brandSectionMap becomes {1="7,3"} and
                                    // sectionVisitsMap maps "7,3" to those audits.
                                    String key = brandId + "," + sectionId;
                                    brandSectionMap.put(brandSection, key);
                                    sectionVisitsMap.put(key, sectionAudits);
                                }
                            }
                        }
                    }
                }
            }

            // Section names are filled after the grouping loop, but still before displayView reads
            // them, because getData finishes before initUI runs.
            for (IdTextBean section : visitSections) {
                Integer sectionId = section.getId();
                sectionsMap.put(sectionId, section.getDisplayName(isDefaultLanguage));
            }
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView titleTxt = toolbar.findViewById(R.id.title);
        Typeface typeface = AppHelper.getTypefaceLight(activity);
        titleTxt.setTypeface(typeface);
        titleTxt.setText(activity.getResources().getString(
                R.string.SKUAudit));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        displayView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void displayView() {
        List<HProductAuditBeanList> items = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : brandSectionMap.entrySet()) {
            String value = entry.getValue();
            // Keys were built only from non-null Integer ids, so both parts parse. Example: "7,3"
            // gives brand 7 and section 3, and the title is brand 7's name, a hyphen, then section
            // 3's name.
            String[] split = value.split(",");
            Integer brandId = Integer.parseInt(split[0]);
            Integer sectionId = Integer.parseInt(split[1]);
            String title = brandMap.get(brandId) + "-" + sectionsMap.get(sectionId);
            List<HProductAuditBean> auditBeans = sectionVisitsMap.get(value);
            if (auditBeans != null && auditBeans.size() > 0) {
                HProductAuditBeanList item = new HProductAuditBeanList();

                item.setSectionTitle(title);
                item.setAudits(auditBeans);
                // Every group starts collapsed.
                item.setExpand(false);

                items.add(item);

                // A new adapter is set after each added group over the same growing list, so the
                // one left in place holds every group; if no pair had audits, no adapter is ever
                // set.
                adapter = new HProductAuditAdapter(activity, isDefaultLanguage, items, items);
                mRecyclerView.setAdapter(adapter);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // The null check matters here, since no adapter exists when the visit had no
                // brand-section pair with audits; returning false keeps SearchView's default
                // handling.
                if (adapter != null) adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because filtering already follows each text change.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
