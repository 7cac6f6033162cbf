/*
 * Shows a mystery-shopper campaign's history for one branch, in one of two modes chosen by the
 * outSideVisit extra. In picker mode, branches and campaigns are collected from local storage on a
 * worker thread, shown in spinners, and the Search button fetches the history through
 * BranchMysteryShopperHistoryKT. In bean mode, the HMysteryShopper passed in the intent is shown
 * at once, and a refresh menu item fetches it again. Each result is drawn by initUX into header
 * texts and a visit list. Tapping a visit loads its details, or reads them from the
 * storeVisitBeanMysteryShopperHistory cache when offline, and opens
 * MysteryShopperVisitDetailsHistoryActivity. Requests share AppHelper.isGettingData and
 * progressDialog, and their callbacks act only while that flag is true.
 */
package com.ixrivex.fieldForce.activities.mysteryShopper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.incentive.BranchesSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.mysteryShopper.BranchMysteryShopperVisitAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CampaignSpinnerAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopperHistory;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.database.MysteryShopperDB;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopper;
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.services.BranchMysteryShopperHistoryKT;
import com.ixrivex.fieldForce.services.BranchMysteryShopperVisitDetailHistoryKT;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.BranchComparator;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MysteryShopperHistoryActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private BranchMysteryShopperHistoryKT branchMysteryShopperHistoryKT;
    private BranchMysteryShopperVisitDetailHistoryKT branchMysteryShopperVisitDetailsHistoryKT;
    /**
     * outSideVisit picks the mode and defaults to true (picker mode) when the extra is missing;
     * dataUpdated set to false makes txtNote visible until a fetch succeeds.
     */
    private boolean isDefaultLanguage,
            outSideVisit = true,
            dataUpdated = true;
    private TextView txtNoDATA,
            txtCampaignName,
            txtCampaignDateTime,
            txtCampaignSyncedVisit,
            txtCampaignSuccessThreshold,
            txtTotalNbrSuccessfulVisits,
            txtCampaignStatus,
            txtCampaignPoints,
            txtNote;
    private RelativeLayout campaignRelative, branchRelative;
    private Spinner campaignSpinner, branchSpinner;
    private Button search_button;
    private RecyclerView mRecyclerView;
    private HMysteryShopper mysteryShopper;
    /**
     * These hold the spinner selections in picker mode or the intent values in bean mode; the
     * search handler treats null or 0 as nothing chosen.
     */
    private Integer branchId = null, campaignId = null;
    /**
     * Set only in initUX, and only when the bean has a non-blank description; it is passed to the
     * details screen and may stay null.
     */
    private String campaignName;
    /**
     * Replaced on every request, and the previous dialog is dismissed first so that only one is
     * shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled on the worker thread in getBranches; the branch spinner listener reads it by
     * position, so it must keep the order the adapter was built from.
     */
    private List<StoreInfoBean> branches;
    /**
     * Read by position in the campaign spinner listener; the adapter gets a copy in the same
     * order, so position n in the spinner is index n here.
     */
    private List<SurveyBean> campaigns;
    /**
     * Cache shared with the rest of the app: history per campaign id, and visit details per
     * "surveyId-visitId" key, saved through UpdateData after each successful fetch; when it is
     * null nothing is cached.
     */
    private StoreVisitBeanMysteryShopperHistory storeVisitBeanMysteryShopperHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_mystery_shopper_history);
        // ViewModelProvider(this) ties both view models to this activity, so they persist across
        // configuration changes.
        branchMysteryShopperHistoryKT = new ViewModelProvider(this).get(BranchMysteryShopperHistoryKT.class);
        branchMysteryShopperVisitDetailsHistoryKT = new ViewModelProvider(this).get(BranchMysteryShopperVisitDetailHistoryKT.class);
        // Extras must be read before initUI, because initUI and displayView branch on
        // outSideVisit, dataUpdated and mysteryShopper.
        getExtras();
        initUI();
    }

    private void getExtras() {
        // Any failure while reading extras is only logged, leaving the field defaults in place, so
        // the screen falls back to picker mode.
        try {
            outSideVisit = getIntent().getBooleanExtra("outSideVisit", true);
            dataUpdated = getIntent().getBooleanExtra("dataUpdated", true);
            // getIntExtra returns 0 when the key is absent, and 0 is the value the search handler
            // rejects as not selected.
            branchId = getIntent().getIntExtra("branchId", 0);
            campaignId = getIntent().getIntExtra("campaignId", 0);


            mysteryShopper = (HMysteryShopper) getIntent().getSerializableExtra("bean");

            // The history cache comes from DataModel, not from the intent, so it is available in
            // both modes.
            storeVisitBeanMysteryShopperHistory = DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperHistory(activity);

        } catch (Exception e) {
            Log.d("Exception", "MysteryShopperHistoryActivity getExtras () Exception : " + e.getMessage());
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.MysteryShopper));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        campaignRelative = findViewById(R.id.campaignRelative);
        campaignSpinner = findViewById(R.id.campaignSpinner);

        branchRelative = findViewById(R.id.branchRelative);
        branchSpinner = findViewById(R.id.branchSpinner);

        search_button = findViewById(R.id.search_button);
        search_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNote = findViewById(R.id.txtNote);
        txtNote.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtNote.setVisibility(View.GONE);
        // The note warns that the shown data may be out of date; getBranchMysteryShopperData hides
        // it again after a successful fetch.
        if (!dataUpdated) {
            txtNote.setVisibility(View.VISIBLE);
        }

        txtCampaignName = findViewById(R.id.txtCampaignName);
        txtCampaignName.setTypeface(AppHelper.getTypefaceBold(activity));

        txtCampaignDateTime = findViewById(R.id.txtCampaignDateTime);
        txtCampaignDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtCampaignSyncedVisit = findViewById(R.id.txtCampaignSyncedVisit);
        txtCampaignSyncedVisit.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtCampaignSuccessThreshold = findViewById(R.id.txtCampaignSuccessThreshold);
        txtCampaignSuccessThreshold.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtTotalNbrSuccessfulVisits = findViewById(R.id.txtTotalNbrSuccessfulVisits);
        txtTotalNbrSuccessfulVisits.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtCampaignStatus = findViewById(R.id.txtCampaignStatus);
        txtCampaignStatus.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtCampaignPoints = findViewById(R.id.txtCampaignPoints);
        txtCampaignPoints.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();

        // Runs last because it uses the spinners, button and text views bound above.
        displayView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow closes the screen the same way the back key does.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Chooses the mode: picker controls for outside visits, otherwise the bean from the intent is
     * shown directly with the pickers hidden.
     */
    private void displayView() {
        if (outSideVisit) {
            getBranches();

            // Example: branchId 0 shows SelectBranch; branch 12 with campaign 0 shows
            // SelectCampaign; branch 12 with campaign 4 starts the request.
            search_button.setOnClickListener(v -> {
                if (branchId == null || branchId == 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.SelectBranch), Toast.LENGTH_LONG).show();
                } else if (campaignId == null || campaignId == 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.SelectCampaign), Toast.LENGTH_LONG).show();
                } else {
                    getBranchMysteryShopperHistory();
                }
            });

            campaignRelative.setVisibility(View.VISIBLE);
            branchRelative.setVisibility(View.VISIBLE);
            search_button.setVisibility(View.VISIBLE);
        } else {
            // Bean mode needs a bean; without one there is nothing to show, so the activity closes
            // at once.
            if (mysteryShopper != null && campaignId != null) {

                campaignRelative.setVisibility(View.GONE);
                branchRelative.setVisibility(View.GONE);
                search_button.setVisibility(View.GONE);

                initUX();
            } else {
                finish();
            }
        }
    }

    /**
     * Storage reads run on a single-thread executor, and the results are posted to the main looper
     * because spinners may only be touched on the UI thread; each call creates its own executor
     * and shuts it down after the UI is updated.
     */
    private void getBranches() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {

            // ids removes duplicate branch ids across both sources, and the first entry seen wins;
            // for example, branch 7 found in a user store and again in a schedule keeps only the
            // store's names.
            List<Integer> ids = new ArrayList<>();
            branches = new ArrayList<>();

            String[] userStoreKeys = NoSqlManager.getUserStoresKey();
            if (userStoreKeys != null) {
                for (String userStoreKey : userStoreKeys) {
                    UserStoresDB userStoresDB = (UserStoresDB) NoSqlManager.getStoreObject(activity, userStoreKey);
                    if (userStoresDB != null && userStoresDB.getStore() != null && userStoresDB.getStore().getBranches() != null) {
                        for (BranchBean branch : userStoresDB.getStore().getBranches()) {
                            // Branches with a null or 0 id are skipped, because 0 means no
                            // selection in the search handler.
                            if (branch.getBranchId() != null && branch.getBranchId() != 0 && !ids.contains(branch.getBranchId())) {
                                StoreInfoBean bean = new StoreInfoBean();
                                bean.setBranchId(branch.getBranchId());
                                bean.setName(branch.getBranchName());
                                bean.setAltName(branch.getBranchAltName());
                                branches.add(bean);

                                ids.add(branch.getBranchId());
                            }
                        }
                    }
                }
            }

            // Scheduled stores add the branches not already found in the user stores, with the
            // same null, 0 and duplicate checks.
            List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(activity);
            if (userSchedules != null) {
                for (UserSchedule userSchedule : userSchedules) {
                    List<Store> stores = userSchedule.getStores();
                    if (stores != null) {
                        for (Store store : stores) {
                            if (store.getBranchId() != null && store.getBranchId() != 0 && !ids.contains(store.getBranchId())) {
                                StoreInfoBean bean = new StoreInfoBean();
                                bean.setBranchId(store.getBranchId());
                                bean.setName(store.getBranchName());
                                bean.setAltName(store.getAltbranchName());
                                branches.add(bean);

                                ids.add(store.getBranchId());
                            }
                        }
                    }

                }
            }


            campaigns = new ArrayList<>();
            // Campaigns are taken from the stored mystery-shopper record only when it has at least
            // one; otherwise the list stays empty and iniCampaign leaves the campaign spinner
            // without an adapter.
            MysteryShopperDB mysteryShopperDB = (MysteryShopperDB) NoSqlManager.getObject(activity, DatabaseData.mysteryShopper.getKey());
            if (mysteryShopperDB != null && mysteryShopperDB.getMysteryShopperCampaignBeans().size() > 0) {
                campaigns = mysteryShopperDB.getMysteryShopperCampaignBeans();
            }

            // Both spinners are filled on the main thread, after both lists are complete on the
            // worker.
            handler.post(() -> {
                iniCampaign();
                initBranches();
                executor.shutdown();
            });

        });
    }

    private void iniCampaign() {
        if (campaigns != null && campaigns.size() > 0) {
            // The adapter receives a copy of the list in the same order, so the listener's
            // position indexes campaigns directly.
            CampaignSpinnerAdapter adapter = new CampaignSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(campaigns));
            campaignSpinner.setAdapter(adapter);
            campaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    campaignId = campaigns.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Makes the first campaign the default choice.
            campaignSpinner.setSelection(0);
        }
    }

    private void initBranches() {
        // Sorting in place before the adapter is built keeps the spinner position equal to the
        // index in branches that the listener reads.
        Collections.sort(branches, new BranchComparator(isDefaultLanguage));
        BranchesSpinnerAdapter adapter = new BranchesSpinnerAdapter(activity, branches);

        branchSpinner.setAdapter(adapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                branchId = branches.get(position).getBranchId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the header and the visit list from mysteryShopper; it is used both for the intent bean
     * and after each successful fetch.
     */
    private void initUX() {
        //  reset
        txtCampaignName.setText("");
        txtCampaignDateTime.setText("");
        txtCampaignSyncedVisit.setText("");
        txtCampaignSuccessThreshold.setText("");
        txtTotalNbrSuccessfulVisits.setText("");
        txtCampaignStatus.setText("");
        txtCampaignPoints.setText("");
        // A bean with a null campaign id is treated like no bean and shows the no-data text.
        if (mysteryShopper != null && mysteryShopper.getCampaignId() != null) {

            if (mysteryShopper.getDescription() != null && !mysteryShopper.getDescription().trim().equals("")) {

                campaignName = mysteryShopper.getDescription();

                String text = mysteryShopper.getDisplayCampaignName(isDefaultLanguage);
                txtCampaignName.setText(text);
                txtCampaignName.setVisibility(View.VISIBLE);
            }


            SpannableString dateStr1 = null, dateStr2 = null;
            if (mysteryShopper.getFromDate() != null) {
                String from = activity.getResources().getString(R.string.from) + ": ";
                // The date is parsed from its string form; if parsing yields null, the raw value
                // is shown instead.
                Date fromDate = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(mysteryShopper.getFromDate()));
                if (fromDate != null) {
                    from += DateUtils.getDisplayedDate(fromDate);
                } else {
                    from += mysteryShopper.getFromDate();
                }

                // The bold span covers the label plus ": ", which is its length + 2; for a label
                // "From" it is characters 0 to 6, "From: ".
                dateStr1 = AppHelper.setText(from, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.from).length() + 2);
            }

            if (mysteryShopper.getToDate() != null) {
                String to = activity.getResources().getString(R.string.to) + ": ";
                Date toDate = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(mysteryShopper.getToDate()));
                if (toDate != null) {
                    to += DateUtils.getDisplayedDate(toDate);
                } else {
                    to += mysteryShopper.getToDate();
                }

                dateStr2 = AppHelper.setText(to, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.to).length() + 2);
            }


            // Joins the two date parts with " - " and shows the line only when the result is not
            // empty.
            CharSequence cs = TextUtils.concat(dateStr1, " - ", dateStr2);
            if (cs.length() != 0) {
                txtCampaignDateTime.setText(cs);
                txtCampaignDateTime.setVisibility(View.VISIBLE);
            }

            // The line is shown only when getTotalSyncedVisits is non-blank, but its numbers come
            // from getNbOfVisits and getBranchVisitsNum; for 3 and 5 it reads "3 <visitsOutOf> 5
            // <required>", with both numbers bold at 1.2 times size.
            if (mysteryShopper.getTotalSyncedVisits() != null && !mysteryShopper.getTotalSyncedVisits().trim().equals("")) {
                String totalSyncedVisits = mysteryShopper.getNbOfVisits() + "";
                SpannableString ss1 = AppHelper.setText(totalSyncedVisits, AppHelper.getTypefaceBold(activity), 1.2f, 0, totalSyncedVisits.length());

                // visits out of XX required
                String visitsOutOf = activity.getResources().getString(R.string.visitsOutOf);
                SpannableString ss2 = new SpannableString(visitsOutOf);

                String nbrRequest = mysteryShopper.getBranchVisitsNum() + "";
                SpannableString ss3 = AppHelper.setText(nbrRequest, AppHelper.getTypefaceBold(activity), 1.2f, 0, nbrRequest.length());

                String required = activity.getResources().getString(R.string.required);
                SpannableString ss4 = new SpannableString(required);

                CharSequence ch = TextUtils.concat(ss1, " ", ss2, " ", ss3, " ", ss4);
                txtCampaignSyncedVisit.setText(ch);
                txtCampaignSyncedVisit.setVisibility(View.VISIBLE);
            }

            if (mysteryShopper.getCampaignSuccessThreshold() != null) {
                String concept = activity.getResources().getString(R.string.CampaignSuccessThreshold) + ": " + mysteryShopper.getCampaignSuccessThreshold();

                txtCampaignSuccessThreshold.setText(AppHelper.setText(concept, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.CampaignSuccessThreshold).length() + 2));
                txtCampaignSuccessThreshold.setVisibility(View.VISIBLE);
            }

            // The successful-visits count is shown only when a status exists, the same condition
            // as the status line below.
            if (mysteryShopper.getStatus() != null) {
                String concept1 = activity.getResources().getString(R.string.SuccessfulVisits) + ": " + mysteryShopper.getNbOfSuccessfulVisits();
                txtTotalNbrSuccessfulVisits.setText(AppHelper.setText(concept1, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.SuccessfulVisits).length() + 2));
                txtTotalNbrSuccessfulVisits.setVisibility(View.VISIBLE);
            }


            if (mysteryShopper.getStatus() != null) {
                String concept2 = activity.getResources().getString(R.string.Status) + ": " + mysteryShopper.getDisplayStatusName(isDefaultLanguage);
                txtCampaignStatus.setText(AppHelper.setText(concept2, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.Status).length() + 2));
                txtCampaignStatus.setVisibility(View.VISIBLE);
            }

            // Points appear only when the value is present and greater than 0.
            if (mysteryShopper.getTotalPointsPerCampaign() != null && mysteryShopper.getTotalPointsPerCampaign() > 0) {
                String concept3 = activity.getResources().getString(R.string.points) + ": " + mysteryShopper.getTotalPointsPerCampaign();
                txtCampaignPoints.setText(AppHelper.setText(concept3, AppHelper.getTypefaceBold(activity), 1, 0, activity.getResources().getString(R.string.points).length() + 2));
                txtCampaignPoints.setVisibility(View.VISIBLE);
            }

            if (mysteryShopper.getVisitBeans() != null && mysteryShopper.getVisitBeans().size() > 0) {
                // Sorts the bean's own visit list in place by milliseconds, so the bean keeps the
                // new order after this call.
                Collections.sort(mysteryShopper.getVisitBeans(), new DateComparator(ComparatorDate.BY_MILLISECONDS));

                BranchMysteryShopperVisitAdapter adapter = new BranchMysteryShopperVisitAdapter(activity, isDefaultLanguage, mysteryShopper.getVisitBeans());
                mRecyclerView.setAdapter(adapter);

                // A tap loads details for that visit, passing the campaign id as the survey id;
                // visits with a null id are ignored.
                adapter.setOnItemClickListener((v, bean) -> {
                    if (bean != null && bean.getId() != null) {
                        getBranchMysteryShopperVisitHistory(bean.getId(), mysteryShopper.getCampaignId());
                    }
                });

                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }

            // The no-data text stays hidden whenever a valid bean exists, even if it has no
            // visits.
            txtNoDATA.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the campaign history for the current branchId and campaignId; used by the Search
     * button and by the refresh menu item.
     */
    private void getBranchMysteryShopperHistory() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // The flag is set before the request; both callbacks act only while it is still true,
            // and they clear it, so a reply that comes after the flag is cleared is ignored.
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            // The callback given to the dialog asks the view model to stop only while the dialog
            // is showing and a request is still pending.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GettingData), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    branchMysteryShopperHistoryKT.confLStopGettingData(activity, progressDialog);
                }
            });

            getBranchMysteryShopperData();
        } else {
            // Offline, no cached history is used here; only a toast is shown.
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    private void getBranchMysteryShopperData() {
        branchMysteryShopperHistoryKT.updateData(activity, branchId, campaignId, new BranchMysteryShopperHistoryKT.APIListener() {
            @Override
            public void onSuccess(boolean isDataUpdated, HMysteryShopper mysteryShopper) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);

                    // The field is replaced even by a null reply, in which case initUX shows the
                    // no-data text.
                    MysteryShopperHistoryActivity.this.mysteryShopper = mysteryShopper;

                    if (storeVisitBeanMysteryShopperHistory != null) {
                        // We need to update the Map
                        if (MysteryShopperHistoryActivity.this.mysteryShopper != null && MysteryShopperHistoryActivity.this.mysteryShopper.getCampaignId() != null) {
                            // The cache key is the selected campaignId, not the id in the reply;
                            // an empty reply removes the old entry, so stale history is not kept.
                            storeVisitBeanMysteryShopperHistory.getMysteryShopperHistoryMap().put(campaignId, MysteryShopperHistoryActivity.this.mysteryShopper);
                        } else {
                            storeVisitBeanMysteryShopperHistory.getMysteryShopperHistoryMap().remove(campaignId);
                        }

                        // we need to save the bean to the DataBase
                        UpdateData.updateMysteryShopperHistoryBean(storeVisitBeanMysteryShopperHistory);
                    }

                    // Fresh data has been loaded, so the out-of-date note is hidden.
                    txtNote.setVisibility(View.GONE);
                    initUX();
                }
            }

            @Override
            public void onFailure(boolean popupMsg, boolean isReLogin, String message) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);
                    // A re-login reply opens the re-login dialog in place of an error popup.
                    if (isReLogin) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        // A null or empty message is replaced with the generic error text.
                        if (message == null || message.equals("")) {
                            message = activity.getResources().getString(R.string.ErrorHasOccurred);
                        }
                        AppHelper.popupHelper(activity, message);
                    }
                }
            }
        });
    }

    /**
     * surveyId is the campaign id; together with visitId it forms the detail cache key.
     */
    private void getBranchMysteryShopperVisitHistory(int visitId, int surveyId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GettingData), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    branchMysteryShopperVisitDetailsHistoryKT.confLStopGettingData(activity, progressDialog);
                }
            });

            getBranchMysteryShopperData(visitId, surveyId);
        } else {
            // Offline, cached details under the key "surveyId-visitId" are opened; for example,
            // campaign 4, visit 19 uses "4-19". Without a cache entry only a toast is shown.
            if (storeVisitBeanMysteryShopperHistory != null && storeVisitBeanMysteryShopperHistory.getMysteryShopperVisitDetailHistoryMap().get(surveyId + "-" + visitId) != null) {
                goHistoryActivity(storeVisitBeanMysteryShopperHistory.getMysteryShopperVisitDetailHistoryMap().get(surveyId + "-" + visitId));
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) +
                        activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getBranchMysteryShopperData(int visitId, int surveyId) {
        branchMysteryShopperVisitDetailsHistoryKT.updateData(activity, visitId, surveyId, new BranchMysteryShopperVisitDetailHistoryKT.APIListener() {
            @Override
            public void onSuccess(boolean isDataUpdated, List<HVisitDetailsMysteryShopper> visitDetailsDataList) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);

                    // A null list only closes the dialog; no screen opens and nothing is cached.
                    if (visitDetailsDataList != null) {
                        if (storeVisitBeanMysteryShopperHistory != null) {
                            // The details are cached and saved before navigating, so the same
                            // visit can be opened later while offline.
                            storeVisitBeanMysteryShopperHistory.getMysteryShopperVisitDetailHistoryMap().put(surveyId + "-" + visitId, visitDetailsDataList);

                            // we need to save the bean to the DataBase
                            UpdateData.updateMysteryShopperHistoryBean(storeVisitBeanMysteryShopperHistory);
                        }

                        goHistoryActivity(visitDetailsDataList);
                    }

                }
            }

            @Override
            public void onFailure(boolean popupMsg, boolean isReLogin, String message) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);
                    if (isReLogin) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        if (message == null || message.equals("")) {
                            message = activity.getResources().getString(R.string.ErrorHasOccurred);
                        }
                        AppHelper.popupHelper(activity, message);
                    }
                }
            }
        });
    }

    private void goHistoryActivity(List<HVisitDetailsMysteryShopper> visitDetailsDataList) {
        Intent intent = new Intent(activity, MysteryShopperVisitDetailsHistoryActivity.class);
        intent.putExtra("campaignName", campaignName);
        // The list is cast to Serializable for the intent extra, so the runtime list type must
        // implement Serializable or the cast throws.
        intent.putExtra("bean", (Serializable) visitDetailsDataList);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem refresh = menu.findItem(R.id.action_update);
        // Refresh is offered only in bean mode, since picker mode has the Search button.
        refresh.setVisible(!outSideVisit);

        refresh.setOnMenuItemClickListener(item -> {
            getBranchMysteryShopperHistory();
            // Returning false leaves the item's normal menu handling running after the refresh
            // starts.
            return false;
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen; returning true stops the default
        // key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single exit path used by the toolbar arrow and the back handlers.
     */
    public void back() {
        finish();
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
        super.onDestroy();
    }

}
