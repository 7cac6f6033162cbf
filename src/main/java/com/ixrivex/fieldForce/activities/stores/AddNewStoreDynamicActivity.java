/*
 * Builds a new-store form from a downloaded list of field definitions, collects what the user
 * enters, and starts a visit for the new store through the inherited visit-start flow. onCreate
 * reads the launch extras, then getData either uses the form cached in DataModel or starts
 * GetDynamicCustomerFormService and rebuilds when that service's local broadcast reports success.
 * initForm inflates one row per field, and each row's listeners write into customerBeanMap keyed
 * by field name; fields flagged to retain their value are also copied into retainValues. Spinner
 * rows are linked parent to child through subjectMap, so choosing a parent filters its children.
 * saveData checks required fields and the branch name, then calls setUpVisit, and the overridden
 * hooks createNewStore, createVisitModules, saveVisitModules and openVisit build the Store, attach
 * the optional additional-info survey, save both and pick the next screen.
 */
package com.ixrivex.fieldForce.activities.stores;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.visits.StartVisitProcessActivity;
import com.ixrivex.fieldForce.adapters.spinner.searchableDynamicFormSpinner.DynamicFormSpinnerDialog;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.DynamicFormNames;
import com.ixrivex.fieldForce.enums.DynamicFormsFieldNames;
import com.ixrivex.fieldForce.enums.DynamicFormsFields;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveySectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.services.GetDynamicCustomerFormService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.ButtonsDialog;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomTextView;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds the dynamic new-store form on top of the visit-start flow, and implements IObserver so that
 * image selections come back through update.
 */
public class AddNewStoreDynamicActivity extends StartVisitProcessActivity implements IObserver {

    /**
     * Container for the generated rows; initForm clears it and refills it from
     * dynamicFormCustomerList on every rebuild.
     */
    private LinearLayout linearFields;
    /**
     * btn holds the row button tapped most recently, either a location button or an image button.
     * finishFetchingLocation and update write their result label onto it, so the label always
     * lands on whichever of those buttons was tapped last.
     */
    private Button btnCancel, btnSubmit, btn;
    /**
     * Kept so that cancelling the progress dialog can hand the running service intent to
     * AppHelper.ConfLStopGettingData.
     */
    private Intent intent_dynamicFormService;

    /**
     * saveData runs find with this pattern on the branch name, so a single character from the
     * class anywhere in the name is enough to reject it. For example, "Shop/North" is rejected
     * because of the slash.
     */
    public static Pattern regex = Pattern.compile("[~/|\\\\^\"<>*:?≤«⟨‹›⟩»≥]");

    private Toolbar toolbar;
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * Field definitions in the order their rows are drawn. A null list means the form has not been
     * downloaded yet, and getData then fetches it online.
     */
    private List<DynamicFormCustomerBean> dynamicFormCustomerList;
    /**
     * Maps field name to the value currently entered. An optional field that is left empty has no
     * entry. A required field can hold an entry whose value is null or "", which saveData treats
     * as missing. createNewStore packages this map into the new store.
     */
    private Map<String, EditClientInfoBean> customerBeanMap;
    /**
     * Values of fields flagged retainValue. getData restores them from DataModel, and
     * saveVisitModules writes them back, so the next new-store form starts prefilled with them.
     */
    private HashMap<String, EditClientInfoBean> retainValues;
    /**
     * Maps a parent spinner's field name to its popup dialog. Child spinners look up their parent
     * here to register as observers, and onDestroy uses it to detach every observer.
     */
    private Map<String, ISubject> subjectMap;

    /**
     * branch_latLng has the form "lat,lng" and comes from the extras or from a location refresh.
     * branch_name is read from the form in saveData.
     */
    private String branch_latLng, branch_name;
    private Integer branch_distributorId;
    /**
     * branch_accuracy and branch_mockLocation come from the extras. Bundle.getDouble returns 0.0
     * and getBoolean returns false when the key is absent, so they hold those values rather than
     * null whenever extras exist.
     */
    private Double branch_accuracy;
    private Boolean branch_mockLocation;
    /**
     * The image row whose ImagesActivity was opened last. update reads it to know where to store
     * the returned images and then resets it to null.
     */
    private DynamicFormCustomerBean selectedDynamicFormCustomerBean;
    /**
     * finishAdditionalInfo and enableSkipLogic are reset in createVisitModules, lowered by
     * setupBranchSurvey, and read again in saveVisitModules. That shared state requires
     * createVisitModules to run before saveVisitModules.
     */
    private boolean continueAsOffsiteVisit = false, enableSkipLogic = true, finishAdditionalInfo = true, isDefaultLanguage;

    /**
     * The additional-info survey built by setupBranchSurvey. saveVisitModules saves it together
     * with the store, so it must be built before saving.
     */
    private SurveyVisitBean surveyVisitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** hold the referenced activity object */
        activity = this;
        // Read once here; every getDisplayName call and the NameComparator sort use it to choose
        // the label language.
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        StartVisitHelper.cancelCurrentVisitBeans(activity);

        // Registered before getData, so a fetch started inside getData cannot report back before
        // anything is listening. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveAddNewClientDynamicForm, new IntentFilter("DYNAMIC_ADD_NEW_CLIENT_FORM"));

        // Must come before initUI, because initUI looks up the toolbar, container and buttons in
        // this layout.
        setContentView(R.layout.activity_add_new_store_dynamic);

        initUI();

        // Runs before getData because initForm prefills the branch location row from
        // branch_latLng.
        getExtras();

        getData();

    }

    /**
     * Initialize the objects
     */
    @Override
    public void initUI() {
        // The superclass sets up its own views first; this override then adds the toolbar title
        // and the form buttons.
        super.initUI();

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        final TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.AddNewStore));

        linearFields = findViewById(R.id.linearFields);

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow takes the same route as the back key, so leaving always asks for
        // confirmation first.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    /***
     * retrieve data passed to the activity
     */
    private void getExtras() {
        try {
            // Without extras every branch_* field stays null, and the branch location row starts
            // empty until the user refreshes it.
            if (getIntent().getExtras() != null) {
                branch_latLng = getIntent().getExtras().getString("branch_latLng");
                branch_accuracy = getIntent().getExtras().getDouble("branch_accuracy");
                branch_mockLocation = getIntent().getExtras().getBoolean("branch_mockLocation");
            }
        } catch (Exception e) {
            Log.d("Exception", "AddNewStoreDynamicActivity getExtras () Exception : " + e.getMessage());
            // A failure while reading the extras closes the screen instead of showing the form
            // with partial branch data.
            finish();
        }
    }

    /***
     * get data from the objects manager
     */
    private void getData() {
        // Each call replaces all three maps. Anything typed before a refresh is dropped from
        // customerBeanMap, and only the retained values saved in DataModel are restored.
        subjectMap = new HashMap<>();
        retainValues = new LinkedHashMap<>();
        customerBeanMap = new LinkedHashMap<>();
        dynamicFormCustomerList = DataModel.getInstance().getDynamicFormCustomerList();
        if (dynamicFormCustomerList != null) {
            if (DataModel.getInstance().getRetainValues() != null)
                retainValues.putAll(DataModel.getInstance().getRetainValues());
            // initForm runs before initUX, because the submit and cancel listeners work on maps
            // that initForm has just filled with restored and default values.
            initForm();
            initUX();
        } else {
            // The online path draws nothing yet. On success the broadcast receiver calls getData
            // again, which then takes the first branch if DataModel holds the list.
            getOnlineData();
        }

    }

    /***
     * Dynamic creation of form
     */
    private void initForm() {

        // Clearing first keeps a rebuild after an online refresh from stacking a second set of
        // rows under the old ones.
        linearFields.removeAllViews();

        if (dynamicFormCustomerList != null && dynamicFormCustomerList.size() > 0) {

            for (final DynamicFormCustomerBean dynamicFormCustomerBean : dynamicFormCustomerList) {
                final View view = LayoutInflater.from(activity).inflate(R.layout.activity_add_new_store_dynamic_item, null);
                final LinearLayout linearBody = view.findViewById(R.id.linearBody);
                // Every listener below reads the field definition back from this tag instead of
                // capturing the loop variable directly.
                linearBody.setTag(dynamicFormCustomerBean);

                final Boolean isRequired = dynamicFormCustomerBean.getIsRequired();
                final RelativeLayout relativeLocation = view.findViewById(R.id.relativeLocation);
                final LinearLayout linearLocation = view.findViewById(R.id.linearLocation);
                final TextView txtRequired = view.findViewById(R.id.txtRequired);
                // Every row inflates all the widget kinds and hides them here; the switch then
                // shows only the one its field type needs.
                txtRequired.setVisibility(View.GONE);

                final Button btnLocation = view.findViewById(R.id.btnLocation);
                btnLocation.setTypeface(AppHelper.getTypefaceMedium(activity));

                final Button btnRefreshLocation = view.findViewById(R.id.btnRefreshLocation);

                final EditText txt = view.findViewById(R.id.txt);
                txt.setTypeface(AppHelper.getTypefaceMedium(activity));

                final CheckBox chkB = view.findViewById(R.id.chkB);
                chkB.setTypeface(AppHelper.getTypefaceMedium(activity));

                final CustomTextView spText = view.findViewById(R.id.sp_data);
                spText.setTypeface(AppHelper.getTypefaceMedium(activity));

                final Spinner spinner = view.findViewById(R.id.spinner);
                final Button btnAddImages = view.findViewById(R.id.btnAddImages);

                btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

                relativeLocation.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                chkB.setVisibility(View.GONE);
                spText.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
                btnAddImages.setVisibility(View.GONE);
                int dataSize;
                EditClientInfoBean editClientInfoBean;
                // The widget is chosen from the definition's fieldType string. Types the enum maps
                // to none of the cases leave the row with all its widgets hidden.
                DynamicFormsFields dynamicFormsField = DynamicFormsFields.getByName(dynamicFormCustomerBean.getFieldType());
                switch (dynamicFormsField) {
                    case FIELD_TYPE_location:
                        relativeLocation.setVisibility(View.VISIBLE);

                        btnLocation.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));

                        if (isRequired != null && isRequired) {
                            linearLocation.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                        }

                        /***
                         * set data from entered values or the passed branch location
                         */
                        if (customerBeanMap.containsKey(dynamicFormCustomerBean.getFieldName())) {
                            editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
                            if (editClientInfoBean != null && editClientInfoBean.getValue() != null) {
                                btnLocation.setText((String) editClientInfoBean.getValue());
                            }
                        } else {
                            // Only the branch latitude/longitude field is prefilled from the
                            // launch extras. Any other location field stays empty until its
                            // refresh button is used.
                            if (branch_latLng != null && dynamicFormCustomerBean.getFieldName().equals(DynamicFormsFieldNames.FIELD_BRANCH_LAT_LNG.getName())) {
                                customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), branch_latLng));
                                btnLocation.setText(branch_latLng);
                            }
                        }

                        // Opens the stored coordinates in a map app. For example, the value
                        // "33.9,35.5" becomes the URI "geo:33.9,35.5". With no stored value the
                        // user is asked to refresh instead.
                        btnLocation.setOnClickListener(v -> {
                            final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();
                            if (customerBeanMap.get(tag.getFieldName()) != null) {
                                final EditClientInfoBean editClientInfoBean1 = customerBeanMap.get(tag.getFieldName());
                                if (editClientInfoBean1 != null && editClientInfoBean1.getValue() != null && !editClientInfoBean1.getValue().equals("")) {
                                    try {
                                        String map = "geo:" + editClientInfoBean1.getValue();
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map)));
                                    } catch (Exception e) {
                                        // When no installed app handles the geo URI, startActivity
                                        // throws, and the tap then does nothing.
                                        Log.d("", "");
                                    }
                                } else {
                                    Toast.makeText(activity, "kindly refresh to get your location", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "kindly refresh to get your location", Toast.LENGTH_SHORT).show();
                            }
                        });

                        btnRefreshLocation.setOnClickListener(v -> {
                            // Records which button should show the result. checkPermissionLocation
                            // receives this row's id and field name, and finishFetchingLocation
                            // gets them back to store the coordinates.
                            AddNewStoreDynamicActivity.this.btn = btnLocation;
                            final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();
                            checkPermissionLocation(tag.getId(), tag.getFieldName());
                        });

                        break;
                    case FIELD_TYPE_image:
                        btnAddImages.setVisibility(View.VISIBLE);

                        btnAddImages.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));

                        if (isRequired != null && isRequired) {
                            btnAddImages.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                        }

                        /***
                         * show the number of already selected images
                         */
                        dataSize = 0;
                        // The button label shows how many images are already attached, taken from
                        // the stored image references of this field.
                        if (customerBeanMap.containsKey(dynamicFormCustomerBean.getFieldName())) {
                            editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
                            if (editClientInfoBean != null && editClientInfoBean.getImageRef() != null && editClientInfoBean.getImageRef().size() > 0) {
                                dataSize = editClientInfoBean.getImageRef().size();
                            }
                        }

                        if (dataSize > 0) {
                            // For example, a field named "Front" with 3 images is labelled
                            // "Front(3)".
                            btnAddImages.setText(String.format("%s(%s)", dynamicFormCustomerBean.getDisplayName(isDefaultLanguage), "" + dataSize));
                        } else {
                            btnAddImages.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));
                        }

                        btnAddImages.setOnClickListener(v -> {
                            // Both btn and selectedDynamicFormCustomerBean are set before leaving,
                            // because update uses them to attach the returned images to this row.
                            AddNewStoreDynamicActivity.this.btn = btnAddImages;
                            selectedDynamicFormCustomerBean = (DynamicFormCustomerBean) linearBody.getTag();
                            // redirect to image activity
                            final Intent imageIntent = new Intent(AddNewStoreDynamicActivity.this, ImagesActivity.class);
                            // The current time in milliseconds serves as the visit id for
                            // ImagesActivity, since the new store has no visit yet.
                            imageIntent.putExtra(ImagesExtraFields.visitId.getName(), DateTimeHelper.getCurrentDateInMillis());
                            imageIntent.putExtra(ImagesExtraFields.imageName.getName(), "new-client");
                            final EditClientInfoBean editClientInfoBean1 = customerBeanMap.get(selectedDynamicFormCustomerBean.getFieldName());
                            // Images chosen earlier for this field are passed in, so the image
                            // screen opens with the current selection.
                            if (editClientInfoBean1 != null) {
                                imageIntent.putExtra(ImagesExtraFields.items.getName(), (Serializable) editClientInfoBean1.getImageRef());
                                imageIntent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) editClientInfoBean1.getImageMap());
                            }
                            startActivity(imageIntent);

                        });
                        break;
                    case FIELD_TYPE_string:
                        // All the text-like types share one EditText and differ only in input
                        // type; setView restores the value for each of them.
                        setView(dynamicFormCustomerBean, isRequired, txt, InputType.TYPE_CLASS_TEXT);
                        break;
                    case FIELD_TYPE_number:
                        setView(dynamicFormCustomerBean, isRequired, txt, InputType.TYPE_CLASS_NUMBER);
                        break;
                    case FIELD_TYPE_phone:
                        setView(dynamicFormCustomerBean, isRequired, txt, InputType.TYPE_CLASS_PHONE);
                        break;
                    case FIELD_TYPE_email:
                        setView(dynamicFormCustomerBean, isRequired, txt, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case FIELD_TYPE_boolean:
                        // Gives the checkbox the field's id as its view id, in the same way
                        // setView does for text fields.
                        chkB.setId(dynamicFormCustomerBean.getId());

                        chkB.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));
                        chkB.setVisibility(View.VISIBLE);

                        if (isRequired != null && isRequired) {
                            chkB.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
                        }

                        /***
                         * set data from retain values
                         */
                        boolean isChecked = false;
                        if (customerBeanMap.containsKey(dynamicFormCustomerBean.getFieldName())) {
                            editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
                            if (editClientInfoBean != null && editClientInfoBean.getValue() != null && !editClientInfoBean.getValue().equals("")) {
                                // A value counts as checked when it is the string "1" or Boolean
                                // true. The checkbox listener stores Booleans, while defaults
                                // arrive as strings.
                                isChecked = editClientInfoBean.getValue().equals("1") || Boolean.TRUE.equals(editClientInfoBean.getValue());
                            }
                        } else {
                            if (retainValues != null && retainValues.get(dynamicFormCustomerBean.getFieldName()) != null) {
                                editClientInfoBean = retainValues.get(dynamicFormCustomerBean.getFieldName());
                                if (editClientInfoBean != null && editClientInfoBean.getValue() != null && !editClientInfoBean.getValue().equals("")) {
                                    isChecked = editClientInfoBean.getValue().equals("1") || Boolean.TRUE.equals(editClientInfoBean.getValue());
                                }
                                // A retained value is copied into customerBeanMap as a Boolean, so
                                // it is submitted even if the user never touches the checkbox.
                                customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), isChecked));
                            } else {
                                /**
                                 * set default value
                                 */
                                if (dynamicFormCustomerBean.getDefaultValue() != null && !dynamicFormCustomerBean.getDefaultValue().equals("")) {
                                    // Only the string "1" checks the box. For example, "0" or
                                    // "true" both leave it unchecked. An empty default sets
                                    // nothing, so the field gets no entry.
                                    isChecked = dynamicFormCustomerBean.getDefaultValue().equals("1");
                                    customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), isChecked));
                                    // A default is also written to retainValues when the field is
                                    // flagged, so later forms start from it too.
                                    if (dynamicFormCustomerBean.getRetainValue()) {
                                        retainValues.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), isChecked));
                                    }
                                }
                            }
                        }

                        chkB.setChecked(isChecked);
                        break;
                    case FIELD_TYPE_spinner:
                        // A spinner row whose data source is null or empty shows no widget at all.
                        if (dynamicFormCustomerBean.getDataSource() != null && dynamicFormCustomerBean.getDataSource().size() > 0) {

                            /***
                             * initiate the product pop up
                             */
                            final DynamicFormSpinnerDialog dynamicFormSpinnerDialog = new DynamicFormSpinnerDialog();

                            /***
                             * if has children
                             */
                            if (dynamicFormCustomerBean.getChildNames() != null && dynamicFormCustomerBean.getChildNames().size() > 0) {
                                /***
                                 * add observer
                                 */
                                subjectMap.put(dynamicFormCustomerBean.getFieldName(), dynamicFormSpinnerDialog);

                            }

                            /***
                             * if has parent
                             */
                            if (dynamicFormCustomerBean.getParentFieldName() != null) {
                                /***
                                 * register as an observer
                                 */
                                final ISubject iSubject = subjectMap.get(dynamicFormCustomerBean.getParentFieldName());
                                // A child can only register when its parent row appears earlier in
                                // the list, because subjectMap is filled during this same loop; a
                                // child listed before its parent finds nothing here. Both the
                                // child dialog and its label observe the parent, so each new
                                // parent choice reaches both.
                                if (iSubject != null) {
                                    iSubject.registerObserver(dynamicFormSpinnerDialog, new ArrayList<>());
                                    iSubject.registerObserver(spText, new ArrayList<>());
                                }

                            }

                            /***
                             * sort
                             */
                            Collections.sort(dynamicFormCustomerBean.getDataSource(), new NameComparator(isDefaultLanguage));

                            // The label starts as the field's display name and is only replaced
                            // once a value is restored or chosen.
                            spText.setVisibility(View.VISIBLE);
                            spText.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));
                            if (isRequired != null && isRequired) {
                                spText.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
                            }

                            // The popup is built after the sort, so its list appears in the
                            // comparator's name order.
                            dynamicFormSpinnerDialog.initiateProductPopUp(activity, dynamicFormCustomerBean.getDataSource(), dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));

                            /***
                             * filter children if needed
                             */
                            if (dynamicFormCustomerBean.getParentFieldName() != null) {
                                // When a parent value already exists, for example after a rebuild,
                                // the child list is filtered to it right away, because no new
                                // notification will arrive for a choice made earlier.
                                editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getParentFieldName());
                                if (editClientInfoBean != null && editClientInfoBean.getValue() != null) {
                                    dynamicFormSpinnerDialog.setParentDataId((Integer) editClientInfoBean.getValue());
                                    dynamicFormSpinnerDialog.getAdapter().filter((Integer) editClientInfoBean.getValue());
                                }
                            }

                            /***
                             * set data from retain values
                             */
                            Integer itemId = null;
                            // The stored value is an Integer item id. customerBeanMap takes
                            // priority over retainValues, and there is no default for spinners.
                            if (customerBeanMap.containsKey(dynamicFormCustomerBean.getFieldName())) {
                                editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
                                if (editClientInfoBean != null && editClientInfoBean.getValue() != null) {
                                    itemId = (Integer) editClientInfoBean.getValue();
                                }
                            } else {
                                if (retainValues.containsKey(dynamicFormCustomerBean.getFieldName())) {
                                    editClientInfoBean = retainValues.get(dynamicFormCustomerBean.getFieldName());
                                    if (editClientInfoBean != null) {
                                        itemId = (Integer) editClientInfoBean.getValue();
                                    }
                                }
                            }

                            if (itemId != null) {
                                // Writing the id back means a retained choice is submitted even if
                                // the user never opens this spinner.
                                customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), itemId));
                                // getNameById returns "" when the id is not in the data source, which
                                // leaves the label blank.
                                spText.setText(getNameById(dynamicFormCustomerBean.getDataSource(), itemId));
                                // Black text marks a chosen value; the reset listener below
                                // switches it back to the accent color.
                                spText.setTextColor(getResources().getColor(R.color.black));
                            }

                            // Callback from the label for emptying the choice. A required field
                            // keeps an entry with a null value so saveData still flags it, an
                            // optional field loses its entry, and any retained value is forgotten.
                            // The label then returns to the field name.
                            spText.setViewListener(() -> {
                                final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();

                                /***
                                 * if it is required reset with null value so it can get highlighted it required
                                 */
                                if (tag.getIsRequired() != null && tag.getIsRequired()) {
                                    customerBeanMap.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), null));
                                } else {
                                    customerBeanMap.remove(tag.getFieldName());
                                }
                                if (tag.getRetainValue()) {
                                    retainValues.remove(tag.getFieldName());
                                }

                                spText.setText(tag.getDisplayName(isDefaultLanguage));
                                spText.setTextColor(getResources().getColor(R.color.colorAccent));
                            });

                            spText.setOnClickListener(v -> {
                                final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();
                                /***
                                 * if it is part of the filter procedure.. check the presence of the parent field value
                                 */
                                if (tag.getParentFieldName() != null) {
                                    // A child spinner opens only after its parent has a value.
                                    // Otherwise the user is told which parent to pick, using the
                                    // label of the parent's dialog.
                                    final EditClientInfoBean parentEditClientInfoBean = customerBeanMap.get(tag.getParentFieldName());
                                    if (parentEditClientInfoBean != null && parentEditClientInfoBean.getValue() != null) {
                                        dynamicFormSpinnerDialog.showSendToPopUp(spText);
                                    } else {
                                        final DynamicFormSpinnerDialog parentDynamicFormSpinnerDialog = (DynamicFormSpinnerDialog) subjectMap.get(tag.getParentFieldName());
                                        if (parentDynamicFormSpinnerDialog != null) {
                                            Toast.makeText(activity, "Kindly select " + parentDynamicFormSpinnerDialog.getLabel() + " first", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    dynamicFormSpinnerDialog.showSendToPopUp(spText);
                                }
                                // Hides the keyboard so it does not cover the popup that was just
                                // opened.
                                AppHelper.hideKeyboard(activity, spText);
                            });

                            /***
                             * set the listener
                             */
                            dynamicFormSpinnerDialog.getAdapter().setOnItemClickListener(selectedItem -> {
                                // Closes the popup and clears its search text so it opens
                                // unfiltered next time, before recording the choice.
                                dynamicFormSpinnerDialog.getSt_pw().dismiss();
                                dynamicFormSpinnerDialog.getTxtSearch().setText("");
                                AppHelper.hideKeyboard(activity, spText);

                                final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();

                                // The chosen item's id, not its name, is what gets stored and
                                // submitted; getNameById turns it back into a label when the form
                                // is rebuilt.
                                customerBeanMap.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), selectedItem.getId()));
                                if (tag.getRetainValue()) {
                                    retainValues.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), selectedItem.getId()));
                                }
                                /***
                                 * set name
                                 */
                                spText.setText(selectedItem.getName());
                                // After the label is updated, observers receive the selected id,
                                // so child dialogs and labels registered on this dialog can react
                                // to the new parent value.
                                spText.setTextColor(getResources().getColor(R.color.black));

                                /***
                                 * notify observer
                                 */
                                dynamicFormSpinnerDialog.notifyObservers(selectedItem.getId());

                            });
                        }
                        break;
                    default:
                        break;
                }

                // Attached to every row, but only rows that show the EditText can be edited, so
                // the watcher only fires for text, number, phone and email fields.
                txt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();

                        final String str = s.toString().trim();

                        // Input is trimmed first. An empty optional field loses its entry. A
                        // required field keeps an entry of "", so that typing spaces into a
                        // required name still fails validation.
                        if (str.equals("") && (tag.getIsRequired() == null || !tag.getIsRequired())) {
                            customerBeanMap.remove(tag.getFieldName());
                        } else {
                            customerBeanMap.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), str));
                        }
                        // Retained fields store every edit, including "", so that setView restores
                        // an emptied field as empty rather than falling back to its default.
                        if (tag.getRetainValue()) {
                            retainValues.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), str));
                        }
                    }
                });

                chkB.setOnClickListener(v -> {
                    final DynamicFormCustomerBean tag = (DynamicFormCustomerBean) linearBody.getTag();

                    // The value is stored as a Boolean, which matches how the boolean case reads
                    // it back on a rebuild.
                    customerBeanMap.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), chkB.isChecked()));
                    if (tag.getRetainValue()) {
                        retainValues.put(tag.getFieldName(), new EditClientInfoBean(tag.getId(), tag.getFieldName(), chkB.isChecked()));
                    }
                });

                linearFields.addView(linearBody);
            }
        }
    }

    /**
     * Linear search of the data source by id. It returns "" when itemId is null or not found; for
     * example, id 7 in a list holding ids 1 to 5 gives "".
     */
    private String getNameById(final ArrayList<DataSourceBean> itemNames, final Integer itemId) {
        if (itemId != null)
            for (int i = 0; i < itemNames.size(); i++)
                if (itemNames.get(i).getId() != null && itemNames.get(i).getId().equals(itemId)) {
                    return itemNames.get(i).getName();
                }
        return "";
    }

    /**
     * Shared setup for the text-like fields. It applies the input type, hint, id and required
     * border, then restores a value.
     */
    private void setView(final DynamicFormCustomerBean dynamicFormCustomerBean, final Boolean isRequired, final EditText txt, final int type) {
        txt.setInputType(type);
        txt.setHint(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));
        txt.setVisibility(View.VISIBLE);
        txt.setId(dynamicFormCustomerBean.getId());
        txt.setTag(dynamicFormCustomerBean);
        if (isRequired != null && isRequired) {
            txt.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        }
        EditClientInfoBean editClientInfoBean;
        // The value is chosen in this order: customerBeanMap, then retainValues, then the field's
        // default. Only the latter two also write an entry into customerBeanMap.
        if (customerBeanMap != null && customerBeanMap.containsKey(dynamicFormCustomerBean.getFieldName())) {
            editClientInfoBean = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
            if (editClientInfoBean != null && editClientInfoBean.getValue() != null) {
                txt.setText((String) editClientInfoBean.getValue());
            }
        } else {
            if (retainValues != null && retainValues.containsKey(dynamicFormCustomerBean.getFieldName())) {
                editClientInfoBean = retainValues.get(dynamicFormCustomerBean.getFieldName());
                if (editClientInfoBean != null && editClientInfoBean.getValue() != null) {
                    txt.setText((String) editClientInfoBean.getValue());
                    customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), editClientInfoBean.getValue()));
                }
            } else {
                /**
                 * set default value
                 */
                if (dynamicFormCustomerBean.getDefaultValue() != null) {
                    // Unlike the boolean case, any non-null default is applied here, including "".
                    // An empty default therefore still creates an entry with the value "".
                    txt.setText(dynamicFormCustomerBean.getDefaultValue());
                    customerBeanMap.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), dynamicFormCustomerBean.getDefaultValue()));
                    if (dynamicFormCustomerBean.getRetainValue()) {
                        retainValues.put(dynamicFormCustomerBean.getFieldName(), new EditClientInfoBean(dynamicFormCustomerBean.getId(), dynamicFormCustomerBean.getFieldName(), dynamicFormCustomerBean.getDefaultValue()));
                    }
                }
            }
        }
    }

    /**
     * initialize the listeners
     */
    private void initUX() {

        /***
         * submit button
         */
        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Starts the validation chain in saveData; the visit itself only starts once every
                // check passes.
                saveData();
            }
        });

        /***
         * cancel button
         */
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancel asks for the same confirmation as the back key and the toolbar arrow.
                ignoreSubmitPopup();
            }
        });


    }

    /***
     * save data into selected beans from the interface
     */
    private void saveData() {

        // With no entries at all the tap does nothing: no message is shown and no visit starts.
        if (customerBeanMap != null && customerBeanMap.size() > 0) {
            /***
             *  validate required
             */
            boolean isDataEntered = true;
            EditClientInfoBean bcb;
            for (DynamicFormCustomerBean dynamicFormCustomerBean : dynamicFormCustomerList) {
                if (dynamicFormCustomerBean.getIsRequired() != null && dynamicFormCustomerBean.getIsRequired()) {
                    bcb = customerBeanMap.get(dynamicFormCustomerBean.getFieldName());
                    // A required field fails when it has no entry, or when its value is null or ""
                    // and it has no images, unless it is a spinner whose data source is null or
                    // empty. For example, a required number field holding "" fails, while a
                    // required spinner with no items passes as long as it has an entry.
                    if (bcb == null || ((bcb.getValue() == null || bcb.getValue().equals("")) && (bcb.getImageRef() == null || bcb.getImageRef().size() <= 0)
                            && (!dynamicFormCustomerBean.getFieldType().equals(DynamicFormsFields.FIELD_TYPE_spinner.getName()) || (dynamicFormCustomerBean.getDataSource() != null && dynamicFormCustomerBean.getDataSource().size() > 0)))) {
                        isDataEntered = false;
                        break;
                    }
                }
            }

            if (!isDataEntered) {
                // The scan stops at the first failing field, so one generic message covers any
                // number of missing fields.
                AppHelper.popupHelper(activity, getResources().getString(R.string.PleaseFillAllRequiredFields));
            } else {
                /***
                 * branch name
                 */
                branch_name = null;
                // Both are cleared before reading, so values from an earlier failed attempt cannot
                // carry into this one.
                branch_distributorId = null;

                bcb = customerBeanMap.get(DynamicFormsFieldNames.FIELD_BRANCH_NAME.getName());
                if (bcb != null) {
                    // The branch name is checked separately, even when the field is not marked
                    // required, because the store cannot be created without it.
                    branch_name = (String) bcb.getValue();
                }
                if (branch_name == null || branch_name.equals("")) {
                    AppHelper.popupHelper(activity, getResources().getString(R.string.PleaseFillBranchName));
                } else {
                    Matcher m = regex.matcher(branch_name);
                    if (m.find()) {
                        // The message is built from three resource strings: the field label, the
                        // restriction text and the list of illegal characters.
                        AppHelper.popupHelper(activity, getResources().getString(R.string.BranchName) + " " + getResources().getString(R.string.restrictCharacters) + " " + getResources().getString(R.string.illegalCharacters));
                    } else {
                        /***
                         * distributor id
                         */
                        bcb = customerBeanMap.get(DynamicFormsFieldNames.FIELD_BRANCH_DISTRIBUTOR.getName());
                        if (bcb != null) {
                            // The distributor field stores a spinner item id, so the value is cast
                            // to Integer; with no entry it stays null.
                            branch_distributorId = (Integer) bcb.getValue();
                        }

                        /***
                         * start visit
                         */
                        if (!AppPreferences.getInstance(activity).getRemoveOffSiteVisit()) {
                            theChoicesPopup();
                        } else {
                            setUpVisit(true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * create new store
     */
    @Override
    public void createNewStore() {

        // One timestamp serves as the store id, the new-store id and the form info id, so the
        // three always match.
        final Long id = DateTimeHelper.getCurrentDateInMillis();

        store = new Store();
        store.setId(id);
        store.setNewStoreId(id);
        store.setIsNewStore(true);
        store.setIsOffSiteVisit(continueAsOffsiteVisit);
        // Company and branch ids are 0, and isNewStore is set to true for this locally created
        // store.
        store.setBranchCompanyId(0);
        store.setBranchId(0);
        store.setBranchName(branch_name);
        // Uses branch_latLng, which holds either the launch extra or the latest refresh of the
        // branch location field.
        store.setLatLong(branch_latLng);
        store.setDistributorId(branch_distributorId);
        store.setDayNumber(userSchedule.getDayNumber());
        store.setScheduleDate(userSchedule.getScheduleDate());
        // The form info gets both a list of the entered beans and the map itself; the list copy
        // follows the map's insertion order.
        store.setDynamicCustomFormInfoBean(new DynamicCustomFormInfoBean(id + "", DynamicFormNames.CUSTOMER_INFO_FORM.getName(), new ArrayList<>(customerBeanMap.values()), customerBeanMap));
    }

    private void theChoicesPopup() {
        // The right button has an empty handler, so tapping it neither starts a visit nor closes
        // the dialog.
        ButtonsDialog.dialog(activity, R.string.AddOffSiteVisit, R.string.AddToSchedule, null, new ButtonsDialog.dialogClickListener() {
            @Override
            public void onRightButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                // The flag is set before setUpVisit so that createNewStore marks the store as an
                // off-site visit.
                continueAsOffsiteVisit = true;
                setUpVisit(true, false);
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                // Starts the visit with continueAsOffsiteVisit left as it is, false unless the
                // other button was used earlier.
                setUpVisit(true, false);
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * create Visit Modules
     */
    @Override
    public void createVisitModules() {
        // Both flags start true and stay that way when no additional-info survey is configured;
        // setupBranchSurvey lowers them when one is.
        finishAdditionalInfo = true;
        enableSkipLogic = true;
        SurveyVisitBean branchSurveyBean = null;
        if (DataModel.getInstance().getAdditionalInfoNewClient() != null && DataModel.getInstance().getAdditionalInfoNewClient().getSurveyMobileBeans() != null && DataModel.getInstance().getAdditionalInfoNewClient().getSurveyMobileBeans().size() > 0) {
            // Only the first configured survey becomes the branch survey. Its start location is
            // then overwritten with the start-process location, accuracy and mock flag.
            branchSurveyBean = setupBranchSurvey(DataModel.getInstance().getAdditionalInfoNewClient().getSurveyMobileBeans().get(0));
            branchSurveyBean.setStartLocation(startProcessBean.getLatLong());
            branchSurveyBean.setFakeStartLocation(startProcessBean.isMock());
            branchSurveyBean.setStartAccuracy(startProcessBean.getGetAccuracy());
        }
        startProcessBean.setFinishAdditionalInfo(finishAdditionalInfo);
        startProcessBean.setEnableSkipLogic(enableSkipLogic);
        startProcessBean.setBranchSurveyBean(branchSurveyBean);
        // The start-process bean must carry the flags and the survey before the superclass builds
        // the visit modules from it.
        super.createVisitModules();
    }

    /**
     * setup branch survey
     *
     * @param additionalInfoBean survey of the additional info
     */
    private SurveyVisitBean setupBranchSurvey(SurveyBean additionalInfoBean) {
        if (additionalInfoBean != null) {

            // A branch survey means the additional info is not finished yet. Skip logic is
            // switched back on below only if some section enables it.
            finishAdditionalInfo = false;
            enableSkipLogic = false;
            surveyVisitBean = SurveyVisitBean.getNewSurveyVisitBean(additionalInfoBean.getId(), additionalInfoBean.getDisplayName(isDefaultLanguage), additionalInfoBean.getSurveyNameFieldId());

            // These branch values are replaced by the start-process location right after this
            // returns in createVisitModules. The end values start as null.
            surveyVisitBean.setStartLocation(branch_latLng);
            surveyVisitBean.setStartAccuracy(branch_accuracy);
            surveyVisitBean.setFakeStartLocation(branch_mockLocation);
            surveyVisitBean.setEndLocation(null);
            surveyVisitBean.setEndAccuracy(null);
            surveyVisitBean.setFakeEndLocation(null);

            Map<Integer, SectionBean> sectionMap = additionalInfoBean.getSectionMap();
            Map<Integer, QuestionBean> questionMap = additionalInfoBean.getQuestionMap();
            LinkedHashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = new LinkedHashMap<>();

            List<SurveySectionBean> sectionQuestionIds = additionalInfoBean.getSectionQuestionIds();

            if (sectionMap != null && sectionMap.size() > 0) {
                // One section with skip logic enabled is enough to switch it on for the whole
                // survey; for example, three sections with only the second enabled gives true.
                for (Map.Entry<Integer, SectionBean> entry : sectionMap.entrySet()) {
                    if (entry.getValue() != null) {
                        if (entry.getValue().getEnableSkipLogic()) {
                            enableSkipLogic = true;
                            break;
                        }
                    }
                }
            }

            // The survey starts with an empty answer map, and its section and question structure
            // is taken from the survey definition.
            surveyVisitBean.setSurveyAnswerBeanHashMap(surveyAnswerBeanHashMap);
            surveyVisitBean.setSectionQuestionIds(sectionQuestionIds);
            surveyVisitBean.setSectionMap(sectionMap);
            surveyVisitBean.setQuestionMap(questionMap);

        }
        // Returns the field rather than a local value, so when the argument is null the field's
        // previous value is returned.
        return surveyVisitBean;
    }


    @Override
    public void saveVisitModules() {

        // The store is added to the inherited stores list before anything is saved.
        stores.add(store);

        // The survey and its flags are saved under the AI key prefix plus the store id. For
        // example, a store with id 12345 is saved under that prefix followed by 12345.
        StoreVisitAdditionalInfoBean branchVisitBean = new StoreVisitAdditionalInfoBean(store.getId(), surveyVisitBean, finishAdditionalInfo);
        branchVisitBean.setEnableSkipLogic(enableSkipLogic);
        NoSqlManager.putObject(activity, DatabaseData.AI.getKey() + store.getId(), branchVisitBean.toJSON());
        UpdateData.addNewStores(activity, store);

        // Records the visit start in the local log store, using the visit id and branch name from
        // storeVisitBean.
        LogsObject logBean = new LogsObject("start new client visitId: " + storeVisitBean.getId(), "start " + storeVisitBean.getBranchName());
        new SaveLogsDB(logBean);

        if (retainValues != null) {
            // Retained values are put in DataModel for the next form in this session and also
            // saved through UpdateData.
            DataModel.getInstance().setRetainValues(retainValues);
            UpdateData.updateRetainValues(activity, retainValues);
        }

        // The superclass save runs last, after the store, its survey and the retained values are
        // all saved.
        super.saveVisitModules();
    }

    @Override
    protected void addLifeCycle() {
        // Records a lifecycle entry marking the start of a new-client visit.
        MerchandiserApplication.getInstance().addLifeCycle(true, "START NEW CLIENT VISIT");
    }

    @Override
    protected void openVisit() {
        // When a branch survey is attached, the additional-info screen opens instead of the usual
        // next screen. In both cases this form closes afterwards.
        if (storeVisitBean.getBranchSurveyBean() != null) {
            goAdditionalInfo();
        } else {
            super.openVisit();
        }
        finish();
    }

    /**
     * go to the additional info screen
     */
    private void goAdditionalInfo() {
        final Intent intent = new Intent(AddNewStoreDynamicActivity.this, AddNewStoreSurveyActivity.class);
        // Tells AddNewStoreSurveyActivity to continue to the actions screen once it finishes.
        intent.putExtra("goActionsActivity", true);
        startActivity(intent);
    }

    /***
     * display confirmation regarding exit the activity
     */
    private void ignoreSubmitPopup() {
        // The right button discards the form; the right-center button only closes the dialog. The
        // other three buttons have empty handlers.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfExit), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightButtonClicked(Dialog dialog) {
                // Image files are deleted before finishing, because nothing else refers to them
                // once the form is abandoned.
                deleteImages();
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }
        }, true);
    }

    /**
     * delete image
     */
    private void deleteImages() {
        // Walks every entry, including those of non-image fields, and passes each entry's image
        // map to FilesHelper.delete_files.
        for (Map.Entry<String, EditClientInfoBean> entry : customerBeanMap.entrySet()) {
            FilesHelper.delete_files(entry.getValue().getImageMap());
        }
    }

    /***
     * display confirmation regarding updating the form data
     */
    private void confUpdatingFormPopup() {
        // Confirms before refetching, because getData will then replace the maps and drop any
        // unretained values already entered.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfUpdatingForm), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightButtonClicked(Dialog dialog) {
                getOnlineData();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }
        }, true);
    }

    /***
     * fetch the form data online
     */
    private void getOnlineData() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // The flag is raised before the service starts. The receiver only acts while it is
            // set, and it clears the flag itself.
            AppHelper.isGettingData = true;

            // Any earlier progress dialog is dismissed before a new one is created, so at most one
            // is tracked in progressDialog.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.UpdatingAddNewClientData), false, () -> {
                // Cancelling offers to stop the fetch only while the dialog is still showing and
                // data is still being fetched.
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_dynamicFormService, progressDialog);
                }
            });

            intent_dynamicFormService = new Intent(activity, (Class<?>) GetDynamicCustomerFormService.class);
            startService(intent_dynamicFormService);

        } else {
            // Without a network the form is not fetched: initUI runs again and a message asks the
            // user to check the connection and retry.
            initUI();
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        // Another route into getData after an update; it rebuilds the form from DataModel or
        // fetches it again if the list is still missing.
        getData();
    }


    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login the inherited getDataSet runs; this is the follow-up to the
        // invalid-token path in the receiver.
        getDataSet();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.general_menu, menu);

        final MenuItem updateItem = menu.findItem(R.id.action_update);
        updateItem.setVisible(true);
        // The update menu item always asks for confirmation first. Returning false leaves the
        // click to be handled further along the normal menu handling.
        updateItem.setOnMenuItemClickListener(menuItem -> {
            confUpdatingFormPopup();
            return false;
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        // The system back action also asks for confirmation and never closes the screen directly.
        ignoreSubmitPopup();
    }

    /**
     * Intercepts the hardware back key to confirm leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ignoreSubmitPopup();
            // Returning true consumes the back key, so the default handling that would close the
            // screen does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        /***
         * clean up
         */
        if (subjectMap != null && subjectMap.size() > 0) {
            // Every parent dialog drops its observers, so the child dialogs and labels from this
            // screen's rows are released with the screen.
            for (Map.Entry<String, ISubject> entry : subjectMap.entrySet()) {
                entry.getValue().removeAllObservers();
            }
        }
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveAddNewClientDynamicForm);
        super.onDestroy();
    }

    @Override
    public void cancelVisit() {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void registerGpsReceiver() {
        // Location results for this screen are listened for under the LAT_LNG_LISTENER action
        // name.
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());

    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean isLocationAvailable, double latitude, double longitude, double accuracy, boolean mockLocation, Integer fieldId, String fieldName, boolean isLastKnown) {
        // Timed-out results are ignored. A named field means a refresh from a location row. A
        // null field name means the visit's own start location, which goes to the superclass
        // before the next visit step.
        if (!isTimeOut) {
            if (fieldName != null) {
                if (isLocationAvailable) {
                    if (fieldName.equals(DynamicFormsFieldNames.FIELD_BRANCH_LAT_LNG.getName())) {
                        // A refresh of the branch field also updates the branch_* fields, so
                        // createNewStore and the survey use the new fix.
                        branch_latLng = latitude + "," + longitude;
                        branch_mockLocation = mockLocation;
                        branch_accuracy = accuracy;
                    }
                    // Other location fields only store their coordinates; they do not change the
                    // branch values.
                    customerBeanMap.put(fieldName, new EditClientInfoBean(fieldId, fieldName, latitude + "," + longitude));
                    if (btn != null) {
                        // For example, latitude 33.9 and longitude 35.5 are shown as "33.9,35.5",
                        // the same form as the stored value.
                        btn.setText(String.format("%s,%s", latitude, longitude));
                    }
                }
            } else {
                // The constants false and true are passed on, so the superclass always receives
                // this fix as available and not timed out. goNextStep then continues the visit
                // setup.
                super.finishFetchingLocation(false, true, latitude, longitude, accuracy, mockLocation, fieldId, fieldName, isLastKnown);
                goNextStep();
            }
        }
    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void update(Object data) {
        // Only image results are handled. Any other kind of data is ignored, and super.update is
        // reached only when no image row is waiting for a result.
        if (data instanceof ImagesISubject) {
            final ImagesISubject iImagesSubject = (ImagesISubject) data;
            if (selectedDynamicFormCustomerBean != null) {
                EditClientInfoBean editClientInfoBean = customerBeanMap.get(selectedDynamicFormCustomerBean.getFieldName());
                if (editClientInfoBean == null) {
                    // A row that had no images before gets a new bean with a null value, which
                    // then holds the image references.
                    editClientInfoBean = new EditClientInfoBean(selectedDynamicFormCustomerBean.getId(), selectedDynamicFormCustomerBean.getFieldName(), null);
                }
                int dataSize = 0;
                /**
                 * store the selected images
                 */
                if (iImagesSubject.getItems() != null && iImagesSubject.getItems().size() > 0) {
                    dataSize = iImagesSubject.getItems().size();
                    editClientInfoBean.setImageRef(iImagesSubject.getItems());
                    editClientInfoBean.setImageMap(iImagesSubject.getImageMap());
                    customerBeanMap.put(editClientInfoBean.getFieldName(), editClientInfoBean);
                } else {
                    // An empty selection removes the field's entry, so a required image field
                    // fails validation again.
                    customerBeanMap.remove(editClientInfoBean.getFieldName());
                }

                if (dataSize > 0) {
                    // Relabels the button that opened the image screen, for example "Front(2)"
                    // after choosing two images.
                    btn.setText(String.format("%s(%s)", selectedDynamicFormCustomerBean.getDisplayName(isDefaultLanguage), "" + dataSize));
                } else {
                    btn.setText(selectedDynamicFormCustomerBean.getDisplayName(isDefaultLanguage));
                }

                // Reset after use, so a later image result with no row selected goes to the
                // superclass.
                selectedDynamicFormCustomerBean = null;
            } else {
                super.update(data);
            }
        }
    }

    /**
     * local broadcast receiver (dynamic form)
     */
    private final BroadcastReceiver finish_receiveAddNewClientDynamicForm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Broadcasts that arrive when no fetch is pending are ignored. Clearing the flag here
            // also makes the receiver handle only the first reply to each fetch.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                final boolean receivedBroadCast = intent.getBooleanExtra("result", false);
                final boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                final String checkAppStatus_error = intent.getStringExtra("msg");

                ProgressDialogView.dismiss(progressDialog);

                if (receivedBroadCast) {
                    try {
                        // A failure while rebuilding from the fetched data is logged through
                        // ApiLogs and shown using the service's message.
                        getData();
                    } catch (Exception ex) {
                        final LogsObject logBean = new LogsObject("finish_receiveDynamicFormExpires Exception", ex.getMessage());
                        new ApiLogs(logBean);
                        AppHelper.popupHelper(activity, checkAppStatus_error);
                    }
                } else {
                    if (invalidToken) {
                        // An invalid token opens the re-login dialog; a successful re-login then
                        // continues in reLoginSuccess.
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        // Any other failure shows the message sent by the service.
                        AppHelper.popupHelper(activity, checkAppStatus_error);
                    }
                }
            }
        }
    };
}
