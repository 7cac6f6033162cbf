/*
 * Lets the user record a maintenance case for one asset during a store visit by choosing a
 * maintenance type, writing a description and attaching images. onCreate reads the asset id and
 * names from the intent extras, then getData loads the current visit bean and the maintenance type
 * list from DataModel, and finishes the screen at once if either is missing. Images are picked in
 * ImagesActivity, and this activity receives them as an observer of the ImagesISubject singleton
 * through update(). Submit stores the case in the visit bean's per-asset map and hands the bean to
 * UpdateData, while cancel passes the image map to FilesHelper.delete_files before closing.
 */
package com.ixrivex.fieldForce.activities.assetManagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceTypeBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddAssetMaintenanceCaseActivity extends AppCompatActivity implements IObserver {
    private Activity activity = null;
    private Button btnSubmit, btnCancel;
    private TextView  typeSpinner;
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected, ImgSelected, typeClear;
    private TextView  txtDescription;
    private boolean isDefaultLanguage;
    /**
     * Null means no type is chosen; submit refuses to save until this is set, and the clear icon
     * resets it to null.
     */
    private AssetMaintenanceTypeBean type_selected;
    private ISubject imagesISubject;
    /**
     * Both image fields start empty in getData and are later replaced, not merged, by the
     * references that update() receives from ImagesISubject.
     */
    private List<String> imageRefs;
    private Map<String, ImageObj> imageMap;
    private StoreVisitBeanAssetManagement storeVisitBeanAssetManagement;
    private List<AssetMaintenanceTypeBean> assetMaintenanceTypes = null;
    /**
     * Stays null only when the intent had no extras, which makes getData close the screen.
     */
    private Integer assetId;
    private String assetName;
    private String assetAltName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.popup_add_asset_maintenance_case);
        // Extras must be read before getData, because getData decides from assetId whether the
        // screen can open at all.
        this.getExtraData();
        this.getData();
    }

    private void getExtraData(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Bundle.getInt returns 0 when the key is absent, so once any extras exist assetId is
            // never null, even without an "assetId" entry.
            this.assetId = bundle.getInt("assetId");
            this.assetName = bundle.getString("assetName");
            this.assetAltName = bundle.getString("assetAltName");
        }
    }

    /**
     * Views are looked up only when both visit beans are found; the steps run in the order UI,
     * type, UX because the later two attach listeners to views that initUI assigns.
     */
    private void getData(){
        if (this.assetId != null) {
            StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity);
            this.storeVisitBeanAssetManagement = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagement(activity);
            if (storeVisitBeanAssetManagementData != null && this.storeVisitBeanAssetManagement != null) {
                this.assetMaintenanceTypes = storeVisitBeanAssetManagementData.getAssetMaintenanceTypes();
                if (this.assetMaintenanceTypes == null) {
                    this.assetMaintenanceTypes = new ArrayList<>();
                }
                this.imagesISubject = ImagesISubject.getInstance();
                // Registering here, before any image is taken, lets ImagesActivity report its
                // results back through update() instead of through an activity result.
                this.imagesISubject.registerObserver(this, new ArrayList<>());
                this.imageRefs = new ArrayList<>();
                this.imageMap = new LinkedHashMap<>();

                this.initUI();
                this.initType();
                this.initUX();
            } else {
               finish();
            }
        }
        else{
            finish();
        }
    }

    private void initUI() {
        this.typeSpinner = findViewById(R.id.typeSpinner);
        this.typeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        this.typeClear = findViewById(R.id.typeClear);
        this.typeClear.setVisibility(View.GONE);
        this.relativeImg  = findViewById(R.id.relativeImg);
        this.ImgUnselected = findViewById(R.id.ImgUnselected);
        this.ImgSelected = findViewById(R.id.ImgSelected);
        // The current references and map go to ImagesActivity as Serializable extras, so a
        // reopened picker starts from the images already attached; the edited set returns through
        // update().
        this.relativeImg.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), this.storeVisitBeanAssetManagement.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "asset-maintenance-case");
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) this.imageRefs);
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) this.imageMap);
            startActivity(intent);
        });
        this.txtDescription = findViewById(R.id.txtDescription);
        this.txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        this.btnCancel = findViewById(R.id.btnCancel);
        this.btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        this.btnSubmit = findViewById(R.id.btnSubmit);
        this.btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initType(){
        SpinnerDialog productPopUp = new SpinnerDialog();
        this.typeSpinner.setText(activity.getResources().getString(R.string.select_type));
        this.typeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        // The popup is built on AppHelper.AssetMaintenanceActivity when that is set and falls back
        // to this activity otherwise; the types are copied into a new ISpinner list for the
        // adapter.
        if (AppHelper.AssetMaintenanceActivity != null)
            productPopUp.initiateProductPopUp(AppHelper.AssetMaintenanceActivity, isDefaultLanguage, new ArrayList<ISpinner>(this.assetMaintenanceTypes));
        else
            productPopUp.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<ISpinner>(this.assetMaintenanceTypes));
        this.typeSpinner.setOnClickListener(v -> {
            productPopUp.showSendToPopUp(this.typeSpinner);
            AppHelper.hideKeyboard(activity, this.typeSpinner);
        });

        productPopUp.getAdapter().setOnItemClickListener(model -> {
            // Tapping the type that is already selected, matched by field id, does nothing, so the
            // popup stays open and the search text is kept.
            if(this.type_selected == null || !model.getFieldId().equals(this.type_selected.getFieldId())){
                // The cast relies on the adapter holding only the AssetMaintenanceTypeBean items
                // given to initiateProductPopUp.
                this.type_selected = (AssetMaintenanceTypeBean) model;
                productPopUp.getSt_pw().dismiss();
                productPopUp.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity,  this.typeSpinner);
                this.typeSpinner.setText(model.getDisplayName(isDefaultLanguage));
                this.typeSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                this.typeClear.setVisibility(View.VISIBLE);
            }
        });
        // Clearing puts back the same prompt text and accent colour that initType sets at start,
        // so the screen looks as if no choice was ever made.
        this.typeClear.setOnClickListener(v -> {
            this.type_selected = null;
            this.typeSpinner.setText(activity.getResources().getString(R.string.select_type));
            this.typeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            this.typeClear.setVisibility(View.GONE);
        });
    }

    private void initUX() {
        this.btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancel drops the images gathered so far by handing the current map to
                // FilesHelper.delete_files, and nothing is written to the visit bean.
                FilesHelper.delete_files(imageMap);
                finish();
            }
        });
        this.btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                 AppHelper.closeKeyboard(activity);
                 if(type_selected != null){
                         VisitAssetMaintenances visitAssetMaintenance = new VisitAssetMaintenances();
                         visitAssetMaintenance.setAssetId(assetId);
                         // The case id is the current time in milliseconds; it is the key in the
                         // asset's case map, so a second case created in the same millisecond
                         // would replace the first.
                         visitAssetMaintenance.setCaseId(DateTimeHelper.getCurrentDateInMillis());
                         visitAssetMaintenance.setAssetName(assetName);
                         visitAssetMaintenance.setAssetAltName(assetAltName);
                         visitAssetMaintenance.setComment(txtDescription.getText().toString().trim());
                         visitAssetMaintenance.setTypeId(type_selected.getId());
                         visitAssetMaintenance.setTypeName(type_selected.getName());
                         visitAssetMaintenance.setTypeAltName(type_selected.getAltName());
                         visitAssetMaintenance.setDate(DateTimeHelper.getCurrentDateTime());
                         visitAssetMaintenance.setImageRefs(imageRefs);
                         visitAssetMaintenance.setImageMap(imageMap);

                     // Cases are grouped in two levels, asset id to case id to case. For example,
                     // for asset 7 with no cases yet, get returns null, a new LinkedHashMap is
                     // made, the case goes in under its timestamp, and that map is stored under 7.
                     // If cases already exist, the existing inner map gets the new entry and is
                     // put back under the same key.
                     Map<Long, VisitAssetMaintenances> assetMaintenanceCases = storeVisitBeanAssetManagement.getVisitAssetMaintenances().get(visitAssetMaintenance.getAssetId());
                     if(assetMaintenanceCases == null)
                         assetMaintenanceCases = new LinkedHashMap<>();

                     assetMaintenanceCases.put(visitAssetMaintenance.getCaseId(), visitAssetMaintenance);
                     storeVisitBeanAssetManagement.getVisitAssetMaintenances().put(visitAssetMaintenance.getAssetId(), assetMaintenanceCases);
                     // The bean is changed in memory first and only then persisted, so updateData
                     // must run after both put calls and before finish.
                     updateData();
                     finish();
                 }
                 else {
                     CustomToast.customToast(activity, activity.getResources().getString(R.string.selectTypeRequired), Toast.LENGTH_LONG);
                 }
            }
        });
    }

    private void displayImages() {
        // A filled circle with the selected icon means at least one image is attached; a null or
        // empty map shows the outlined circle and the unselected icon.
        if (this.imageMap != null && this.imageMap.size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Object obj) {
        // Notifications are ignored until getData has loaded the visit bean, and any subject other
        // than ImagesISubject is ignored too.
        if(obj instanceof ImagesISubject && this.storeVisitBeanAssetManagement != null){
            ImagesISubject imagesISubject = (ImagesISubject) obj;
            this.imageRefs = imagesISubject.getItems();
            this.imageMap = imagesISubject.getImageMap();
            this.displayImages();
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is set only when getData got past its checks, so the null check covers the
        // screens that closed early without registering.
        if(this.imagesISubject != null)
            this.imagesISubject.removeObserver(this, new ArrayList<>());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            this.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void back() {

    }

    private void updateData(){
        // Persists only when a visit bean was loaded; submit is reachable only in that case, so
        // the check guards against calls made outside that path.
        if(this.storeVisitBeanAssetManagement != null)
            UpdateData.updateAssetManagementVisitBean(storeVisitBeanAssetManagement);
    }
}
