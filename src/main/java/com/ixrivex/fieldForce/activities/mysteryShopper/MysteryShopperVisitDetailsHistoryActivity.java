/*
 * Shows a list of mystery shopper visit details, with an optional campaign name, passed in through
 * the launching Intent. onCreate reads the extras first and closes the screen at once when the
 * list is missing or empty. Otherwise initUI finds the views, sets up the toolbar and
 * RecyclerView, and then initUX binds the data.
 */
package com.ixrivex.fieldForce.activities.mysteryShopper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.mysteryShopper.BranchMysteryShopperVisitDetailsAdapter;
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class MysteryShopperVisitDetailsHistoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtCampaignName;
    private RecyclerView mRecyclerView;
    private Activity activity;

    /**
     * Read in onCreate and passed to the adapter so it can render for the current language.
     */
    private boolean isDefaultLanguage = false;

    private String campaignName;
    private List<HVisitDetailsMysteryShopper> visitDetailsMysteryShoppers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = MysteryShopperVisitDetailsHistoryActivity.this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        setContentView(R.layout.activity_mystery_shopper_history);

        getExtras();

        // Views are only initialised when there is something to show, so the view fields stay null
        // after finish.
        if (visitDetailsMysteryShoppers != null && visitDetailsMysteryShoppers.size() > 0) {
            initUI();
        } else {
            finish();
        }
    }

    // Get extras from intent.
    private void getExtras() {
        // Any failure reading the extras is logged and leaves the fields null, which makes
        // onCreate finish.
        try {
            campaignName = getIntent().getStringExtra("campaignName");
            // The "bean" extra is cast unchecked to a list of visit details.
            visitDetailsMysteryShoppers = (List<HVisitDetailsMysteryShopper>) getIntent().getSerializableExtra("bean");

        } catch (Exception ex) {
            Log.d("Exception", "MysteryShopperVisitDetailsHistoryActivity getExtras () Exception : " + ex.getMessage());
        }
    }

    // init UI for activity.
    private void initUI() {
        // Must be assigned before initToolbar, which uses this field.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.MysteryShopper));

        txtCampaignName = (TextView) findViewById(R.id.txtCampaignName);
        txtCampaignName.setTypeface(AppHelper.getTypefaceBold(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The layout manager is set before initUX attaches the adapter.
        initRecycleView();

        // Runs last because it writes to txtCampaignName and mRecyclerView, which are looked up
        // above.
        initUX();

    }

    // Initialize toolbar and for action bar support.
    private void initToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The layout's own title view shows the text instead of the action bar title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow closes the screen rather than navigating to a parent activity.
                finish();
            }
        });
    }

    // Initialize mRecycler view.
    private void initRecycleView() {
        // Fixed size suits a list that is set once here and not changed afterwards.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        // A name that is null, empty or only whitespace leaves the view's visibility as the layout
        // defines it.
        if (campaignName != null && !campaignName.trim().equals("")) {
            txtCampaignName.setText(campaignName);
            txtCampaignName.setVisibility(View.VISIBLE);
        }

        // Check visits list not null or empty.
        if (visitDetailsMysteryShoppers != null && visitDetailsMysteryShoppers.size() > 0) {
            // Set list in adapter.
            BranchMysteryShopperVisitDetailsAdapter mAdapter = new BranchMysteryShopperVisitDetailsAdapter(activity, isDefaultLanguage, visitDetailsMysteryShoppers);
            // The adapter gets the same list instance taken from the Intent.
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
