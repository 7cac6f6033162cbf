/*
 * Shows the share-of-shelf entries of the current store visit as a scrolling list of views and
 * writes edits back to the visit record. onCreate loads the visit bean, its settings and its maps
 * from DataModel, and closes the screen if any of them is missing. Every onResume clears the body
 * and rebuilds one SOSHelper view per visit entry. All helpers share the same maps, so their edits
 * land in the maps that updateData sets back on the bean and saves.
 */
package com.ixrivex.fieldForce.activities.shareOfShelf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitRelatedSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryShareOfShelfActivity extends ItemParentActivity {

    //region Data
    private boolean hasAutoCalculateOwnedShare,hasAutoCalculateTotalCategory,removeExpectedSOSPercentage,removeActualSOS,gettingImageLocation;
    private LinearLayout linearBody;
    private StoreVisitBeanSOS storeVisitBeanSOS;
    private ISubject imagesISubject;
    private ISubject sosISubject;
    /**
     * Visit entries shown on screen; a LinkedHashMap default keeps insertion order when the map is
     * rebuilt from empty.
     */
    private Map<Integer, VisitShareOfShelf> visitSOSMap;
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    /**
     * Three levels of Integer keys down to a VisitRelatedSOS. It is handed to every SOSHelper and
     * written back by updateData.
     */
    private Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> visitRelatedSOSMap;
    private List<ShareOfShelfReasonBean> sosReasons;
    //endregion

    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData runs after the parent's onCreate and may call finish() when the visit has no SOS
        // data or no id.
        getData();
    }

    private void getData() {
        // Both the settings object and the visit bean must be present, and the bean must have an
        // id, or the screen closes.
        StoreVisitBeanSOSData storeVisitBeanSOSData = DataModel.getInstance().getCurrentStoreSOSData(this.activity);
        storeVisitBeanSOS = DataModel.getInstance().getCurrentStoreSOS(this.activity);
        if (storeVisitBeanSOSData != null && storeVisitBeanSOS != null && storeVisitBeanSOS.getId() != null) {
            hasAutoCalculateOwnedShare = storeVisitBeanSOSData.isHasAutoCalculateOwnedShare();
            hasAutoCalculateTotalCategory = storeVisitBeanSOSData.isHasAutoCalculateTotalCategory();
            removeExpectedSOSPercentage = storeVisitBeanSOSData.isRemoveExpectedSOSPercentage();
            removeActualSOS = storeVisitBeanSOSData.isRemoveActualSOS();
            sosReasons = storeVisitBeanSOSData.getSosReasons();
            // Null lists and maps become empty ones, so the helpers and onResume can iterate
            // without null checks.
            if (sosReasons == null)
                sosReasons = new ArrayList<>();
            shareOfShelfMap = storeVisitBeanSOSData.getShareOfShelfMap();
            visitSOSMap = storeVisitBeanSOS.getVisitSOSMap();
            visitRelatedSOSMap = storeVisitBeanSOS.getVisitRelatedSOSMap();
            if (shareOfShelfMap == null)
                shareOfShelfMap = new LinkedHashMap<>();
            if (visitSOSMap == null)
                visitSOSMap = new LinkedHashMap<>();
            if (visitRelatedSOSMap == null)
                visitRelatedSOSMap = new LinkedHashMap<>();
            // Both subjects are singletons created on first use, so every helper on this screen
            // shares them.
            sosISubject = SOSISubject.getInstance();
            imagesISubject = ImagesISubject.getInstance();
            // Reads whether the location should be added to image names taken from this module.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_SOS_MODULE.getName());
        } else
            finish();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.shareOfShelf));
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTxtNoDATA();
        NestedScrollView scrollViewBody = findViewById(R.id.scrollViewBody);
        scrollViewBody.setVisibility(View.VISIBLE);
        linearBody = findViewById(R.id.linearBody);
        // Clears any views left in the body before initUX fills it.
        linearBody.removeAllViews();
    }

    @Override
    public void addItem(ItemBean item) {

    }

    /**
     * Builds the list from scratch on each call. Null entries are skipped, but a list that holds
     * only nulls still hides the no-data text because the size check counts them.
     */
    private void initUX(List<VisitShareOfShelf> items) {
        linearBody.removeAllViews();
        if (items != null && items.size() > 0) {
            for (VisitShareOfShelf visitShareOfShelf : items) {
                if (visitShareOfShelf != null) {
                    // A new helper per entry, each given the same shared maps and subjects, so an
                    // edit made through one helper goes into the maps every other helper reads.
                    SOSHelper sosHelper = new SOSHelper(this.activity, isDefaultLanguage, linearBody, hasAutoCalculateOwnedShare,
                            hasAutoCalculateTotalCategory, removeExpectedSOSPercentage,
                            removeActualSOS, gettingImageLocation, this.storeVisitBeanSOS,
                            shareOfShelfMap, sosReasons, visitSOSMap, visitRelatedSOSMap, sosISubject, imagesISubject);
                    sosHelper.addView(visitShareOfShelf);
                }
            }
            txtNoDATA.setVisibility(View.GONE);
        } else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> items) {

    }

    @Override
    protected void actionSearch(String query) {

    }

    @Override
    protected void initItemListLastLevel(List<ItemBean> currentList, List<Long> itemIds, HierarchyType currentVisitHierarchyLevel) {

    }

    @Override
    protected void initItems(List<ItemBean> itemBeans, List<Long> itemIds) {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    // Raw coordinates are screen-based, matching the global rectangle from
                    // getGlobalVisibleRect.
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("", "");
        }
        // The event is always passed on, so the touched view still gets the press.
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume shows changes made to the visit entries while another screen
        // was on top.
        initUX(new ArrayList<>(visitSOSMap.values()));
    }

    @Override
    protected void updateData() {
        // Writes the two visit maps back onto the bean before saving it, so edits made through the
        // helpers are persisted.
        if (storeVisitBeanSOS != null) {
            storeVisitBeanSOS.setVisitSOSMap(visitSOSMap);
            storeVisitBeanSOS.setVisitRelatedSOSMap(visitRelatedSOSMap);
            UpdateData.updateSOSBean(storeVisitBeanSOS);
        }
    }
}
