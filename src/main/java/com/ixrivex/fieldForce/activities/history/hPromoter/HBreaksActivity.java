/*
 * Shows the breaks recorded during one promoter store visit as a sorted list. onCreate inflates
 * the layout first. getData then takes the break list from the HStoreVisitBean passed in the
 * "STORES" intent extra, and initUI binds and styles the toolbar, column headers and RecyclerView.
 * Last, initUX sorts the breaks by break-in time and attaches a BreaksHistoryAdapter, or shows the
 * no-data text when there are none. The order matters: initUX needs the list built by getData and
 * the views found by initUI.
 */
package com.ixrivex.fieldForce.activities.history.hPromoter;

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
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.objects.promoter.VisitBreaksBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HBreaksActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Read once from AppHelper in onCreate and handed to the adapter.
     */
    private boolean isDefaultLanguage;
    private Toolbar toolbar;

    private RecyclerView recycler_view;

    private TextView txtNoDATA;
    private List<VisitBreaksBean> breaksBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // The layout must be set before initUI, because findViewById only finds views of a layout
        // that is already inflated.
        setContentView(R.layout.activity_breaks_history);
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        // Toolbar
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbarTitle = toolbar.findViewById(R.id.title);
        toolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbarTitle.setText(activity.getResources().getString(R.string.BreakTime));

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
        // getSupportActionBar may return null, so the display options are set only when an action
        // bar exists; the built-in title is hidden because the screen title goes into the
        // toolbar's own title TextView.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // setHasFixedSize lets RecyclerView skip a full relayout when items change, and turning
        // nested scrolling off leaves scrolling to an enclosing scrolling parent.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
    }

    private void getData() {
        breaksBeans = new ArrayList<>();
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        // Each link of the chain is checked, so a visit with no promoter, no breaks holder or an
        // empty break list leaves the empty list in place instead of throwing.
        if (storeVisitBean != null && storeVisitBean.getPromoterBean() != null && storeVisitBean.getPromoterBean().getVisitBreaks() != null
                && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks() != null && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks().size() > 0) {
            breaksBeans = storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks();
        }
        // After getData, breaksBeans is never null; an empty list is the case that initUX shows as
        // the no-data message.
        if (breaksBeans == null) {
            breaksBeans = new ArrayList<>();
        }
    }

    private void initUX() {
        if (breaksBeans != null && breaksBeans.size() > 0) {
            // Sorts in place, so the adapter receives the breaks in ascending break-in order.
            Collections.sort(breaksBeans, new CustomComparator());
            BreaksHistoryAdapter adapter = new BreaksHistoryAdapter(activity, isDefaultLanguage, breaksBeans);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class CustomComparator implements Comparator<VisitBreaksBean> {
        @Override
        public int compare(VisitBreaksBean bo1, VisitBreaksBean bo2) {
            // The earlier break-in time sorts first; when either time is null the pair compares as
            // equal, so such a break gets no ordering against the other one.
            if (bo1.getBreakInTime() != null && bo2.getBreakInTime() != null) {
                //ascending order
                return bo1.getBreakInTime().compareTo(bo2.getBreakInTime());
            }
            return 0;
        }
    }
}
