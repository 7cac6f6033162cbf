/*
 * Shows a read-only detail screen for one visitor record that arrives in the launching Intent as a
 * serialized extra under the key "bean". onCreate runs three steps in a fixed order: getData
 * copies the record's parts into fields, initUI looks up and styles every view, and initUX fills
 * those views from the fields. initUX depends on both earlier steps, so the order cannot change.
 * Feedback answers are drawn by inflating one section layout per question into a container, while
 * sales are shown through an adapter-backed list. The name, tested box, comment and rating are all
 * disabled, so nothing on the screen can be edited.
 */
package com.ixrivex.fieldForce.activities.history.hPromoter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HPRVisitorProductAdapter;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that displays a stored visitor entry without letting the user change it.
 */
public class HVisitorsInsideActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private LinearLayout linearTested;
    private LinearLayout linearCampaignSkus, linearCompetitors, linearCompanySkus;

    private RecyclerView campaignSkusRecyclerView, competitorRecyclerView, companySkuRecycleView;
    private TextView lblVisitorInfo;
    private EditText txtName;
    private TextView rbGender, group_spinner;
    private CheckBox chBTested;
    private TextView lblNPSQuestions;
    private RatingBar ratingBarNPS;
    /**
     * Visitor record read from the Intent in getData; initUX reads most of its fields directly
     * from here.
     */
    private VisitorsBean visitorBean;
    private boolean isDefaultLanguage;
    private CustomMultiLineEditText observation_caption;
    private String npsQuestion;
    /**
     * Stays false when the Intent carries no record, so the tested row is then hidden.
     */
    private boolean tested = false;
    /**
     * getData replaces a missing list with an empty one, so this is never null once getData has
     * run.
     */
    private List<CheckListVisitBean> feedBacksList;
    /**
     * Like feedBacksList, getData falls back to an empty list here, so initUX only needs a size
     * check.
     */
    private List<StockMovement> sales;
    private RecyclerView feedBack_recycler_view;
    private LinearLayout linearFeedBack, linearFeedBacks;
    private LinearLayout linearComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = HVisitorsInsideActivity.this;
        // Computed before initUX, which uses it to choose the language of the age group name.
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_visitors_inside);
        // Data must be loaded before initUX reads visitorBean, tested, sales and feedBacksList.
        getData();
        initUI();
        initUX();
    }

    private void initUI() {

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        // The title is set on a view inside the toolbar because initToolbar turns off the action
        // bar's own title.
        TextView lblTitle = toolbar.findViewById(R.id.title);
        lblTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        lblTitle.setText(activity.getResources().getString(R.string.AddVisitors));

        lblVisitorInfo = (TextView) findViewById(R.id.lblVisitorInfo);
        lblVisitorInfo.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtName = (EditText) findViewById(R.id.txtName);
        txtName.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Disabled so the stored name can be read but not edited.
        txtName.setEnabled(false);

        rbGender = (TextView) findViewById(R.id.rbGender);
        rbGender.setTypeface(AppHelper.getTypefaceMedium(activity));

        group_spinner = (TextView) findViewById(R.id.group_spinner);
        group_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearTested = (LinearLayout) findViewById(R.id.linearTested);
        TextView txtTested = (TextView) findViewById(R.id.txtTested);
        txtTested.setTypeface(AppHelper.getTypefaceMedium(activity));
        chBTested = (CheckBox) findViewById(R.id.chBTested);
        chBTested.setEnabled(false);
        this.linearCampaignSkus = (LinearLayout) findViewById(R.id.linearCampaignSkus);
        this.linearCompetitors = (LinearLayout) findViewById(R.id.linearCompetitors);
        this.linearCompanySkus = (LinearLayout) findViewById(R.id.linearCompanySkus);

        TextView lblCampaignSkus = (TextView) findViewById(R.id.lblCampaignSkus);
        lblCampaignSkus.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCompetitors = (TextView) findViewById(R.id.lblCompetitors);
        lblCompetitors.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCompanySkus = (TextView) findViewById(R.id.lblCompanySkus);
        lblCompanySkus.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblFeedBack = (TextView) findViewById(R.id.lblFeedBack);
        lblFeedBack.setTypeface(AppHelper.getTypefaceMedium(activity));

        this.campaignSkusRecyclerView = (RecyclerView) findViewById(R.id.campaignSkusRecyclerView);
        this.competitorRecyclerView = (RecyclerView) findViewById(R.id.competitorRecyclerView);
        this.companySkuRecycleView = (RecyclerView) findViewById(R.id.companySkuRecycleView);

        TextView lblNPS = (TextView) findViewById(R.id.lblNPS);
        lblNPS.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblNPSQuestions = (TextView) findViewById(R.id.lblNPSQuestions);
        lblNPSQuestions.setTypeface(AppHelper.getTypefaceMedium(activity));
        ratingBarNPS = (RatingBar) findViewById(R.id.ratingBarNPS);

        linearFeedBack = (LinearLayout) findViewById(R.id.linearFeedBack);
        linearFeedBacks = (LinearLayout) findViewById(R.id.linearFeedBacks);
        feedBack_recycler_view = (RecyclerView) findViewById(R.id.feedBack_recycler_view);
        // Runs only after all four RecyclerViews have been found above, because it configures each
        // of them.
        initRecycleView();

        linearComment = (LinearLayout) findViewById(R.id.linearComment);
        TextView lblComment = (TextView) findViewById(R.id.lblComments);
        lblComment.setTypeface(AppHelper.getTypefaceMedium(activity));
        observation_caption = (CustomMultiLineEditText) findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));
        observation_caption.setEnabled(false);

    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the back-arrow setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's arrow goes back the same way as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Gives each of the four lists the same vertical layout, default item animations, and nested
     * scrolling turned off.
     */
    private void initRecycleView() {
        campaignSkusRecyclerView.setHasFixedSize(true);
        campaignSkusRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        campaignSkusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        campaignSkusRecyclerView.setNestedScrollingEnabled(false);

        competitorRecyclerView.setHasFixedSize(true);
        competitorRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        competitorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        competitorRecyclerView.setNestedScrollingEnabled(false);

        companySkuRecycleView.setHasFixedSize(true);
        companySkuRecycleView.setLayoutManager(new LinearLayoutManager(activity));
        companySkuRecycleView.setItemAnimator(new DefaultItemAnimator());
        companySkuRecycleView.setNestedScrollingEnabled(false);

        feedBack_recycler_view.setHasFixedSize(true);
        feedBack_recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        feedBack_recycler_view.setItemAnimator(new DefaultItemAnimator());
        feedBack_recycler_view.setNestedScrollingEnabled(false);
    }

    private void getData() {
        // Reads the record the caller put under "bean"; without it, visitorBean stays null.
        visitorBean = (VisitorsBean) getIntent().getSerializableExtra("bean");
        feedBacksList = new ArrayList<CheckListVisitBean>();

        if (visitorBean != null) {
            tested = visitorBean.getTested();
            npsQuestion = visitorBean.getNpsQuestion();
            sales = visitorBean.getSales();
            feedBacksList = visitorBean.getVisitorFeedbacksAnswer();
        }
        // The record's getters may return null lists; empty lists let later size checks and loops
        // run without null tests.
        if (feedBacksList == null)
            feedBacksList = new ArrayList<CheckListVisitBean>();
        if (sales == null)
            sales = new ArrayList<StockMovement>();
    }

    private void initUX() {

        // A null or empty name hides the field entirely rather than showing a blank box.
        if (visitorBean.getName() == null || visitorBean.getName().equals("")) {
            txtName.setVisibility(View.GONE);
        } else {
            txtName.setText(visitorBean.getName());
            txtName.setVisibility(View.VISIBLE);
        }

        // Gender code 1 shows Male and 2 shows Female; any other non-null code leaves the view
        // visible with its existing text.
        if (visitorBean.getGender() != null) {
            if (visitorBean.getGender() == 1) {
                rbGender.setText(activity.getResources().getText(R.string.Male));
            } else if (visitorBean.getGender() == 2) {
                rbGender.setText(activity.getResources().getText(R.string.Female));
            }
            rbGender.setVisibility(View.VISIBLE);
        } else {
            rbGender.setVisibility(View.GONE);
        }

        // The display name is looked up twice with the same language flag, once to test for null
        // and once to set it.
        if (visitorBean.getDisplayAgeGroupName(isDefaultLanguage) != null) {
            group_spinner.setText(visitorBean.getDisplayAgeGroupName(isDefaultLanguage));
            group_spinner.setVisibility(View.VISIBLE);
        } else {
            group_spinner.setVisibility(View.GONE);
        }

        // When the visitor was not tested only the checkbox is hidden; linearTested keeps whatever
        // visibility the layout gives it.
        if (tested) {
            linearTested.setVisibility(View.VISIBLE);
            chBTested.setChecked(true);
        } else
            chBTested.setVisibility(View.GONE);

        // The visitor info header is hidden only when all four parts are missing: empty name, null
        // age group, null gender, and not tested. For example, an empty name with gender 2 still
        // shows the header. This test checks getAgeGroup, while the age row above checks the
        // display name.
        if (((visitorBean.getName() == null || visitorBean.getName().equals("")) && visitorBean.getAgeGroup() == null && visitorBean.getGender() == null) && !tested) {
            lblVisitorInfo.setVisibility(View.GONE);
        } else {
            lblVisitorInfo.setVisibility(View.VISIBLE);
        }

        // A null or empty comment hides both the text box and its surrounding block.
        if (visitorBean.getComment() == null || visitorBean.getComment().equals("")) {
            observation_caption.setVisibility(View.GONE);
            linearComment.setVisibility(View.GONE);
        } else {
            observation_caption.setText(visitorBean.getComment());
            observation_caption.setVisibility(View.VISIBLE);
            linearComment.setVisibility(View.VISIBLE);
        }

        // A missing rate falls back to 0, which shows no filled stars; the bar is then disabled so
        // it stays read-only.
        Float nPSQuestionRate = 0.0f;
        if (visitorBean.getNpsQuestionRate() != null)
            nPSQuestionRate = visitorBean.getNpsQuestionRate();
        ratingBarNPS.setRating(nPSQuestionRate);
        ratingBarNPS.setEnabled(false);

        lblNPSQuestions.setText(npsQuestion);


        // Feedback is rendered as inflated views in linearFeedBacks, so the feedback RecyclerView
        // is hidden. Without any answers the whole feedback block is removed.
        if (feedBacksList != null && feedBacksList.size() > 0) {
            feedBack_recycler_view.setVisibility(View.GONE);
            displayView();
        } else {
            linearFeedBack.setVisibility(View.GONE);
        }

        // Only the campaign SKU list gets an adapter here, fed with the visitor's sales.
        if (sales != null && sales.size() > 0) {
            linearCampaignSkus.setVisibility(View.VISIBLE);
            HPRVisitorProductAdapter stockAdapter = new HPRVisitorProductAdapter(this, sales);
            campaignSkusRecyclerView.setAdapter(stockAdapter);
        } else {
            linearCampaignSkus.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one section per feedback question: a red bold title, followed by one line per answer,
     * placed in that section's child container. An answer with type name "Taste" and value "5"
     * shows "Taste : 5", and a null value shows just "Taste".
     */
    private void displayView() {
        try {
            LayoutInflater layoutInflater;

            for (CheckListVisitBean checkListBean : feedBacksList) {

                layoutInflater = LayoutInflater.from(activity);
                View sectionView = layoutInflater.inflate(R.layout.history_section_title, null);

                TextView txtQuestion = (TextView) sectionView.findViewById(R.id.txtSectionTitle);
                txtQuestion.setTypeface(AppHelper.getTypefaceBold(activity));
                txtQuestion.setTextColor(activity.getResources().getColor(R.color.red));
                txtQuestion.setText(checkListBean.getQuestionDescription());

                LinearLayout childSectionLinear = (LinearLayout) sectionView.findViewById(R.id.childLinear);

                // If this list is null, the loop below throws; the catch block then handles it
                // like any other failure.
                List<AnswerBean> answers = checkListBean.getVisitVisitorFeedbackAnswerType();

                for (AnswerBean answer : answers) {
                    View combineSectionView = LayoutInflater.from(activity).inflate(R.layout.history_checklist_child_item, null);
                    TextView txtAnswer = (TextView) combineSectionView.findViewById(R.id.txtAnswer);
                    txtAnswer.setTypeface(AppHelper.getTypefaceMedium(activity));

                    if (answer.getValue() != null)
                        txtAnswer.setText(String.format("%s : %s", answer.getAnswerTypeName(), answer.getValue()));
                    else
                        txtAnswer.setText(String.format("%s", answer.getAnswerTypeName()));

                    childSectionLinear.addView(combineSectionView);
                }

                // The section is attached only after all its answer lines are added, so each one
                // appears complete.
                linearFeedBacks.addView(sectionView);
            }
        } catch (Exception e) {
            linearFeedBacks.removeAllViews();
            Toast.makeText(activity, "exception", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only calls the superclass, because all view content is filled once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
