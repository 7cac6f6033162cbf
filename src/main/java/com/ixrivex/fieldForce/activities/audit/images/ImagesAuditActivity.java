/*
 * Shows the before- or after-visit audit images of a store visit in a list, and lets the user
 * delete an image or tag it with a placement and up to three hierarchy levels; photos taken with
 * the camera become new list entries. onCreate reads the intent extras, builds the views, then
 * asks ImagesAuditModule for the visit data, and its observer fills the fields and builds the
 * adapter. Adapter callbacks write the chosen ids into the visit bean's category, brand and
 * combined maps for the before or after side, and set isCurrentModify. updateData hands that flag
 * and the bean to UpdateData on pause and after each saved image, then clears the flag.
 */
package com.ixrivex.fieldForce.activities.audit.images;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.adapters.audit.ImagesAuditAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.StaticVariablesLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

public class ImagesAuditActivity extends CameraActivity {

    /**
     * Only passed on to the adapter when it is built.
     */
    private boolean isDefaultLanguage;

    private RecyclerViewFastScroller fastScroller;
    private RecyclerView mRecyclerView;

    private Toolbar toolbar;

    /**
     * Picks the screen title and decides whether every callback writes the before maps or the
     * after maps of the visit bean.
     */
    private boolean isBeforeImage = false;
    /**
     * Stays null when the intent has no extras; a non-zero value is stamped on each newly captured
     * image as its section type.
     */
    private Integer placementId = null;
    private HierarchyType placement = null;

    private List<HierarchyType> hierarchyTypes;
    /**
     * Decides which map a level-one or level-two id lands in; it falls back to the catBrandItem id
     * when the loaded data gives none.
     */
    private Integer structureType;

    private TextView txtNoDATA;

    private ImagesAuditAdapter adapter;

    /**
     * Null until the module delivers data; every tagging and delete callback writes into its maps,
     * so those callbacks rely on it being loaded first.
     */
    private StoreVisitBeanImagesAudit storeVisitBeanImagesAudit;
    /**
     * The list handed to the adapter; new captures are inserted at index 0 so the newest image is
     * shown first.
     */
    private List<VisitImageBean> visitImages;

    /**
     * Set by any edit and cleared by updateData, so each save reports whether something changed
     * since the last one.
     */
    private boolean isCurrentModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.displayScreen(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        isCurrentModify = false;
        setContentView(R.layout.activity_recycleview);
        // Extras must be read before getData, because placementId and isBeforeImage are passed to
        // the module's loader.
        getExtras();
        // Views must exist before getData, since its observer calls initUX, which touches
        // txtNoDATA and the RecyclerView.
        initUI();
        getData();
    }

    private void getData() {
        // Provider scoped to this activity, so the same module instance is returned while the
        // activity is recreated.
        ImagesAuditModule model = new ViewModelProvider(ImagesAuditActivity.this).get(ImagesAuditModule.class);
        model.getDataHelper(activity, isBeforeImage, placementId).observe(this, bean -> {
            storeVisitBeanImagesAudit = bean.storeVisitBeanImagesAudit;
            if (storeVisitBeanImagesAudit != null) {
                // checkBlurry and visitId are not declared here; they are fields of the
                // CameraActivity superclass that the capture flow reads.
                checkBlurry = storeVisitBeanImagesAudit.isCheckBlurry();
                visitId = storeVisitBeanImagesAudit.getId();

                hierarchyTypes = bean.auditHierarchyTypes;
                structureType = bean.structureType;

                // Null hierarchy types or structure type from the loader are replaced by defaults,
                // so the adapter and the callbacks never see null.
                if (hierarchyTypes == null) hierarchyTypes = new ArrayList<>();
                if (structureType == null) structureType = StructureType.catBrandItem.getId();

                placement = bean.placement;
                visitImages = bean.visitImages;

                gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_AUDIT_IMAGES_MODULE.getName());
                initUX();
            } else {
                // Without a visit bean there is nothing to show or tag, so the screen closes.
                finish();
            }
        });
    }

    private void getExtras()   {
        try {
            if (getIntent().getExtras() != null) {
                // getInt returns 0 when the key is missing, so extras without placementId give 0
                // rather than null; finishSavingImage treats 0 as "no placement".
                placementId = getIntent().getExtras().getInt("placementId");
                // Only the value 1 selects before images; a missing key or any other number means
                // after images.
                isBeforeImage = Integer.valueOf(getIntent().getExtras().getInt("beforeImage", 0)).equals(1);
            }
        } catch (Exception e) {
            // Any failure while reading the extras is only logged, and the defaults (after images,
            // no placement) stay in force.
            Log.d("Exception","Exception");
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        if (isBeforeImage) {
            title.setText(activity.getResources().getString(R.string.BeforeImages));
        } else {
            title.setText(activity.getResources().getString(R.string.AfterImages));
        }

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        String addImages = activity.getResources().getString(R.string.addImages);
        txtNoDATA.setText(addImages);

        mRecyclerView = findViewById(R.id.recycler_view);
        fastScroller = findViewById(R.id.fastScroller);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow closes the screen through the same back() path as the back key.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(50);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This manager replaces the one set two lines above and hooks layout passes to decide
        // whether the fast scroller is worth showing.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // The check runs only when the list is scrolled to the top. For example, 20 items
                // with positions 0 to 7 on screen gives a visible count of 8; since 20 > 8, the
                // scroller is shown. When the list is scrolled further down, the visibility is
                // left as it was.
                if (firstVisibleItemPosition == 0) {
                    int visibleItemsCount = findLastVisibleItemPosition() - firstVisibleItemPosition + 1;
                    fastScroller.setVisibility(adapter.getItemCount() > visibleItemsCount ? View.VISIBLE : View.GONE);
                } else if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                    fastScroller.setVisibility(View.GONE);
                }
            }
        });

        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller,
                R.id.fastscroller_bubble,
                R.id.fastscroller_handle);
    }

    private void initUX() {
        // Called again after every captured image, so a fresh adapter replaces the old one each
        // time. With an empty list no adapter is set, and the listeners are not attached.
        if (visitImages != null && visitImages.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            adapter = new ImagesAuditAdapter(activity, isDefaultLanguage, structureType, visitImages, hierarchyTypes);
            mRecyclerView.setAdapter(adapter);
            setDataListener();
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new ImagesAuditAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(int position , String imgRef) {
                    // Deletion waits for the user to confirm in a dialog; nothing is removed here.
                    confirmationDeleteItem(position , imgRef);
                }

                @Override
                public void onCheck() {
                    // Checking an item changes nothing in the maps here, but still marks the visit
                    // as modified so it is saved.
                    isCurrentModify = true;
                }

                @Override
                public void onPlacementSelected(String imgRef) {
                    isCurrentModify = true;
                    // A new placement invalidates the hierarchy chosen under the old one, so the
                    // image's category, brand and combined entries are dropped for the current
                    // side.
                    if(isBeforeImage){
                        storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getBeforeVisitImagesMap().remove(imgRef);

                    }
                    else{
                        storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getAfterVisitImagesMap().remove(imgRef);
                    }
                }

                @Override
                public void onLevelOneSelected(String imgRef, Long levelOneId) {
                    isCurrentModify = true;
                    // The image's old entries are cleared first; a null levelOneId then returns
                    // early and leaves the image untagged on this side.
                    if(isBeforeImage){
                        storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getBeforeVisitImagesMap().remove(imgRef);
                        if(levelOneId==null)
                            return;
                        // In brand-first structures (brandCatSubCatItem, brandItem) level one is a
                        // brand, so its id goes into the brand map; otherwise it goes into the
                        // category map.
                        if(structureType.equals(StructureType.brandCatSubCatItem.getId()) || structureType.equals(StructureType.brandItem.getId())){
                            storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().put(imgRef, levelOneId);
                        }
                        else{
                            storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().put(imgRef, levelOneId);
                        }
                        // The combined map holds the path as text: level one 42 is stored as "42".
                        storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                    }
                    else{
                        storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().remove(imgRef);
                        storeVisitBeanImagesAudit.getAfterVisitImagesMap().remove(imgRef);

                        if(levelOneId==null)
                            return;
                        if(structureType.equals(StructureType.brandCatSubCatItem.getId()) || structureType.equals(StructureType.brandItem.getId())){
                            storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().put(imgRef, levelOneId);
                        }
                        else{
                            storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().put(imgRef, levelOneId);
                        }
                        storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                    }

                }

                @Override
                public void onLevelTwoSelected(String imgRef, Long levelOneId, Long levelTwoId) {
                    isCurrentModify = true;
                    if(isBeforeImage){
                        // In brandCatSubCatItem the second level is a category. Level one 42 with
                        // level two 7 stores 7 in the category map and "42-7" in the combined map.
                        // A null level two removes the category entry and resets the combined
                        // entry to "42".
                        if(structureType.equals(StructureType.brandCatSubCatItem.getId())){
                            if(levelTwoId!=null){
                                storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().put(imgRef, levelTwoId);
                                storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                            }
                            else{
                                storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().remove(imgRef);
                                storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                            }

                        }
                        else if(structureType.equals(StructureType.catBrandItem.getId()) && levelTwoId!=null){
                            storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().put(imgRef, levelTwoId);
                            storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                        }
                        else{
                            storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().remove(imgRef);
                            storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                        }
                    }
                    else{
                        if(structureType.equals(StructureType.brandCatSubCatItem.getId())){
                            if(levelTwoId!=null){
                                storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().put(imgRef, levelTwoId);
                                storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                            }
                            else{
                                storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().remove(imgRef);
                                storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                            }
                        }
                        else if(structureType.equals(StructureType.catBrandItem.getId()) && levelTwoId!=null){
                            storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().put(imgRef, levelTwoId);
                            storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                        }
                        else{
                            storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().remove(imgRef);
                            storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, String.valueOf(levelOneId));
                        }
                    }
                }

                @Override
                public void onLevelThreeSelected(String imgRef, Long levelOneId, Long levelTwoId) {
                    isCurrentModify = true;
                    if(isBeforeImage){
                        if(structureType.equals(StructureType.catSubCatBrandItem.getId())){
                            storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().put(imgRef, levelTwoId);
                            storeVisitBeanImagesAudit.getBeforeVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                        }
                    }
                    else{
                        if(structureType.equals(StructureType.catSubCatBrandItem.getId())){
                            storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().put(imgRef, levelTwoId);
                            storeVisitBeanImagesAudit.getAfterVisitImagesMap().put(imgRef, levelOneId + "-" + levelTwoId);
                        }
                    }
                }
            });
        }
    }

    private void confirmationDeleteItem(final int position , final String imgRef) {
        // The dialog's "no" button is its right-center button and "yes" is its right button; the
        // left and center callbacks do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + activity.getResources().getString(R.string.lImage) + " ?",
                null, null, null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {}

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {}

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // The modified flag is set before the deletion is tried, so a failed
                        // deletion still counts as a change.
                        isCurrentModify = true;
                        try {
                            // The map entries are cleared only when the adapter reports that it
                            // removed the item at that position.
                            if (adapter.deleteImgByPos(position)) {

                                if(isBeforeImage){
                                    storeVisitBeanImagesAudit.getBeforeVisitCatImagesMap().remove(imgRef);
                                    storeVisitBeanImagesAudit.getBeforeVisitBrandImagesMap().remove(imgRef);
                                    storeVisitBeanImagesAudit.getBeforeVisitImagesMap().remove(imgRef);

                                }
                                else{
                                    storeVisitBeanImagesAudit.getAfterVisitCatImagesMap().remove(imgRef);
                                    storeVisitBeanImagesAudit.getAfterVisitBrandImagesMap().remove(imgRef);
                                    storeVisitBeanImagesAudit.getAfterVisitImagesMap().remove(imgRef);
                                }

                                // The empty-state text follows visitImages after the deletion.
                                if (visitImages != null && visitImages.size() > 0) {
                                    txtNoDATA.setVisibility(View.GONE);
                                } else {
                                    txtNoDATA.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {e.printStackTrace();}
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {}
                }, false);
    }

    @Override
    public boolean openCamera() {
        return true;
    }

    @Override
    public void finishSavingImage(long id, String location,ImageObj image) {
        if (storeVisitBeanImagesAudit != null) {
            VisitImageBean beanNew = new VisitImageBean();
            if (placementId != null && placementId != 0) {
                beanNew.setSectionTypeId((long) placementId);
                beanNew.setPlacement_selected(placement);
            }
            beanNew.setType(1);
            beanNew.setImageObj(image);
            beanNew.setImageRef(id + "");
            beanNew.setImageRefMobileParam(new ImageRef(""+id,id,location));
            beanNew.setIsBeforeImage(isBeforeImage);
            if(visitImages == null){
                visitImages = new ArrayList<>();
            }
            visitImages.add(0,beanNew);
            initUX();
            isCurrentModify = true;
            updateData();
        } else {
            // If the visit bean is missing, the capture is not added; the failure is logged and
            // the user is told with error code 13.
            LogsObject log = new LogsObject("finishSavingImage onImageCapture() visitId: " + AppPreferencesStatic.getInstance(activity).getCurrentStoreId() , "storeVisitBean == null - error code 13");
            new StaticVariablesLogs(log);
            Toast.makeText(activity, activity.getResources().getString(R.string.unsaved_image) + " - error code 13", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu() {}

    @Override
    public String getImageName() {
        return "audit";
    }

    @Override
    public void finishReceiveRequestId(int position) {}

    @Override
    public void finishReceiveRequestValidation(int accessCode , int position) {}

    @Override
    public void onBackPressed() {
        // back() finishes the activity after the default handling has run.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key sends it straight to back(), ahead of the default key handling.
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
    public void onImageCapture() {
        if (storeVisitBeanImagesAudit == null) {
            LogsObject log = new LogsObject("ImagesAuditActivity onImageCapture() visitId: " + AppPreferencesStatic.getInstance(activity).getCurrentStoreId() , "storeVisitBean == null - error code 11");
            new StaticVariablesLogs(log);
            ImagesAuditModule model = new ViewModelProvider(ImagesAuditActivity.this).get(ImagesAuditModule.class);
            model.getDataHelper(activity, isBeforeImage, placementId).observe(this, bean -> {
                storeVisitBeanImagesAudit = bean.storeVisitBeanImagesAudit;
                if (storeVisitBeanImagesAudit != null) {
                    visitId = storeVisitBeanImagesAudit.getId();

                    hierarchyTypes = bean.auditHierarchyTypes;
                    structureType = bean.structureType;

                    if (hierarchyTypes == null) hierarchyTypes = new ArrayList<>();
                    if (structureType == null) structureType = StructureType.catBrandItem.getId();

                    placement = bean.placement;
                    visitImages = bean.visitImages;
                    gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_AUDIT_IMAGES_MODULE.getName());
                    savingImage();
                } else {
                    LogsObject log1 = new LogsObject("ImagesAuditActivity onImageCapture() visitId: " + AppPreferencesStatic.getInstance(activity).getCurrentStoreId() , "storeVisitBean == null - error code 12");
                    new StaticVariablesLogs(log1);
                    Toast.makeText(activity, activity.getResources().getString(R.string.unsaved_image) + " - error code 12", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            savingImage();
        }
    }

    @Override
    public void registerGettingRequest() {}

    @Override
    public void stopUpdatingData() {}

    @Override
    public void finishUpdatingData() {}

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {}

    @Override
    public void failedOpenCamera() {}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen saves any pending edits from the callbacks.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateData(){
        // The flag goes along with the bean, then is cleared so the next call reports only edits
        // made after this one.
        UpdateData.updateAuditImagesVisitBean(isCurrentModify, storeVisitBeanImagesAudit);
        isCurrentModify = false;
    }

}
