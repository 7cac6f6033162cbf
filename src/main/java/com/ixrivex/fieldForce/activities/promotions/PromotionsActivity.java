/*
 * Shows the promotions hub for the current store visit as a two-column grid of tiles, each opening
 * a module screen. onCreate loads the store, promotions and competitors beans from the DataModel
 * singleton, inflates the layout, then sets up the toolbar and an empty grid with no adapter.
 * onResume calls getAllItemList, which picks the tiles from the store's module flags and data and
 * sets their highlights. It stores the list on the store bean and attaches a fresh
 * GridViewAdapter. The toolbar arrow, onBackPressed and the back key all end in finish().
 */
package com.ixrivex.fieldForce.activities.promotions;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.competitors.CompetitorsActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsPromotionHelper;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PromotionsActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;

    private StoreVisitBean storeVisitBean;
    private StoreVisitBeanPromotions storeVisitBeanPromotions;
    private StoreVisitBeanCompetitors storeVisitBeanCompetitors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        // Loaded before the layout so the beans are in place when onResume runs; if the store bean
        // is null here, no grid is ever filled.
        getData();
        setContentView(R.layout.activity_grid);
        initUI();
    }

    private void getData() {
        this.storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        this.storeVisitBeanPromotions = DataModel.getInstance().getCurrentStorePromotions(activity);
        this.storeVisitBeanCompetitors = DataModel.getInstance().getCurrentStoreCompetitors(activity);
    }

    /**
     * Must run after setContentView, since every view used here is found by id in the inflated
     * layout.
     */
    private void initUI() {
        this.toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.promotions));

        mRecyclerView = findViewById(R.id.recycler_view);

        initRecycleView();
    }

    /**
     * The action bar is registered before getSupportActionBar is read; its built-in title is
     * hidden because initUI writes the screen name into the layout's own title TextView.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    /**
     * Only the layout manager and animator are set here; the adapter is attached later by
     * getAllItemList on each resume.
     */
    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Starts from an empty list each time, so a tile appears or vanishes as the data changes
     * between resumes.
     */
    private void getAllItemList() {
        List<GridBean> list = new ArrayList<>();

        if (storeVisitBean != null) {

            /**
             * HAS WHS PROMOTIONS MODULE
             */
            if (storeVisitBean.isHasPromotionsModule() && storeVisitBeanPromotions != null &&
                    (storeVisitBean.getIsNewStore() == null || !storeVisitBean.getIsNewStore()) && storeVisitBeanPromotions.getPromotionList() != null && storeVisitBeanPromotions.getPromotionList().size() > 0) {

                // Reached only when the module is on, the promotions bean exists, the store is not
                // flagged new (a null flag counts as not new) and at least one promotion exists.
                ActionsPromotionHelper.CheckDataPromotion checkDataPromotion = new ActionsPromotionHelper.CheckDataPromotion().invoke(storeVisitBeanPromotions);
                boolean existItems = checkDataPromotion.isExistItems();
                boolean existEmptyItem = checkDataPromotion.isExistEmptyItem();
                boolean existEmptyReason = checkDataPromotion.isExistEmptyReason();
                boolean existEmptyImages = checkDataPromotion.isExistEmptyImages();

                GridBean.Builder builder = new GridBean.Builder(R.string.promotions, R.mipmap.promotion2);
                builder.setClass(PromotionActivity.class);
                // Complete needs items and none of the three empty flags, while unfinished needs
                // only items, so both can be set; e.g. existItems true with existEmptyReason true
                // gives complete false and unfinished true.
                builder.setHighlightComplete(existItems && !existEmptyItem && !existEmptyReason && !existEmptyImages);
                builder.setHighlightUnComplete(existItems);
                list.add(builder.build());
            }

            /**
             * HAS COMPETITORS PROMOTIONS MODULE
             */
            if (storeVisitBean.isHasCompetitorsPromotionsModule() && storeVisitBeanPromotions != null) {
                GridBean.Builder builder = new GridBean.Builder(R.string.competitors_promotions, R.mipmap.competitor_promotions2);
                builder.setClass(CompetitorsPromotionActivity.class);
                // Complete only when a competitors currency is set and at least one competitor is
                // listed; this tile never gets the unfinished highlight.
                if (storeVisitBeanPromotions.getCompetitorsCurrencyId() != null && storeVisitBeanPromotions.getCompetitors() != null &&
                        storeVisitBeanPromotions.getCompetitors().size() > 0)
                    builder.setHighlightComplete(true);
                list.add(builder.build());
            }

            /**
             * HAS COMPETITORS MODULE
             */
            if (storeVisitBean.isHasCompetitorPromotionsModule() && storeVisitBeanCompetitors != null) {
                // Gated by isHasCompetitorPromotionsModule, a different flag from the tile above,
                // and this tile opens CompetitorsActivity.
                GridBean.Builder builder = new GridBean.Builder(R.string.competitor_promotions, R.mipmap.competitor_promotions2);
                builder.setClass(CompetitorsActivity.class);
                // Complete once the visit competitor map holds at least one entry.
                if (storeVisitBeanCompetitors.getVisitCompetitorBeanMap() != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap().size() > 0)
                    builder.setHighlightComplete(true);
                list.add(builder.build());
            }

            // The same list is kept on the store bean, so it can be read back from there as well
            // as shown.
            storeVisitBean.setPromotionObjects(list);

            // A new adapter replaces the previous one on every rebuild instead of updating it.
            GridViewAdapter adapter = new GridViewAdapter(activity, list);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        // Rebuilding on every resume refreshes the highlights after returning from a module
        // screen. Each tile is built only when its own data is present.
        super.onResume();
        if (storeVisitBean != null)
            getAllItemList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

}
