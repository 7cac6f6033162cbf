/*
 * Lists the leaflets of the current store visit and lets the user open, edit, add, search and
 * delete them. The leaflets come from the StoreVisitBeanLeaflet that DataModel returns. Each
 * onResume reloads the leaflet map from that bean and rebuilds the adapter, so changes made on the
 * screens it launches show on return. Opening or editing stores the chosen LeafletBean as the
 * bean's current leaflet before starting the next screen, and LeafletItemActivity reads it back
 * from that same bean. A delete removes the image files, drops the entry from the map and writes
 * the map back to the bean; updateData then persists the bean through UpdateData.
 */
package com.ixrivex.fieldForce.activities.leaflet;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.leaflet.LeafletAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeafletActivity extends ItemParentActivity {

    /**
     * Shared visit object held by DataModel and fetched again on each getData; every navigation
     * and delete goes through it.
     */
    private StoreVisitBeanLeaflet storeVisitBeanLeaflet;
    /**
     * Leaflets keyed by id in insertion order; it is the bean's own map unless the bean had none,
     * in which case it starts empty.
     */
    private LinkedHashMap<Long, LeafletBean> leafletMap;
    /**
     * Display list built from the map values and reversed by initAdapter, so the last-inserted
     * leaflet is shown first.
     */
    private List<LeafletBean> arrayList;
    /**
     * Created only when the list is non-empty; search and delete do nothing while it is null.
     */
    private LeafletAdapter adapter;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    /**
     * Called from onResume and closes the screen when DataModel has no leaflet visit. The argument
     * passed to initAdapter is ignored, because initAdapter reads this.arrayList.
     */
    private void getData() {
        storeVisitBeanLeaflet = DataModel.getInstance().getCurrentStoreLeaflet(activity);
        if (storeVisitBeanLeaflet != null) {
            leafletMap = storeVisitBeanLeaflet.getLeafletMap();
            if (leafletMap == null) leafletMap = new LinkedHashMap<>();
            // A fresh copy on each load, so the in-place reverse in initAdapter never flips an
            // already reversed list and never reorders the map.
            arrayList = new ArrayList<>(leafletMap.values());
            initRecycleView();
            initAdapter(new ArrayList<>());
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.Leaflet));
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> arrayList) {
        if (this.arrayList != null && this.arrayList.size() > 0) {
            // Reverses in place, so map order A, B, C is shown as C, B, A.
            Collections.reverse(this.arrayList);
            adapter = new LeafletAdapter(activity, this.arrayList);
            mRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new LeafletAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer position, LeafletBean obj) {
                    confirmationDeleteItem(position, obj);
                }

                @Override
                public void onClick(Integer position, LeafletBean obj) {
                    if (storeVisitBeanLeaflet == null) return;
                    // LeafletItemActivity finishes at once if it finds no current leaflet, so the
                    // leaflet must be set here before it starts.
                    storeVisitBeanLeaflet.setCurrentLeaflet(obj);
                    Intent intent = new Intent(activity, LeafletItemActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onEditClick(Integer position, LeafletBean obj) {
                    if (storeVisitBeanLeaflet == null) return;
                    AppHelper.closeKeyboard(activity);
                    storeVisitBeanLeaflet.setCurrentLeaflet(obj);
                    Intent intent = new Intent(activity, AddEditLeafletActivity.class);
                    // Existing leaflets pass false for this flag, while the add action passes
                    // true.
                    intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                    startActivity(intent);

                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void confirmationDeleteItem(Integer position, LeafletBean obj) {
        // For a leaflet named Promo this gives the confDelete text followed by " Promo ?".
        String itemDelete = activity.getResources().getString(R.string.confDelete) + " " + obj.getName() + " ?";
        CustomDialog.dialog(activity,itemDelete, null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // Only this button deletes; onRightCenterButtonClicked just dismisses the
                        // dialog.
                        dialog.dismiss();
                        if (adapter != null) {
                            // Files are removed first. deleteImages catches its own exceptions, so
                            // a failed file delete still lets the leaflet be removed from the map.
                            deleteImages(obj);
                            if (leafletMap == null) leafletMap = new LinkedHashMap<>();
                            leafletMap.remove(obj.getId());
                            // Rebuilt from the remaining map values in map order and given to the
                            // adapter through setmOriginalValues, while deleteItemByPos removes
                            // the visible row.
                            arrayList = new ArrayList<>();
                            arrayList.addAll(leafletMap.values());
                            adapter.setmOriginalValues(arrayList);
                            adapter.deleteItemByPos(position);
                            updateMap();
                        }
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, false);
    }

    private void deleteImages(LeafletBean obj) {
        try {
            // Removes the leaflet's own images and then those of each of its items; a null or
            // empty item map ends the method after the first step.
            FilesHelper.delete_files(obj.getImageMap());
            if (obj.getLeafletItemMap() == null || obj.getLeafletItemMap().size() <= 0)
                return;
            for (Map.Entry<Long, LeafletItemBean> entry :
                    obj.getLeafletItemMap().entrySet()) {
                FilesHelper.delete_files(entry.getValue().getImageMap());
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    private void updateMap() {
        if (storeVisitBeanLeaflet != null)
            storeVisitBeanLeaflet.setLeafletMap(leafletMap);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_addNew.setVisible(true);
        action_addNew.setOnMenuItemClickListener(item -> {
            // When DateTimeHelper.checkAutoDateTime returns false, no leaflet is created and the
            // click is reported as unhandled.
            if (!DateTimeHelper.checkAutoDateTime(activity)) return false;
            if (storeVisitBeanLeaflet != null) {
                // The new leaflet, stamped with the current time in millis and the visit's branch
                // company id, is only set as current and is not put into leafletMap here.
                LeafletBean obj = new LeafletBean(DateTimeHelper.getCurrentDateInMillis(), storeVisitBeanLeaflet.getBranchCompanyId());
                storeVisitBeanLeaflet.setCurrentLeaflet(obj);
                Intent intent = new Intent(activity, AddEditLeafletActivity.class);
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), true);
                startActivity(intent);
            }
            return false;
        });

        action_search.setVisible(true);
        return true;
    }

    @Override
    protected void actionSearch(String newText) {
        // No adapter exists when the list was empty, so searching then does nothing.
        if (adapter == null) return;
        adapter.filter(newText);
    }

    @Override
    protected void actionScan() {
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    public void addItem(ItemBean obj) {

    }

    @Override
    public int getItemPosition(Long id) {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the shared bean every time the screen returns, so leaflets changed through
        // the launched screens appear.
        getData();
    }

    @Override
    protected void updateData() {
        if (storeVisitBeanLeaflet != null) {
            // Puts the current map into the bean before UpdateData persists the bean.
            storeVisitBeanLeaflet.setLeafletMap(leafletMap);
            UpdateData.updateLeafletVisitBean(storeVisitBeanLeaflet);
        }
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }
}
