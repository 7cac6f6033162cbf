/*
 * Shows the current promoter visit's breaks as a read-only history list sorted by break-in time,
 * or a no-data label when there are none. getData copies the visit's break map values into a list,
 * initUI sets up the toolbar, the header fonts and the RecyclerView, and initUX sorts the list and
 * attaches the adapter. The toolbar's navigation button goes through onBackPressed.
 */
package com.ixrivex.fieldForce.activities.promoter;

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
import com.ixrivex.fieldForce.adapters.promoter.BreaksHistoryAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DBreaksActivity extends AppCompatActivity {

    private Activity activity;
    private boolean isDefaultLanguage;

    private Toolbar toolbar;
    private TextView txtNoDATA;

    private RecyclerView recycler_view;

    private List<VisitBreaksBean> breaksBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_breaks_history);

        // getData and initUI both run before initUX, which needs the filled list and the
        // RecyclerView.
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView titleHeader = toolbar.findViewById(R.id.title);
        titleHeader.setTypeface(AppHelper.getTypefaceLight(activity));
        titleHeader.setText(activity.getResources().getString(R.string.BreakTime));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txName = findViewById(R.id.txName);
        txName.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtBreakIn = findViewById(R.id.txtBreakIn);
        txtBreakIn.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtBreakOut = findViewById(R.id.txtBreakOut);
        txtBreakOut.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtDuration = findViewById(R.id.txtDuration);
        txtDuration.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = findViewById(R.id.recycler_view);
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off, so the list does not take part in a scrolling parent's
        // nested scroll handling.
        recycler_view.setNestedScrollingEnabled(false);
    }

    /**
     * Only the values of the break map, which is keyed by Long, are copied. A missing visit or an
     * empty map leaves an empty list, and initUX then shows the no-data label.
     */
    private void getData() {
        breaksBeans = new ArrayList<>();
        StoreVisitBeanPromoter storeVisitBean = DataModel.getInstance().getCurrentPromoter(activity);
        if (storeVisitBean != null) {
            Map<Long, VisitBreaksBean> visitBreaksList = storeVisitBean.getVisitBreaksList();
            if (visitBreaksList != null && visitBreaksList.size() > 0) {
                breaksBeans.addAll(visitBreaksList.values());
            }
        }
    }

    private void initUX() {
        if (breaksBeans != null && breaksBeans.size() > 0) {
            // Sorting is needed because the values come from a map whose iteration order is not
            // guaranteed here; the list ends up ordered from earliest to latest break-in time.
            Collections.sort(breaksBeans, new CustomComparator());
            BreaksHistoryAdapter breaksHistoryAdapter = new BreaksHistoryAdapter(activity, isDefaultLanguage, breaksBeans);
            recycler_view.setAdapter(breaksHistoryAdapter);
            breaksHistoryAdapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When either break-in time is null, the two entries compare as equal. Collections.sort is
     * stable, so such ties keep the order in which they came from the map.
     */
    private class CustomComparator implements Comparator<VisitBreaksBean> {
        @Override
        public int compare(VisitBreaksBean object1, VisitBreaksBean object2) {
            if (object1.getBreakInTime() != null && object2.getBreakInTime() != null)
                return object1.getBreakInTime().compareTo(object2.getBreakInTime());
            else return 0;
        }
    }
}
