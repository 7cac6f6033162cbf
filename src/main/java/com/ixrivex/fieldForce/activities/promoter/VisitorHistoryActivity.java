/*
 * Shows a read-only summary of one visitor recorded during a promoter's store visit, and lets the
 * user delete that visitor. onCreate reads the visitor from the intent and the current promoter
 * visit from DataModel, and picks the campaign child for the selected campaign id. It then binds
 * the views with editing turned off and fills each section, hiding any section whose data is
 * missing or empty. Confirming the delete menu action removes the image files of the visitor's
 * feedback answers, lowers the campaign's tested and sales counters, and drops the visitor from
 * the campaign's visitor list. The updated promoter visit is then saved through UpdateData and the
 * screen closes.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.promoter.CompetitorSkusPromoterAdapter;
import com.ixrivex.fieldForce.adapters.promoter.FeedBacksSummaryPromoterAdapter;
import com.ixrivex.fieldForce.adapters.promoter.SkusSummaryPromoterAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.promoter.CompetitorBean;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is loaded once in onCreate; nothing is reloaded in onResume, so changes made
 * elsewhere while this screen is open are not shown.
 */
public class VisitorHistoryActivity extends AppCompatActivity {

    /**
     * Held as a field so the anonymous listeners and dialog callbacks can use it as a Context.
     */
    private Activity activity;
    /**
     * Set before getData, because getData reads the NPS question text for the current language
     * from it.
     */
    private boolean isDefaultLanguage;

    private Toolbar toolbar;
    private TextView title;

    private LinearLayout linearVisitorInfo, linearTested;
    private TextView lblVisitorInfo, rbGender, group_spinner;
    private EditText txtName;
    private CheckBox chBTested;

    private LinearLayout linearCampaignSkus, linearCompetitors, linearCompanySkus;
    private TextView lblNPSQuestions;
    private RecyclerView campaignSkusRecyclerView, competitorRecyclerView, companySkuRecycleView;
    private RatingBar ratingBarNPS;
    private LinearLayout linearFeedBack;

    private LinearLayout linearComment;
    private CustomMultiLineEditText observation_caption;


    /**
     * Taken from the "bean" intent extra; initUX reads it without a null check, so the extra must
     * be present.
     */
    private VisitorsBean visitorBean;
    /**
     * The promoter visit that deleteVisitor changes and saves; null when DataModel has no current
     * promoter.
     */
    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    /**
     * Child of the selected campaign; it stays null unless the parent, the selected campaign id
     * and its map entry all exist, and deleteVisitor then changes nothing.
     */
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;
    // objects details
    private Map<Long, StockMovement> promotionsQtyMap;
    /**
     * Company SKU quantities keyed by SKU id; shown in the third list.
     */
    private Map<Long, StockMovement> skusQtyMap;
    /**
     * Competitors keyed by id; shown without quantities.
     */
    private Map<Long, CompetitorBean> compMap;


    /**
     * Campaign questions; getData never leaves this null, so the feedback section only hides it
     * when it is empty.
     */
    private List<QuestionsBean> questionsList;
    /**
     * The visitor's answers keyed by string, passed together with questionsList to the feedback
     * adapter.
     */
    private HashMap<String, CheckListVisitBean> questionsAnswersMap;
    /**
     * Stays null when no campaign child is found, and the label then shows no text.
     */
    private String npsQuestion;

    /**
     * Copied from the visitor; it decides whether the tested row appears and counts toward showing
     * the info section.
     */
    private boolean tested = false;

    private RecyclerView feedBack_recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_visitors_inside);
        // Order matters: getData must fill visitorBean before initUX reads it, and initUI must
        // look up the views before initUX writes into them.
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        // tool bar
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        // Placeholder title; initUX replaces it when the visitor has a name or a default name.
        String AddVisitorsTitle = activity.getResources().getString(R.string.AddVisitors);
        title.setText(AddVisitorsTitle);
        // visitor info
        linearVisitorInfo = findViewById(R.id.linearVisitorInfo);
        lblVisitorInfo = findViewById(R.id.lblVisitorInfo);
        lblVisitorInfo.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtName = findViewById(R.id.txtName);
        txtName.setTypeface(AppHelper.getTypefaceMedium(activity));
        // All inputs are disabled because this screen only displays a saved visitor.
        txtName.setEnabled(false);
        rbGender = findViewById(R.id.rbGender);
        rbGender.setTypeface(AppHelper.getTypefaceMedium(activity));
        group_spinner = findViewById(R.id.group_spinner);
        group_spinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearTested = findViewById(R.id.linearTested);
        TextView txtTested = findViewById(R.id.txtTested);
        txtTested.setTypeface(AppHelper.getTypefaceMedium(activity));
        chBTested = findViewById(R.id.chBTested);
        chBTested.setEnabled(false);

        // camp skus
        linearCampaignSkus = findViewById(R.id.linearCampaignSkus);
        linearCompetitors = findViewById(R.id.linearCompetitors);
        linearCompanySkus = findViewById(R.id.linearCompanySkus);
        TextView lblCampaignSkus = findViewById(R.id.lblCampaignSkus);
        lblCampaignSkus.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCompetitors = findViewById(R.id.lblCompetitors);
        lblCompetitors.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCompanySkus = findViewById(R.id.lblCompanySkus);
        lblCompanySkus.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblFeedBack = findViewById(R.id.lblFeedBack);
        lblFeedBack.setTypeface(AppHelper.getTypefaceMedium(activity));


        campaignSkusRecyclerView = findViewById(R.id.campaignSkusRecyclerView);
        competitorRecyclerView = findViewById(R.id.competitorRecyclerView);
        companySkuRecycleView = findViewById(R.id.companySkuRecycleView);
        TextView lblNPS = findViewById(R.id.lblNPS);
        lblNPS.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblNPSQuestions = findViewById(R.id.lblNPSQuestions);
        lblNPSQuestions.setTypeface(AppHelper.getTypefaceMedium(activity));
        ratingBarNPS = findViewById(R.id.ratingBarNPS);
        linearFeedBack = findViewById(R.id.linearFeedBack);
        feedBack_recycler_view = findViewById(R.id.feedBack_recycler_view);
        // Must run after the four recycler fields above are assigned, since it sets layout
        // managers on each of them.
        initRecycleView();
        // Comments
        linearComment = findViewById(R.id.linearComment);
        TextView lblComments = findViewById(R.id.lblComments);
        lblComments.setTypeface(AppHelper.getTypefaceMedium(activity));
        observation_caption = findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));
        observation_caption.setEnabled(false);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because the custom title TextView inside the toolbar
            // shows the text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        campaignSkusRecyclerView.setHasFixedSize(true);
        campaignSkusRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        campaignSkusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off on each list so it scrolls with its scrolling parent
        // rather than on its own.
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


    // fetch visitor
    private void getData() {
        // The visitor arrives serialized; the cast fails with ClassCastException if the extra is
        // of another type.
        visitorBean = (VisitorsBean) getIntent().getSerializableExtra("bean");

        // Empty defaults for when there is no visitor; the visitor's own maps replace them below,
        // and those may be null, so initUX checks for null again.
        promotionsQtyMap = new LinkedHashMap<>();
        skusQtyMap = new LinkedHashMap<>();
        compMap = new LinkedHashMap<>();

        questionsList = new ArrayList<>();
        questionsAnswersMap = new LinkedHashMap<>();

        // Each lookup is guarded: a null promoter, a null selected campaign id or a missing map
        // entry leaves the child null, the NPS text null and questionsList empty.
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);
        if (storeVisitBeanPromoter != null) {
            if (storeVisitBeanPromoter.getSelected_campaignId() != null) {
                if (storeVisitBeanPromoter.getCampaignBeanHashMap() != null && storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) != null) {
                    storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());
                    if (storeVisitBeanChildPromoter != null) {
                        // display nps question by current language
                        npsQuestion = storeVisitBeanChildPromoter.getDisplayNPS(isDefaultLanguage);
                        // questions of the campaign
                        questionsList = storeVisitBeanChildPromoter.getQuestions();
                    }
                }
            }
        }


        // set all selected skus and competitor and questions
        if (visitorBean != null) {

            // The visitor's maps replace the defaults even when they are null, so a null map from
            // the bean hides its section.
            tested = visitorBean.getTested();

            promotionsQtyMap = visitorBean.getSalesQty();
            // company skus
            skusQtyMap = visitorBean.getCompanySalesQty();
            // all competitor
            compMap = visitorBean.getCompetitorMap();
            // questions and answers
            questionsAnswersMap = visitorBean.getQuestionsAnswersMap();
        }


        // getQuestions may return null, so it is reset to an empty list to keep later size checks
        // simple.
        if (questionsList == null) {
            questionsList = new ArrayList<>();
        }
    }

    private void initUX() {
        // Title choice: a non-empty name wins; otherwise a non-empty default name gives the
        // Visitor string followed by that default name; if neither is set the AddVisitors title
        // from initUI stays.
        txtName.setVisibility(View.GONE);
        if (visitorBean.getName() != null && !visitorBean.getName().equals("")) {
            title.setText(visitorBean.getName());
            txtName.setText(visitorBean.getName());
            txtName.setVisibility(View.VISIBLE);
        } else if (visitorBean.getDefaultName() != null && !visitorBean.getDefaultName().equals("")) {
            title.setText(String.format("%s %s", activity.getString(R.string.Visitor), visitorBean.getDefaultName()));
            txtName.setVisibility(View.VISIBLE);
        }
        // The name field ends hidden in every case; the name, when present, is shown in the
        // toolbar title.
        txtName.setVisibility(View.GONE);

        // Gender code 1 shows Male and 2 shows Female; any other non-null code shows the view with
        // its layout text unchanged.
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

        // The age-group label for the current language; null hides the view.
        if (visitorBean.getDisplayAgeGroupName(isDefaultLanguage) != null) {
            group_spinner.setText(visitorBean.getDisplayAgeGroupName(isDefaultLanguage));
            group_spinner.setVisibility(View.VISIBLE);
        } else {
            group_spinner.setVisibility(View.GONE);
        }

        // chb tested
        if (tested) {
            linearTested.setVisibility(View.VISIBLE);
            chBTested.setChecked(true);
        } else {
            linearTested.setVisibility(View.GONE);
        }

        // The info block shows if any of name, age group, gender or tested is present; a default
        // name alone does not count, and the age group is tested by its id, not by its display
        // label.
        if ((visitorBean.getName() != null && !visitorBean.getName().equals(""))
                || visitorBean.getAgeGroup() != null || visitorBean.getGender() != null || tested) {
            linearVisitorInfo.setVisibility(View.VISIBLE);
        } else {
            linearVisitorInfo.setVisibility(View.GONE);
        }

        // An empty or null comment hides both the text and its container.
        if (visitorBean.getComment() != null && !visitorBean.getComment().equals("")) {
            observation_caption.setText(visitorBean.getComment());
            observation_caption.setVisibility(View.VISIBLE);
            linearComment.setVisibility(View.VISIBLE);
        } else {
            observation_caption.setVisibility(View.GONE);
            linearComment.setVisibility(View.GONE);
        }

        // A null rate shows as zero stars; for example a stored rate of 4.0 shows four stars,
        // read-only.
        Float npsRate = 0f;
        if (visitorBean.getNpsQuestionRate() != null) {
            npsRate = visitorBean.getNpsQuestionRate();
        }
        ratingBarNPS.setRating(npsRate);
        ratingBarNPS.setEnabled(false);
        lblNPSQuestions.setText(npsQuestion);
        // question
        if (questionsList != null && questionsList.size() > 0) {
            linearFeedBack.setVisibility(View.VISIBLE);

            final FeedBacksSummaryPromoterAdapter adapter =
                    new FeedBacksSummaryPromoterAdapter(activity, isDefaultLanguage, 1, 1, questionsList, questionsAnswersMap);
            feedBack_recycler_view.setAdapter(adapter);

        } else {
            linearFeedBack.setVisibility(View.GONE);
        }

        // 1.all skus selected
        if (promotionsQtyMap != null && promotionsQtyMap.size() > 0) {
            linearCampaignSkus.setVisibility(View.VISIBLE);

            // Data of promotion skus
            List<Long> visitSkuIds = new ArrayList<>(promotionsQtyMap.keySet());
            List<ProductIds> allArrayList = new ArrayList<>();
            for (Long skuId : visitSkuIds) {
                ProductIds productIds = new ProductIds();
                productIds.setId(skuId);
                allArrayList.add(productIds);
            }


            // display qty
            final SkusSummaryPromoterAdapter adapter =
                    new SkusSummaryPromoterAdapter(activity, isDefaultLanguage, allArrayList, promotionsQtyMap);
            campaignSkusRecyclerView.setAdapter(adapter);
        } else {
            linearCampaignSkus.setVisibility(View.GONE);
        }

        // 2.competitor skus
        if (compMap != null && compMap.size() > 0) {
            linearCompetitors.setVisibility(View.VISIBLE);

            // no qty for competitor
            final CompetitorSkusPromoterAdapter adapterComp =
                    new CompetitorSkusPromoterAdapter(activity, isDefaultLanguage, false, compMap);
            competitorRecyclerView.setAdapter(adapterComp);

        } else {
            linearCompetitors.setVisibility(View.GONE);
        }

        // 3.company skus
        if (skusQtyMap != null && skusQtyMap.size() > 0) {
            linearCompanySkus.setVisibility(View.VISIBLE);

            // Data of qty
            List<Long> visitSkuIds = new ArrayList<>(skusQtyMap.keySet());
            List<ProductIds> allArrayList = new ArrayList<>();
            for (Long skuId : visitSkuIds) {
                ProductIds productIds = new ProductIds();
                productIds.setId(skuId);
                allArrayList.add(productIds);
            }

            // display qty
            final SkusSummaryPromoterAdapter adapter =
                    new SkusSummaryPromoterAdapter(activity, isDefaultLanguage, allArrayList, skusQtyMap);
            companySkuRecycleView.setAdapter(adapter);
        } else {
            linearCompanySkus.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * menu
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu
        getMenuInflater().inflate(R.menu.general_menu, menu);
        // The delete item exists in the shared menu and is made visible for this screen.
        MenuItem delItem = menu.findItem(R.id.action_delete_i);
        delItem.setVisible(true);
        delItem.setOnMenuItemClickListener(menuItem -> {
            // delete confirmation
            String title = activity.getResources().getString(R.string.ConfDeleteVisitor);
            confirmationDeleteData(title);
            // Returning false means the listener does not consume the click.
            return false;
        });
        // Returning true shows the menu.
        return true;
    }

    /*
     * delete
     * */
    private void confirmationDeleteData(String title) {
        // delete confirmation
        CustomDialog.dialog(activity, title, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                // Images are deleted first, while visitorBean still holds the feedback data; after
                // the counts and list are saved, finish closes the screen.
                dialog.dismiss();
                deleteImagesOfVisitor(visitorBean.getVisitorFeedbacks());
                deleteVisitor();
                finish();
            }
        }, true);
    }

    /**
     * Walks each checklist answer's image map and deletes its files; a null or empty list, a null
     * answer map or a null image map is skipped.
     */
    private void deleteImagesOfVisitor(List<CheckListVisitBean> checkListBeans) {
        try {
            if (checkListBeans != null && checkListBeans.size() > 0) {
                for (CheckListVisitBean checkListVisitBean : checkListBeans) {

                    HashMap<Integer, AnswerBean> answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();

                    if (answerBeanHashMap != null && answerBeanHashMap.size() > 0) {
                        // loop on answers
                        for (Map.Entry<Integer, AnswerBean> answerBeanEntry : answerBeanHashMap.entrySet()) {
                            AnswerBean answerBean = answerBeanEntry.getValue();

                            // delete files if found
                            if (answerBean != null && answerBean.getImageMap() != null) {
                                FilesHelper.delete_files(answerBean.getImageMap());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    private void deleteVisitor() {


        // The zero defaults are never saved; they are only written when a campaign child exists.
        Integer numberOfTested = 0;
        Integer numberOfBuy = 0;
        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null) {
            if (storeVisitBeanChildPromoter != null) {
                // tested and sales counts
                numberOfTested = storeVisitBeanChildPromoter.getCountTestedVisitor();
                numberOfBuy = storeVisitBeanChildPromoter.getCountSalesVisitor();
                // tested
                if (numberOfTested != null && visitorBean.getTested()) {
                    numberOfTested = numberOfTested - 1;
                }
                // sales
                if (numberOfBuy != null && visitorBean.getSales() != null && visitorBean.getSales().size() > 0) {
                    numberOfBuy = numberOfBuy - 1;
                }

                // update visitor list
                List<VisitorsBean> visitorsBeans = storeVisitBeanChildPromoter.getVisitorsBeans();
                int index = -1;
                boolean found = false;
                // Linear search by visitor app id; only the first match is removed, and the list
                // stays unchanged if no entry matches.
                for (int i = 0; i < visitorsBeans.size(); i++) {
                    if (visitorsBeans.get(i).getVisitorAppId().equals(visitorBean.getVisitorAppId())) {
                        found = true;
                        index = i;
                        break;
                    }
                }
                if (found && index != -1) {
                    visitorsBeans.remove(index);
                }
                // update lists in child
                storeVisitBeanChildPromoter.setVisitorsBeans(visitorsBeans);
                // set counts
                storeVisitBeanChildPromoter.setCountTestedVisitor(numberOfTested);
                storeVisitBeanChildPromoter.setCountSalesVisitor(numberOfBuy);

                // set child in parent
                storeVisitBeanPromoter.getCampaignBeanHashMap().put(storeVisitBeanPromoter.getSelected_campaignId(), storeVisitBeanChildPromoter);

                // persist
                UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
            }
        }

    }

}
