/*
 * Shows the pre-audit records of one store visit as a searchable list. onCreate first reads the
 * visit passed in the launching Intent under "STORES", then inflates the layout. initUI sets up
 * the toolbar title and the RecyclerView, and binds an HPreAuditAdapter over those records. The
 * search box in the options menu hands every text change to that same adapter, so the record list
 * and the adapter are shared state that is set once in onCreate and read later by the menu.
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
import com.ixrivex.fieldForce.adapters.history.HPreAuditAdapter;
import com.ixrivex.fieldForce.objects.history.HPreAuditBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPreAuditActivity extends AppCompatActivity {

    private Activity activity;
    private List<HPreAuditBean> arrayList;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private HPreAuditAdapter adapter;
    /**
     * Read once from AppHelper when the screen is created and passed to the adapter, which gets it
     * together with the records.
     */
    private boolean isDefaultLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // Data must be loaded before initUI, because displayView hands arrayList straight to the
        // adapter; in the other order the adapter would receive null.
        getData();
        setContentView(R.layout.history_recycle);
        initUI();
    }

    private void getData() {
        Intent intent = getIntent();
        HStoreVisitBean visit = (HStoreVisitBean) intent
                .getSerializableExtra("STORES");
        // A missing extra or a visit without pre-audits leaves arrayList null, and the next step
        // turns that into an empty list, so the adapter always gets a list and shows nothing
        // rather than failing.
        if (visit != null && visit.getProductPreAuditBeans() != null) {
            arrayList = visit.getProductPreAuditBeans();
        }

        if (arrayList == null) arrayList = new ArrayList<>();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView titleTxt = toolbar.findViewById(R.id.title);
        Typeface typeface = AppHelper.getTypefaceLight(activity);
        titleTxt.setTypeface(typeface);
        titleTxt.setText(activity.getResources().getString(
                R.string.pre_audit));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        displayView();
    }

    /**
     * The built-in title is hidden because initUI writes the title into the toolbar's own title
     * TextView with a light typeface.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        // Tells RecyclerView that its own size does not change with adapter contents, so item
        // changes need no relayout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void displayView() {
        adapter = new HPreAuditAdapter(activity, isDefaultLanguage, arrayList);
        mRecyclerView.setAdapter(adapter);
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
                // Every keystroke, including clearing the box, refilters the adapter; returning
                // false leaves SearchView's default handling in place.
                if (adapter != null) adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because filtering already happened as the text changed.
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
