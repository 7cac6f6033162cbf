/*
 * Records, for one point-of-sale material allocation during a store visit, whether the material is
 * present, how many were counted, and images and reasons per condition. getData loads the visit
 * and its POS configuration from DataModel and finds or creates the VisitPOSMaterials record for
 * the allocation, then initUX restores the saved Yes/No state and wires the controls. The Yes and
 * No buttons wipe the record and rebuild the condition list through initConditions, and the
 * quantity field keeps expected, actual and missing quantities in step. The image and reason
 * screens report back through two singleton subjects into update(), which stores the condition and
 * persists the visit with updateData. Pressing back runs checkData, which keeps the screen open
 * until the entered data passes its checks.
 */
package com.ixrivex.fieldForce.activities.posMaterials;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsPOSMaterialsHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.posMaterials.POSMaterialsConditionsAdapter;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsAllocationsBean;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsConditionsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class POSMaterialsInsideActivity extends ItemParentActivity implements IObserver {

    // UI references.
    private RelativeLayout btnPosMaterialsImages;
    private TextView txtDesc;
    private TextView txtClear;
    private RelativeLayout relativeYes;
    private TextView btnYes;
    private RelativeLayout relativeNo;
    private TextView btnNo;
    private LinearLayout linearExpected;
    private TextView lblExpectedQty;
    private LinearLayout linearActual;
    private EditText txtActualQuantity;
    /**
     * The allocation passed in the "bean" extra; it supplies the ids, names, expected quantity and
     * reference image URLs used throughout.
     */
    private POSMaterialsAllocationsBean posMaterialsAllocationsBean;
    /**
     * The configured condition flagged as the missing one; in the No state it is the only row
     * listed, and the No click pre-fills it with the full expected quantity.
     */
    private POSMaterialsConditionsBean missingConditionBean;
    /**
     * The record being edited; resetMaterial replaces it with a new object, so code must read this
     * field each time rather than keep an earlier reference.
     */
    private VisitPOSMaterials visitPOSMaterials;
    /**
     * The condition whose images or reasons screen was opened last; update() writes image results
     * into it.
     */
    private VisitPOSMaterialsConditions currentCondition;
    private StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials;
    private POSMaterialsConditionsAdapter adapter;
    // model reference
    private Map<Long, VisitPOSMaterials> visitPOSMaterialsMap;
    /**
     * Recorded conditions keyed by condition id; the same map object is passed to each adapter
     * built by initConditions, so any changes the adapter makes to it are seen here.
     */
    private TreeMap<Integer, VisitPOSMaterialsConditions> visitConditionsMap;
    private List<POSMaterialsConditionsBean> conditionsBeans;
    /**
     * Keyed by condition id; a non-null entry makes the last constructor argument of
     * VisitPOSMaterialsConditions true wherever a condition is created here.
     */
    private Map<Integer, List<Integer>> conditionsReasonsMap;
    // observer
    private ISubject imagesISubject;
    private ISubject reasonISubject;
    /**
     * True only from a condition's images click until update() handles the next images
     * notification, so image results not started here are ignored.
     */
    private boolean active = false;
    /**
     * Read from the widget settings in getData and passed on to ImagesActivity.
     */
    private boolean gettingImageLocation = false;

    /**
     * These ItemParentActivity hooks are left empty on this single-item screen; getItemPosition
     * always returns 0.
     */
    @Override
    protected void addItem(ItemBean bean) {
        // dummy
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        // dummy
    }

    @Override
    protected void actionScan() {
        // dummy
    }

    @Override
    protected void actionSearch(String text) {
        // dummy
    }

    @Override
    public void finishObserver() {
        // dummy
    }

    @Override
    public void finishSubject() {
        // dummy
    }

    @Override
    protected int inflateLayout() {
        return R.layout.pos_materials_inside_item;
    }

    @Override
    protected void actionAutomatedScan() {
        // dummy
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {
        // dummy
    }

    @Override
    protected int getItemPosition(Long id) {
        // dummy
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first because getData dereferences the allocation bean without a
        // null check, so the "bean" extra is required.
        getExtraData();
        getData();
    }

    private void getExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            posMaterialsAllocationsBean = (POSMaterialsAllocationsBean) extras.getSerializable("bean");
        }
    }

    private void getData() {
        // Both the visit bean and its POS materials configuration are needed; if either is null
        // the screen closes at once and no observer is registered.
        StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData = DataModel.getInstance().getCurrentStoreVisitBeanPosMaterialsData(activity);
        this.storeVisitBeanPOSMaterials = DataModel.getInstance().getCurrentStoreVisitBeanPOSMaterials(activity);

        if (storeVisitBeanPOSMaterialsData != null && this.storeVisitBeanPOSMaterials != null) {
            Long allocationId = posMaterialsAllocationsBean.getId();
            this.visitPOSMaterialsMap = this.storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap();
            if (this.visitPOSMaterialsMap == null) {
                this.visitPOSMaterialsMap = new TreeMap<>();
            }
            this.visitPOSMaterials = this.visitPOSMaterialsMap.get(allocationId);
            // A new record is built when this allocation has no saved entry; updateData only puts
            // it into visitPOSMaterialsMap once an availability is set.
            if (this.visitPOSMaterials == null) {
                this.visitPOSMaterials = new VisitPOSMaterials(posMaterialsAllocationsBean.getId(), posMaterialsAllocationsBean.getActivationsId(), posMaterialsAllocationsBean.getMaterialsId(),
                        posMaterialsAllocationsBean.getMaterialsName(), posMaterialsAllocationsBean.getMaterialsAltName(),
                        posMaterialsAllocationsBean.getSectionTypeId(), posMaterialsAllocationsBean.getSectionTypeName(), posMaterialsAllocationsBean.getSectionTypeAltName(),
                        posMaterialsAllocationsBean.getCategoryId(), posMaterialsAllocationsBean.getQuantity());
            }
            // These null-safe defaults keep the later get, put and iteration calls valid for a
            // visit or configuration with no data yet.
            this.visitConditionsMap = this.visitPOSMaterials.getConditionsMap();
            if (this.visitConditionsMap == null) {
                this.visitConditionsMap = new TreeMap<>();
            }
            this.conditionsBeans = storeVisitBeanPOSMaterialsData.getConditionsBeans();
            this.conditionsReasonsMap = storeVisitBeanPOSMaterialsData.getConditionsReasonsMap();
            if (this.conditionsBeans == null) {
                this.conditionsBeans = new ArrayList<>();
            }
            if (this.conditionsReasonsMap == null) {
                this.conditionsReasonsMap = new LinkedHashMap<>();
            }
            // There is no break, so if several conditions are flagged as missing the last one in
            // list order is kept; if none is, missingConditionBean stays null and the No state
            // lists no rows.
            for (POSMaterialsConditionsBean condition : this.conditionsBeans) {
                if (condition != null && condition.isMissingConditions()) {
                    this.missingConditionBean = condition;
                }
            }
            // Registering with both singleton subjects is what routes image and reason results
            // into update(); onDestroy removes the registrations.
            this.imagesISubject = ImagesISubject.getInstance();
            this.imagesISubject.registerObserver(this, new ArrayList<>());
            this.reasonISubject = ReasonISubject.getInstance();
            this.reasonISubject.registerObserver(this, new ArrayList<>());
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_POS_MATERIAL_MODULE.getName());
            // The list and the restored state run only on this success path, after every map above
            // has been set.
            initRecycleView();
            initUX();
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.POSMaterials));
    }

    @Override
    protected void initUI() {
        super.initUI();
        btnPosMaterialsImages = findViewById(R.id.btnPosMaterialsImages);
        txtDesc = findViewById(R.id.txtDesc);
        txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtClear = findViewById(R.id.txtClear);
        txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeYes = findViewById(R.id.relativeYes);
        btnYes = findViewById(R.id.btnYes);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeNo = findViewById(R.id.relativeNo);
        btnNo = findViewById(R.id.btnNo);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearExpected = findViewById(R.id.linearExpected);
        TextView lblExpected = findViewById(R.id.lblExpected);
        lblExpected.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblExpectedQty = findViewById(R.id.lblExpectedQty);
        lblExpectedQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearActual = findViewById(R.id.linearActual);
        TextView lblActual = findViewById(R.id.lblActual);
        lblActual.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtActualQuantity = findViewById(R.id.txtActualQuantity);
        txtActualQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void setDefaultValue() {
        // Neutral state with neither option selected; the list gets an empty adapter so no
        // condition rows stay bound.
        relativeYes.setBackgroundResource(R.drawable.border_rectangle_blue);
        btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        relativeNo.setBackgroundResource(R.drawable.border_rectangle_blue);
        btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        txtClear.setVisibility(View.GONE);
        linearExpected.setVisibility(View.GONE);
        linearActual.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        this.initConditions(new ArrayList<>());
    }

    private void setYes() {
        // Yes state: the quantity field is editable and every configured condition is listed.
        relativeYes.setBackgroundResource(R.drawable.rectangle_blue);
        btnYes.setTextColor(Color.WHITE);
        relativeNo.setBackgroundResource(R.drawable.border_rectangle_blue);
        btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        txtClear.setVisibility(View.VISIBLE);
        linearExpected.setVisibility(View.VISIBLE);
        linearActual.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        txtActualQuantity.setEnabled(true);
        this.initConditions(conditionsBeans);
    }

    private void setNo() {
        // No state: the quantity field is locked, the No click having set it to 0, and only the
        // missing condition row is listed when one exists.
        relativeYes.setBackgroundResource(R.drawable.border_rectangle_blue);
        btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        relativeNo.setBackgroundResource(R.drawable.rectangle_blue);
        btnNo.setTextColor(Color.WHITE);
        txtClear.setVisibility(View.VISIBLE);
        linearExpected.setVisibility(View.VISIBLE);
        linearActual.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        txtActualQuantity.setEnabled(false);
        List<POSMaterialsConditionsBean> items = new ArrayList<>();
        if (this.missingConditionBean != null) {
            items.add(this.missingConditionBean);
        }
        this.initConditions(items);
    }

    private void initConditions(List<POSMaterialsConditionsBean> items) {
        // A new adapter is built on each state change; because it shares conditionsReasonsMap and
        // visitConditionsMap, recorded condition data outlives the switch of list.
        adapter = new POSMaterialsConditionsAdapter(activity, isDefaultLanguage, items, conditionsReasonsMap, visitConditionsMap);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new POSMaterialsConditionsAdapter.OnClickListener() {
            @Override
            public void onItemImagesClick(Integer id, POSMaterialsConditionsBean bean) {
                // Marks that the next images notification belongs to this screen; update() checks
                // and clears it.
                active = true;
                // Uses the recorded condition if there is one, otherwise builds an unsaved one; a
                // new condition enters visitConditionsMap only when update() handles the images
                // result.
                currentCondition = visitConditionsMap.get(bean.getId());
                if (currentCondition == null) {
                    if (conditionsReasonsMap.get(bean.getId()) != null) {
                        currentCondition = new VisitPOSMaterialsConditions(bean.getId(), bean.isImageRequired(), bean.isMissingConditions(), true);
                    } else {
                        currentCondition = new VisitPOSMaterialsConditions(bean.getId(), bean.isImageRequired(), bean.isMissingConditions(), false);
                    }
                }
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPOSMaterials.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "pos-materials");
                intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                // The condition's current image lists are sent along so the images screen opens
                // with what was captured before; results come back through ImagesISubject rather
                // than an activity result.
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentCondition.getImageRefs());
                intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentCondition.getImageRefMobileParams());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentCondition.getImageMap());
                startActivity(intent);
            }

            @Override
            public void onItemReasonClick(Integer id, POSMaterialsConditionsBean bean) {
                // Same lookup as for images, but active is not set; the reasons screen gets the
                // allocation and condition beans, and update() handles ReasonISubject
                // notifications.
                currentCondition = visitConditionsMap.get(bean.getId());
                if (currentCondition == null) {
                    if (conditionsReasonsMap.get(bean.getId()) != null) {
                        currentCondition = new VisitPOSMaterialsConditions(bean.getId(), bean.isImageRequired(), bean.isMissingConditions(), true);
                    } else {
                        currentCondition = new VisitPOSMaterialsConditions(bean.getId(), bean.isImageRequired(), bean.isMissingConditions(), false);
                    }
                }
                Intent intent = new Intent(activity, POSMaterialsReasonsActivity.class);
                intent.putExtra("bean", posMaterialsAllocationsBean);
                intent.putExtra("conditionBean", bean);
                startActivity(intent);
            }
        });
    }

    private void initUX() {
        // check already existing photo images list
        if (posMaterialsAllocationsBean.getImageUrls() != null && posMaterialsAllocationsBean.getImageUrls().size() > 0) {
            btnPosMaterialsImages.setOnClickListener(view -> {
                Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                intent.putExtra("items", (Serializable) posMaterialsAllocationsBean.getImageUrls());
                startActivity(intent);
            });
            btnPosMaterialsImages.setVisibility(View.VISIBLE);
        } else {
            btnPosMaterialsImages.setVisibility(View.GONE);
        }
        txtDesc.setText(posMaterialsAllocationsBean.getDisplayName(isDefaultLanguage));
        lblExpectedQty.setText(String.format("%s", posMaterialsAllocationsBean.getQuantity()));
        // The neutral state is applied first, then a saved availability selects Yes or No, so a
        // reopened item shows what was recorded.
        setDefaultValue();
        if (visitPOSMaterials.getAvailability() != null) {
            // Any non-null availability other than the YES id is shown as No.
            if (visitPOSMaterials.getAvailability().equals(Availability.availabilityYES.getId())) {
                setYes();
            } else {
                setNo();
            }
        }
        btnYes.setOnClickListener(view -> {
            // Clicking the option already chosen does nothing; switching first wipes the record
            // through resetMaterial, condition image files included, then applies the new state.
            if (visitPOSMaterials.getAvailability() == null || !visitPOSMaterials.getAvailability().equals(Availability.availabilityYES.getId())) {
                resetMaterial();
                visitPOSMaterials.setAvailability(Availability.availabilityYES.getId());
                // The field is emptied so a new count must be entered; the text watcher attached
                // below runs on this change and updates the fresh record.
                txtActualQuantity.setText("");
                setYes();
            }
        });
        btnNo.setOnClickListener(view -> {
            if (visitPOSMaterials.getAvailability() == null || !visitPOSMaterials.getAvailability().equals(Availability.availabilityNO.getId())) {
                resetMaterial();
                visitPOSMaterials.setAvailability(Availability.availabilityNO.getId());
                // Setting "0" runs afterTextChanged; if BigDecimalHelper reads it as zero and the
                // expected quantity is 10, the record gets actual 0 and missing 10.
                txtActualQuantity.setText(String.format("%s", BigDecimal.ZERO));
                if (this.missingConditionBean != null) {
                    VisitPOSMaterialsConditions condition;
                    if (conditionsReasonsMap.get(this.missingConditionBean.getId()) != null) {
                        condition = new VisitPOSMaterialsConditions(this.missingConditionBean.getId(), this.missingConditionBean.isImageRequired(), this.missingConditionBean.isMissingConditions(), true);
                    } else {
                        condition = new VisitPOSMaterialsConditions(this.missingConditionBean.getId(), this.missingConditionBean.isImageRequired(), this.missingConditionBean.isMissingConditions(), false);
                    }
                    // The missing condition is pre-filled with the whole expected quantity, since
                    // an absent material is missing in full.
                    condition.setQuantity(posMaterialsAllocationsBean.getQuantity());
                    visitConditionsMap.put(this.missingConditionBean.getId(), condition);
                }
                // setNo runs after the text change, so the refresh made inside afterTextChanged
                // reached the previous adapter, and this rebuild shows the new missing condition.
                setNo();
            }
        });
        if (visitPOSMaterials.getActualQuantity() != null) {
            // The saved quantity is restored before the watcher is attached, so reopening an item
            // does not recompute or overwrite the stored quantities.
            txtActualQuantity.setText(String.format("%s", visitPOSMaterials.getActualQuantity()));
        }
        txtActualQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // dummy
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // dummy
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stays zero for the adapter refresh below unless a missing amount is computed.
                BigDecimal currentMissingQty = BigDecimal.ZERO;
                // With an expected quantity of 10, typing 7 gives 10 - 7 = 3, which is stored as
                // missing and sent to the missing row; typing 12 gives -2, so missing stays null
                // and the row is sent 0; input for which GetNumber returns null clears both actual
                // and missing.
                BigDecimal currentValue = BigDecimalHelper.GetNumber(editable.toString().trim());
                if (currentValue != null) {
                    visitPOSMaterials.setMissingQuantity(null);
                    if (posMaterialsAllocationsBean.getQuantity() != null) {
                        currentMissingQty = posMaterialsAllocationsBean.getQuantity().subtract(currentValue);
                        if (currentMissingQty.compareTo(BigDecimal.ZERO) >= 0) {
                            visitPOSMaterials.setMissingQuantity(currentMissingQty);
                        }
                    }
                    // The expected quantity is copied into the record only once a number has been
                    // entered.
                    visitPOSMaterials.setExpectedQuantity(posMaterialsAllocationsBean.getQuantity());
                    visitPOSMaterials.setActualQuantity(currentValue);
                } else {
                    visitPOSMaterials.setActualQuantity(null);
                    visitPOSMaterials.setMissingQuantity(null);
                }
                // The amount is passed as a partial-update payload for the missing condition row
                // only, so other rows are not rebound.
                if (adapter != null) {
                    if (currentMissingQty.compareTo(BigDecimal.ZERO) > 0) {
                        adapter.notifyItemChanged(adapter.getMissingConditionPosition(), currentMissingQty);
                    } else {
                        adapter.notifyItemChanged(adapter.getMissingConditionPosition(), BigDecimal.ZERO);
                    }
                }
            }
        });
        txtClear.setOnClickListener(view -> confirmationResetPOSMaterials());
    }

    /**
     * reset POSMaterial data
     */
    private void confirmationResetPOSMaterials() {
        // The reset asks for confirmation first, since it deletes captured image files.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confResetData), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                // dummy
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                // Removes this allocation's saved entry from the visit map, deletes the files and
                // starts a fresh record, then returns the screen to the neutral state.
                visitPOSMaterialsMap.remove(visitPOSMaterials.getAllocationId());
                resetMaterial();
                setDefaultValue();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                // dummy
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                // This button only closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
                // dummy
            }
        }, false);
    }

    /**
     * reset all visit POSMaterial data
     */
    private void resetMaterial() {
        // Walks the conditions list, which updateData builds from the map, and deletes the image
        // files of each condition and of each of its reasons.
        if (visitPOSMaterials.getConditions() != null && visitPOSMaterials.getConditions().size() > 0) {
            for (VisitPOSMaterialsConditions visitPOSMaterialsConditions : visitPOSMaterials.getConditions()) {
                FilesHelper.delete_files(visitPOSMaterialsConditions.getImageMap());
                if (visitPOSMaterialsConditions.getReasons() != null && visitPOSMaterialsConditions.getReasons().size() > 0) {
                    for (VisitPOSMaterialsConditionReasons visitPOSMaterialsConditionReasons : visitPOSMaterialsConditions.getReasons()) {
                        FilesHelper.delete_files(visitPOSMaterialsConditionReasons.getImageMap());
                    }
                }
            }
        }
        // The new record has no availability, so updateData does not store it until Yes or No is
        // picked again.
        visitPOSMaterials = new VisitPOSMaterials(posMaterialsAllocationsBean.getId(), posMaterialsAllocationsBean.getActivationsId(), posMaterialsAllocationsBean.getMaterialsId(),
                posMaterialsAllocationsBean.getMaterialsName(), posMaterialsAllocationsBean.getMaterialsAltName(),
                posMaterialsAllocationsBean.getSectionTypeId(), posMaterialsAllocationsBean.getSectionTypeName(), posMaterialsAllocationsBean.getSectionTypeAltName(),
                posMaterialsAllocationsBean.getCategoryId(), posMaterialsAllocationsBean.getQuantity());
        // Rebinds the shared map to the new record's map; only adapters built after this point
        // receive it.
        visitConditionsMap = this.visitPOSMaterials.getConditionsMap();
    }

    @Override
    public void update(Object arg) {
        // Image results apply only when this screen opened the images screen; the flag is cleared
        // at once so a later notification is not applied again.
        if (this.active && arg instanceof ImagesISubject) {
            this.active = false;
            ImagesISubject imagesISubject = (ImagesISubject) arg;
            if (this.currentCondition != null) {
                this.currentCondition.setImageMap(imagesISubject.getImageMap());
                this.currentCondition.setImageRefMobileParams(imagesISubject.getImagesRef());
                this.currentCondition.setImageRefs(imagesISubject.getItems());
                // This put is where a condition created in the images click is first stored.
                visitConditionsMap.put(this.currentCondition.getConditionsId(), this.currentCondition);
                if (adapter != null)
                    adapter.notifyItemChanged(adapter.getItemPosition(this.currentCondition.getConditionsId()));
                // Persists right away, so captured images are saved even if the user later leaves
                // through a failed check.
                updateData();
            }
        } else if (arg instanceof ReasonISubject) {
            if (this.currentCondition != null) {
                if (adapter != null) {
                    if (adapter.getItemCount() == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemChanged(adapter.getItemPosition(this.currentCondition.getConditionsId()));
                    }
                }
                updateData();
            }
        }
    }

    @Override
    protected void back() {
        // Back goes through validation; the screen closes only when checkData reaches finish().
        this.checkData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton subjects from calling update() on a destroyed
        // activity.
        if (this.imagesISubject != null)
            this.imagesISubject.removeObserver(this, new ArrayList<>());
        if (this.reasonISubject != null)
            this.reasonISubject.removeObserver(this, new ArrayList<>());
    }

    /**
     * check missing data
     */
    private void checkData() {
        // Order of checks: no availability chosen closes the screen; no actual quantity shows a
        // message; conditions configured but none recorded shows a message; otherwise the helper
        // flags below are tested in order, the first true one shows its message, and if none is
        // true the screen closes.
        if (visitPOSMaterials.getAvailability() != null) {
            if (visitPOSMaterials.getActualQuantity() == null) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.actualQtyMissed));
            } else {
                if (conditionsBeans != null && conditionsBeans.size() > 0) {
                    if (visitConditionsMap.size() <= 0) {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.conditionsMissed));
                    } else {
                        // The map is attached before the check so the helper sees the current
                        // conditions.
                        visitPOSMaterials.setConditionsMap(visitConditionsMap);
                        ActionsPOSMaterialsHelper.CheckingDataPOSMaterials checkingDataPOSMaterials =
                                new ActionsPOSMaterialsHelper.CheckingDataPOSMaterials().getCheckingPOSMaterialsConditionData(true, "", "", visitPOSMaterials);
                        if (checkingDataPOSMaterials != null) {
                            if (checkingDataPOSMaterials.isExistEmptyConditionQty()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.posConditionQtyMissed));
                            } else if (checkingDataPOSMaterials.isMissingRequiredConditionImages()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
                            } else if (checkingDataPOSMaterials.isMissingConditionReasons()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.reasonsMissed));
                            } else if (checkingDataPOSMaterials.isWrongSumConditionQty()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustConditionQty));
                            } else if (checkingDataPOSMaterials.isExistEmptyReasonQty()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.posReasonQtyMissed));
                            } else if (checkingDataPOSMaterials.isMissingRequiredReasonImages()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
                            } else if (checkingDataPOSMaterials.isWrongSumReasonQty()) {
                                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReasonsQty));
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void updateData() {
        // The record enters visitPOSMaterialsMap only once an availability is set; its condition
        // list is rebuilt from the map values, which the TreeMap yields in ascending condition id
        // order.
        if (this.visitPOSMaterials != null) {
            if (this.visitPOSMaterials.getAvailability() != null) {
                this.visitPOSMaterials.setConditionsMap(visitConditionsMap);
                this.visitPOSMaterials.setConditions(new ArrayList<>(visitConditionsMap.values()));
                this.visitPOSMaterialsMap.put(posMaterialsAllocationsBean.getId(), this.visitPOSMaterials);
            }
            // The visit map is written back and stored on every call, including after a reset has
            // removed this allocation's entry.
            this.storeVisitBeanPOSMaterials.setVisitPOSMaterialsMap(this.visitPOSMaterialsMap);
            UpdateData.updatePOSMaterialVisitBean(storeVisitBeanPOSMaterials);
        }
    }
}
