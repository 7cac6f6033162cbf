/*
 * Lets the user cancel the current store visit. It loads the visit and cancel reasons from
 * DataModel, shows a reason spinner, a description box and an image button that opens
 * ImagesActivity, and observes ImagesISubject so chosen images are written back into the visit
 * bean. Submit checks the inputs, then either starts a cancel-visit access request or proceeds.
 * Proceeding saves the visit through VisitsHelper on a background thread. It then either syncs at
 * once through the SyncVisitKT view model or, when offline, logs the attempt and starts auto sync.
 * isGettingData is shared by the sync callback and the back-key stop dialog, so a success that
 * arrives after the user stops syncing is ignored.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level1.RequestParentActivity;
import com.ixrivex.fieldForce.adapters.spinner.SkipReasonSpinnerAdapter;
import com.ixrivex.fieldForce.autoSync.AutoSyncUtilities;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.services.syncData.SyncVisitKT;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomToast;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CancelVisitActivity extends RequestParentActivity implements IObserver {
    /**
     * Holds this activity; every helper, dialog and toast gets it as its context.
     */
    private Activity activity;
    private StoreVisitBean storeVisitBean;
    private List<ReasonBean> reasonList;
    private ProgressDialog progressDialog;
    private LinearLayout linearProgressBar;
    private TextView lblProgressBar;
    private EditText txtReasonDesc;
    /**
     * Stays null until the spinner reports a selection, and Submit refuses to continue while it is
     * null.
     */
    private Integer reason_id;
    private boolean isDefaultLanguage;

    private RelativeLayout relativeImg;
    private ImageView ImgUnselected;
    private ImageView ImgSelected;
    /**
     * Copied from the visit in getExtras. It drives both the Submit image check and the red border
     * drawn in addObservationImages.
     */
    private boolean imagesRequired;
    private ISubject imagesISubject;

    /**
     * True only while a sync request is in flight. It is set in syncData(Long) and cleared by
     * onSuccess or by the stop-sync dialog, and onSuccess does nothing once it is false.
     */
    private boolean isGettingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Passed to the title builder and the spinner adapter to pick which language variant of
        // the branch and reason names is shown.
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // Keeps the screen awake while this screen is shown, so the device does not sleep during
        // submission and sync.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.popup_skip);

        isGettingData = false;

        // Must run after setContentView, because getExtras ends in initUI, which looks up views in
        // that layout.
        getExtras();
    }

    /**
     * Finishes the activity when there is no current store or when any step throws. The images
     * observer is registered before initUI so the image button and update() share the same bean.
     */
    private void getExtras() {
        try {
            storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeVisitBean != null) {
                {
                    // Clears any earlier choice, and falls back to an empty reason list so the
                    // adapter and reasonList.get never receive null.
                    reason_id = null;
                    reasonList = DataModel.getInstance().getCancelReasons(activity);
                    if (reasonList == null)
                        reasonList = new ArrayList<>();
                }

                imagesRequired = storeVisitBean.isCancelVisitRequiredImages();

                // Called with the visit's schedule id. cancelVisit later reads
                // requestBranchAccessMap for the CANCEL_VISIT code, and initRequest receives the
                // same schedule id.
                getRequestBranchAccessMap(storeVisitBean.getScheduleId());

                imagesISubject = ImagesISubject.getInstance();
                // Paired with removeObserver in onDestroy. Images picked in ImagesActivity arrive
                // through update().
                imagesISubject.registerObserver(this, new ArrayList<>());

                initUI();
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.d("Exception", "CancelVisitActivity getExtras () Exception : " + e.getMessage());
            finish();
        }
    }

    private void initUI() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTitle.setText(activity.getString(R.string.sureWantCancelVisit) + " " + storeVisitBean.getDisplayBranchName(isDefaultLanguage) + " " + activity.getString(R.string.visit));

        Spinner reason_spinner = findViewById(R.id.reason_spinner);
        reason_spinner.setAdapter(new SkipReasonSpinnerAdapter(activity, reasonList, isDefaultLanguage));
        reason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is built from the same reasonList, so the spinner position indexes
                // straight into it.
                reason_id = reasonList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        txtReasonDesc = findViewById(R.id.txtReasonDesc);
        txtReasonDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeImg = findViewById(R.id.relativeImg);
        ImgUnselected = findViewById(R.id.ImgUnselected);
        ImgSelected = findViewById(R.id.ImgSelected);
        // Sends the visit id, the "cancel-visit" image name and the current images and map to
        // ImagesActivity. The result comes back through update(), and onResume redraws the icon on
        // return.
        relativeImg.setOnClickListener(v -> {
            Intent imagesIntent = new Intent(activity, ImagesActivity.class);
            imagesIntent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBean.getId());
            imagesIntent.putExtra(ImagesExtraFields.imageName.getName(), "cancel-visit");
            imagesIntent.putExtra(ImagesExtraFields.items.getName(), (Serializable) storeVisitBean.getCancelImages());
            imagesIntent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) storeVisitBean.getCancelImagesMap());
            activity.startActivity(imagesIntent);
        });

        Button cancel_btn = findViewById(R.id.btnCancel);
        cancel_btn.setTypeface(AppHelper.getTypefaceMedium(activity));
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Backing out deletes the image files listed in the cancel-images map and closes the
        // screen without saving anything.
        cancel_btn.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                FilesHelper.delete_files(storeVisitBean.getCancelImagesMap());
                finish();
            }
        });

        // The checks run in order: reason first, then images. For example, with a reason chosen,
        // imagesRequired true and an empty or null image list, only the SkipRequiredImages toast
        // is shown and nothing is submitted.
        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.hideKeyboard(activity, btnSubmit);
                if (reason_id == null) {
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.SkipMsg), Toast.LENGTH_LONG);
                } else if (imagesRequired && (storeVisitBean.getCancelImages() == null || storeVisitBean.getCancelImages().size() == 0)) {
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.SkipRequiredImages), Toast.LENGTH_LONG);
                } else {
                    cancelVisit();
                }
            }
        });

        linearProgressBar = findViewById(R.id.linearProgressBar);
        // Hidden until proceed shows it with the submitting label.
        linearProgressBar.setVisibility(View.GONE);
        lblProgressBar = findViewById(R.id.lblProgressBar);
        lblProgressBar.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /**
     * Redraws the image button. It shows a filled blue circle with the selected icon when at least
     * one image exists. Otherwise it shows the unselected icon with a red border if images are
     * required, or a blue border if not.
     */
    private void addObservationImages() {
        if (storeVisitBean.getCancelImages() != null && storeVisitBean.getCancelImages().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            if (imagesRequired)
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            else
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    /**
     * A request is needed only when the cancel-visit request preference is on and the access map
     * has no usable CANCEL_VISIT entry: the map is missing, the entry is missing, it has no
     * request id, or it is not valid. finishReceiveRequestValidation calls back into this method,
     * so the check is repeated once validation completes.
     */
    private void cancelVisit() {
        if (AppPreferences.getInstance(activity).getHasCancelVisitRequest() && (requestBranchAccessMap == null || requestBranchAccessMap.get(AccessCode.CANCEL_VISIT.getId()) == null
                || requestBranchAccessMap.get(AccessCode.CANCEL_VISIT.getId()).getRequestId() == null
                || !requestBranchAccessMap.get(AccessCode.CANCEL_VISIT.getId()).isValid())) {
            initRequest(AccessCode.CANCEL_VISIT.getId(), null, storeVisitBean.getScheduleId(), storeVisitBean.getScheduleDate(), storeVisitBean.getBranchCompanyId(), false);
        } else {
            proceed();
        }
    }

    @Override
    public void registerGettingRequest() {
        // Names the actions for receiving the cancel request id and its validation result.
        registerGettingRequest(ActionName.CANCEL_REQUEST_ID.getName(), ActionName.CANCEL_REQUEST_VALIDATION.getName());
    }

    @Override
    public void finishReceiveRequestId(int position) {
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {
        cancelVisit();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    /**
     * Shows the inline progress bar with the submitting label before any saving or syncing starts.
     */
    private void proceed() {
        if (storeVisitBean != null) {
            linearProgressBar.setVisibility(View.VISIBLE);

            lblProgressBar.setText(activity.getResources().getString(R.string.submitting));

            syncData();
        } else {
            linearProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the cancel payload from the visit's canceled date, the chosen reason, the current
     * images and the trimmed description. The local save runs on a single-thread executor, and the
     * handler bound to the main looper carries the follow-up back to the UI thread, where views
     * and dialogs must be touched.
     */
    private void syncData() {
        if (storeVisitBean != null) {
            StoreVisitBeanSync syncVisit = new StoreVisitBeanSync(activity, storeVisitBean);
            // The description is trimmed, so input made only of spaces is sent as an empty string.
            syncVisit.cancelVisit(storeVisitBean.getCanceledDate(), reason_id, storeVisitBean.getCancelImages(), txtReasonDesc.getText().toString().trim());

            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                // Subtask
                VisitsHelper.saveSubmittedVisit(activity, syncVisit, false);
                handler.post(() -> {
                    // UI Thread work here
                    if (AppHelper.isNetworkAvailable(activity)) {
                        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.syncing),
                                activity);

                        // Every back event that is not canceled is consumed while the progress
                        // dialog is up, so back never dismisses it directly. The stop-sync
                        // confirmation appears only while a sync is in flight, and other keys
                        // return false for normal handling.
                        progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                                if (!event.isCanceled()) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        if (isGettingData) {
                                            ConfLStopSyncData();
                                        }
                                    }
                                    return true;
                                }
                            }
                            return false;
                        });

                        // Syncs using the id of the payload that was just saved.
                        syncData(syncVisit.getId());
                    } else {
                        // Offline path: logs the attempt, calls checkingAlarm, tells the user the
                        // data was submitted, starts auto sync and closes. The visit is already
                        // stored locally by saveSubmittedVisit.
                        LogsObject logsObject = new LogsObject("No connection, sync cancelled visitId : " + storeVisitBean.getId(), storeVisitBean.getBranchName());
                        new SaveLogsDB(logsObject);
                        AppHelper.checkingAlarm(activity);

                        linearProgressBar.setVisibility(View.GONE);

                        Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                                        + " " + activity.getResources().getString(R.string.DataSubmitted),
                                Toast.LENGTH_LONG).show();

                        AutoSyncUtilities.startAutoSync(activity);
                        FinishActivity();
                    }
                });
            });
        }
    }


    /**
     * Shows a confirmation dialog with yes and no labels. onRightButtonClicked only closes it.
     * onRightCenterButtonClicked abandons the sync wait and closes the screen; the other callbacks
     * do nothing.
     */
    private void ConfLStopSyncData() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StopSyncData) + " \n "
                        + activity.getResources().getString(R.string.AreYouSure),
                null, null, null, R.string.yes,
                R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {

                        // Cleared first, so an onSuccess arriving later is ignored instead of
                        // running syncSucceed on a closing screen.
                        isGettingData = false;

                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);

                        dialog.dismiss();

                        AppHelper.checkingAlarm(activity);
                        FinishActivity();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                },
                true);
    }

    private void syncData(Long visitId) {
        // Set before the request starts so that onSuccess accepts the result. The view model is
        // obtained from this activity's own store.
        isGettingData = true;
        SyncVisitKT model = new ViewModelProvider((ViewModelStoreOwner) activity).get(SyncVisitKT.class);
        model.syncData(activity, "SYNC_VISIT", visitId, new SyncVisitKT.APIListener() {
            @Override
            public void onSuccess(@NonNull String action, boolean result, long id, @Nullable String visitName) {
                // Clearing the flag before syncSucceed means a repeated success callback cannot
                // run it twice. If the stop dialog already cleared the flag, the result is
                // dropped.
                if (isGettingData) {
                    isGettingData = false;
                    try {
                        syncSucceed();
                    } catch (Exception e) {
                        // If finishing after a successful sync throws, the first stack frame's
                        // class and line are logged through SyncedLogs. An error toast is shown
                        // alongside the data-submitted text, and the screen still closes.
                        LogsObject logsObject = new LogsObject("sync cancelled visitId : " + storeVisitBean.getId() + " - " + storeVisitBean.getBranchName(), "finish_receiver Exception line " + e.getStackTrace()[0].getLineNumber()
                                + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
                        new SyncedLogs(logsObject);
                        AppHelper.checkingAlarm(activity);

                        ProgressDialogView.dismiss(progressDialog);
                        linearProgressBar.setVisibility(View.GONE);

                        CustomToast.customToast(activity, activity.getResources().getString(R.string.ErrorDataSubmitted)
                                + "\n" + activity.getResources().getString(R.string.DataSubmitted), Toast.LENGTH_SHORT);
                        FinishActivity();
                    }
                }

            }

            @Override
            public void onFailure(@NonNull String action, boolean result, boolean invalidToken, @Nullable String message) {
                AppHelper.checkingAlarm(activity);

                ProgressDialogView.dismiss(progressDialog);
                linearProgressBar.setVisibility(View.GONE);
                // Tell listening screens to finish
                Intent finishIntent = new Intent("FINISH_ACTIVITY");
                finishIntent.putExtra("invalidToken", invalidToken);
                finishIntent.putExtra("msg", message);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(finishIntent);

                FinishActivity();
            }
        });
    }

    /**
     * Warns when image uploading is still running. It then replaces the current store with a new
     * empty bean so the cancelled visit is no longer current, and closes.
     */
    private void syncSucceed() {
        if (UploadImgJobService.isRunning())
            CustomToast.customToast(activity, activity.getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT);
        DataModel.getInstance().setCurrentStore(new StoreVisitBean());

        ProgressDialogView.dismiss(progressDialog);
        linearProgressBar.setVisibility(View.GONE);
        FinishActivity();
    }

    /**
     * Common exit path for every branch. It tolerates a null progress bar before calling finish.
     */
    private void FinishActivity() {
        ProgressDialogView.dismiss(progressDialog);
        if (linearProgressBar != null)
            linearProgressBar.setVisibility(View.GONE);

        finish();
    }

    /**
     * Runs after each return from ImagesActivity to redraw the image button. It closes the screen
     * when there is no visit or the visit has no branch id, which also covers getExtras having
     * found nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (storeVisitBean != null && storeVisitBean.getBranchId() != null)
            addObservationImages();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that ImagesISubject stops calling update() on a destroyed activity.
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }

    @Override
    public void update(Object o) {
        if (o instanceof ImagesISubject) {
            ImagesISubject imagesISubject = (ImagesISubject) o;
            if (storeVisitBean != null) {
                storeVisitBean.setCancelImagesMap(imagesISubject.getImageMap());
                storeVisitBean.setCancelImages(imagesISubject.getItems());
            }
        }
    }

    /**
     * The remaining observer callbacks need no action on this screen.
     */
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
    public void finishObserver() {
    }

}
