/*
 * Edits one maintenance case already recorded in the current store visit: its type, attached
 * images and comment. getData walks the visit's nested map from asset id to case id to the case
 * and closes the screen if any level is missing. Otherwise it registers with the ImagesISubject
 * singleton and builds the views. Images are picked in ImagesActivity, and changes come back
 * through update, which replaces imageRefs and imageMap. Submit copies the edited values onto the
 * case, puts it back into both maps and persists the visit through UpdateData, while Cancel hands
 * the image maps to FilesHelper and closes.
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
import com.ixrivex.fieldForce.views.CustomToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditAssetMaintenanceCaseActivity extends AppCompatActivity implements IObserver {
    private Activity activity;

    private boolean isDefaultLanguage;

    private TextView typeSpinner;
    private ImageView typeClear;

    private RelativeLayout relativeImg;
    private ImageView ImgUnselected;
    private ImageView ImgSelected;

    private TextView txtDescription;
    private Button btnCancel;
    private Button btnSubmit;

    private Integer assetId;
    /**
     * Read with getLong while assetId is an int; the nested map is keyed by Integer and then Long,
     * so these types must match for the map lookups to find anything.
     */
    private Long caseId;

    private StoreVisitBeanAssetManagement storeVisitBeanAssetManagement;
    /**
     * Asset id to case id to case; Submit writes the edited case back into these same map objects.
     */
    private Map<Integer, Map<Long, VisitAssetMaintenances>> visitAssetMaintenancesMap;
    private Map<Long, VisitAssetMaintenances> visitAssetMaintenances;
    private VisitAssetMaintenances visitAssetMaintenance;

    /**
     * Choices for the type popup; left as an empty list when the visit data has none.
     */
    private List<AssetMaintenanceTypeBean> assetMaintenanceTypes = null;

    private AssetMaintenanceTypeBean type_selected;

    private ISubject imagesISubject;
    private List<String> imageRefs;
    /**
     * The images the case held on entry, sent to ImagesActivity as the original keys and given to
     * FilesHelper on Cancel and Submit.
     */
    private Map<String, ImageObj> old_imageMap;
    /**
     * The current image selection, replaced whenever update receives new data from ImagesISubject.
     */
    private Map<String, ImageObj> imageMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(this.activity);

        // Keeps the display on while this window is visible.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.popup_add_asset_maintenance_case);

        // The ids are read before getData because getData closes the screen when either is null.
        getExtraData();
        getData();
    }


    private void getExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt and getLong return 0 for missing keys, so a bundle without ids leads to
            // lookups with 0 rather than null.
            this.assetId = bundle.getInt("assetId");
            this.caseId = bundle.getLong("caseId");
        }
    }

    private void getData() {
        if (this.assetId != null && this.caseId != null) {
            StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity);
            this.storeVisitBeanAssetManagement = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagement(this.activity);

            // Both the visit data, for the type list, and the visit itself, for the case map, are
            // required; if either is missing the screen closes.
            if (storeVisitBeanAssetManagementData != null && this.storeVisitBeanAssetManagement != null) {
                assetMaintenanceTypes = storeVisitBeanAssetManagementData.getAssetMaintenanceTypes();

                if (assetMaintenanceTypes == null) {
                    assetMaintenanceTypes = new ArrayList<>();
                }

                this.visitAssetMaintenancesMap = this.storeVisitBeanAssetManagement.getVisitAssetMaintenances();
                if (this.visitAssetMaintenancesMap != null) {
                    this.visitAssetMaintenances = this.visitAssetMaintenancesMap.get(this.assetId);
                    if (this.visitAssetMaintenances != null) {
                        this.visitAssetMaintenance = this.visitAssetMaintenances.get(this.caseId);
                        if (this.visitAssetMaintenance != null) {
                            // Registration happens only when a case is found, which is why
                            // onDestroy unregisters only when imagesISubject is set.
                            imagesISubject = ImagesISubject.getInstance();
                            imagesISubject.registerObserver(this, new ArrayList<>());

                            this.imageRefs = this.visitAssetMaintenance.getImageRefs();
                            this.old_imageMap = this.visitAssetMaintenance.getImageMap();

                            // Both maps are read from the same getter; a null result becomes a
                            // separate empty LinkedHashMap and a null ref list becomes an empty
                            // ArrayList, so later code uses them without null checks.
                            this.imageMap = this.visitAssetMaintenance.getImageMap();
                            if (this.imageRefs == null) {
                                this.imageRefs = new ArrayList<>();
                            }
                            if (this.imageMap == null) {
                                this.imageMap = new LinkedHashMap<>();
                            }
                            if (this.old_imageMap == null) {
                                this.old_imageMap = new LinkedHashMap<>();
                            }

                            // initType and initUX attach listeners to views that initUI looks up,
                            // so this order is required.
                            initUI();
                            initType();
                            initUX();
                        } else {
                            this.finish();
                        }
                    } else {
                        this.finish();
                    }
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }
    private void initUI() {
        typeSpinner = (TextView) findViewById(R.id.typeSpinner);
        typeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        typeClear = (ImageView) findViewById(R.id.typeClear);
        // The case's current type is preselected, so Submit succeeds without choosing a type
        // again.
        type_selected = new AssetMaintenanceTypeBean(this.visitAssetMaintenance.getTypeId(), this.visitAssetMaintenance.getTypeName(), this.visitAssetMaintenance.getTypeAltName());
        typeSpinner.setText(this.visitAssetMaintenance.getDisplayName(isDefaultLanguage));
        typeSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
        typeClear.setVisibility(View.VISIBLE);

        this.relativeImg = (RelativeLayout) findViewById(R.id.relativeImg);
        this.ImgUnselected = (ImageView) findViewById(R.id.ImgUnselected);
        this.ImgSelected = (ImageView) findViewById(R.id.ImgSelected);
        this.relativeImg.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), this.storeVisitBeanAssetManagement.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "asset-maintenance-case");
            intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
            // The key set is copied into an ArrayList, which is Serializable, before being put as
            // an extra; the activity is started without a result and gets the new selection only
            // through update.
            intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(this.old_imageMap.keySet()));
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) imageRefs);
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) this.imageMap);
            startActivity(intent);
        });
        this.displayImages();

        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        // A null or whitespace-only comment leaves the field empty; any other comment is shown
        // trimmed.
        if (this.visitAssetMaintenance.getComment() != null && !this.visitAssetMaintenance.getComment().trim().equals("")) {
            txtDescription.setText(this.visitAssetMaintenance.getComment().trim());
        }
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
    }
    private void initType() {
        SpinnerDialog st_pw = new SpinnerDialog();
        // The popup is built on AppHelper.AssetMaintenanceActivity when that static field is set
        // and on this activity otherwise, and it gets a copy of the type list.
        Activity contentActivity = AppHelper.AssetMaintenanceActivity;
        if (contentActivity != null) {
            st_pw.initiateProductPopUp(contentActivity, isDefaultLanguage, new ArrayList<>(this.assetMaintenanceTypes));
        } else {
            st_pw.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(this.assetMaintenanceTypes));
        }
        typeSpinner.setOnClickListener(v -> {
            st_pw.showSendToPopUp(typeSpinner);
            AppHelper.hideKeyboard(activity, typeSpinner);
        });
        st_pw.getAdapter().setOnItemClickListener(itemEntityBean -> {
            // Choosing the type already selected, compared by getFieldId, changes nothing and
            // leaves the popup open; a different choice closes it, clears the search text and
            // shows the new name.
            if (type_selected == null || !itemEntityBean.getFieldId().equals(type_selected.getFieldId())) {
                type_selected = (AssetMaintenanceTypeBean) itemEntityBean;
                st_pw.getSt_pw().dismiss();
                st_pw.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, typeSpinner);
                typeSpinner.setText(itemEntityBean.getDisplayName(isDefaultLanguage));
                typeSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                typeClear.setVisibility(View.VISIBLE);
            }
        });
        typeClear.setOnClickListener(v -> {
            // Clearing leaves type_selected null, so Submit refuses with the selectTypeRequired
            // toast until a type is picked again.
            type_selected = null;
            typeSpinner.setText(activity.getResources().getString(R.string.select_type));
            typeSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            typeClear.setVisibility(View.GONE);
        });
    }
    private void initUX() {
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancel passes the entry-time map first and the edited map second and leaves the
                // case unchanged; Submit calls the same helper with the two maps swapped.
                FilesHelper.delete_files(old_imageMap, imageMap);

                finish();
            }
        });
        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.closeKeyboard(activity);
                if (type_selected != null) {
                    FilesHelper.delete_files(imageMap, old_imageMap);

                    visitAssetMaintenance.setTypeId(type_selected.getId());
                    visitAssetMaintenance.setTypeName(type_selected.getName());
                    visitAssetMaintenance.setTypeAltName(type_selected.getAltName());
                    // The comment is stored exactly as typed, without the trim applied for
                    // display.
                    visitAssetMaintenance.setComment(txtDescription.getText().toString());
                    visitAssetMaintenance.setImageRefs(imageRefs);
                    visitAssetMaintenance.setImageMap(imageMap);

                    // The case goes back under its own getCaseId and getAssetId values; the maps
                    // are then set on the visit and saved by updateData before the screen closes.
                    visitAssetMaintenances.put(visitAssetMaintenance.getCaseId(), visitAssetMaintenance);
                    visitAssetMaintenancesMap.put(visitAssetMaintenance.getAssetId(), visitAssetMaintenances);

                    storeVisitBeanAssetManagement.setVisitAssetMaintenances(visitAssetMaintenancesMap);
                    updateData();//update data
                    finish();
                } else {
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.selectTypeRequired), Toast.LENGTH_LONG);
                }
            }
        });
    }
    private void displayImages() {
        // A filled circle means at least one image is attached, and the outline means none.
        if (imageMap != null && imageMap.size() > 0) {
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
    public void finishObserver() {}

    @Override
    public void finishSubject() {}

    @Override
    public void update(Object object) {
        // Only ImagesISubject updates are taken, and only after the visit was loaded; the
        // subject's item list and map replace the local ones and the indicator is redrawn.
        if (object instanceof ImagesISubject && this.storeVisitBeanAssetManagement != null) {
            ImagesISubject imagesISubject = (ImagesISubject) object;
            this.imageRefs = imagesISubject.getItems();
            this.imageMap = imagesISubject.getImageMap();
            this.displayImages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if getData reached the registration step.
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed here and passed to back(), which has an empty body, so super.onKeyDown
        // never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
    }
    private void updateData() {
        // Saves the visit only when it was loaded.
        if (this.storeVisitBeanAssetManagement != null) {
            UpdateData.updateAssetManagementVisitBean(this.storeVisitBeanAssetManagement);
        }
    }
}
