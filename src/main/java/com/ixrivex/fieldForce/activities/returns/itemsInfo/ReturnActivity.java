/*
 * Lists the returns of the current store visit, lets the user open, edit, add or delete them, and
 * checks the data before leaving. On every resume, getData reloads the visit's return maps from
 * DataModel, registers with SignatureISubject and rebuilds the adapter from the filtered list; the
 * activity finishes at once when there is no current store return. Deletions change local maps and
 * are written back only through updateData, and only when a deletion has set the updateData flag.
 * The chosen return is passed to the next screen by making it the visit's current return, not
 * through the intent.
 */
package com.ixrivex.fieldForce.activities.returns.itemsInfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsReturnHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnHelper;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.adapters.returns.ReturnAdapter;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class
ReturnActivity extends ItemParentActivity implements IObserver  {

    private SignatureISubject signatureISubject;

    private StoreVisitBeanReturn storeVisitBeanReturn;

    /**
     * Keyed by return id; on delete the same key is removed from both maps, so the two stay in
     * step.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;
    private LinkedHashMap<Long, String> returnNumbersMap;

    private ReturnAdapter adapter;

    /**
     * Set after a deletion and cleared on each reload; updateData() only writes the maps back when
     * it is true.
     */
    private boolean updateData = false;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Defaults both maps to empty ones, so later removals and filtering never meet null.
     */
    private void getData() {
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);
        if(storeVisitBeanReturn != null){
            visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
            if(visitReturnBeanMap == null){
                visitReturnBeanMap = new LinkedHashMap<>();
            }

            returnNumbersMap = this.storeVisitBeanReturn.getReturnNumbersMap();
            if (returnNumbersMap == null){
                returnNumbersMap = new LinkedHashMap<>();
            }

            signatureISubject = SignatureISubject.getInstance();
            // Registered on every resume and removed only in onDestroy.
            signatureISubject.registerObserver(this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());

            // Reloading replaces the maps with the visit's own, so a deletion flag from an earlier
            // pass no longer applies.
            updateData = false;
            initRecycleView();
            filter(new ArrayList<>(visitReturnBeanMap.values()));
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.returnn));
    }

    /**
     * Keeps RTV returns in any state and operational returns only once finished. For example, an
     * unfinished operational return is hidden while an unfinished RTV return is listed. Null
     * entries are skipped, and every other bean must have a non-null return source id, since
     * equals is called on it.
     */
    public void filter(List<ReturnBean> beans){
        List<ReturnBean> filterReturnBeans = new ArrayList<>();
        for(ReturnBean bean : beans){
            if(bean != null) {
                if (bean.getReturnSourceId().equals(ReturnSource.RTV.getId()) ||
                        (bean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId()) && bean.isHasFinished())) {
                    filterReturnBeans.add(bean);
                }
            }
        }

        initAdapter(filterReturnBeans);
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        if(items == null){
            items = new ArrayList<>();
        }

        // The cast is unchecked; the callers in this class pass only ReturnBean lists.
        adapter = new ReturnAdapter(activity, false, (List<ReturnBean>) items);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ReturnAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(Integer pos, ReturnBean returnBean) {
                confirmationDeleteItem(pos, returnBean);
            }

            @Override
            public void onClick(Integer pos, ReturnBean returnBean) {
                if(storeVisitBeanReturn != null && returnBean != null) {
                    storeVisitBeanReturn.setCurrentReturn(returnBean);

                    Intent intent;
                    // Finished returns and operational ones open the summary screen; an unfinished
                    // RTV return opens the item-entry screen.
                    if (returnBean.isHasFinished() || returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId())) {
                        intent = new Intent(activity, SummaryReturnItemsActivity.class);
                    } else {
                        intent = new Intent(activity, AddReturnItemsActivity.class);
                    }

                    startActivity(intent);
                }
            }

            @Override
            public void onEditClick(Integer pos, ReturnBean returnBean) {
                if(storeVisitBeanReturn != null && returnBean != null) {
                    storeVisitBeanReturn.setCurrentReturn(returnBean);

                    // Editing always goes to the return-info screen, whatever the return's state.
                    Intent intent = new Intent(activity, AddReturnInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        if(items.size() > 0){
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label is the trimmed return number. When there is no number, it is the return id
     * formatted as a date, since the id is read as epoch milliseconds; with neither, the label is
     * empty. For example, the number " R7 " gives the R.string.confDelete text followed by " R7
     * ?".
     */
    private void confirmationDeleteItem(final Integer pos, final ReturnBean returnBean){
        String returnStr = "";
        if(returnBean.getNumber() != null){
            returnStr = returnBean.getNumber().trim();
        } else if(returnBean.getReturnId() != null){
            returnStr = DateUtils.getDisplayedDate(new Date(returnBean.getReturnId()));
        }
        String fullMsg = activity.getResources().getString(R.string.confDelete) + " " + returnStr + " ?";

        CustomDialog.onThreeButtonsDialogClickListener listener = new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();

                // Deletes the image files first, then the entries in both maps, then gives the
                // adapter the remaining map values before removing the row at pos. Nothing is
                // persisted until updateData runs.
                if(adapter != null) {
                    ReturnHelper returnHelper = new ReturnHelper();
                    returnHelper.deleteImages(returnBean);

                    visitReturnBeanMap.remove(returnBean.getReturnId());
                    returnNumbersMap.remove(returnBean.getReturnId());
                    adapter.setmOriginalValues(new ArrayList<>(visitReturnBeanMap.values()));
                    adapter.deleteItemByPos(pos);
                    updateData = true;
                }
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            // Only dismisses the dialog; the return is kept.
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        };

        CustomDialog.dialog(activity, fullMsg, null,
                null, null,
                R.string.no, R.string.yes, listener, false);
    }

    /**
     * Reacts only to notifications that carry the SignatureISubject itself, by asking it to finish
     * this observer; any other object is ignored.
     */
    @Override
    public void update(Object object) {
        if(object instanceof SignatureISubject){
            ((SignatureISubject) object).finishObserver(this);
        }
    }

    /**
     * Called back through the subject to close this screen.
     */
    @Override
    public void finishObserver() {
        finish();
    }

    @Override
    public void finishSubject() {

    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Search and add-new are inherited menu items made visible here.
        action_search.setVisible(true);
        action_addNew.setVisible(true);

        action_addNew.setOnMenuItemClickListener(item -> {
            if(storeVisitBeanReturn != null) {
                // Clearing the current return makes the next screen start a new return instead of
                // editing an existing one.
                storeVisitBeanReturn.setCurrentReturn(null);

                Intent intent = new Intent(activity, AddReturnItemsActivity.class);
                startActivity(intent);
            }

            return false;
        });

        return true;
    }

    @Override
    protected void actionSearch(String query) {
        if(adapter != null) adapter.filter(query);
    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    protected void addItem(ItemBean item) {

    }

    /**
     * Runs validation over the whole visit together with the current delivery-return data. The
     * first failing check, in the order exception, duplicate number, missing required data, wrong
     * quantity, empty return, shows its popup and keeps the screen open; for missing data,
     * returnName from the check is appended to the message. The activity finishes only when every
     * check passes, or directly when there is no current store return.
     */
    @Override
    protected void back(){
        if(storeVisitBeanReturn != null) {
            ActionsReturnHelper.CheckDataReturn checkDataReturn = new ActionsReturnHelper.CheckDataReturn().invoke(true, storeVisitBeanReturn,
                    DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity));

            boolean existDuplicateReturnNbr = checkDataReturn.isExistDuplicateReturnNbr();
            boolean existMissingRequiredData = checkDataReturn.isExistMissingRequiredData();
            boolean existEmptyReturn = checkDataReturn.isExistEmptyReturn();
            boolean existWrongQty = checkDataReturn.isExistWrongQty();
            boolean existException = checkDataReturn.isExistException();
            StringBuilder returnName = checkDataReturn.getReturnName();
            StringBuilder msg = checkDataReturn.getMsg();

            if (existException) {
                AppHelper.popupHelper(activity, msg.toString());
            } else if (existDuplicateReturnNbr) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.duplicateReturnNbr));
            } else if (existMissingRequiredData) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillRequiredReturn) + returnName);
            } else if (existWrongQty) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReturnQty));
            } else if (existEmptyReturn) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillReturn));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters, so the subject stops notifying this destroyed activity.
        if(signatureISubject != null) {
            signatureISubject.removeObserver(this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
        }
    }

    /**
     * Writes the edited maps back to the visit, clears its current return and persists it through
     * UpdateData.updateReturnVisitBean. Does nothing unless a deletion has happened since the last
     * reload.
     */
    @Override
    protected void updateData() {
        if(storeVisitBeanReturn != null && updateData) {
            storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
            storeVisitBeanReturn.setReturnNumbersMap(returnNumbersMap);
            storeVisitBeanReturn.setCurrentReturn(null);
            UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
        }
    }
}
