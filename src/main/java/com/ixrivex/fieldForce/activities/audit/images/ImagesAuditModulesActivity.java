/*
 * Shows the images audit menu for the current store visit as a two-column grid. onCreate loads the
 * store's images audit from DataModel and then sets up the layout, toolbar and RecyclerView. The
 * adapter is built in onResume only when that audit exists, so the entries from ImagesHelper are
 * rebuilt each time the screen returns to the foreground. The click listener here acts only on the
 * entry named R.string.ImagesWithIR. That entry opens another app through a custom URI that
 * carries the visit's branch reference number.
 */
package com.ixrivex.fieldForce.activities.audit.images;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class ImagesAuditModulesActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    /**
     * Stays null when the store has no images audit; in that case onResume never attaches an
     * adapter and the grid stays empty.
     */
    private StoreVisitBeanImagesAudit storeVisitBeanImagesAudit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        // Only reads data, so it can run before setContentView.
        getData();

        setContentView(R.layout.activity_grid);

        initUI();

    }

    private void getData() {
        storeVisitBeanImagesAudit = DataModel.getInstance().getCurrentStoreImagesAudit(activity);
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.images));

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
        // The toolbar's up arrow closes the screen just like the back key.
        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        // Two columns; each GridBean from ImagesHelper fills one cell.
        int mNoOfColumns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, mNoOfColumns);
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(animator);
    }

    private void initAdapter() {
        // A new adapter and a freshly computed item list on every call, so completion highlights
        // reflect images added since the last resume.
        GridViewAdapter itemListDataAdapter = new GridViewAdapter(activity, ImagesHelper.getAllItemList(activity, DataModel.getInstance().getCurrentStore(activity), DataModel.getInstance().getCurrentStoreAuditData(activity), storeVisitBeanImagesAudit));
        mRecyclerView.setAdapter(itemListDataAdapter);

        itemListDataAdapter.setOnItemClickListener(gridBean -> {
            // getName holds the string resource id given to GridBean.Builder, which is why it is
            // compared with R.string.ImagesWithIR and not with text.
            if(gridBean != null && gridBean.getName() != null && gridBean.getName().equals(R.string.ImagesWithIR)) {
                try {
                    // The IR entry is created only when the branch reference number is non-null,
                    // so store_code is filled from it here.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("app://open.shark?store_code=" + storeVisitBeanImagesAudit.getBranchReferenceNumber()));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(activity, "No Activity found to handle", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter on each resume, not once in onCreate, so returning from a child
        // screen refreshes the grid.
        if(storeVisitBeanImagesAudit != null)
            initAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling that leads to
        // onBackPressed is skipped on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
