/*
 * Builds one flat list of stores from every day of the user's schedule and shows it in a
 * RecyclerView through VisitsAdapter, together with the status, visit-type and request maps the
 * adapter also receives. onCreate runs getData before the views exist, then initUI finds the
 * views, and initUX decides between the list and the "no visits" text. The search box in the
 * options menu forwards each text change to the adapter's filter. Any exception while loading
 * leaves stores null, which shows the empty message.
 */
package com.ixrivex.fieldForce.activities.visits;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.visits.VisitsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoresListActivity extends AppCompatActivity {

    /**
     * Same object as this; kept so the helper and resource calls take an Activity reference.
     */
    private Activity activity;
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;
    private VisitsAdapter adapter;
    private boolean isDefaultLanguage;
    private Toolbar toolbar;
    private List<Store> stores;
    /**
     * Filled by getData; the empty defaults here are replaced, and getData swaps any null result
     * back to an empty map so the adapter never receives null.
     */
    private Map<Long, StatusBean> statusMap = new LinkedHashMap<>();
    private Map<Integer, VisitTypeBean> visitTypeMap = new HashMap<>();
    private Map<Long, Map<Integer, RequestBean>> requestBeanMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Read once here and passed to the adapter, which picks the display language from it.
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before setContentView because it only reads the data model; it needs no views.
        getData();
        setContentView(R.layout.activity_visit_list);
        // Must come before initUX, which uses txtNoDATA and mRecyclerView.
        initUI();
        initUX();
    }

    /**
     * Walks the schedules in order and appends each day's stores, first writing that day's name,
     * alternate name and number onto the Store objects themselves. Example: day one has 3 stores
     * and day two has none or null, so stores ends up holding 3 entries, all tagged with day one.
     * Days with no stores are skipped.
     */
    private void getData() {
        try {
            stores = new ArrayList<>();
            List<UserSchedule> dayList = DataModel.getInstance().getUserSchedules(activity);

            for (UserSchedule item : dayList) {

                List<Store> tmp = item.getStores();

                if (tmp != null && tmp.size() > 0) {
                    for (Store store : tmp) {
                        store.setDayName(item.getDayName());
                        store.setAltDayName(item.getAltdayName());
                        store.setDayNumber(item.getDayNumber());
                    }
                    stores.addAll(tmp);
                }
            }

            statusMap = DataModel.getInstance().getStatusMap(activity);
            if (statusMap == null)
                statusMap = new LinkedHashMap<>();

            visitTypeMap = DataModel.getInstance().getVisitTypeMap(activity);
            if (visitTypeMap == null)
                visitTypeMap = new LinkedHashMap<>();

            requestBeanMap = DataModel.getInstance().getRequestBeanMap(activity);
            if (requestBeanMap == null)
                requestBeanMap = new LinkedHashMap<>();

        } catch (Exception e) {
            // Null instead of an empty list; initUX treats both as no data.
            stores = null;
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView mtitle = toolbar.findViewById(R.id.title);
        mtitle.setTypeface(AppHelper.getTypefaceLight(activity));
        mtitle.setText(activity.getResources().getString(R.string.StoresList));

        // visit list
        mRecyclerView = findViewById(R.id.visit_recycler_view);
        initRecycleView();

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String text = activity.getResources().getString(R.string.noVisitsAvailable);
        txtNoDATA.setText(text);

        // linear progress bar
        LinearLayout linearProgressBar = findViewById(R.id.linearProgressBar);
        // The progress bar in the layout is not used here, since all data is already loaded
        // synchronously.
        linearProgressBar.setVisibility(View.GONE);
    }


    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initRecycleView() {
        // Tells RecyclerView that item changes don't resize the list view itself.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The adapter is only created when there is at least one store; otherwise adapter stays null
     * and only the empty-state text shows.
     */
    private void initUX() {
        if (stores != null && stores.size() > 0) {

            txtNoDATA.setVisibility(View.GONE);

            adapter = new VisitsAdapter(activity, isDefaultLanguage, true, stores, statusMap, visitTypeMap, requestBeanMap);
            mRecyclerView.setAdapter(adapter);
            // Rows get a listener that ignores taps.
            adapter.setOnItemClickListener((position, view) -> {
                // do nothing
            });
        } else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // do nothing
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem action_search = menu.findItem(R.id.action_search);
        action_search.setVisible(true);

        SearchView searchView = (SearchView) action_search.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Null when initUX found no stores, so typing in the search box then does nothing.
                if (adapter != null)
                    adapter.filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "VisitsActivity onDestroy");
    }
}
