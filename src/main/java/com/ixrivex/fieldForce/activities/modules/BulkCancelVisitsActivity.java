/*
 * Shows a confirmation screen for cancelling visits to several stores at once, collecting a cancel
 * reason, an optional description and, when the setting demands it, images. Submitting first runs
 * BulkCancelVisitsHelper on a background thread to save a cancelled visit per store, then either
 * enqueues SyncBulkVisitJobService or, when offline, logs the attempt and starts auto sync.
 * Completion comes back as a local "SYNC_BULK_VISITS" broadcast, which is acted on only while
 * isGettingData is set. Images picked in ImagesActivity arrive through the ImagesISubject observer
 * callback and are copied into imageMap and items.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.adapters.spinner.SkipReasonSpinnerAdapter;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.IntentHelper;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.services.syncData.SyncBulkVisitJobService;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomToast;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulkCancelVisitsActivity extends AppCompatActivity implements IObserver {

    private List<ReasonBean> reasonList;
    /**
     * Stays null until the spinner reports a selection, so an empty reason list leaves submission
     * blocked by the null check in the submit handler.
     */
    private Integer reason_id;

    /**
     * Kept so the stop-sync confirmation can call stopService on the same intent that was
     * enqueued.
     */
    private Intent intent_SyncVisit;
    private ProgressDialog progressDialog;
    private LinearLayout linearProgressBar;
    private TextView lblProgressBar;

    private ArrayList<Store> s_Stores;
    private StringBuilder storesName;
    private Activity activity;
    private boolean isDefaultLanguage;
    /**
     * True only between enqueueing the sync job and handling its result or a user stop; the
     * receiver ignores broadcasts while it is false.
     */
    private boolean isGettingData = false;
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected, ImgSelected;
    /**
     * Both come from ImagesISubject in update(); items decides whether images count as selected,
     * imageMap is what the helper copies per store.
     */
    private HashMap<String, ImageObj> imageMap;
    private List<String> items;
    private boolean imagesRequired;
    private ISubject imagesISubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        // Keep the screen on while this window is shown
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.popup_skip);
        // Registered here and unregistered in onDestroy, so results can only reach this instance
        // while it exists.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(finish_receiver, new IntentFilter("SYNC_BULK_VISITS"));
        getExtras();
    }

    private void getExtras() {
        // Clears the stored bulk-store list before anything is submitted, because the helper
        // rewrites this key with the visit ids it saves.
        NoSqlManager.deleteObject(activity, DatabaseData.BULK_STORES.getKey());
        isGettingData = false;
        storesName = new StringBuilder();
        Intent intent = getIntent();
        try {
            s_Stores = (ArrayList<Store>) intent.getSerializableExtra(IntentHelper.STORES.getName());
            // A missing extra becomes an empty list, so the title and the helper loop run with no
            // stores instead of failing.
            if (s_Stores == null) {
                s_Stores = new ArrayList<Store>();
            }
            for (Store store : s_Stores) {
                // Separator is added only before the second and later names, e.g. stores A and B
                // give "A, B".
                if(storesName.length()>0){
                    storesName.append(", ");
                }
                storesName.append(store.getDisplayBranchName(isDefaultLanguage));
            }
            reason_id = null;

            reasonList = DataModel.getInstance().getCancelReasons(activity);
            if (reasonList == null) {
                reasonList = new ArrayList<ReasonBean>();
            }

            // When true, submit refuses to proceed until at least one image is selected and the
            // image button is drawn with a red border while empty.
            imagesRequired = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.CANCEL_VISIT_IMAGES_REQUIRED.getName());
            imagesISubject = ImagesISubject.getInstance();
            // Subscribes this activity so images chosen in ImagesActivity are delivered through
            // update().
            imagesISubject.registerObserver(this, new ArrayList<>());
            initUI();
        } catch (Exception e) {
            Log.d("Exception", "BulkCancelVisitsActivity getExtras () Exception : " + e.getMessage());
            finish();
        }
    }

    private void initUI() {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTitle.setText(activity.getString(R.string.sureWantCancelVisit) + " " + storesName + " " + activity.getString(R.string.visits));

        Spinner reasons_spinner = (Spinner) findViewById(R.id.reason_spinner);
        SpinnerAdapter reasons_spinnerAdapter = new SkipReasonSpinnerAdapter(activity, reasonList, isDefaultLanguage);
        reasons_spinner.setAdapter(reasons_spinnerAdapter);
        reasons_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                reason_id = reasonList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        final EditText txtReasonDesc = (EditText) findViewById(R.id.txtReasonDesc);
        txtReasonDesc.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeImg = (RelativeLayout) findViewById(R.id.relativeImg);
        ImgUnselected = (ImageView) findViewById(R.id.ImgUnselected);
        ImgSelected = (ImageView) findViewById(R.id.ImgSelected);
        relativeImg.setOnClickListener(v -> {
            // Passes the current selection back in, so earlier picks are shown again; visitId is
            // the current time in millis.
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), DateTimeHelper.getCurrentDateInMillis());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "bulk-cancel-visits");
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) items);
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), imageMap);
            startActivity(intent);
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearProgressBar = (LinearLayout) findViewById(R.id.linearProgressBar);
        linearProgressBar.setVisibility(View.GONE);
        lblProgressBar = (TextView) findViewById(R.id.lblProgressBar);
        lblProgressBar.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new SingleClickListener() {
            public void performClick(View v) {
                // Validation order: a reason is checked first, then images only if the setting
                // requires them.
                if (reason_id == null) {
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.SkipMsg),
                             Toast.LENGTH_LONG);
                    return;
                } else if (imagesRequired) {
                    if ((items == null) || (items.size() == 0)) {
                        CustomToast.customToast(activity,
                                activity.getResources().getString(R.string.SkipRequiredImages),
                                 Toast.LENGTH_LONG);
                        return;
                    }
                }
                // Read on the UI thread before the worker starts, so the thread only uses captured
                // values.
                String desc = txtReasonDesc.getText().toString();
                AppHelper.hideKeyboard(activity, btnSubmit);
                linearProgressBar.setVisibility(View.VISIBLE);
                lblProgressBar.setText(activity.getResources().getString(R.string.submitting));

                // Saving touches files and storage, so it runs off the UI thread; the result is
                // posted back with runOnUiThread before any UI or sync call.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        BulkCancelVisitsHelper bulkCancelVisitsHelper = new BulkCancelVisitsHelper(s_Stores, reason_id, imageMap, desc);
                        boolean result = bulkCancelVisitsHelper.call();
                        activity.runOnUiThread(() -> {
                            if (result) {
                                // Sync is started only after every store's visit was saved; a
                                // false result just shows an error and leaves the screen open for
                                // another attempt.
                                syncData();
                            } else {
                                CustomToast.customToast(activity, activity.getResources().getString(R.string.ErrorHasOccurred),
                                         Toast.LENGTH_LONG);
                            }
                        });
                    }
                };
                thread.start();
            }
        });
    }

    private void addObservationImages() {

        // Filled blue when at least one image is selected; otherwise a red border if images are
        // required, blue border if not.
        if ((items != null) && (items.size() > 0)) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            if (imagesRequired) {
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Object observable) {
        // Only ImagesISubject notifications are used; the UI is not touched here and is refreshed
        // in onResume instead.
        if (observable instanceof ImagesISubject) {
            ImagesISubject imagesISubject = (ImagesISubject) observable;
            imageMap = imagesISubject.getImageMap();
            items = imagesISubject.getItems();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when returning from ImagesActivity, so the icon reflects the images that update()
        // just stored.
        addObservationImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiver);
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }

    private final BroadcastReceiver finish_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag first makes a repeated broadcast a no-op.
            if (isGettingData) {
                isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String message = intent.getStringExtra("msg");
                if (result) {
                    try {
                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);
                        // On success the progress UI is dismissed and the activity finishes; if
                        // that throws, the catch logs the store names, checks the alarm and still
                        // finishes with a notice.
                        FinishActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject logsObject = new LogsObject("Sync Bulk Stores Exception : " + storesName, "finish_receiver Exception :" + e.getMessage());
                        new SyncedLogs(logsObject);
                        AppHelper.checkingAlarm(activity);
                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);
                        CustomToast.customToast(
                                activity,
                                activity.getResources().getString(R.string.ErrorDataSubmitted) + "\n"
                                        + activity.getResources().getString(R.string.DataSubmitted),
                                 Toast.LENGTH_SHORT);
                        FinishActivity();
                    }
                } else {
                    // On failure the invalidToken flag and message are forwarded in a
                    // "FINISH_ACTIVITY" broadcast for other listeners before this screen closes.
                    AppHelper.checkingAlarm(activity);
                    ProgressDialogView.dismiss(progressDialog);
                    linearProgressBar.setVisibility(View.GONE);
                    Intent finish_Activity = new Intent("FINISH_ACTIVITY");
                    finish_Activity.putExtra("invalidToken", invalidToken);
                    finish_Activity.putExtra("msg", message);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(finish_Activity);
                    FinishActivity();
                }
            }
        }
    };

    private void syncData() {
        // Both branches end with the inline progress bar hidden; in the online branch the progress
        // dialog replaces it.
        if (AppHelper.isNetworkAvailable(activity)) {
            progressDialog = ProgressDialogView.showUncancelled(
                    activity.getResources().getString(R.string.syncing), activity);

            // Back is consumed (returns true) so it cannot dismiss the dialog; while a sync is
            // running it opens the stop confirmation instead.
            progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (isGettingData) {
                            ConfLStopSyncData();
                        }
                    }
                    return true;
                }
                return false;
            });
            // Set before enqueueing so a result broadcast arriving quickly is not ignored by the
            // receiver.
            isGettingData = true;
            intent_SyncVisit = new Intent(activity, SyncBulkVisitJobService.class);
            intent_SyncVisit.putExtra("action", "SYNC_BULK_VISITS");
            SyncBulkVisitJobService.enqueueWork(activity, intent_SyncVisit);
        } else {
            // Offline path: the visits are already saved locally, so the attempt is logged, auto
            // sync is started and the screen closes.
            LogsObject logsObject = new LogsObject("No connection , Sync Bulk Stores ", storesName.toString());
            new SaveLogsDB(logsObject);
            AppHelper.checkingAlarm(activity);
            CustomToast.customToast(
                    activity,
                    activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                            + activity.getResources().getString(R.string.DataSubmitted),
                     Toast.LENGTH_SHORT);
            AutoSyncUtilities
                    .startAutoSync(activity);
            FinishActivity();
        }
        linearProgressBar.setVisibility(View.GONE);
    }

    /**
     * Two callbacks act: the right button only dismisses the prompt, the right-center button stops
     * the sync service, clears isGettingData and closes the screen.
     */
    private void ConfLStopSyncData() {

        CustomDialog.dialog(
                activity,
                activity.getResources().getString(R.string.StopSyncData) + " \n "
                        + activity.getResources().getString(R.string.AreYouSure),
                null,
                null,
                null,
                R.string.yes,
                R.string.no,
                new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    // Clearing isGettingData here makes a late result broadcast from the stopped
                    // service ignored.
                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        if (intent_SyncVisit != null) {
                            stopService(intent_SyncVisit);
                        }
                        isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);
                        dialog.dismiss();
                        AppHelper.checkingAlarm(activity);
                        FinishActivity();
                    }
                }, true);
    }

    /**
     * Shared exit path; linearProgressBar is null-checked because this can run when initUI never
     * completed.
     */
    private void FinishActivity() {
        ProgressDialogView.dismiss(progressDialog);
        if (linearProgressBar != null) {
            linearProgressBar.setVisibility(View.GONE);
        }
        finish();
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

}
