/*
 * Shows a read-only summary of the current store visit's client: the client's dynamic form fields
 * and the answers to the additional-info survey. onCreate only builds the static views. Every
 * onResume calls getData, which reloads the client bean from DataModel, decides where field values
 * and survey answers come from, and fills the shared fields. initForm then reads those fields to
 * rebuild both lists, and checkingIsFinishAdditionalInfo may prompt about an unsaved
 * additional-info draft. The edit menu item opens one of two edit screens, and returning from them
 * reloads the summary through onResume.
 */
package com.ixrivex.fieldForce.activities.clientInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.DynamicFormsFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchClientInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity to display the Client info of the edited / selected client
 *
 */
public class ClientInfoActivity extends AppCompatActivity
{
    /**
     * Cached reference to this activity, used as the context for helpers, inflaters and intents.
     */
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Divider view that initForm shows together with linearAdditionalInfo once a survey question
     * with answers is found.
     */
    private View view;
    /**
     * Empty-state label, visible only when there are no dynamic form fields and no survey answers.
     */
    private TextView txtNoDATA;
    private LinearLayout linearFields;
    private LinearLayout linearAdditionalInfo;

    /**
     * Chooses which language variant the display-name getters return for labels, options and data
     * sources.
     */
    private boolean isDefaultLanguage;
    /**
     * Current client bean from DataModel, refreshed by getData on every resume and read again by
     * the edit menu item when it is clicked.
     */
    private StoreVisitClientInfoBean storeVisitClientInfoBean;
    private SurveyVisitBean editAdditionalInfoNewClient;
    /**
     * Dynamic client form fields, one row each in linearFields, in list order.
     */
    private List<DynamicFormCustomerBean> clientDynamicForm;
    /**
     * Saved field values keyed by field name; used only when editClientInfoMap has no entry for
     * that field.
     */
    private Map<String , BranchClientInfoBean> clientInfoMap;
    /**
     * Edited field values keyed by field name; an entry here takes precedence over clientInfoMap
     * for the same field.
     */
    private Map<String , EditClientInfoBean> editClientInfoMap;
    /**
     * Additional-info questions keyed by question id, used to look up the question and its answer
     * types for each survey answer.
     */
    private Map<Integer, QuestionBean> questionMap;
    /**
     * Survey answers to display; only the values are read, and the Integer keys are never used
     * here.
     */
    private HashMap<Integer,SurveyAnswerBean> surveyAnswerBeanHashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Read once at creation, so labels keep the language that was active when the screen
        // opened.
        this.isDefaultLanguage = AppHelper.isDefaultLanguage(activity);


        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        // set the content view.
        setContentView(R.layout.activity_client_info);

        // Only the static views are set up here; data loading is left to onResume so that changes
        // made on the edit screens show up on return.
        initUI();
    }

    private void initUI()
    {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title_toolbar = toolbar.findViewById(R.id.title);
        title_toolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        title_toolbar.setText(activity.getResources().getString(R.string.ClientInfo));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearFields = findViewById(R.id.linearFields);

        view = findViewById(R.id.view);
        // Both the divider and the additional-info container start hidden, and only initForm makes
        // them visible.
        view.setVisibility(View.GONE);
        linearAdditionalInfo = findViewById(R.id.linearAdditionalInfo);
        linearAdditionalInfo.setVisibility(View.GONE);
    }

    private void initToolbar()
    {
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null, so the up-button setup is guarded; the navigation click
        // listener below is attached either way.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Get the saved client data
     */
    private void getData()
    {
        // The containers are reset before each load so that a missing source falls back to an
        // empty collection instead of keeping data from the previous resume; questionMap is not
        // reset here.
        clientDynamicForm = new ArrayList<>();
        clientInfoMap = new LinkedHashMap<>();
        editClientInfoMap = new LinkedHashMap<>();
        surveyAnswerBeanHashMap = new HashMap<>();

        // When there is no current client, the activity finishes instead of showing an empty
        // screen.
        storeVisitClientInfoBean = DataModel.getInstance().getCurrentStoreInfo(activity);
        if (storeVisitClientInfoBean!=null)
        {
            // If the client has neither a non-empty dynamic form nor an additional-info form,
            // initForm and the draft prompt are skipped and the views keep whatever they showed
            // before.
            if ((storeVisitClientInfoBean.getClientDynamicForm()!=null && storeVisitClientInfoBean.getClientDynamicForm().size()>0) ||
                    storeVisitClientInfoBean.getAdditionalClientInfoForm()!=null) {

                if (storeVisitClientInfoBean.getClientDynamicForm()!=null && storeVisitClientInfoBean.getClientDynamicForm().size()>0) {

                    clientDynamicForm = storeVisitClientInfoBean.getClientDynamicForm();

                    if (storeVisitClientInfoBean.getClientInfoMap()!=null)
                    {
                        clientInfoMap = storeVisitClientInfoBean.getClientInfoMap();
                    }

                    // A null edit map is replaced with an empty one because initForm calls
                    // containsKey on it without a null check.
                    editClientInfoMap = storeVisitClientInfoBean.getEditClientInfoMap();
                    if (editClientInfoMap == null)
                    {
                        editClientInfoMap = new LinkedHashMap<>();
                    }
                }

                if (storeVisitClientInfoBean.getAdditionalClientInfoForm()!=null)
                {
                    questionMap = storeVisitClientInfoBean.getAdditionalClientInfoForm().getQuestionMap();
                    if (questionMap == null)
                    {
                        questionMap = new LinkedHashMap<>();
                    }

                    // The answer source is picked in order: the in-progress edit draft first, then
                    // the answers stored on the client bean, then an empty map. For example, an
                    // edit draft with an empty answer map falls through to the stored answers.
                    editAdditionalInfoNewClient = storeVisitClientInfoBean.getEditAdditionalInfoNewClient();
                    if (editAdditionalInfoNewClient!=null)
                    {
                        surveyAnswerBeanHashMap = editAdditionalInfoNewClient.getSurveyAnswerBeanHashMap();
                    }
                    if (surveyAnswerBeanHashMap == null || surveyAnswerBeanHashMap.size() <= 0)
                    {
                        surveyAnswerBeanHashMap = storeVisitClientInfoBean.getSurveyAnswerBeanHashMap();
                    }
                    if (surveyAnswerBeanHashMap == null || surveyAnswerBeanHashMap.size() <= 0)
                    {
                        // new HashMap.
                        surveyAnswerBeanHashMap = new HashMap<>();
                    }
                }

                // The form is drawn before the draft prompt so that the summary is visible behind
                // the dialog.
                initForm();
                checkingIsFinishAdditionalInfo();
            }
        }
        else
        {
            finish();
        }
    }

    /**
     * checking is finish additional info or not
     */
    private void checkingIsFinishAdditionalInfo()
    {
        if (storeVisitClientInfoBean.getCurrentAnswerBeanHashMap() == null)
        {
            return;
        }

        if (editAdditionalInfoNewClient == null)
        {
            return;
        }

        CustomDialog.dialog(activity, activity.getResources().getString(R.string.AdditionalInfoNotSaved) + " " +
                activity.getResources().getString(R.string.toContinueEditing), null, null, null,R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener()
        {
            @Override
            public void onRightButtonClicked(Dialog dialog)
            {
                dialog.dismiss();
                /**
                 *
                 * Yes
                 * Continue answering.
                 *
                 */
                Intent intent = new Intent(ClientInfoActivity.this.activity, EditAdditionalInfoActivity.class);
                // The reset button is hidden when an existing draft is resumed, unlike the menu
                // path, which passes true.
                intent.putExtra("showResetButton",false);
                startActivity(intent);
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog)
            {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog)
            {
                dialog.dismiss();
                /** No
                 * Delete the current draft
                 *
                 */
                storeVisitClientInfoBean.setCurrentAnswerBeanHashMap(null);
                UpdateData.updateClientInfoVisitBean(storeVisitClientInfoBean);
            }
        }, true);
    }

    /**
     * Init client Info form
     */
    private void initForm()
    {
        // Both containers are cleared first because initForm runs on every resume, and without
        // this the rows would be duplicated.
        linearFields.removeAllViews();
        linearAdditionalInfo.removeAllViews();

        if (clientDynamicForm != null && clientDynamicForm.size()>0)
        {
            txtNoDATA.setVisibility(View.GONE);
        }
        else
        {
            // The empty-state label depends on both sources: it is hidden when there are dynamic
            // fields or any survey answers.
            if (surveyAnswerBeanHashMap == null || surveyAnswerBeanHashMap.size() <= 0)
            {
                txtNoDATA.setVisibility(View.VISIBLE);
            }
            else
            {
                txtNoDATA.setVisibility(View.GONE);
            }
        }
        if (clientDynamicForm == null || clientDynamicForm.size()<=0)
        {
            // show nothing.
        }
        else {
            for (DynamicFormCustomerBean dynamicFormCustomerBean : clientDynamicForm) {
                // Each field inflates a new label/value row, and the field bean is stored as the
                // body's tag.
                View child = LayoutInflater.from(activity).inflate(R.layout.activity_client_info_item, null);

                LinearLayout linearBody = child.findViewById(R.id.linearBody);
                linearBody.setTag(dynamicFormCustomerBean);

                TextView lblLabel = child.findViewById(R.id.lblLabel);
                lblLabel.setTypeface(AppHelper.getTypefaceMedium(activity));
                lblLabel.setText(dynamicFormCustomerBean.getDisplayName(isDefaultLanguage));

                TextView lblDoublePoints = child.findViewById(R.id.lblDoublePoints);
                lblDoublePoints.setTypeface(AppHelper.getTypefaceMedium(activity));

                TextView lblValue = child.findViewById(R.id.lblValue);
                lblValue.setTypeface(AppHelper.getTypefaceMedium(activity));

                // The display logic is chosen by field type, and a type that matches none of these
                // cases still gets a row with an empty value.
                DynamicFormsFields dynamicFormsFields = DynamicFormsFields.getByName(dynamicFormCustomerBean.getFieldType());
                switch (dynamicFormsFields) {
                    case FIELD_TYPE_spinner:
                        if (dynamicFormCustomerBean.getDataSource()!=null && dynamicFormCustomerBean.getDataSource().size()>0)
                        {
                            Integer id = null;
                            // Because this is containsKey followed by else-if, an edit entry whose
                            // value is null leaves the field blank even when the saved map has a
                            // value for it.
                            if (editClientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                            {
                                EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                if (editClientInfoBean!=null &&editClientInfoBean.getValue()!=null)
                                {
                                    // Edited spinner values are stored as Integer ids, so the cast
                                    // assumes that type.
                                    id = (Integer)editClientInfoBean.getValue();
                                }
                            }
                            else if (clientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                            {
                                BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                                if (branchClientInfoBean!=null && branchClientInfoBean.getValue() != null)
                                {
                                    // The saved entry is checked for a non-null value but supplies
                                    // its separate value id for the lookup.
                                    id = branchClientInfoBean.getValueId();
                                }
                            }
                            if (id!=null)
                            {
                                for (DataSourceBean dataSourceBean : dynamicFormCustomerBean.getDataSource())
                                {
                                    // The id is matched with equals against each data source
                                    // entry, and the first match's display name is shown. If
                                    // nothing matches, the value stays blank.
                                    if (dataSourceBean.getId().equals(id))
                                    {
                                        lblValue.setText(dataSourceBean.getDisplayName(isDefaultLanguage));
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case FIELD_TYPE_string:
                    case FIELD_TYPE_number:
                    case FIELD_TYPE_phone:
                    case FIELD_TYPE_email:
                    case FIELD_TYPE_boolean:
                    case FIELD_TYPE_location:
                        if (editClientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                        {
                            EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            if (editClientInfoBean!=null && editClientInfoBean.getValue() != null)
                            {
                                // Edited values for these types are cast to String, so they are
                                // expected to be stored as text.
                                lblValue.setText((String) editClientInfoBean.getValue());
                            }
                        }
                        else if (clientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                        {
                            BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            if (branchClientInfoBean!=null && branchClientInfoBean.getValue() != null)
                            {
                                lblValue.setText(branchClientInfoBean.getValue());
                            }
                        }
                        break;
                    // Image fields show a count rather than the images: new edited references plus
                    // saved images, minus edited deletions.
                    case FIELD_TYPE_image:
                        int imageCount = 0;
                        int deletedImageCount = 0;
                        if (editClientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                        {
                            EditClientInfoBean editClientInfoBean = editClientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            if (editClientInfoBean != null)
                            {
                                if (editClientInfoBean.getImageRef()!=null && editClientInfoBean.getImageRef().size()>0)
                                {
                                    imageCount = editClientInfoBean.getImageRef().size();
                                }

                                if (editClientInfoBean.getDeletedImageIds()!=null &&  editClientInfoBean.getDeletedImageIds().size()>0)
                                {
                                    deletedImageCount = editClientInfoBean.getDeletedImageIds().size();
                                }
                            }
                        }
                        // Unlike the other types, this is a plain if rather than else-if, so
                        // edited and saved images are added together.
                        if (clientInfoMap.containsKey(dynamicFormCustomerBean.getFieldName()))
                        {
                            BranchClientInfoBean branchClientInfoBean = clientInfoMap.get(dynamicFormCustomerBean.getFieldName());
                            if (branchClientInfoBean!=null)
                            {
                                if (branchClientInfoBean.getImageEntityBeans()!=null && branchClientInfoBean.getImageEntityBeans().size()>0)
                                {
                                    imageCount += branchClientInfoBean.getImageEntityBeans().size();

                                    // Deletions are subtracted only when the saved list is at
                                    // least as large as the deletion count. Example: 2 new refs, 1
                                    // deleted id and 3 saved images give 2 + 3 - 1 = 4; with 5
                                    // deletions and 3 saved images the result stays 2 + 3 = 5.
                                    if (deletedImageCount>0  && branchClientInfoBean.getImageEntityBeans().size() >= deletedImageCount)
                                    {
                                        imageCount = imageCount- deletedImageCount;
                                    }
                                }
                            }
                        }
                        // Formats the integer count as plain decimal text for the label.
                        lblValue.setText(String.format("%s", imageCount));
                        break;
                }

                linearFields.addView(child);
            }
        }

        /**
         * Additional Info .
         */
        if (surveyAnswerBeanHashMap!=null && surveyAnswerBeanHashMap.size() > 0)
        {
            // Answers come from a HashMap, so the order of the additional-info rows follows the
            // map's iteration order, not question order.
            for (Map.Entry<Integer,SurveyAnswerBean> entry : surveyAnswerBeanHashMap.entrySet()) {
                SurveyAnswerBean surveyAnswerBean = entry.getValue();
                if (surveyAnswerBean!=null) {
                    Integer questionId = surveyAnswerBean.getQuestionId();
                    Integer answerId = surveyAnswerBean.getQuestionAnswertypeId();
                    List<SurveyAnswerValueBean> values = surveyAnswerBean.getValues();

                    // An answer is skipped when the question map is empty or when the answer has
                    // no question id or no answer-type id.
                    if (questionMap!=null && questionMap.size() > 0 && questionId!=null && answerId!=null)
                    {
                        QuestionBean questionBean = questionMap.get(questionId);
                        if (questionBean!=null)
                        {
                            List<AnswerBean> answerBeans = questionBean.getSurveyQuestionsAnswers();
                            if (answerBeans!=null && answerBeans.size()>0)
                            {
                                // get answer bean
                                AnswerBean answerBean = null;
                                // The answer-type id on the survey answer is matched against the
                                // ids of the question's answer beans to find out how to render the
                                // stored values.
                                for (AnswerBean answerBean1 : answerBeans)
                                {
                                    if (answerBean1.getId().equals(answerId))
                                    {
                                        answerBean = answerBean1;
                                        break;
                                    }
                                }

                                if (answerBean!=null)
                                {
                                    View child = LayoutInflater.from(activity).inflate(R.layout.activity_client_info_item, null);

                                    LinearLayout linearBody = child.findViewById(R.id.linearBody);

                                    TextView lblLabel = child.findViewById(R.id.lblLabel);
                                    lblLabel.setTypeface(AppHelper.getTypefaceMedium(activity));
                                    lblLabel.setText(questionBean.getDisplayQuestion(isDefaultLanguage));

                                    TextView lblDoublePoints = child.findViewById(R.id.lblDoublePoints);
                                    lblDoublePoints.setTypeface(AppHelper.getTypefaceMedium(activity));

                                    TextView lblValue = child.findViewById(R.id.lblValue);
                                    lblValue.setTypeface(AppHelper.getTypefaceMedium(activity));

                                    // The type name is lowercased before lookup; an unknown name
                                    // gives null, and the row is then added with an empty value.
                                    AnswerType answerType = AnswerType.getByName(answerBean.getAnswerTypeName().toLowerCase());
                                    if (answerType!=null)
                                    {
                                        switch (answerType)
                                        {
                                            case RATE:
                                            case INPUT:
                                            case BOOLEAN:
                                            case LOCATION:
                                                // These types show the first stored value directly,
                                                // cast to String.
                                                if (values!=null && values.size()>0 && values.get(0) != null)
                                                {
                                                    lblValue.setText((String) values.get(0).getValue());
                                                }
                                                break;
                                            case DATE:
                                                if (values!=null && values.size()>0 && values.get(0) != null)
                                                {
                                                    try
                                                    {
                                                        boolean isTime = false;
                                                        // An options string equal to the time option name,
                                                        // compared in lowercase, switches parsing to the
                                                        // time format; any other option uses the date
                                                        // format.
                                                        if (answerBean.getOptions()!=null && AnswerType.o_TIME.getName()
                                                                .equals(answerBean.getOptions().toLowerCase()))
                                                        {
                                                            isTime = true;
                                                        }

                                                        String date = "";
                                                        // A parse that returns null leaves the label set to
                                                        // the empty string, while an exception in parsing or
                                                        // formatting falls back to the raw stored text in
                                                        // the catch block.
                                                        if (isTime)
                                                        {
                                                            Date date1 = DateUtils.parseDefault_hm_aToDate(String.valueOf((values.get(0).getValue())));
                                                            if (date1!=null) {
                                                                date = DateUtils.getDisplayedTime(date1);
                                                            }
                                                        }
                                                        else
                                                        {
                                                            Date date1 = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf((values.get(0).getValue())));
                                                            if (date1!=null) {
                                                                date = DateUtils.getDisplayedDate(date1);
                                                            }
                                                        }
                                                        lblValue.setText(date);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                        lblValue.setText((String) values.get(0).getValue());
                                                    }
                                                }
                                                break;
                                            case SINGLE_SELECTION:
                                            case RANK:
                                                if (values!=null && values.size()>0 && values.get(0) != null)
                                                {
                                                    // Only the first stored value is used; its id is
                                                    // matched against the answer's options and the first
                                                    // matching option name is shown.
                                                    Integer id = values.get(0).getId();
                                                    for (OptionBean optionBean : answerBean.getAnswers())
                                                    {
                                                        if (optionBean.getId().equals(id))
                                                        {
                                                            lblValue.setText(optionBean.getName());
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;
                                            case MULTI_SELECTION:
                                                // Matching option names are joined with " - " in the
                                                // order of the stored values. For example, stored
                                                // ids 3 and 7 matching options "A" and "B" produce
                                                // "A - B".
                                                StringBuilder displayString = new StringBuilder();
                                                if (values!=null && values.size()>0)
                                                {
                                                    for (SurveyAnswerValueBean surveyAnswerValueBean : values)
                                                    {
                                                        Integer id = surveyAnswerValueBean.getId();
                                                        for (OptionBean optionBean : answerBean.getAnswers())
                                                        {
                                                            if (optionBean.getId().equals(id))
                                                            {
                                                                if (displayString.length()!= 0)
                                                                {
                                                                    displayString.append(" - ");
                                                                }
                                                                displayString.append(optionBean.getName());

                                                                // The label is updated on every match, so it ends up
                                                                // holding the complete joined string.
                                                                lblValue.setText(displayString);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case IMAGE:
                                                // Counts new image references plus already-uploaded
                                                // image ids, with no deletions to subtract.
                                                int imageCount = 0;
                                                if (surveyAnswerBean.getImageRef()!=null)
                                                {
                                                    imageCount = surveyAnswerBean.getImageRef().size();
                                                }
                                                if (surveyAnswerBean.getImageIds()!=null)
                                                {
                                                    imageCount += surveyAnswerBean.getImageIds().size();
                                                }
                                                lblValue.setText(String.format("%s", imageCount));
                                                break;
                                        }
                                    }

                                    linearAdditionalInfo.addView(child);
                                }
                                // The section becomes visible as soon as the question has any
                                // answer beans, even when no answer bean matched and no row was
                                // added.
                                view.setVisibility(View.VISIBLE);
                                linearAdditionalInfo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The edit item is turned on for this screen after inflating the shared menu.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem item = menu.findItem(R.id.action_edit);
        item.setVisible(true);
        item.setOnMenuItemClickListener(menuItem -> {
                if (storeVisitClientInfoBean != null)
                {
                    // A non-empty dynamic form sends the user to the client field editor; only
                    // when it is missing or empty is the additional-info editor used, and only if
                    // its question map has entries.
                    if (storeVisitClientInfoBean.getClientDynamicForm() != null
                            && storeVisitClientInfoBean.getClientDynamicForm().size() > 0)
                    {
                        startActivity(new Intent(activity, EditClientInfoActivity.class));
                    }
                    else
                    {
                        if (storeVisitClientInfoBean.getAdditionalClientInfoForm() != null
                                && storeVisitClientInfoBean.getAdditionalClientInfoForm().getQuestionMap() != null
                                && storeVisitClientInfoBean.getAdditionalClientInfoForm().getQuestionMap().size() > 0)
                        {
                            Intent intent = new Intent(activity, EditAdditionalInfoActivity.class);
                            // Opening from the menu shows the reset button, unlike resuming a
                            // draft from the prompt.
                            intent.putExtra("showResetButton",true);
                            startActivity(intent);
                        }
                    }
                }

            // Returning false leaves the click unconsumed, so normal menu dispatch continues after
            // the listener.
            return false;
        });
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloading here is what refreshes the summary and re-checks for a draft after returning
        // from either edit screen.
        getData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
