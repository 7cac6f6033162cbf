/*
 * Lists the photos taken for the promoter visit's currently selected campaign and lets the user
 * add photos with the camera or delete them. getData pulls the current promoter visit and its
 * per-campaign child bean from DataModel, and initUX fills the list from the child's image list. A
 * captured image comes back through finishSavingImage, which puts a new bean at the top and
 * rebuilds the adapter. updateData writes the list back into the child, the child back into the
 * visit's campaign map, and then persists the visit. Nothing is captured or saved when no campaign
 * child was loaded.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.adapters.promoter.CampaignImagesAdapter;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.promoter.ImagesTypes;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * visitId, gettingImageLocation and isPause are not declared in this class, so they are inherited
 * from CameraActivity, which this screen fills in. Most of the parent's callbacks are left empty
 * here.
 */
public class CampaignImagesActivity extends CameraActivity {

    private boolean isDefaultLanguage;
    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerViewFastScroller fastScroller;
    private TextView txtNoDATA;

    /**
     * Image-type list passed to each adapter alongside the images; it is never null after getData.
     */
    private List<ImagesTypes> imageType;
    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;
    private CampaignImagesAdapter adapter;
    /**
     * The same list object is handed to every adapter built here and written back to the campaign
     * child in updateData.
     */
    private List<VisitCampaignImageBean> visitImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        setContentView(R.layout.activity_campaign_images);
        // getData must run first because initUI ends in initUX, which reads visitImages to decide
        // between the list and the empty-state label.
        getData();
        initUI();
    }

    /**
     * Starts with empty lists so later code has a list even when no visit or campaign is loaded.
     * The child is loaded only when the visit, the selected campaign id, the campaign map and the
     * map entry are all present.
     */
    private void getData() {
        imageType = new ArrayList<>();
        visitImages = new ArrayList<>();
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);

        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null &&
                storeVisitBeanPromoter.getCampaignBeanHashMap() != null &&
                storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) != null) {

            // Stores the visit id in the inherited field.
            visitId = storeVisitBeanPromoter.getId();
            storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());

            if (storeVisitBeanChildPromoter != null) {
                // A null image-type list from the visit is replaced with an empty one.
                if ((imageType = storeVisitBeanPromoter.getImagesTypes()) == null) {
                    imageType = new ArrayList<>();
                }

                // This may replace the empty default with null; initUX and finishSavingImage both
                // check for that.
                visitImages = storeVisitBeanChildPromoter.getCampaignImages();
            }
            // The inherited flag takes its value from the widget setting looked up here, and is
            // set only when the selected campaign was found.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_PROMOTER_MODULE.getName());
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView titleHeader = (TextView) toolbar.findViewById(R.id.title);
        titleHeader.setTypeface(AppHelper.getTypefaceLight(activity));
        titleHeader.setText(activity.getResources().getString(R.string.images));
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noData = activity.getResources().getString(R.string.addImages);
        txtNoDATA.setText(noData);

        mRecyclerView = (RecyclerView) findViewById(R.id.audit_images_recycler_view);
        fastScroller = findViewById(R.id.fastScroller);
        initRecycleView();
        initUX();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This manager replaces the one set above, so the fast-scroller visibility logic below is
        // what is in effect.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                //here we find first visible item on the screen and if it is the first(0) then we show the scroller only when not all items fit on the screen.
                //Note: This is in case when we have only few items and all of them are visible on the screen then we do not need scroller
                switch (findFirstVisibleItemPosition()) {
                    // When the top item is visible, the scroller is shown only if some items are
                    // off screen; for example, 12 items with positions 0 to 5 on screen gives 5 −
                    // 0 + 1 = 6 visible, and since 12 > 6 the scroller is shown.
                    case 0:
                        int visibleItemCount = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;
                        if (adapter.getItemCount() > visibleItemCount) {
                            fastScroller.setVisibility(View.VISIBLE);
                        } else {
                            fastScroller.setVisibility(View.GONE);
                        }
                        break;
                    // NO_POSITION means nothing is laid out, such as an empty list, so the
                    // scroller is hidden.
                    case RecyclerView.NO_POSITION:
                        fastScroller.setVisibility(View.GONE);
                        break;
                    // After scrolling past the first item the scroller keeps whatever visibility
                    // it already had.
                    default:
                        break;
                }
            }
        });

        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    /**
     * The adapter is created only when images exist; otherwise it stays null until the first
     * capture, and only the empty-state label is shown.
     */
    private void initUX() {
        if (visitImages != null && visitImages.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            adapter = new CampaignImagesAdapter(activity, isDefaultLanguage, visitImages, imageType);
            mRecyclerView.setAdapter(adapter);
            setDataListener();
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null)
            adapter.setOnItemClickListener(pos -> {
                try {
                    if(adapter.deleteImgByPos(pos)){
                        if (visitImages != null && visitImages.size() > 0)
                            txtNoDATA.setVisibility(View.GONE);
                        else txtNoDATA.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
    }

    @Override
    public void failedOpenCamera() {

    }

    @Override
    public void onImageCapture() {
        // Only captures for a loaded campaign child are saved; otherwise the capture is ignored.
        if (storeVisitBeanChildPromoter != null) {
            savingImage();
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public boolean openCamera() {
        return true;
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public String getImageName() {
        return "campaign";
    }

    @Override
    public void finishSavingImage(long imageRef, String imageLocation, ImageObj imageObj) {
        if (storeVisitBeanChildPromoter != null) {
            VisitCampaignImageBean imageBean = new VisitCampaignImageBean();
            imageBean.setImageRef("" + imageRef);
            imageBean.setImageRefMobileParam(new ImageRef("" + imageRef, imageRef, imageLocation));
            imageBean.setImageObj(imageObj);
            imageBean.setCampaign(storeVisitBeanChildPromoter.getCampaign());

            if (visitImages == null)
                visitImages = new ArrayList<>();

            visitImages.add(0, imageBean);
            adapter = new CampaignImagesAdapter(activity, isDefaultLanguage, visitImages, imageType);
            mRecyclerView.setAdapter(adapter);
            txtNoDATA.setVisibility(View.GONE);
            setDataListener();
            updateData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * The hardware back key is consumed here and finishes the activity through back().
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keycode, e);
    }

    private void back() {
        finish();
    }

    @Override
    public void onCreateOptionsMenu() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the list on pause only when the inherited isPause flag is set.
        if (isPause)
            updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {

    }

    /**
     * Runs only when a campaign is selected and its child was loaded. The child is put back into
     * the campaign map under the selected id before the whole visit bean is persisted.
     */
    private void updateData() {
        // Campaign images
        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null && storeVisitBeanChildPromoter != null) {
            storeVisitBeanChildPromoter.setCampaignImages(visitImages);
            storeVisitBeanPromoter.getCampaignBeanHashMap().put(storeVisitBeanPromoter.getSelected_campaignId(), storeVisitBeanChildPromoter);
            UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
        }
    }
}
