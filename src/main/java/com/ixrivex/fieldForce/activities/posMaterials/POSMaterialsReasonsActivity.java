/*
 * Lets the user record images for each reason tied to one material allocation and one condition
 * during a store visit, and writes them back into the stored visit. onCreate reads the two beans
 * from the intent, then finds or creates the nested visit records (materials by allocation id,
 * conditions by condition id, reasons by reason id) and keeps only the reasons linked to the
 * condition. Tapping a reason opens ImagesActivity, and the images subject later calls update,
 * which stores the images on that reason and persists the whole visit. Back runs checkData, which
 * validates before notifying ReasonISubject and finishing, and the clear action empties the
 * reasons.
 */
package com.ixrivex.fieldForce.activities.posMaterials;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsPOSMaterialsHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.posMaterials.POSMaterialsReasonsAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsAllocationsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsConditionsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsReasonsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class POSMaterialsReasonsActivity extends ItemParentActivity implements IObserver {

    private TextView txtClear,txtCondition,txtDesc;
    private POSMaterialsReasonsAdapter adapter;

    /**
     * Three nested levels of the visit: materials keyed by allocation id, each holding conditions
     * keyed by condition id, each holding reasons keyed by reason id; updateData writes changes
     * back up through all three.
     */
    private Map<Long, VisitPOSMaterials> visitPOSMaterialsMap;
    private Map<Integer, VisitPOSMaterialsConditionReasons> visitReasonsMap;
    private LinearLayout linearQty;
    private TreeMap<Integer, VisitPOSMaterialsConditions> visitConditionsMap;
    /**
     * Set once from a widget setting in getData and passed to ImagesActivity with every reason
     * tap.
     */
    private boolean gettingImageLocation = false;

    /**
     * The reason whose images are being edited; set on each row tap and read by update when images
     * come back.
     */
    private VisitPOSMaterialsConditionReasons currentReason;

    private ISubject imagesISubject;

    private POSMaterialsAllocationsBean posMaterialsAllocationsBean;
    private POSMaterialsConditionsBean posMaterialsConditionsBean;
    private StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials;
    private TextView lblExpectedQty;
    private VisitPOSMaterialsConditions visitPOSMaterialsConditions;
    private VisitPOSMaterials visitPOSMaterials;
    private List<POSMaterialsReasonsBean> reasons;

    @Override
    protected int inflateLayout() {
        return R.layout.pos_materials_reasons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        getData();
    }

    /**
     * When there are no extras both beans stay null, and getData then finishes the activity.
     */
    private void getExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            posMaterialsAllocationsBean = (POSMaterialsAllocationsBean) extras.getSerializable("bean");
            posMaterialsConditionsBean = (POSMaterialsConditionsBean)extras.getSerializable("conditionBean");
        }
    }

    private void getData() {

        StoreVisitBeanPOSMaterialsData materialsData = DataModel.getInstance().getCurrentStoreVisitBeanPosMaterialsData(activity);
        storeVisitBeanPOSMaterials = DataModel.getInstance().getCurrentStoreVisitBeanPOSMaterials(activity);

        // If any of the four inputs is missing, the activity closes without building its list or
        // listeners.
        if(posMaterialsAllocationsBean != null && posMaterialsConditionsBean != null && materialsData != null && storeVisitBeanPOSMaterials != null ) {

            visitPOSMaterialsMap = storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap();

            // A fallback map built here lives only in this field until updateData stores it on the
            // visit bean.
            if (visitPOSMaterialsMap == null)
                visitPOSMaterialsMap = new TreeMap<>();

            visitPOSMaterials = visitPOSMaterialsMap.get(posMaterialsAllocationsBean.getId());

            // A newly built record is not added to visitPOSMaterialsMap here; updateData adds it
            // only after a reason gets images.
            if (visitPOSMaterials == null) {
                visitPOSMaterials = new VisitPOSMaterials(
                        posMaterialsAllocationsBean.getId(),
                        posMaterialsAllocationsBean.getActivationsId(),
                        posMaterialsAllocationsBean.getMaterialsId(),
                        posMaterialsAllocationsBean.getMaterialsName(),
                        posMaterialsAllocationsBean.getMaterialsAltName(),
                        posMaterialsAllocationsBean.getSectionTypeId(),
                        posMaterialsAllocationsBean.getSectionTypeName(),
                        posMaterialsAllocationsBean.getSectionTypeAltName(),
                        posMaterialsAllocationsBean.getCategoryId(),
                        posMaterialsAllocationsBean.getQuantity());
            }

            visitConditionsMap = visitPOSMaterials.getConditionsMap();

            if(visitConditionsMap == null)
                visitConditionsMap = new TreeMap<>();

            visitPOSMaterialsConditions = visitConditionsMap.get(posMaterialsConditionsBean.getId());

            if(visitPOSMaterialsConditions == null)
                visitPOSMaterialsConditions = new VisitPOSMaterialsConditions(posMaterialsConditionsBean.getId(),posMaterialsConditionsBean.isImageRequired(),posMaterialsConditionsBean.isMissingConditions(),true );


            visitReasonsMap = visitPOSMaterialsConditions.getReasonsMap();

            if(visitReasonsMap == null)
                visitReasonsMap = new LinkedHashMap<>();

            reasons = new ArrayList<>();

            Map<Integer, List<Integer>> conditionsReasonsMap = materialsData.getConditionsReasonsMap();

            if(conditionsReasonsMap == null)
                conditionsReasonsMap = new LinkedHashMap<>();

            // Null when the condition has no linked reasons, which leaves the reasons list empty.
            List<Integer> listReasonsIds =conditionsReasonsMap.get(posMaterialsConditionsBean.getId());

            List<POSMaterialsReasonsBean> posMaterialsReasonsBeans = materialsData.getReasonsBeans();

            // keep only the reasons linked to the current condition
            if(listReasonsIds != null && listReasonsIds.size()>0 && posMaterialsReasonsBeans != null && posMaterialsReasonsBeans.size()>0){
                // The result keeps the order of the reason beans, not of the id list: ids [5, 2]
                // with beans [2, 3, 5] gives reasons [2, 5].
                for(POSMaterialsReasonsBean bean : posMaterialsReasonsBeans) {
                    if(listReasonsIds.contains(bean.getId()))
                        reasons.add(bean);
                }
            }

            imagesISubject = ImagesISubject.getInstance();
            // Registered before any ImagesActivity is opened so update can receive the images;
            // onDestroy removes it.
            imagesISubject.registerObserver(this, new ArrayList<>());

            if (DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_POS_MATERIAL_MODULE.getName()))
                gettingImageLocation = true;

            // initAdapter ignores its argument and builds rows from reasons and visitReasonsMap.
            initRecycleView();
            initAdapter(new ArrayList<>());
            initUX();

        }
        else
            finish();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.POSMaterials));
    }

    @Override
    protected void initUI() {
        super.initUI();

        txtDesc = findViewById(R.id.txtDesc);
        txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtClear = findViewById(R.id.txtClear);
        txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtCondition  = findViewById(R.id.txtCondition );
        txtCondition.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearQty = findViewById(R.id.linearQty);

        TextView lblQty = findViewById(R.id.lblQty);
        lblQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblExpectedQty = findViewById(R.id.lblExpectedQty);
        lblExpectedQty.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {


        // The adapter holds the current visitReasonsMap instance, so when the clear action swaps
        // the map it must call initAdapter again.
        adapter = new POSMaterialsReasonsAdapter(activity,isDefaultLanguage,reasons,visitReasonsMap);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((position, reasonsBean) -> {

            // An existing reason is reused so its earlier images go to ImagesActivity; a new one
            // reaches visitReasonsMap only when update runs.
            currentReason = visitReasonsMap.get(reasonsBean.getId());

            if(currentReason == null)
                currentReason = new VisitPOSMaterialsConditionReasons(reasonsBean.getId(),reasonsBean.getName(),reasonsBean.getAltName(),reasonsBean.isImageRequired());


            // The current image lists go out as extras; the edited ones come back through
            // ImagesISubject into update, not as an activity result.
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPOSMaterials.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "pos-materials-reason");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentReason.getImageRefs());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentReason.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentReason.getImageMap());
            startActivity(intent);

        });

    }

    private void initUX() {

        txtClear.setOnClickListener(view -> confirmationResetPOSMaterials());

        txtDesc.setText(posMaterialsAllocationsBean.getDisplayName(isDefaultLanguage));
        txtCondition.setText(posMaterialsConditionsBean.getDisplayName(isDefaultLanguage));

        // The quantity row shows only when the condition already carries a quantity.
        linearQty.setVisibility(View.GONE);

        if(visitPOSMaterialsConditions.getQuantity() != null) {
            lblExpectedQty.setText(String.format("%s", visitPOSMaterialsConditions.getQuantity()));
            linearQty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onRightButtonClicked resets; onRightCenterButtonClicked just dismisses and the other
     * callbacks do nothing.
     */
    private void confirmationResetPOSMaterials() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confResetData), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                // Taken before the map is replaced, so the visit is saved only when there was
                // something to clear.
                boolean hadReasons = visitReasonsMap != null && visitReasonsMap.size()>0;
                if(hadReasons){
                    for (Map.Entry<Integer, VisitPOSMaterialsConditionReasons> entry : visitReasonsMap.entrySet()) {
                        // Each reason's image map is handed to FilesHelper.delete_files before the
                        // reasons are dropped.
                        FilesHelper.delete_files(entry.getValue().getImageMap());
                    }
                }


                // Re-reading the map after setting it keeps this field and the condition on the
                // same instance, so later puts land in the stored record.
                visitPOSMaterialsConditions.setReasonsMap(new LinkedHashMap<>());
                visitReasonsMap = visitPOSMaterialsConditions.getReasonsMap();
                if(visitReasonsMap == null)
                    visitReasonsMap = new LinkedHashMap<>();

                if(hadReasons){
                    visitPOSMaterialsConditions.setReasons(new ArrayList<>());
                    // Rebuilt from visitConditionsMap so that the saved conditions list matches
                    // the emptied reasons.
                    visitPOSMaterials.setConditions(new ArrayList<>(visitConditionsMap.values()));
                    UpdateData.updatePOSMaterialVisitBean(storeVisitBeanPOSMaterials);
                }

                // Rebuilds the adapter so it points at the new empty map instead of the old one.
                initAdapter(new ArrayList<>());
                dialog.dismiss();
            }
        },false);

    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public void update(Object arg) {
        // Only results from the images subject are handled; any other argument is ignored.
        if (arg instanceof ImagesISubject) {
            ImagesISubject iSubject = (ImagesISubject) arg;

            // Null until a row has been tapped, so images arriving before any tap are dropped.
            if(currentReason != null){
                currentReason.setImageMap(iSubject.getImageMap());
                currentReason.setImageRefMobileParams(iSubject.getImagesRef());
                currentReason.setImageRefs(iSubject.getItems());

                // Adds a newly created reason or replaces the existing entry; a LinkedHashMap
                // keeps the key's first insertion position when re-put.
                visitReasonsMap.put(currentReason.getReasonsId(),currentReason);

                if (adapter != null)
                    adapter.notifyItemChanged(adapter.getItemPosition(currentReason.getReasonsId()));

                // Saving right away means the images survive even if validation in checkData later
                // blocks leaving.
                updateData();
            }



        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    protected void back() {
        // Back never finishes directly; checkData decides whether the screen may close.
        checkData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());

    }

    /**
     * Checks run in a fixed order (empty reason quantity, then missing required images, then wrong
     * quantity sum), and the first that fails shows its popup and keeps the screen open. With no
     * reasons, or no check result, the screen closes at once.
     */
    private void checkData() {


        if(visitReasonsMap.size() > 0){
            // Copies the working map onto the condition so the check sees the latest reasons.
            visitPOSMaterialsConditions.setReasonsMap(visitReasonsMap);

            ActionsPOSMaterialsHelper.CheckingDataPOSMaterials data = new ActionsPOSMaterialsHelper.CheckingDataPOSMaterials().getCheckingPOSMaterialsReasonData(true, "", "", visitPOSMaterialsConditions);
            if(data != null){

                if(data.isExistEmptyReasonQty())
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.posReasonQtyMissed));
                else if(data.isMissingRequiredReasonImages())
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
                else if(data.isWrongSumReasonQty())
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReasonsQty));
                else
                    finishActivity();

            }
            else
                finishActivity();

        }
        else
            finishActivity();
    }

    /**
     * Notifies observers registered on ReasonISubject, passing the subject itself, then closes. If
     * none are registered, getInstance builds an empty instance and the notify does nothing.
     */
    private void finishActivity() {
        ISubject iSubject = ReasonISubject.getInstance();
        iSubject.notifyObservers(iSubject);
        finish();
    }

    /**
     * Writes changes bottom-up: reasons into the condition, the condition into the conditions map,
     * the materials record into the materials map, and that map onto the visit bean, then
     * persists. Nothing is saved while the reasons map is empty, so the clear action saves on its
     * own.
     */
    @Override
    protected void updateData() {
        if (visitPOSMaterials != null && visitReasonsMap.size()>0) {

            visitPOSMaterialsConditions.setReasonsMap(visitReasonsMap);

            visitPOSMaterialsConditions.setReasons(new ArrayList<>(visitReasonsMap.values()));

            visitConditionsMap.put(posMaterialsConditionsBean.getId(),visitPOSMaterialsConditions);

            visitPOSMaterials.setConditionsMap(visitConditionsMap);

            visitPOSMaterials.setConditions(new ArrayList<>(visitConditionsMap.values()));

            visitPOSMaterialsMap.put(posMaterialsAllocationsBean.getId(),visitPOSMaterials);

            storeVisitBeanPOSMaterials.setVisitPOSMaterialsMap(visitPOSMaterialsMap);

            UpdateData.updatePOSMaterialVisitBean(storeVisitBeanPOSMaterials);

        }
    }

    /**
     * Returns 0 for any id; row positions come from the adapter's getItemPosition.
     */
    @Override
    protected int getItemPosition(Long id) {
        return 0;
    }

    @Override
    protected void actionSearch(String searchValue) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void addItem(ItemBean objects) {

    }

    @Override
    public void finishObserver() {

    }
}
