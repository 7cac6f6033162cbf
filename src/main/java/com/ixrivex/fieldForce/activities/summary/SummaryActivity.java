/*
 * Shows the sync summary as tabs of fragments and lets the user upload images that have not been
 * synced yet. On creation it reads flags from the launching intent and registers four local
 * broadcast receivers. It then builds the tabs either from visit counts supplied by VisitsModule
 * or from module flags in AppPreferences, and opens a starting tab. The upload button and the
 * progress text share one slot: checkingImages, finishUploadingImages and updatingUploadingMsg
 * switch between them depending on whether UploadImgJobService is running and how many images
 * remain, with SummaryModel supplying the first count.
 */
package com.ixrivex.fieldForce.activities.summary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.VisitsModule;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.summary.TapSectionPagerAdapter;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedFragment;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedSellOutFragment;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedSurveyFragment;
import com.ixrivex.fieldForce.fragments.summary.OldOpenedFragment;
import com.ixrivex.fieldForce.fragments.summary.StillOpenedFragment;
import com.ixrivex.fieldForce.fragments.summary.SyncedFragment;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

public class SummaryActivity extends UpdateScheduleParentActivity {

    private Toolbar toolbar;
    private Activity activity;
    private Button upload_button;
    private TextView txtUpload;
    private TapSectionPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    /**
     * Receives FINISH_INTENT when an upload ends, carrying the progress text and the number of
     * images still unsynced, which is 0 when the extra is absent.
     */
    private final BroadcastReceiver finish_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String progress = intent.getStringExtra("progress");
            int imagesNotSyncSize = intent.getIntExtra("imagesNotSyncSize", 0);
            finishUploadingImages(imagesNotSyncSize, progress);
        }
    };

    /**
     * Receives UPDATING_INTENT during an upload and shows its progress text in place of the
     * button.
     */
    private final BroadcastReceiver update_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String progress = intent.getStringExtra("progress");
            updatingUploadingMsg(progress);
        }
    };

    /**
     * Receives UPDATE_SUMMARY and refreshes the upload controls from the new unsynced-image count;
     * the checks skip a null intent or any other action.
     */
    private final BroadcastReceiver update_summary = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("UPDATE_SUMMARY")) {
                int imagesNotSyncSize = intent.getIntExtra("imagesNotSyncSize", 0);
                checkingImages(imagesNotSyncSize);
            }
        }
    };


    /**
     * Set from the launching intent in getData; together with isGoOpenVisit they decide which tab
     * opens first.
     */
    private boolean isAlarm = false;
    private boolean isGoUnSyncVisit = false;

    private boolean isGoOpenVisit = false;
    /**
     * Indexes of the last opened-visits tab and of the not-synced tab, counted up from -1 as
     * initAdapter adds tabs.
     */
    private int openTab = -1;
    private int unsyncTab = -1;

    /**
     * When true, the tabs come from VisitsModule counts rather than from module preferences.
     */
    private boolean isException = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The intent flags must be read before initAdapter uses them to pick the starting tab.
        getData();
        activity = this;
        // Every receiver registered here is removed in onDestroy through the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(finish_receiver, new IntentFilter("FINISH_INTENT"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(update_receiver, new IntentFilter("UPDATING_INTENT"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(update_summary, new IntentFilter("UPDATE_SUMMARY"));
        // finish_activity is declared further down, but field initializers run when the activity
        // is constructed, so it is already set here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_activity, new IntentFilter("FINISH_ACTIVITY"));
        setContentView(R.layout.activity_summary);
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbarTxt = toolbar.findViewById(R.id.title);
        toolbarTxt.setTypeface(AppHelper.getTypefaceLight(activity));
        String activityTitle = activity.getResources().getString(R.string.Summary);
        toolbarTxt.setText(activityTitle);
        txtUpload = findViewById(R.id.txtUpload);
        txtUpload.setTypeface(AppHelper.getTypefaceMedium(activity));
        String uploadingTxt = activity.getResources().getString(R.string.uploadingImages);
        txtUpload.setText(uploadingTxt);
        // Order matters: initUI finds the pager, tabs and button that initAdapter and iniUX then
        // use.
        initUI();
        initAdapter();
        iniUX();
    }

    private void getData() {
        // Each flag defaults to false when its extra is absent.
        isAlarm = getIntent().getBooleanExtra("FORM_ALARM", false);
        isGoUnSyncVisit = getIntent().getBooleanExtra("GO_UNSYNC_VISIT", false);
        isGoOpenVisit = getIntent().getBooleanExtra("GO_OPEN_VISIT", false);
        isException = getIntent().getBooleanExtra("isException", false);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow finishes the activity the same way the back key does.
        toolbar.setNavigationOnClickListener(v -> back());
    }


    private void initUI() {
        mViewPager = findViewById(R.id.summary_container);
        tabLayout = findViewById(R.id.summary_tabs);

        upload_button = findViewById(R.id.upload_button);
        upload_button.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void changeTabsFont() {
        // Walks the TabLayout's first child and each tab view inside it, giving every TextView
        // found there the light typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    //change tab font
                    ((TextView) tabViewChild).setTypeface(AppHelper.getTypefaceLight(activity));
                }
            }
        }
    }


    private void initAdapter() {

        mSectionsPagerAdapter = new TapSectionPagerAdapter(getSupportFragmentManager());
        if (isException) {
            // In this branch a tab is added for each kind of visit only when its count is above
            // zero, and the tabs are added when the observer fires rather than during this method.
            VisitsModule myModel = new ViewModelProvider(this).get(VisitsModule.class);
            myModel.getNotSyncSize(activity);
            myModel.getVisitsHelper().observe(this, myVisitsBean -> {
                if (myVisitsBean != null) {
                    if (myVisitsBean.openedVisitsSize > 0) {
                        mSectionsPagerAdapter.addFragment(new StillOpenedFragment());
                        mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.opened));
                    }
                    if (myVisitsBean.submittedStoreBeansSize > 0) {
                        mSectionsPagerAdapter.addFragment(new NotSyncedFragment());
                        mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.notSynced));
                    }
                    if (myVisitsBean.submittedSurveysSize > 0) {
                        mSectionsPagerAdapter.addFragment(new NotSyncedSurveyFragment());
                        mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.Survey));
                    }
                    if (myVisitsBean.submittedSellOutsSize > 0) {
                        mSectionsPagerAdapter.addFragment(new NotSyncedSellOutFragment());
                        mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.SellOut));
                    }

                }
            });
        } else {
            if (AppPreferences.getInstance(activity).getHasOldOpenStores()) {
                // Each tab placed before the opened tab advances both indexes. Example: with old
                // and current opened stores plus the schedule module, openTab ends at 1 and
                // unsyncTab at 3, the index of the not-synced tab.
                openTab++;
                unsyncTab++;
                mSectionsPagerAdapter.addFragment(new OldOpenedFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.old_opened));
            }
            if (AppPreferences.getInstance(activity).getHasCurrentOpenStores()) {
                openTab++;
                unsyncTab++;
                mSectionsPagerAdapter.addFragment(new StillOpenedFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.opened));
            }
            if (AppPreferences.getInstance(activity).getHasScheduleModule()) {
                // unsyncTab is advanced once for the synced tab and once for the not-synced tab,
                // so it ends on the not-synced tab; with only the schedule module it goes from -1
                // to 1.
                unsyncTab++;
                mSectionsPagerAdapter.addFragment(new SyncedFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.synced));
                unsyncTab++;
                mSectionsPagerAdapter.addFragment(new NotSyncedFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.notSynced));
            }
            if (AppPreferences.getInstance(activity).getHasSurveyModule()) {
                mSectionsPagerAdapter.addFragment(new NotSyncedSurveyFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.Survey));
            }
            if (AppPreferences.getInstance(activity).getHasIncentiveModule()) {
                mSectionsPagerAdapter.addFragment(new NotSyncedSellOutFragment());
                mSectionsPagerAdapter.addTitle(activity.getResources().getString(R.string.SellOuts));
            }
        }
        // Up to four tabs are laid out fixed across the bar; five or more become scrollable.
        if (mSectionsPagerAdapter.getCount() < 5) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Setting the limit to the tab count keeps every page alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // notifyDataSetChanged makes the TabLayout, which is linked by setupWithViewPager,
                // rebuild its tabs, so the custom font is reapplied right after.
                mSectionsPagerAdapter.notifyDataSetChanged();
                changeTabsFont();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        changeTabsFont();

        // When opened from an alarm, the pager jumps to the not-synced or opened tab computed
        // above; otherwise it starts on the first tab.
        if (isAlarm) {
            if (isGoUnSyncVisit) {
                mViewPager.setCurrentItem(unsyncTab);
            } else if (isGoOpenVisit) {
                mViewPager.setCurrentItem(openTab);
            }
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void checkingImages(int imagesNotSync) {
        // While no upload runs, the button shows the Upload string, the count and the Images
        // string joined by spaces, or is hidden when nothing is pending. While an upload runs, the
        // button goes invisible and the progress text shows instead.
        if (!UploadImgJobService.isRunning()) {
            if (imagesNotSync > 0) {
                String message = activity.getResources().getString(R.string.Upload) +
                        " " + imagesNotSync + " " + activity.getResources().getString(R.string.Images);
                upload_button.setText(message);
                upload_button.setVisibility(View.VISIBLE);
            } else {
                upload_button.setVisibility(View.GONE);
            }
            txtUpload.setVisibility(View.GONE);
        } else {
            upload_button.setVisibility(View.INVISIBLE);
            txtUpload.setVisibility(View.VISIBLE);
        }
    }

    private void finishUploadingImages(int size, String progressMessage) {
        // If images are still pending after an upload, the progress message goes on the button so
        // it can be pressed again; with none left, the message shows as plain text.
        if (size > 0) {
            upload_button.setVisibility(View.VISIBLE);
            upload_button.setText(progressMessage);
            txtUpload.setVisibility(View.GONE);
        } else {
            upload_button.setVisibility(View.INVISIBLE);
            txtUpload.setVisibility(View.VISIBLE);
            txtUpload.setText(progressMessage);
        }

    }

    private void updatingUploadingMsg(String msg) {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the text is
        // shown.
        upload_button.setVisibility(View.INVISIBLE);
        txtUpload.setVisibility(View.VISIBLE);
        txtUpload.setText(msg);
    }

    private void iniUX() {
        // This LiveData fires once the model has counted the unsynced images in the background,
        // and the upload controls are then set from that count.
        SummaryModel summaryModel = new ViewModelProvider(this).get(SummaryModel.class);
        summaryModel.getSummaryHelper(activity).observe(this, summaryHelper -> {
            checkingImages(summaryModel.getImagesNotSyncedSize());
        });


        // A click starts UploadImgJobService only when it is not already running and a network is
        // available; otherwise it shows a toast, or only the uploading text.
        upload_button.setOnClickListener(v -> {
            if (!UploadImgJobService.isRunning()) {
                if (AppHelper.isNetworkAvailable(activity)) {
                    Intent myService = new Intent(activity, UploadImgJobService.class);
                    UploadImgJobService.enqueueWork(activity, myService);

                    upload_button.setVisibility(View.INVISIBLE);
                    String uploadingTxt = activity.getResources().getString(R.string.uploadingImages);
                    txtUpload.setText(uploadingTxt);
                    txtUpload.setVisibility(View.VISIBLE);
                } else {
                    String msg = activity.getResources().getString(R.string.NoNetworkAvailable) +
                            " " + activity.getResources().getString(R.string.CheckYourConnection) +
                            " " + activity.getResources().getString(R.string.ToUploadImages);
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            } else {
                String uploadingTxt = activity.getResources().getString(R.string.uploadingImages);
                txtUpload.setText(uploadingTxt);
                txtUpload.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes the activity; returning true stops the default key
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login, data is reloaded through the parent's getDataSet.
        getDataSet();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Parent hook with no work to do on this screen.
     */
    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {
    }

    /**
     * Shows the re-login dialog when FINISH_ACTIVITY arrives, but only while the inherited active
     * flag is true.
     */
    private final BroadcastReceiver finish_activity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (active) {
                if (action != null && action.equals("FINISH_ACTIVITY")) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        // Removes the same four receivers that onCreate registered, before the parent's own
        // teardown.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(update_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(update_summary);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
        super.onDestroy();
    }
}
