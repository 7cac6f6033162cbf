/*
 * Lets a field user edit a store client's editable dynamic-form fields, keeping pending edits
 * apart from the stored branch values. On creation it reads the current store visit from DataModel
 * and clones its saved edits twice: once into an untouched baseline map and once into a working
 * map. It then builds one row per editable field, and the row's widget depends on the field type.
 * Text, checkbox, spinner, image and location listeners write into the working map. Image results
 * arrive through the ImagesISubject update callback and coordinates through
 * finishFetchingLocation. Saving checks required fields and persists the working map through
 * UpdateData, while back navigation compares both maps as JSON to decide whether to prompt.
 */
package com.ixrivex.fieldForce.activities.clientInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.adapters.spinner.searchableDynamicFormSpinner.DynamicFormSpinnerDialog;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.DynamicFormsFields;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchClientInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchClientInfoImagesBean;
import com.ixrivex.fieldForce.objects.clientInfo.ClientInfoHelperBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditClientInfoActivity extends GetCurrentLocationActivity implements IObserver {
   /**
    * Field whose image button was pressed last; update() reads it to know which row the image
    * result belongs to, then clears it so later notifications are ignored until the next press.
    */
   private DynamicFormCustomerBean selectedDynamicFormCustomerBean;
    /**
     * Same object as this, kept so lambdas and anonymous listeners can use it as a Context.
     */
    private Activity  activity;
    private LinearLayout linearFields;
    private Button btnSave,btnAdditionalInfo;
    /**
     * Visit record read from DataModel in getData; saveData and the reset dialog write the edits
     * back into it before persisting it.
     */
    private StoreVisitClientInfoBean storeVisitClientInfoBean;
    private List<DynamicFormCustomerBean> clientDynamicForm;
    /**
     * Stored branch values keyed by field name; a row falls back to these only when the working
     * map has no key for the field.
     */
    private Map<String,BranchClientInfoBean> clientInfoMap;
    /**
     * Pending edits keyed by field name. A key that is present counts as an edit even when its
     * value is null or "", and that blocks the fallback to clientInfoMap.
     */
    private Map<String,EditClientInfoBean> editClientInfoMap;
    /**
     * Baseline clones made once in getData and never edited, so compareBean and the image file
     * clean-up can tell what changed during this session.
     */
    private Map<String,EditClientInfoBean> o_editClientInfoMap;//original
    private boolean isDefaultLanguage;
    private Toolbar toolbar;
    private ISubject imagesISubject;
    /**
     * Optional survey form shown on a separate screen; initForm reveals btnAdditionalInfo only
     * when this form has questions.
     */
    private SurveyBean additionalClientInfoForm;
    /**
     * Spinner dialogs of fields that have children, keyed by field name. A child row finds its
     * parent here while the form is built, so a parent must come before its children in
     * clientDynamicForm.
     */
    private Map<String, ISubject> subjectMap;
    /**
     * Shared by the image and location rows: each press stores its own button here, so the async
     * callbacks relabel whichever row was pressed last.
     */
    private Button btn;///to refresh value

    /**
     * Sets up the toolbar and the views before loading data, because getData builds rows into
     * linearFields and wires btnSave, which initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        isDefaultLanguage= AppHelper.isDefaultLanguage(activity);
        activity.invalidateOptionsMenu();
        setContentView(R.layout.activity_client_info);
        // initUI must run first: initForm and initUX, reached through getData, use the views it
        // finds.
        initUI();
        getData();
    }

    /**
     * Finds the static views and applies the light typeface; the additional-info button starts
     * hidden, and initForm shows it only when there is something to show.
     */
    private void initUI(){
        //init toolbar
        toolbar=findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtTitle=toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitle.setText(activity.getResources().getString(R.string.ClientInfo));
        linearFields=findViewById(R.id.linearFields);
        btnSave=findViewById(R.id.btnSave);
        btnSave.setTypeface(AppHelper.getTypefaceLight(activity));
        btnSave.setVisibility(View.VISIBLE);
        btnAdditionalInfo=findViewById(R.id.btnAdditionalInfo);
        btnAdditionalInfo.setTypeface(AppHelper.getTypefaceLight(activity));
        btnAdditionalInfo.setVisibility(View.GONE);
    }

    /**
     * Makes the toolbar the action bar with an up arrow and no built-in title, since a custom
     * title view is used instead.
     */
    private void initToolbar(){
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Routing the arrow through back() gives it the same unsaved-changes prompt as the
        // hardware back key.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    /**
     * Registers for image results, resets every map, then loads the current visit. If the visit is
     * missing or has an empty dynamic form, the activity finishes without building any rows.
     */
    private void getData(){
        imagesISubject= ImagesISubject.getInstance();
        imagesISubject.registerObserver(this,new ArrayList<DynamicFormsFields>());
        clientDynamicForm=new ArrayList<>();
        clientInfoMap= new LinkedHashMap<>();
        o_editClientInfoMap= new LinkedHashMap<>();
        editClientInfoMap= new LinkedHashMap<>();
        subjectMap=new HashMap<>();
        storeVisitClientInfoBean = DataModel.getInstance().getCurrentStoreInfo(activity);
        // A visit with no form fields has nothing to edit here, so the else branch closes the
        // screen.
        if(storeVisitClientInfoBean!=null&&storeVisitClientInfoBean.getClientDynamicForm()!=null&&storeVisitClientInfoBean.getClientDynamicForm().size()>0){
            //set data
            if(storeVisitClientInfoBean.getEditClientInfoMap()!=null&&storeVisitClientInfoBean.getEditClientInfoMap().size()>0){
                // Two separate clone passes give the baseline and working maps distinct objects,
                // so edits to one never show in the other; an entry whose clone fails is only
                // logged and is left out of that map.
                for (Map.Entry<String, EditClientInfoBean> entry : storeVisitClientInfoBean.getEditClientInfoMap().entrySet()){
                    try {
                        o_editClientInfoMap.put(entry.getKey(), (EditClientInfoBean) entry.getValue().clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                for (Map.Entry<String, EditClientInfoBean> entry : storeVisitClientInfoBean.getEditClientInfoMap().entrySet()){
                    try {
                        editClientInfoMap.put(entry.getKey(), (EditClientInfoBean) entry.getValue().clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Keeps a reference to the visit's own list, not a copy, so sorting a field's data
            // source in initForm reorders it inside the visit as well.
            clientDynamicForm=storeVisitClientInfoBean.getClientDynamicForm();
            // Replaced only when the visit has one; otherwise the empty map from above stays, and
            // every branch lookup returns null.
            if(storeVisitClientInfoBean.getClientInfoMap()!=null){
                clientInfoMap=storeVisitClientInfoBean.getClientInfoMap();
            }
            if(storeVisitClientInfoBean.getAdditionalClientInfoForm()!=null){
                additionalClientInfoForm=storeVisitClientInfoBean.getAdditionalClientInfoForm();
            }
            initForm();
            initUX();
        }else finish();
    }

    /**
     * Wires the save button and the additional-info button; the latter opens its screen only if a
     * form was loaded.
     */
    private void initUX(){
        btnSave.setOnClickListener(v -> {
            saveData();
        });
        btnAdditionalInfo.setOnClickListener(v -> {
            if(additionalClientInfoForm!=null){
                Intent intent = new Intent(activity, EditAdditionalInfoActivity.class);
                // The reset button is hidden on the additional-info screen because the reset in
                // this screen's menu already clears those answers.
                intent.putExtra("showResetButton",false);
                startActivity(intent);}
        });
    }

    /**
     * Saves only when the working map has entries; otherwise a "no changes" popup appears and the
     * screen stays open. Each editable required field must pass before anything is written. At the
     * first failing field the loop stops and a popup lists the rule, and nothing is persisted.
     */
    private void saveData(){
        if(editClientInfoMap.size()>0){
            boolean flagValidation = false;
            // Fields that are not editable or not required are skipped, so they never block a
            // save.
            for (DynamicFormCustomerBean v : clientDynamicForm) {
                if (v.getEditable()!=null&&v.getEditable()) {
                    Boolean isRequired = v.getIsRequired();
                    if (isRequired != null && isRequired) {
                        EditClientInfoBean editClientInfoBean =editClientInfoMap.get(v.getFieldName());
                        if(editClientInfoBean!=null){
                            // Once a working entry exists, the branch value is not checked.
                            // Example: clearing a required text field stores "" under its key, so
                            // the field fails here even when the branch holds a value. A spinner
                            // with an empty data source always passes because it has no visible
                            // control.
                            if((editClientInfoBean.getValue()!=null&&!editClientInfoBean.getValue().equals(""))||
                                    (editClientInfoBean.getImageRef()!=null&&editClientInfoBean.getImageRef().size()>0)||
                                    (editClientInfoBean.getDeletedImageIds()!=null&&editClientInfoBean.getDeletedImageIds().size()>0)||
                                    (v.getFieldType().equals(DynamicFormsFields.FIELD_TYPE_spinner.getName())&&(v.getDataSource()==null || v.getDataSource().size() <= 0))){
                                continue;
                            }else{
                                flagValidation=true;
                                break;
                            }
                        }else{
                            // With no working entry, the stored branch value or its images satisfy
                            // the requirement.
                            BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(v.getFieldName());
                            if((branchClientInfoBean!=null&&((branchClientInfoBean.getValue()!=null&&!branchClientInfoBean.getValue().equals(""))||
                                    (branchClientInfoBean.getImageEntityBeans()!=null&&branchClientInfoBean.getImageEntityBeans().size()>0)))||
                                    (v.getFieldType().equals(DynamicFormsFields.FIELD_TYPE_spinner.getName())&&(v.getDataSource()==null || v.getDataSource().size() <= 0))){
                                continue;
                            }else{
                                flagValidation=true;
                                break;
                            }}}}}
            if (flagValidation) {
                AppHelper.popupHelper(activity, getResources().getString(R.string.PleaseFillAllRequiredFields));
            } else {
                ///to delete images that will be removed
                for (DynamicFormCustomerBean dynamicFormCustomerBean : clientDynamicForm) {
                    if (dynamicFormCustomerBean.getEditable()!=null&&dynamicFormCustomerBean.getEditable()) {
                        if (DynamicFormsFields.getByName(dynamicFormCustomerBean.getFieldType()).equals(DynamicFormsFields.FIELD_TYPE_image)) {
                            EditClientInfoBean o_editClientInfoBean = o_editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            Map<String, ImageObj> o_imageObjMap = null;
                            if (o_editClientInfoBean != null) {
                                o_imageObjMap = o_editClientInfoBean.getImageMap();
                            }
                            EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            Map<String, ImageObj> imageObjMap = null;
                            if (editClientInfoBean != null) {
                                imageObjMap = editClientInfoBean.getImageMap();
                            }
                            // The current map is passed first and the baseline second here; the
                            // discard path in confirmationSavingData passes them in the opposite
                            // order.
                            FilesHelper.delete_files(imageObjMap,o_imageObjMap);
                        }}}
                // The working map becomes the visit's edit map, the visit is persisted, and the
                // screen closes.
                storeVisitClientInfoBean.setEditClientInfoMap(editClientInfoMap);
                UpdateData.updateClientInfoVisitBean(storeVisitClientInfoBean);
                finish();
            }}else{
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NoChanges));}}

    /**
     * Builds one row per editable field: it inflates the item layout, hides every input widget,
     * and then shows and wires only the widget for the field's type. Each row stores its bean as
     * the tag on linearBody, and listeners read the field from that tag rather than from the loop
     * variable.
     */
    private void initForm(){
        // Both the section question ids and the question map must be non-empty for the
        // additional-info button to appear.
        if(additionalClientInfoForm!=null&&additionalClientInfoForm.getSectionQuestionIds()!=null&&additionalClientInfoForm.getSectionQuestionIds().size()>0&&
                additionalClientInfoForm.getQuestionMap()!=null&&additionalClientInfoForm.getQuestionMap().size()>0){
            btnAdditionalInfo.setVisibility(View.VISIBLE);
        }
        // Clears any earlier rows so a rebuild does not duplicate fields.
        linearFields.removeAllViews();
        if(clientDynamicForm!=null && clientDynamicForm.size()>0){
            for(DynamicFormCustomerBean bean:clientDynamicForm){
                // Non-editable fields get no row at all.
                if(bean.getEditable()!=null&&bean.getEditable()){
                    View v = LayoutInflater.from(activity).inflate(R.layout.activity_edit_client_info_item, null);
                    LinearLayout linearBody=v.findViewById(R.id.linearBody);
                    linearBody.setTag(bean);
                    Boolean isRequired = bean.getIsRequired();
                    RelativeLayout relativeLocation=v.findViewById(R.id.relativeLocation);
                    LinearLayout linearLocation=v.findViewById(R.id.linearLocation);
                    TextView txtRequired=v.findViewById(R.id.txtRequired);
                    txtRequired.setVisibility(View.GONE);
                    Button btnLocation=v.findViewById(R.id.btnLocation);
                    btnLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
                    Button btnRefreshLocation=v.findViewById(R.id.btnRefreshLocation);
                    EditText txt=v.findViewById(R.id.txt);
                    txt.setTypeface(AppHelper.getTypefaceMedium(activity));
                    CheckBox chkB=v.findViewById(R.id.chkB);
                    chkB.setTypeface(AppHelper.getTypefaceMedium(activity));
                    CustomTextView sp_data=v.findViewById(R.id.sp_data);
                    sp_data.setTypeface(AppHelper.getTypefaceMedium(activity));
                    Spinner spinner=v.findViewById(R.id.spinner);
                    Button btnAddImages=v.findViewById(R.id.btnAddImages);
                    btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
                    // Every widget starts hidden; each switch case below makes visible only the
                    // one its type needs.
                    relativeLocation.setVisibility(View.GONE);
                    txt.setVisibility(View.GONE);
                    chkB.setVisibility(View.GONE);
                    sp_data.setVisibility(View.GONE);
                    spinner.setVisibility(View.GONE);
                    btnAddImages.setVisibility(View.GONE);
                    DynamicFormsFields dynamicFormsFields = DynamicFormsFields.getByName(bean.getFieldType());
                    switch (dynamicFormsFields){
                        // The label shows the working value if there is one, else the branch
                        // value, else the field's display name.
                        case FIELD_TYPE_location:
                            relativeLocation.setVisibility(View.VISIBLE);
                            btnLocation.setText(bean.getDisplayName(isDefaultLanguage));
                            if (isRequired != null && isRequired) {
                                linearLocation.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));}
                            // A working key with a null value keeps the display name and does not
                            // fall back to the branch value.
                            if(editClientInfoMap.containsKey(bean.getFieldName())){
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(bean.getFieldName());
                                if(editClientInfoBean!=null&&editClientInfoBean.getValue()!=null){
                                    btnLocation.setText((String) editClientInfoBean.getValue());
                                }}else if(clientInfoMap.containsKey(bean.getFieldName())) {
                                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(bean.getFieldName());
                                if(branchClientInfoBean!=null&&branchClientInfoBean.getValue()!=null){
                                    btnLocation.setText(branchClientInfoBean.getValue());}}
                            // Opens a map app on the saved coordinates. The working value takes
                            // priority over the branch value, and both are stored as "lat,lng"
                            // text. Example: "24.7,46.6" becomes the URI "geo:24.7,46.6". Any
                            // lookup error leaves geoUri empty, which shows the refresh hint
                            // instead.
                            btnLocation.setOnClickListener(v12 -> {
                                DynamicFormCustomerBean dynamicFormCustomerBean=(DynamicFormCustomerBean) linearBody.getTag();
                                String geoUri = "";
                                try{
                                    EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                    if(editClientInfoBean!=null&&editClientInfoBean.getValue()!=null&&!editClientInfoBean.getValue().equals("")){
                                        geoUri = (String) editClientInfoBean.getValue();
                                    }else{
                                        BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                        if(branchClientInfoBean!=null&&branchClientInfoBean.getValue()!=null){
                                            geoUri=branchClientInfoBean.getValue();
                                        }}
                                }catch (Exception ignored){}
                                if (!geoUri.equals("")) {
                                    try{
                                        geoUri = "geo:" + geoUri;
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                                        startActivity(intent);
                                    }catch (Exception ignored){
                                        Log.d("","");
                                    }
                                } else {
                                    Toast.makeText(activity, "kindly refresh to get your location", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Points btn at this row's label first, so finishFetchingLocation
                            // writes the new coordinates onto the right button.
                            btnRefreshLocation.setOnClickListener(v1 -> {
                                btn=btnLocation;
                                DynamicFormCustomerBean dynamicFormCustomerBean=(DynamicFormCustomerBean) linearBody.getTag();
                                checkPermissionLocation(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName());
                            });
                            break;
                        // The button label counts images: new working refs plus branch images,
                        // minus deleted ids. The subtraction is done only when the branch has at
                        // least as many images as were deleted. Example: 2 new refs, 3 branch
                        // images and 1 deleted id give 2+3-1 = 4, so the label shows the name
                        // followed by "(4)".
                        case FIELD_TYPE_image:
                            btnAddImages.setVisibility(View.VISIBLE);
                            btnAddImages.setText(bean.getDisplayName(isDefaultLanguage));
                            if (isRequired != null && isRequired) {
                                btnAddImages.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));}
                            int newImages =0;
                            int deletedImages =0;
                            if(editClientInfoMap.containsKey(bean.getFieldName())){
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(bean.getFieldName());
                                if(editClientInfoBean!=null){
                                    if(editClientInfoBean.getImageRef()!=null&&editClientInfoBean.getImageRef().size()>0){
                                        newImages=editClientInfoBean.getImageRef().size();}
                                    if(editClientInfoBean.getDeletedImageIds()!=null&&editClientInfoBean.getDeletedImageIds().size()>0){
                                        deletedImages=editClientInfoBean.getDeletedImageIds().size();}}}
                            if(clientInfoMap.containsKey(bean.getFieldName())){
                                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(bean.getFieldName());
                                if(branchClientInfoBean!=null){
                                    if(branchClientInfoBean.getImageEntityBeans()!=null&&branchClientInfoBean.getImageEntityBeans().size()>0){
                                        newImages=newImages+branchClientInfoBean.getImageEntityBeans().size();
                                        if(deletedImages>0&&branchClientInfoBean.getImageEntityBeans().size()>=deletedImages)
                                            newImages=newImages-deletedImages;}}}
                            if(newImages>0){
                                btnAddImages.setText(String.format("%s(%s)", bean.getDisplayName(isDefaultLanguage), "" + newImages));}
                            else{btnAddImages.setText(bean.getDisplayName(isDefaultLanguage));}
                            // Remembers this row in btn and selectedDynamicFormCustomerBean for
                            // update(), then opens ImagesActivity. It passes the baseline image
                            // keys, the working refs, the image map and the deleted ids, plus any
                            // branch images not yet deleted.
                            btnAddImages.setOnClickListener(v15 -> {
                                btn=btnAddImages;
                                selectedDynamicFormCustomerBean =(DynamicFormCustomerBean) linearBody.getTag();
                                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(selectedDynamicFormCustomerBean.getFieldName());
                                Intent intent = new Intent(activity, ImagesActivity.class);
                                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitClientInfoBean.getId());
                                intent.putExtra(ImagesExtraFields.imageName.getName(), "client-info");
                                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                                EditClientInfoBean o_editClientInfoBean = o_editClientInfoMap.get(selectedDynamicFormCustomerBean.getFieldName());
                                if(o_editClientInfoBean!=null){
                                    List<String> items = new ArrayList<>(o_editClientInfoBean.getImageMap().keySet());
                                    intent.putExtra(ImagesExtraFields.o_items.getName(), (ArrayList<String>) items);}
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(selectedDynamicFormCustomerBean.getFieldName());
                                if(editClientInfoBean!=null){
                                    intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) editClientInfoBean.getImageRef());
                                    intent.putExtra(ImagesExtraFields.imagesMap.getName(),(Serializable) editClientInfoBean.getImageMap());
                                    intent.putExtra(ImagesExtraFields.deletedImageIds.getName(),(Serializable) editClientInfoBean.getDeletedImageIds());}
                                if(branchClientInfoBean!=null&&branchClientInfoBean.getImageEntityBeans()!=null&&branchClientInfoBean.getImageEntityBeans().size()>0){
                                    List<String> imageIds = new ArrayList<>();
                                    Map<String,ImageObj> imageObjMap = new LinkedHashMap<>();
                                    for(BranchClientInfoImagesBean branchClientInfoImagesBean:branchClientInfoBean.getImageEntityBeans()){
                                        // A branch image is sent when there is no working entry,
                                        // when the deleted list is null or empty, or when its id
                                        // as text is not in that list. Example: deleted ["7"] with
                                        // branch ids 5 and 7 sends only 5.
                                        if (editClientInfoBean==null||(editClientInfoBean.getDeletedImageIds()==null||editClientInfoBean.getDeletedImageIds().size()==0)||
                                                (editClientInfoBean.getDeletedImageIds()!=null&&editClientInfoBean.getDeletedImageIds().size()>0&&!editClientInfoBean.getDeletedImageIds().contains(""+branchClientInfoImagesBean.getImageId()))){
                                            imageIds.add(String.format("%s", branchClientInfoImagesBean.getImageId()));
                                            ImageObj imageObj = new ImageObj();
                                            // The image id goes through intValue before widening
                                            // to long for ImageObj.
                                            imageObj.setId((long) branchClientInfoImagesBean.getImageId().intValue());
                                            imageObj.setURL(branchClientInfoImagesBean.getUrl());
                                            imageObjMap.put(""+branchClientInfoImagesBean.getImageId(), imageObj);
                                        }}
                                    intent.putExtra("imageIds", (Serializable) imageIds);
                                    intent.putExtra("imageURL", (Serializable) imageObjMap);}
                                activity.startActivity(intent);
                            });
                            break;
                        // The four text-like types share one EditText and differ only in the input
                        // type passed to setView.
                        case FIELD_TYPE_string:
                            setView(bean,isRequired,txt,InputType.TYPE_CLASS_TEXT);
                            break;
                        case FIELD_TYPE_number:
                            setView(bean,isRequired,txt, InputType.TYPE_CLASS_NUMBER);
                            break;
                        case FIELD_TYPE_phone:
                            setView(bean,isRequired,txt,InputType.TYPE_CLASS_PHONE);
                            break;
                        case FIELD_TYPE_email:
                            setView(bean,isRequired,txt,InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            break;
                        // The box starts checked when the field default is "1". A non-empty
                        // working value overrides this and must equal "true" exactly, which is
                        // what the click listener below writes. Otherwise a non-empty branch value
                        // checks it when it is "true" in any case or "1".
                        case FIELD_TYPE_boolean:
                            chkB.setId(bean.getId());
                            chkB.setText(bean.getDisplayName(isDefaultLanguage));
                            chkB.setVisibility(View.VISIBLE);
                            if (isRequired != null && isRequired) {
                                chkB.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));}
                            boolean isChecked = false;
                            if(bean.getDefaultValue()!=null&&!bean.getDefaultValue().equals("")&&bean.getDefaultValue().equals("1")){
                                isChecked=true;}
                            if(editClientInfoMap.containsKey(bean.getFieldName())){
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(bean.getFieldName());
                                if(editClientInfoBean!=null&&editClientInfoBean.getValue()!=null&&!editClientInfoBean.getValue().equals("")){
                                    isChecked = "true".equals(editClientInfoBean.getValue());}
                            }else if(clientInfoMap.containsKey(bean.getFieldName())) {
                                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(bean.getFieldName());
                                if(branchClientInfoBean!=null&&branchClientInfoBean.getValue()!=null&&!branchClientInfoBean.getValue().equals("")){
                                    isChecked = "true".equalsIgnoreCase(branchClientInfoBean.getValue())||"1".equals(branchClientInfoBean.getValue());}}
                            chkB.setChecked(isChecked);
                            break;
                        // A spinner row is wired only when its data source has items; otherwise
                        // the row is still added but shows no input.
                        case FIELD_TYPE_spinner:
                            if(bean.getDataSource()!=null&&bean.getDataSource().size()>0){
                                DynamicFormSpinnerDialog dynamicFormSpinnerDialog = new DynamicFormSpinnerDialog();
                                // Only fields with children are published as subjects, because
                                // only they need to notify dependants.
                                if(bean.getChildNames()!=null&&bean.getChildNames().size()>0){
                                    subjectMap.put(bean.getFieldName(),dynamicFormSpinnerDialog);
                                }
                                // A child registers both its dialog and its text view with the
                                // parent, so a selection in the parent reaches both. If the parent
                                // has not been built yet, nothing is registered.
                                if(bean.getParentFieldName()!=null){
                                    ISubject parentSubject= subjectMap.get(bean.getParentFieldName());
                                    if(parentSubject!=null){
                                        parentSubject.registerObserver(dynamicFormSpinnerDialog,new ArrayList<DynamicFormsFields>());
                                        parentSubject.registerObserver(sp_data,new ArrayList<DynamicFormsFields>());
                                    }
                                }
                                // Sorts the list in place by the name for the current language, so
                                // the popup and the name lookup use the same order.
                                Collections.sort(bean.getDataSource(),new NameComparator(isDefaultLanguage));
                                sp_data.setVisibility(View.VISIBLE);
                                sp_data.setText(bean.getDisplayName(isDefaultLanguage));
                                if (isRequired != null && isRequired) {
                                    sp_data.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));}
                                dynamicFormSpinnerDialog.initiateProductPopUp(activity, bean.getDataSource(),bean.getDisplayName(isDefaultLanguage));
                                // When the parent already has a working value, the child dialog is
                                // filtered to that parent id at build time; the cast expects that
                                // value to be an Integer. Only the working map is checked here,
                                // not the branch value.
                                if(bean.getParentFieldName()!=null){
                                    EditClientInfoBean parentEditClientInfoBean = editClientInfoMap.get(bean.getParentFieldName());
                                    if(parentEditClientInfoBean!=null&&parentEditClientInfoBean.getValue()!=null){
                                        dynamicFormSpinnerDialog.setParentDataId((Integer)parentEditClientInfoBean.getValue());
                                        dynamicFormSpinnerDialog.getAdapter().filter((Integer)parentEditClientInfoBean.getValue());
                                    }}
                                // Working value first, else the branch value's id, which is read
                                // from getValueId rather than from the text value.
                                Integer savedId = null;
                                if(editClientInfoMap.containsKey(bean.getFieldName())){
                                    EditClientInfoBean editClientInfoBean = editClientInfoMap.get(bean.getFieldName());
                                    if(editClientInfoBean!=null&&editClientInfoBean.getValue()!=null){
                                        savedId = (Integer) editClientInfoBean.getValue();
                                    }
                                }else if(clientInfoMap.containsKey(bean.getFieldName())) {
                                    BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(bean.getFieldName());
                                    if(branchClientInfoBean!=null&&branchClientInfoBean.getValue()!=null){
                                        savedId = branchClientInfoBean.getValueId();
                                    }}
                                // getNameById returns "" when the saved id is not in the list. In
                                // that case the spinner shows empty text instead of its label.
                                if(savedId!=null) {
                                    sp_data.setText(getNameById(bean.getDataSource(), savedId));
                                    sp_data.setTextColor(getResources().getColor(R.color.black));
                                }
                                // When the text view's listener fires, a required field keeps its
                                // key with a null value and an optional one loses its key, and the
                                // label resets to the field name in the accent colour. A required
                                // spinner left this way fails validation in saveData.
                                sp_data.setViewListener(() -> {
                                    DynamicFormCustomerBean dynamicFormCustomerBeanTemp = (DynamicFormCustomerBean) linearBody.getTag();
                                    if (dynamicFormCustomerBeanTemp.getIsRequired()!=null&&dynamicFormCustomerBeanTemp.getIsRequired()) {
                                        editClientInfoMap.put(dynamicFormCustomerBeanTemp.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBeanTemp.getId(), dynamicFormCustomerBeanTemp.getFieldName(), null));
                                    } else {
                                        editClientInfoMap.remove(dynamicFormCustomerBeanTemp.getFieldName());}
                                    sp_data.setText(dynamicFormCustomerBeanTemp.getDisplayName(isDefaultLanguage));
                                    sp_data.setTextColor(getResources().getColor(R.color.colorAccent));
                                });
                                // A top-level spinner opens straight away. A child opens only
                                // after its parent has a working value; otherwise a toast names
                                // the parent's label. The keyboard is hidden either way.
                                sp_data.setOnClickListener(v14 -> {
                                    DynamicFormCustomerBean bean1 = (DynamicFormCustomerBean) linearBody.getTag();
                                    if (bean1.getParentFieldName()==null) {
                                        dynamicFormSpinnerDialog.showSendToPopUp(sp_data);
                                    } else {
                                        EditClientInfoBean parentEditClientInfoBeanTemp = editClientInfoMap.get(bean1.getParentFieldName());
                                        if (parentEditClientInfoBeanTemp != null && parentEditClientInfoBeanTemp.getValue()!=null) {
                                            dynamicFormSpinnerDialog.showSendToPopUp(sp_data);
                                        } else {
                                            DynamicFormSpinnerDialog parentDynamicFormSpinnerDialog = (DynamicFormSpinnerDialog) subjectMap.get(bean1.getParentFieldName());
                                            if(parentDynamicFormSpinnerDialog!=null) {
                                                Toast.makeText(activity, "Kindly select " + parentDynamicFormSpinnerDialog.getLabel() + " first", Toast.LENGTH_SHORT).show();
                                            }}}
                                    AppHelper.hideKeyboard(activity, sp_data);
                                });
                                // Closes the popup and clears its search text, stores the chosen
                                // id, shows the chosen name, then notifies registered children
                                // with the new id.
                                dynamicFormSpinnerDialog.getAdapter().setOnItemClickListener(obj -> {
                                    dynamicFormSpinnerDialog.getSt_pw().dismiss();
                                    dynamicFormSpinnerDialog.getTxtSearch().setText("");
                                    AppHelper.hideKeyboard(activity,sp_data);
                                    DynamicFormCustomerBean dynamicFormCustomerBean1=(DynamicFormCustomerBean) linearBody.getTag();
                                    editClientInfoMap.put(dynamicFormCustomerBean1.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean1.getId(), dynamicFormCustomerBean1.getFieldName(), obj.getId()));
                                    sp_data.setText(obj.getName());
                                    sp_data.setTextColor(getResources().getColor(R.color.black));
                                    dynamicFormSpinnerDialog.notifyObservers(obj.getId());
                                });}
                            break;
                    }
                    // Attached to every row, but only text-type rows show txt. setView fills txt
                    // before this watcher is added, so the initial text does not create a working
                    // entry.
                    txt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void afterTextChanged(Editable s) {
                            DynamicFormCustomerBean dynamicFormCustomerBean=(DynamicFormCustomerBean) linearBody.getTag();
                            String value = s.toString().trim();
                            // A non-empty value is stored trimmed. An empty value keeps a required
                            // field's key with "", which fails validation, and drops an optional
                            // field's key, which reverts it to its branch value.
                            if (!value.equals("") || (dynamicFormCustomerBean.getIsRequired() != null && dynamicFormCustomerBean.getIsRequired())) {
                                editClientInfoMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), value));
                            } else {
                                editClientInfoMap.remove(dynamicFormCustomerBean.getFieldName());
                            }}});
                    // Each click writes "true" or "false" and never removes the key, so unchecking
                    // a box stores an explicit "false" rather than falling back to the branch
                    // value.
                    chkB.setOnClickListener(v17 -> {
                        DynamicFormCustomerBean dynamicFormCustomerBean=(DynamicFormCustomerBean) linearBody.getTag();
                        if (chkB.isChecked()) {
                            editClientInfoMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), "true"));
                        } else {
                            editClientInfoMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), "false"));
                        }
                    });
                    linearFields.addView(linearBody);}}}}

    /**
     * Linear search for the first item whose non-null id equals the saved id, returning its name.
     */
    private String getNameById(ArrayList<DataSourceBean> list, Integer savedValueId) {
        if(savedValueId!=null){
            for (int i=0;i<list.size();i++) {
                if(list.get(i).getId()!=null&&list.get(i).getId().equals(savedValueId)){
                    return list.get(i).getName();
                }}}
        return "";}
    /**
     * Configures the shared EditText for a text-like field and fills it by precedence: working
     * value, then branch value, then the field default. Example: with no working key, branch value
     * "12" and default "0", it shows "12". A working key with a null value leaves the box empty.
     */
    private void setView(DynamicFormCustomerBean bean,Boolean isRequired,EditText txt,int inputType){
        txt.setInputType(inputType);
        txt.setHint(bean.getDisplayName(isDefaultLanguage));
        txt.setVisibility(View.VISIBLE);
        txt.setId(bean.getId());
        txt.setTag(bean);
        if (isRequired != null && isRequired) {
            txt.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        }
        if (editClientInfoMap.containsKey(bean.getFieldName())) {
            EditClientInfoBean editClientInfoBean = editClientInfoMap.get(bean.getFieldName());
            if (editClientInfoBean != null && editClientInfoBean.getValue() != null){
            txt.setText((String) editClientInfoBean.getValue());
        }
        } else if (clientInfoMap.containsKey(bean.getFieldName())) {
            BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(bean.getFieldName());
            if (branchClientInfoBean != null && branchClientInfoBean.getValue() != null) {
                txt.setText(branchClientInfoBean.getValue());
            }
        } else if (bean.getDefaultValue() != null) {
            txt.setText(bean.getDefaultValue());
        }
    }
    /**
     * Image result callback from ImagesISubject. It acts only after an image row was pressed,
     * which set selectedDynamicFormCustomerBean. If the subject has new items or deleted ids, the
     * working entry is created or updated with its refs, image map and deleted ids. If it has
     * neither, an existing working entry is removed. The button is then relabelled with the same
     * count rule as initForm, and the selection is cleared.
     */
    @Override
    public void update(Object o) {
        if(o instanceof ImagesISubject){
            ImagesISubject imagesISubject=(ImagesISubject) o;
            if(selectedDynamicFormCustomerBean !=null){
                int  newImages =0;
                int  deletedImages =0;
                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(selectedDynamicFormCustomerBean.getFieldName());
                if ((editClientInfoBean != null)||(imagesISubject.getItems()!=null&&imagesISubject.getItems().size()>0)||
                        (imagesISubject.getDeletedImageIds()!=null&&imagesISubject.getDeletedImageIds().size()>0)){
                    if((imagesISubject.getItems()!=null&&imagesISubject.getItems().size()>0)||
                            (imagesISubject.getDeletedImageIds()!=null&&imagesISubject.getDeletedImageIds().size()>0)){
                        // A new entry gets a null value because an image field carries its data in
                        // the image lists, not in value.
                        if (editClientInfoBean == null)
                            editClientInfoBean = new EditClientInfoBean(selectedDynamicFormCustomerBean.getId(), selectedDynamicFormCustomerBean.getFieldName(), null);
                        editClientInfoBean.setImageRef(imagesISubject.getItems());
                        editClientInfoBean.setImageMap(imagesISubject.getImageMap());
                        editClientInfoBean.setDeletedImageIds(imagesISubject.getDeletedImageIds());
                        editClientInfoMap.put(selectedDynamicFormCustomerBean.getFieldName(), editClientInfoBean);
                        newImages=editClientInfoBean.getImageRef().size();
                        if(editClientInfoBean.getDeletedImageIds()!=null&&editClientInfoBean.getDeletedImageIds().size()>0){
                            deletedImages=editClientInfoBean.getDeletedImageIds().size();}
                    }else {
                        editClientInfoMap.remove(selectedDynamicFormCustomerBean.getFieldName());
                    }}
                // Branch images are added to the count even when the working entry was removed,
                // matching the label built in initForm.
                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(selectedDynamicFormCustomerBean.getFieldName());
                if(branchClientInfoBean!=null&&branchClientInfoBean.getImageEntityBeans()!=null&&branchClientInfoBean.getImageEntityBeans().size()>0){
                    newImages=newImages+branchClientInfoBean.getImageEntityBeans().size();
                    if(deletedImages>0&&branchClientInfoBean.getImageEntityBeans().size()>=deletedImages)
                        newImages=newImages-deletedImages;}
                if(newImages>0){
                    btn.setText(String.format("%s(%s)", selectedDynamicFormCustomerBean.getDisplayName(isDefaultLanguage), "" + newImages));
                }else{
                    btn.setText(selectedDynamicFormCustomerBean.getDisplayName(isDefaultLanguage));}
                // Clearing the selection makes later notifications from the shared subject leave
                // this screen alone until another image button is pressed.
                selectedDynamicFormCustomerBean =null;}}}

    /**
     * The system back press goes through the same unsaved-changes check as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        back();
    }
    /**
     * Consumes the back key by returning true so the default handling does not close the screen
     * before the prompt.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void back(){
        confirmationSavingData();
    }
    /**
     * If compareBean finds a difference, a dialog asks whether to save. One button runs the image
     * clean-up and closes without saving; the other calls saveData. With no difference, the screen
     * closes at once.
     */
    private void confirmationSavingData(){
        boolean flag = compareBean();
        if(flag){
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.ClientInfoNotSaved)+"\n"+activity.getResources().getString(R.string.so_wantSave), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                @Override
                public void onLeftButtonClicked(Dialog dialog) {

                }

                @Override
                public void onCenterButtonClicked(Dialog dialog) {

                }

                @Override
                public void onRightCenterButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    ///delete new added images
                    for (DynamicFormCustomerBean dynamicFormCustomerBean : clientDynamicForm) {
                        if(dynamicFormCustomerBean.getEditable()!=null&&dynamicFormCustomerBean.getEditable()){
                            if(DynamicFormsFields.getByName(dynamicFormCustomerBean.getFieldType()).equals(DynamicFormsFields.FIELD_TYPE_image)){
                                EditClientInfoBean o_editClientInfoBean = o_editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                Map<String, ImageObj> o_imageObjMap = null;
                                if(o_editClientInfoBean!=null){
                                    o_imageObjMap=o_editClientInfoBean.getImageMap();
                                }
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                Map<String, ImageObj> imageObjMap = null;
                                if(editClientInfoBean!=null){
                                    imageObjMap=editClientInfoBean.getImageMap();
                                }
                                // The baseline map goes first here, the reverse of the order used
                                // in saveData.
                                FilesHelper.delete_files(o_imageObjMap,imageObjMap);
                            }}}
                    finish();
                }
                @Override
                public void onRightButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    // saveData closes the screen only on success; after a failed check or a "no
                    // changes" popup the user stays here.
                    saveData();
                }
                @Override
                public void onLeftCenterButtonClicked(Dialog dialog) {

                }
            }, true);}else {
            finish();
        }
    }
    /**
     * Wraps each map in ClientInfoHelperBean and compares their JSON strings from the shared
     * ObjectMapper, returning true when they differ. A serialization error sets both strings to
     * "", so it reports no change. Because it compares strings, a difference in key order or in
     * serialized form also counts as a change.
     */
    private boolean compareBean(){
        ObjectMapper objectMapper = AppHelper.getObjectMapper();
        String old = "";
        String changed = "";
        try {
            ClientInfoHelperBean oldClientInfoHelperBean = new ClientInfoHelperBean(o_editClientInfoMap);
            old = objectMapper.writeValueAsString(oldClientInfoHelperBean);
            ClientInfoHelperBean newClientInfoHelperBean = new ClientInfoHelperBean(editClientInfoMap);
            changed = objectMapper.writeValueAsString(newClientInfoHelperBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            old = "";
            changed = "";
        }
        //if not same
        if(!old.equals(changed)){
            return true;
        }else{
            return false;
        }}

    /**
     * Shows the reset item from the shared menu. The listener returns false, so the menu item
     * click is not treated as consumed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem item = menu.findItem(R.id.action_reset);
        item.setVisible(true);
        item.setOnMenuItemClickListener(menuItem -> {
            confirmationResetItem();
            return false;
        });
        return true;
    }
    /**
     * After confirmation, it deletes the session's image files, swaps in an empty working map,
     * clears the visit's additional-info answers and current answer map, persists the visit and
     * closes. The other button only dismisses the dialog. The baseline map is left as it was.
     */
    private void confirmationResetItem(){
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ResetClientInfoAndAdditionalInfo), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                deleteImages();
                editClientInfoMap=new LinkedHashMap<>();
                storeVisitClientInfoBean.setEditClientInfoMap(editClientInfoMap);
                storeVisitClientInfoBean.setEditAdditionalInfoNewClient(null);
                storeVisitClientInfoBean.setCurrentAnswerBeanHashMap(null);
                UpdateData.updateClientInfoVisitBean(storeVisitClientInfoBean);
                finish();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        }, false);
    }
    /**
     * Runs the file clean-up for every baseline and working image map, then for the image maps of
     * each additional-info survey answer when any exist.
     */
    private void deleteImages(){
        for (Map.Entry<String,EditClientInfoBean> entry:o_editClientInfoMap.entrySet()){
            FilesHelper.delete_files(entry.getValue().getImageMap());
        }
        for(Map.Entry<String,EditClientInfoBean> entry:editClientInfoMap.entrySet()){
            FilesHelper.delete_files(entry.getValue().getImageMap());}
        if(storeVisitClientInfoBean.getEditAdditionalInfoNewClient()!=null&&storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap()!=null&&
                storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap().size()>0){
            for(Map.Entry<Integer, SurveyAnswerBean> entry:storeVisitClientInfoBean.getEditAdditionalInfoNewClient().getSurveyAnswerBeanHashMap().entrySet()){
                FilesHelper.delete_files(entry.getValue().getImageMap());
            }}}
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters from the shared images subject and empties every parent spinner subject, so no
     * notification reaches this screen's rows after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (imagesISubject != null) imagesISubject.removeObserver(this,new ArrayList<DynamicFormsFields>());
        if(subjectMap!=null&&subjectMap.size()>0){
            for (Map.Entry<String, ISubject> entry : subjectMap.entrySet()) {
                entry.getValue().removeAllObservers();
            }}
        super.onDestroy();
    }

    /**
     * These observer and request callbacks need no work on this screen and are left empty.
     */
    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode,int position) {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    /**
     * Registers the GPS receiver under the latitude/longitude listener action used by the location
     * flow.
     */
    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    /**
     * Stores the fix only when it was not cancelled and succeeded. The value is the text "lat,lng"
     * under the given field name; example: 24.5 and 46.7 give "24.5,46.7". Accuracy, the mock flag
     * and the last-known flag are not checked. The label of the last pressed location button shows
     * the same text.
     */
    @Override
    public void finishFetchingLocation(boolean isCancelled, boolean locationSucceeded, double latitude, double longitude, double locationAccuracy, boolean isMockLocation, Integer fieldId, String fieldName, boolean isLastKnown) {
        if (!isCancelled && locationSucceeded) {
            editClientInfoMap.put(fieldName, new EditClientInfoBean(fieldId, fieldName, latitude+","+longitude));
            if(btn!=null){
                btn.setText(String.format("%s,%s", latitude, longitude));
            }}}
}
