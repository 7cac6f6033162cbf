/*
 * Lists the deliveries recorded for the current store visit and lets the user open, edit, delete
 * or add them. onCreate reads the manual and automated delivery permissions once. Each onResume
 * reloads the delivery and return beans from DataModel and rebuilds the list, adapter and
 * empty-state panel. Deleting a delivery removes its image files, any return stored under the same
 * delivery id, and its map entries, then sets flags that updateData checks before writing the
 * delivery bean, and the return bean if it changed, through UpdateData. Other screens get the
 * chosen delivery through setCurrentDelivery on the shared visit bean, not through intent extras.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnHelper;
import com.ixrivex.fieldForce.adapters.proofOfDelivery.ProofOfDeliveryAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProofOfDeliveryActivity extends ItemParentActivity {
    private ProofOfDeliveryAdapter adapter;
    /**
     * Snapshot of visitDeliveryBeanMap values, rebuilt after every load and every delete and
     * handed to the adapter by reference.
     */
    private List<DeliveryBean> arrayList;

    private StoreVisitBeanDelivery storeVisitBeanDelivery;
    /**
     * Keyed by delivery id; deliveryNumbersMap uses the same keys, and visitReturnBeanMap is
     * searched with them when a delivery is deleted.
     */
    private LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap;
    private LinkedHashMap<Long, String> deliveryNumbersMap;

    private StoreVisitBeanReturn storeVisitBeanReturn;
    /**
     * Assigned only when a current return bean exists, so on a first load without one it stays
     * null and the adapter receives null.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;

    private LinearLayout linearNoData;

    /**
     * Both permissions default to false, which hides every add control until onCreate reads the
     * store data.
     */
    private boolean canManualDelivery = false;
    private boolean canAutomatedDelivery = false;

    /**
     * Dirty flags: getData clears them on each resume, and a delete sets them; updateData reads
     * them to decide whether anything is written.
     */
    private boolean updateDeliveryData = false;
    private boolean updateReturnData = false;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are read only here, so a change while this screen stays alive is not picked
        // up on resume.
        getStoreVisitBeanDeliveryReturnData();
    }

    private void getStoreVisitBeanDeliveryReturnData() {

        // A null result leaves both permissions false.
        StoreVisitBeanDeliveryReturnData storeDeliveryReturnData =
                DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        if (storeDeliveryReturnData != null) {
            canManualDelivery = storeDeliveryReturnData.isCanManualDelivery();
            canAutomatedDelivery = storeDeliveryReturnData.isCanAutomatedDelivery();
        }
    }

    private void getData() {
        storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);

        if (storeVisitBeanDelivery != null) {
            // The return map is only loaded when a delivery bean exists, because the else branch
            // closes the screen.
            if (storeVisitBeanReturn != null) {
                visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
                if (visitReturnBeanMap == null) {
                    visitReturnBeanMap = new LinkedHashMap<>();
                }
            }

            visitDeliveryBeanMap = storeVisitBeanDelivery.getVisitDeliveryBeanMap();
            if (visitDeliveryBeanMap == null) {
                visitDeliveryBeanMap = new LinkedHashMap<>();
            }
            deliveryNumbersMap = storeVisitBeanDelivery.getDeliveryNumbersMap();
            if (deliveryNumbersMap == null) {
                deliveryNumbersMap = new LinkedHashMap<>();
            }
            updateDeliveryData = false;
            updateReturnData = false;
            // Copying from a LinkedHashMap keeps the insertion order of deliveries in the list.
            arrayList = new ArrayList<>(visitDeliveryBeanMap.values());
            // Runs on every resume, so the panel and adapter are rebuilt each time the user comes
            // back from a child screen.
            initUI_();
        } else {
            // Without a current delivery bean there is nothing to list, so the activity closes.
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.proofOfDelivery));
    }

    private void initUI_() {
        linearNoData = (LinearLayout) findViewById(R.id.linearNoData);
        // Clearing first stops the add panel from being inflated again on top of an earlier copy
        // on each resume.
        linearNoData.removeAllViews();

        View viewAddData =
                LayoutInflater.from(activity).inflate(R.layout.add_proof_of_delivery, linearNoData);

        Button btnAddNewDelivery = (Button) viewAddData.findViewById(R.id.btnAddNewDelivery);
        btnAddNewDelivery.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The main add button is hidden unless at least one permission is granted.
        btnAddNewDelivery.setVisibility(View.GONE);
        if (canManualDelivery || canAutomatedDelivery) {
            btnAddNewDelivery.setVisibility(View.VISIBLE);
        }

        Button btnAddManualDelivery = (Button) viewAddData.findViewById(R.id.btnAddManualDelivery);
        btnAddManualDelivery.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The manual and request buttons are always hidden here, although their listeners below
        // stay attached.
        btnAddManualDelivery.setVisibility(View.GONE);

        Button btnAddRequestDelivery = (Button) viewAddData.findViewById(R.id.btnAddRequestDelivery);
        btnAddRequestDelivery.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddRequestDelivery.setVisibility(View.GONE);

        // Automated takes precedence: with both permissions true, the request flow opens, not the
        // manual one.
        btnAddNewDelivery.setOnClickListener(v -> {
            if (canAutomatedDelivery) {
                addRequestDelivery();
            } else if (canManualDelivery) {
                addNewDelivery();
            }
        });

        btnAddManualDelivery.setOnClickListener(v -> addNewDelivery());
        btnAddRequestDelivery.setOnClickListener(v -> addRequestDelivery());
        initRecycleView();
        // The argument is ignored; initAdapter builds the adapter from arrayList and
        // visitReturnBeanMap.
        initAdapter(new ArrayList<>());
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
        adapter = new ProofOfDeliveryAdapter(activity, arrayList, visitReturnBeanMap);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProofOfDeliveryAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(Integer position, DeliveryBean obj) {
                confirmationDeleteItem(position, obj);
            }

            @Override
            public void onClick(Integer position, DeliveryBean obj) {
                // Finished deliveries open the summary screen and unfinished ones open the item
                // entry screen, both reading the delivery set as current.
                if (storeVisitBeanDelivery != null && obj != null) {
                    storeVisitBeanDelivery.setCurrentDelivery(obj);
                    Intent intentEdit;
                    if (obj.isHasFinished()) {
                        intentEdit = new Intent(activity, SummaryProofOfDeliveryItemsActivity.class);
                    } else {
                        intentEdit = new Intent(activity, AddProofOfDeliveryItemsActivity.class);
                    }
                    startActivity(intentEdit);
                }
            }

            @Override
            public void onEditClick(Integer position, DeliveryBean obj) {
                // Edit opens the info screen with the chosen delivery set as current, whereas
                // addNewDelivery opens the same screen with it cleared.
                if (storeVisitBeanDelivery != null) {
                    storeVisitBeanDelivery.setCurrentDelivery(obj);
                    Intent intentEdit = new Intent(activity, AddProofOfDeliveryInfoActivity.class);
                    startActivity(intentEdit);
                }
            }
        });

        // The empty-state panel, which holds the add buttons, shows only when there are no
        // deliveries.
        if (arrayList.size() > 0) {
            linearNoData.setVisibility(View.GONE);
        } else {
            linearNoData.setVisibility(View.VISIBLE);
        }
    }

    private void addNewDelivery() {
        if (storeVisitBeanDelivery != null) {
            // The current delivery is cleared before the info screen opens, unlike onEditClick,
            // which passes the selected one.
            storeVisitBeanDelivery.setCurrentDelivery(null);
            Intent intent = new Intent(activity, AddProofOfDeliveryInfoActivity.class);
            startActivity(intent);
        }
    }

    private void addRequestDelivery() {
        if (storeVisitBeanDelivery != null) {
            // The request screen also opens with no current delivery set.
            storeVisitBeanDelivery.setCurrentDelivery(null);
            Intent intent = new Intent(activity, ProofOfDeliveryRequestsActivity.class);
            startActivity(intent);
        }
    }


    private void confirmationDeleteItem(final Integer position, final DeliveryBean obj) {
        // The prompt is the confDelete text, a space, the delivery number, then " ?".
        String message = activity.getResources().getString(R.string.confDelete) + " " + obj.getNumber() + " ?";
        // Only the right-button callback deletes. The right-center callback just dismisses, and
        // the remaining callbacks do nothing.
        CustomDialog.dialog(activity, message, null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (adapter != null) {
                            // Files and the linked return are removed while obj still holds its
                            // image maps and id, before the map entries are dropped.
                            deletePODImages(obj);
                            deleteAutomatedReturns(obj);
                            visitDeliveryBeanMap.remove(obj.getDeliveryId());
                            deliveryNumbersMap.remove(obj.getDeliveryId());
                            // The list is rebuilt from the map after removal and given to the
                            // adapter before the row at the clicked position is removed.
                            arrayList = new ArrayList<>(visitDeliveryBeanMap.values());
                            adapter.setmOriginalValues(arrayList);
                            adapter.deleteItemByPos(position);

                            if (arrayList != null && arrayList.size() > 0) {
                                linearNoData.setVisibility(View.GONE);
                            } else {
                                linearNoData.setVisibility(View.VISIBLE);
                                // When the last delivery is gone, the options menu is rebuilt so
                                // the menu add action is re-evaluated against the empty list.
                                invalidateOptionsMenu();
                            }
                            // Marks the delivery bean for saving in updateData.
                            updateDeliveryData = true;
                        }
                    }
                }, false);
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    /**
     * All file deletions share one try block, so an exception in one stops the rest and is only
     * logged.
     */
    public void deletePODImages(DeliveryBean obj) {
        try {
            FilesHelper.delete_files(obj.getImageMap());
            FilesHelper.delete_files(obj.getSignature_imageMap());
            if (obj.getDeliveryItems() != null && obj.getDeliveryItems().size() > 0) {
                for (DeliveryItemBean deliveryItemBean : obj.getDeliveryItems()) {
                    if (deliveryItemBean.getDeliveryChildItemBeans() != null && deliveryItemBean.getDeliveryChildItemBeans().size() > 0) {
                        for (DeliveryChildItemBean deliveryChildItemBean : deliveryItemBean.getDeliveryChildItemBeans()) {
                            FilesHelper.delete_files(deliveryChildItemBean.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    /**
     * Removes the return stored under this delivery's id, along with its images and its
     * return-number entry, and writes the map back to the return bean.
     */
    private void deleteAutomatedReturns(DeliveryBean obj) {
        if (storeVisitBeanReturn != null
                && visitReturnBeanMap != null && visitReturnBeanMap.size() > 0) {
            // Return created automatically for this delivery
            ReturnBean returnBean = visitReturnBeanMap.get(obj.getDeliveryId());
            if (returnBean != null) {
                if (returnBean.getReturnId() != null
                        && storeVisitBeanReturn.getReturnNumbersMap() != null
                        && storeVisitBeanReturn.getReturnNumbersMap().size() > 0) {
                    storeVisitBeanReturn.getReturnNumbersMap().remove(returnBean.getReturnId());
                }
                // Images are removed before the map entry so the return bean's image references
                // are still reachable.
                new ReturnHelper().deleteImages(returnBean);
                visitReturnBeanMap.remove(returnBean.getReturnId());

                // The map is written back and flagged so updateData persists the return bean
                // together with the delivery bean.
                storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
                updateReturnData = true;
            }
        }
    }

    @Override
    protected void actionSearch(String text) {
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

    @Override
    protected int getItemPosition(Long itemId) {
        // Returns 0 for any id.
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // When the list is empty, the menu add action is left as the parent set it, and the panel
        // buttons serve as the add controls instead.
        if (arrayList != null && arrayList.size() > 0) {
            action_addNew.setVisible(canManualDelivery || canAutomatedDelivery);
        }

        action_addNew.setOnMenuItemClickListener(menuItem -> {
            // Same precedence as the panel button: automated first, then manual.
            if (canAutomatedDelivery) {
                addRequestDelivery();
            } else if (canManualDelivery) {
                addNewDelivery();
            }
            // Each listener returns false after starting its screen.
            return false;
        });

        action_addManual.setOnMenuItemClickListener(menuItem -> {
            addNewDelivery();
            return false;
        });

        action_addAutomated.setOnMenuItemClickListener(menuItem -> {
            addRequestDelivery();
            return false;
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt, then getData reloads the beans, resets the dirty flags and
        // recreates the list.
        invalidateOptionsMenu();
        getData();
    }

    @Override
    protected void updateData() {
        // Nothing is written unless a delete happened since the last resume; the return bean is
        // written first, and only when an automated return was also removed.
        if (storeVisitBeanDelivery != null && updateDeliveryData) {
            if (storeVisitBeanReturn != null && updateReturnData) {
                UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
            }

            storeVisitBeanDelivery.setVisitDeliveryBeanMap(visitDeliveryBeanMap);
            storeVisitBeanDelivery.setDeliveryNumbersMap(deliveryNumbersMap);
            // The current delivery is cleared before the delivery bean is saved.
            storeVisitBeanDelivery.setCurrentDelivery(null);
            UpdateData.updateDeliveryVisitBean(storeVisitBeanDelivery);
        }
    }
}
