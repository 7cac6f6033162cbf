/*
 * Shows the activations of the current promoter visit, sorted by name, and opens the sell-out
 * screen for the one tapped. On create it loads the promoter from DataModel and closes the screen
 * if there is none. A tap either reuses the promoter's stored sell-out record for that activation
 * id or builds an empty one. It sets that record as the promoter's current activation bean before
 * starting ActivationsInsideActivity, which reads it from there. updateData passes the promoter to
 * UpdateData, and the scan, currency and add-item hooks are left empty.
 */
package com.ixrivex.fieldForce.activities.activations;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.activations.ActivationsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.activations.ActivationBean;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivationsActivity extends ItemParentActivity {

    /**
     * Loaded in getData and written by the click listener, so a tap only acts once this is set.
     */
    private StoreVisitBeanPromoter storeVisitBeanPromoter;

    private ActivationsAdapter adapter;


    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }


    private void getData(){
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);

        if(storeVisitBeanPromoter != null){
            List<ActivationBean> activationBeanList = storeVisitBeanPromoter.getActivationsList();

            // A null list is treated as empty, so the adapter is still built and the no-data label
            // is shown.
            if(activationBeanList == null) activationBeanList = new ArrayList<>();

            // The recycler view is prepared first because initAdapter attaches the adapter to
            // mRecyclerView.
            initRecycleView();
            initAdapter(activationBeanList);
        }
        else finish();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.activations));
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void addItem(ItemBean itemBean) {

    }

    protected void initAdapter(List<? extends ItemBean> data) {
        if (data == null) data = new ArrayList<>();

        // Sorts the list it is given in place, so the rows appear in name order.
        Collections.sort(data, new NameComparator(isDefaultLanguage));

        // The cast relies on callers passing ActivationBean items, as getData does.
        adapter = new ActivationsAdapter(activity, (List<ActivationBean>) data);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setDataListener();

        if (data.size() > 0) txtNoDATA.setVisibility(View.GONE);
        else txtNoDATA.setVisibility(View.VISIBLE);
    }

    private void setDataListener(){
        if(adapter != null)
            adapter.setOnItemClickListener((ActivationBean sel) -> {
                if(storeVisitBeanPromoter != null
                        && sel != null
                        && sel.getId() != null){

                    // Creating the map lazily means the lookup below never runs on null.
                    if(storeVisitBeanPromoter.getActivationSellOutHashMap() == null)
                        storeVisitBeanPromoter.setActivationSellOutHashMap(new LinkedHashMap<>());

                    // An existing record for this activation id is reused, so entries made on an
                    // earlier visit to the inside screen are kept.
                    if(storeVisitBeanPromoter.getActivationSellOutHashMap().get(sel.getId()) != null)
                        storeVisitBeanPromoter.setCurrentActivationBean(storeVisitBeanPromoter.getActivationSellOutHashMap().get(sel.getId()));

                    else{
                        // A new record starts with empty item lists and is not put in the map
                        // here. ActivationsInsideActivity.updateData stores it under the
                        // activation id.
                        ActivationSellOutVisitBean activationSellOutVisitBean = new ActivationSellOutVisitBean();
                        activationSellOutVisitBean.setActivationId(sel.getId());
                        activationSellOutVisitBean.setActName(sel.getName());
                        activationSellOutVisitBean.setSellOutItems(new ArrayList<>());
                        activationSellOutVisitBean.setSellOutItemsHashMap(new LinkedHashMap<>());

                        storeVisitBeanPromoter.setCurrentActivationBean(activationSellOutVisitBean);
                    }

                    // Runs only after the current activation bean is set, because the next screen
                    // reads it on create.
                    go();
                }
            });
    }

    private void go(){
        startActivity(new Intent(activity, ActivationsInsideActivity.class));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        action_search.setVisible(true);

        return true;
    }

    @Override
    protected void actionSearch(String cs) {
        if(adapter != null) adapter.filter(cs);
    }

    /**
     * Always returns 0.
     */
    @Override
    protected int getItemPosition(Long aLong) {
        return 0;
    }

    /**
     * Hands the promoter, with any sell-out records added by the inside screen, to UpdateData.
     */
    protected void updateData(){
        UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
    }
}
