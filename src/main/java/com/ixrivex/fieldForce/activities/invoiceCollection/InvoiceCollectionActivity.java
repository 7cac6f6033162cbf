/*
 * Lists the invoice collections recorded for the current store visit and lets the user add, edit
 * or delete them. Each onResume reloads the visit from DataModel in getData, copies its map values
 * into arrayList and rebuilds the adapter; an empty list shows the no-data panel holding an add
 * button instead. Editing places a clone of the chosen bean on the visit as its current collection
 * before opening AddEditInvoiceCollectionActivity, while adding clears that current collection
 * first. Deleting removes the bean's image files and map entry at once, and updateData writes the
 * map back onto the visit and persists it through UpdateData.
 */
package com.ixrivex.fieldForce.activities.invoiceCollection;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.invoiceCollection.InvoiceCollectionAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class InvoiceCollectionActivity extends ItemParentActivity {


    private InvoiceCollectionAdapter adapter;
    /**
     * Keyed by invoice collection id; it is the visit's own map, or a fresh empty map when the
     * visit had none, which only reaches the visit when updateData runs.
     */
    private LinkedHashMap<Long, InvoiceCollectionBean> invoiceCollectionBeanMap;
    private StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection;
    /**
     * Holds the map values in insertion order; it is rebuilt on every reload and delete, and its
     * size decides both the no-data panel and the add menu item.
     */
    private List<InvoiceCollectionBean> arrayList;
    private LinearLayout linearNoData;


    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }


    private void getData() {

        // With no current visit there is nothing to list, so the screen closes.
        storeVisitBeanInvoiceCollection = DataModel.getInstance().getCurrentStoreVisitBeanInvoiceCollection(activity);
        if (storeVisitBeanInvoiceCollection != null) {

            invoiceCollectionBeanMap = storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap();
            if (invoiceCollectionBeanMap == null) {
                invoiceCollectionBeanMap = new LinkedHashMap<>();
            }

            arrayList = new ArrayList<>(invoiceCollectionBeanMap.values());

            initRecycleView();
            // The list argument is ignored, because initAdapter reads the arrayList field, so an
            // empty list is enough here.
            initAdapter(new ArrayList<>());
        } else {
            finish();
        }

    }

    @Override
    protected void initUI() {

        super.initUI();

        linearNoData = (LinearLayout) findViewById(R.id.linearNoData);
        // Clearing the panel first stops a second add button from appearing if initUI runs again.
        linearNoData.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.add_new_invoice_collection_btn, linearNoData);
        Button addNewInvoiceCollection = (Button) view.findViewById(R.id.btnAddNewInvoiceCollection);

        addNewInvoiceCollection.setTypeface(AppHelper.getTypefaceMedium(activity));

        addNewInvoiceCollection.setOnClickListener(v ->
                addNewInvoiceCollection()
        );
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.InvoiceCollection));
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected int getItemPosition(Long id) {
        // Always 0, since this screen has no search or scan that would need an item position.
        return 0;
    }

    @Override
    protected void actionSearch(String query) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }


    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
        if (arrayList != null && arrayList.size() > 0) {
            // Reverses in place so the latest inserted collection shows first; for example, map
            // order A, B, C displays as C, B, A. getData rebuilds arrayList on each resume, so the
            // reversals do not pile up.
            Collections.reverse(arrayList);
            adapter = new InvoiceCollectionAdapter(activity, isDefaultLanguage, arrayList);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new InvoiceCollectionAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer position, InvoiceCollectionBean obj) {
                    confirmationDeleteItem(position, obj);
                }

                @Override
                public void onClick(Integer position, InvoiceCollectionBean obj) {
                    editInvoice(obj);
                }

                @Override
                public void onEditClick(Integer position, InvoiceCollectionBean obj) {
                    editInvoice(obj);
                }
            });
            linearNoData.setVisibility(View.GONE);
        } else {
            linearNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void addItem(ItemBean obj) {

    }

    private void editInvoice(InvoiceCollectionBean obj) {

        if (storeVisitBeanInvoiceCollection != null && obj != null) {
            try {
                // The add/edit screen gets a copy rather than the instance held in the map; if
                // cloning throws, the exception is printed and the screen is not opened.
                storeVisitBeanInvoiceCollection.setCurrentInvoiceCollection((InvoiceCollectionBean) obj.clone());
                Intent intent = new Intent(activity, AddEditInvoiceCollectionActivity.class);
                intent.putExtra("isNewInvoice", false);
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addNewInvoiceCollection() {
        if (storeVisitBeanInvoiceCollection != null) {
            // Clearing the current collection makes sure the add/edit screen does not start from a
            // collection selected earlier.
            storeVisitBeanInvoiceCollection.setCurrentInvoiceCollection(null);
            Intent intent = new Intent(activity, AddEditInvoiceCollectionActivity.class);
            intent.putExtra("isNewInvoice", true);
            intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), true);
            startActivity(intent);
        }
    }


    private void confirmationDeleteItem(Integer position, InvoiceCollectionBean obj) {
        // Only the right-button callback deletes; the right-centre callback just dismisses, and
        // the rest do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete)
                        + " " + obj.getDisplayInvoiceName(isDefaultLanguage) + " ?",
                null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                        if (adapter != null) {


                            // Image files are deleted straight away, but the smaller map is saved
                            // to the visit only when updateData runs.
                            FilesHelper.delete_files(obj.getImageMap());
                            invoiceCollectionBeanMap.remove(obj.getInvoiceCollectionId());

                            arrayList = new ArrayList<>(invoiceCollectionBeanMap.values());

                            // The adapter gets the new values first, then drops the row at the
                            // clicked position.
                            adapter.setmOriginalValues(arrayList);
                            adapter.deleteItemByPos(position);

                            if (arrayList != null && arrayList.size() > 0) {
                                linearNoData.setVisibility(View.GONE);
                            } else {
                                linearNoData.setVisibility(View.VISIBLE);
                                // After the last item is removed, the menu is rebuilt so the add
                                // action hides and the panel's button takes over.
                                invalidateOptionsMenu();
                            }
                        }
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, false
        );
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // The add action shows only when there are collections, because the empty state already
        // has its own add button.
        action_addNew.setVisible(arrayList != null && arrayList.size() > 0);

        action_addNew.setOnMenuItemClickListener(item -> {
            addNewInvoiceCollection();
            return false;
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        // Reloading on resume, then rebuilding the menu, shows any changes saved in the add/edit
        // screen.
        invalidateOptionsMenu();
    }

    @Override
    protected void back() {
        // Clears the visit's current collection before the screen closes.
        storeVisitBeanInvoiceCollection.setCurrentInvoiceCollection(null);
        finish();
    }

    @Override
    protected void updateData() {

        if (storeVisitBeanInvoiceCollection != null) {
            // The map is written back because it may be a new instance that the visit does not yet
            // hold.
            storeVisitBeanInvoiceCollection.setVisitInvoiceCollectionBeanMap(invoiceCollectionBeanMap);
            UpdateData.updateInvoiceCollectionVisitBean(storeVisitBeanInvoiceCollection);
        }
    }

}
