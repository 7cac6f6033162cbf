/*
 * Lists the items of one leaflet and lets the user edit, add and delete them. That leaflet is the
 * LeafletBean LeafletActivity stored as the visit's current leaflet. getData runs in onCreate and
 * on every onResume; it re-reads the shared StoreVisitBeanLeaflet from DataModel and closes the
 * screen if no visit or no current leaflet is set. Edit and add store a LeafletItemBean as the
 * leaflet's current item before starting AddEditLeafletItemActivity. Deletes change only the
 * leaflet's item map; updateData copies that map into the leaflet, puts the leaflet back into the
 * visit's map under its id and persists the visit through UpdateData.
 */
package com.ixrivex.fieldForce.activities.leaflet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.leaflet.LeafletItemAdapter;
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

public class LeafletItemActivity extends ItemParentActivity {

    private StoreVisitBeanLeaflet storeVisitBeanLeaflet;
    /**
     * The leaflet whose items are shown, taken from the bean's current leaflet rather than looked
     * up in leafletMap.
     */
    private LeafletBean currentLeaflet;
    /**
     * Items of currentLeaflet in insertion order; it starts as a new empty map when the leaflet
     * has none.
     */
    private LinkedHashMap<Long, LeafletItemBean> leafletItemMap;
    private List<LeafletItemBean> arrayList;
    private LeafletItemAdapter adapter;
    /**
     * The visit's full leaflet map, held so that updateData can write currentLeaflet back into it.
     */
    private LinkedHashMap<Long, LeafletBean> leafletMap;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance through a static field on AppHelper so that other code can reach
        // it.
        AppHelper.leafletItemActivity = this;
        getData();
    }

    private void getData() {
        storeVisitBeanLeaflet = DataModel.getInstance().getCurrentStoreLeaflet(activity);
        if (storeVisitBeanLeaflet != null) {
            // Reached when the screen opens without a current leaflet, as LeafletActivity sets one
            // only on a row click.
            if (storeVisitBeanLeaflet.getCurrentLeaflet() == null) {
                finish();
                return;
            }
            leafletMap = storeVisitBeanLeaflet.getLeafletMap();
            if (leafletMap == null) leafletMap = new LinkedHashMap<>();
            currentLeaflet = storeVisitBeanLeaflet.getCurrentLeaflet();
            leafletItemMap = currentLeaflet.getLeafletItemMap();
            if (leafletItemMap == null) leafletItemMap = new LinkedHashMap<>();
            arrayList = new ArrayList<>(leafletItemMap.values());

            // The title is set here from the leaflet name, since setTitle is left empty.
            title.setText(currentLeaflet.getName());

            initRecycleView();
            initAdapter(new ArrayList<>());
        }else{
            finish();
        }
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> arrayList) {
        if (this.arrayList != null && this.arrayList.size() > 0) {
            // Reverses the fresh copy made in getData, so the last-inserted item is listed first.
            Collections.reverse(this.arrayList);
            // isDefaultLanguage is the same flag that confirmationDeleteItem passes to
            // getDisplayItemName.
            adapter = new LeafletItemAdapter(activity,isDefaultLanguage, this.arrayList);
            mRecyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new LeafletItemAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer position, LeafletItemBean obj) {
                    confirmationDeleteItem(position, obj);
                }

                @Override
                public void onEditClick(Integer position, LeafletItemBean obj) {

                    if (currentLeaflet == null) return;
                        AppHelper.closeKeyboard(activity);
                        // The item is passed on the leaflet's current-item field, not in the
                        // intent. The flag false marks an existing item, as against true from the
                        // add action.
                        currentLeaflet.setCurrentLeafletItemBean(obj);
                        Intent intent = new Intent(activity, AddEditLeafletItemActivity.class);
                        intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                        startActivity(intent);

                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void confirmationDeleteItem(Integer position, LeafletItemBean obj) {
         // The brand name always comes first, and the level-one name is added only when it is set.
         // With brand Cola, level one Zero and quantity 6, the text is the confDelete string
         // followed by " Cola - Zero - ( 6 ) ?".
         String title = obj.getBrand_selected().getDisplayItemName(isDefaultLanguage);
         if(obj.getLevel_one_selected() != null){
             title= title + " - " + obj.getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
         }
         String itemDelete = activity.getResources().getString(R.string.confDelete) + " " + title
                + " - ( "+obj.getQuantity() +" ) ?";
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

                            // Only this item's own images are removed, before the item leaves the
                            // map.
                            FilesHelper.delete_files(obj.getImageMap());
                            if (leafletItemMap == null) leafletItemMap = new LinkedHashMap<>();
                            // Removal uses getLeafletItemId as the key.
                            leafletItemMap.remove(obj.getLeafletItemId());
                            arrayList = new ArrayList<>();
                            arrayList.addAll(leafletItemMap.values());
                            // The adapter removes the row at the clicked position, while arrayList
                            // is rebuilt in map order without being passed to the adapter.
                            adapter.deleteItemByPos(position);
                            // Writes the shortened map into currentLeaflet only; the visit bean is
                            // written and persisted by updateData.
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

    private void updateMap(){
        if (currentLeaflet != null){
            currentLeaflet.setLeafletItemMap(leafletItemMap);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_addNew.setVisible(true);
        action_addNew.setOnMenuItemClickListener(item -> {
            if (!DateTimeHelper.checkAutoDateTime(activity)) return false;

            if (currentLeaflet != null) {
                // A new item stamped with the current time in millis; it is set as current but not
                // added to leafletItemMap here.
                LeafletItemBean obj = new LeafletItemBean(DateTimeHelper.getCurrentDateInMillis());
                currentLeaflet.setCurrentLeafletItemBean(obj);
                Intent intent = new Intent(activity, AddEditLeafletItemActivity.class);
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), true);
                startActivity(intent);
            }
            return false;
        });
        // Unlike LeafletActivity, this screen does not show the search action.
        return true;
    }

    @Override
    protected void actionSearch(String newText) {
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
        // Reloads from the shared bean on every return, so the list reflects changes made to the
        // current leaflet elsewhere.
        getData();
    }

    @Override
    protected void updateData() {
        if (storeVisitBeanLeaflet != null) {
            currentLeaflet.setLeafletItemMap(leafletItemMap);
            // A list copy of the item values is stored on the leaflet next to the map.
            currentLeaflet.setVisitLeafletAuditMobileBean(new ArrayList<>(leafletItemMap.values()));
            // put replaces any entry with the same id, so a leaflet not yet in the visit's map is
            // added here.
            leafletMap.put(currentLeaflet.getId(),currentLeaflet);
            storeVisitBeanLeaflet.setLeafletMap(leafletMap);
            UpdateData.updateLeafletVisitBean(storeVisitBeanLeaflet);
        }
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }
}
