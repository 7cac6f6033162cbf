/*
 * Runs the approval-request flow for visit actions: starting or ending a branch visit, skipping a
 * visit, or cancelling one. A dialog either asks the server for a new request ID or, when an ID is
 * already stored for the schedule and access code, opens a PIN entry that a second service
 * validates. Both calls start Android services tagged with subclass-chosen action strings, and
 * their replies come back as local broadcasts to two receivers. The receivers reload the stored
 * request map and hand off to abstract hooks. The shared AppHelper.isGettingData flag gates each
 * receiver, and the abstract registerGettingRequest() runs at the end of onCreate, while onDestroy
 * unregisters both receivers.
 */
package com.ixrivex.fieldForce.activities.parent.level1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.request.RequestBean;
import com.ixrivex.fieldForce.params.RequestParam;
import com.ixrivex.fieldForce.services.GetRequestIdService;
import com.ixrivex.fieldForce.services.GetRequestValidationService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.PinCodeDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestParentActivity extends UpdateScheduleParentActivity {

    /**
     * Outer key is the schedule ID and inner key is the access code id. It is replaced with
     * DataModel's map in onCreate and after each successful reply, and an empty map is substituted
     * for null.
     */
    public Map<Long, Map<Integer, RequestBean>> requestBeanMap = new LinkedHashMap<>();
    /**
     * Inner map for one schedule, chosen by getRequestBranchAccessMap. checkRequest looks up an
     * existing request ID here, so the right schedule must be selected first or the dialog offers
     * only a new request.
     */
    public Map<Integer, RequestBean> requestBranchAccessMap = new LinkedHashMap<>();

    /**
     * Kept as fields so each progress dialog's cancel callback can hand the running service's
     * intent to AppHelper.ConfLStopGettingData.
     */
    private Intent intent_RequestIdService;
    private Intent intent_RequestValidationService;

    /**
     * These stay null until registerGettingRequest(String, String) runs. Each string is both the
     * service's "action" extra and the filter its receiver listens on.
     */
    private String GET_REQUEST_ID;
    private String GET_REQUEST_VALIDATION;

    /**
     * Holds the most recent PIN dialog so the validation receiver can close it on success or on an
     * invalid token.
     */
    private Dialog     pinCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null map from DataModel is replaced so that later get calls cannot throw.
        requestBeanMap = DataModel.getInstance().getRequestBeanMap(activity);
        if (requestBeanMap == null) {
            requestBeanMap = new LinkedHashMap<>();
        }

        // The subclass hook runs only after the map is loaded.
        registerGettingRequest();
    }

    /**
     * Must run before any request is made, because getRequestId and getRequestValidation put these
     * strings into their service intents.
     */
    public void registerGettingRequest(String getRequestIdAction, String getRequestValidationAction) {
        this.GET_REQUEST_ID = getRequestIdAction;
        this.GET_REQUEST_VALIDATION = getRequestValidationAction;
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveRequestId, new IntentFilter(getRequestIdAction));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveRequestValidation, new IntentFilter(getRequestValidationAction));
    }

    /**
     * Example: if schedule 42 has no entry, the field becomes an empty map, so checkRequest finds
     * no request ID and offers only "request".
     */
    public void getRequestBranchAccessMap(Long scheduleId) {
        requestBranchAccessMap = requestBeanMap.get(scheduleId);
        if (requestBranchAccessMap == null) {
            requestBranchAccessMap = new LinkedHashMap<>();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveRequestId);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveRequestValidation);
        super.onDestroy();
    }

    public abstract void registerGettingRequest();

    /**
     * Shorthand with no store position and checkIn false; for BRANCH_ACCESS that picks the
     * end-visit message.
     */
    public void initRequest(final Integer accessCode, final Long scheduleId, final Date scheduleDate, final Integer branchCompanyId) {
        initRequest(accessCode, null, scheduleId, scheduleDate, branchCompanyId, false);
    }

    /**
     * Picks the dialog text from the access code, using checkIn only for BRANCH_ACCESS. Any other
     * code does nothing, and accessCode must not be null because equals is called on it.
     */
    public void initRequest(final Integer accessCode, final Integer storePosition, final Long scheduleId, final Date scheduleDate, final Integer branchCompanyId, boolean checkIn) {
        if (accessCode.equals(AccessCode.BRANCH_ACCESS.getId())) {
            if (checkIn) {
                checkRequest(activity.getResources().getString(R.string.geofencingStartVisit), accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, true);
            } else {
                checkRequest(activity.getResources().getString(R.string.geofencingEndVisit), accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, false);
            }
        } else if (accessCode.equals(AccessCode.SKIP_VISIT.getId())) {
            checkRequest(activity.getResources().getString(R.string.skipRequest), accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, checkIn);
        } else if (accessCode.equals(AccessCode.CANCEL_VISIT.getId())) {
            checkRequest(activity.getResources().getString(R.string.cancelRequest), accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, checkIn);
        }
    }

    private void checkRequest(final String message,
                             final Integer accessCode,
                             final Integer storePosition,
                             final Long scheduleId,
                             final Date scheduleDate,
                             final Integer branchCompanyId,
                             final boolean checkIn) {

        // Each access code has its own preference switch. When the switch is off, or the code is
        // null, the else branch shows the message with a single OK button.
        if (accessCode != null && ((accessCode.equals(AccessCode.BRANCH_ACCESS.getId()) && AppPreferences.getInstance(activity).getHasGeofencingRequest()) ||
                (accessCode.equals(AccessCode.SKIP_VISIT.getId()) && AppPreferences.getInstance(activity).getHasSkipVisitRequest()) ||
                (accessCode.equals(AccessCode.CANCEL_VISIT.getId()) && AppPreferences.getInstance(activity).getHasCancelVisitRequest()))) {

            Integer centerButton = null;
            Integer rightCenterButton = R.string.cancel;
            Integer rightButton = R.string.request;
            RequestBean bean;
            final Long requestId;

            // With a stored request ID, the dialog offers cancel, "new request" (center) and "PIN
            // code" (right). Without one, it offers cancel and "request".
            if (requestBranchAccessMap != null && requestBranchAccessMap.get(accessCode) != null &&
                    (bean = requestBranchAccessMap.get(accessCode)) != null &&
                    bean.getRequestId() != null) {
                requestId = bean.getRequestId();
                centerButton = R.string.newRequest;
                rightButton = R.string.pinCode;
            } else {
                requestId = null;
            }

            setupRequest(requestId, message, accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, checkIn, centerButton, rightCenterButton, rightButton);

        } else {
            // Only the right-center button is set; its handler just dismisses. Schedule data is
            // dropped because no request follows.
            final Long requestId = null;
            setupRequest(requestId, message, accessCode, storePosition, null, null, null, checkIn, null, R.string.ok, null);
        }
    }

    /**
     * Center always fetches a fresh request ID, and right-center only closes the dialog. Right
     * opens the PIN entry when a requestId is known, otherwise it fetches one. Null button ids are
     * passed to CustomDialog unchanged.
     */
    public void setupRequest(final Long requestId,
                             String message,
                             final Integer accessCode,
                             final Integer storePosition,
                             final Long scheduleId,
                             final Date scheduleDate,
                             final Integer branchCompanyId,
                             final boolean checkIn,
                             Integer centerButton,
                             Integer rightCenterButton,
                             Integer rightButton) {
        CustomDialog.dialog(activity,
                message,
                null, null,
                centerButton,
                rightCenterButton,
                rightButton, new CustomDialog.onThreeButtonsDialogClickListener() {

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
                getRequestId(accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, checkIn);
                dialog.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                if (requestId != null) {
                    // Example: with stored request 7, tapping "PIN code" opens the PIN dialog, and
                    // the entered PIN is validated against request 7.
                    setupPinCode(requestId, accessCode, storePosition, scheduleId, checkIn);
                } else {
                    getRequestId(accessCode, storePosition, scheduleId, scheduleDate, branchCompanyId, checkIn);
                }
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        }, false);
    }

    /**
     * The returned dialog is stored so the validation receiver can dismiss it. Each entered PIN
     * goes straight to getRequestValidation.
     */
    public void setupPinCode(final Long requestId,
                             final Integer accessCode,
                             final Integer storePosition,
                             final Long scheduleId,
                             final boolean checkIn) {
        pinCodeDialog = PinCodeDialog.dialog(activity, pin ->
                getRequestValidation(storePosition, scheduleId, requestId, pin, accessCode, checkIn));
    }

    private void getRequestId(final Integer accessCode,
                              final Integer storePosition,
                              final Long scheduleId,
                              final Date scheduleDate,
                              final Integer branchCompanyId, boolean checkIn) {

        // When offline, only a toast is shown and the flag is left unchanged.
        if (AppHelper.isNetworkAvailable(activity)) {
            // The flag is set before the service starts; the receiver ignores any reply while it
            // is false.
            AppHelper.isGettingData = true;

            // Any earlier progress dialog is closed before a new one replaces the field.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(
                    activity,
                    activity.getResources().getString(R.string.GettingData),
                    false,
                    () -> {
                        // Cancelling acts only while the dialog is showing and the call is still
                        // marked in progress.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (AppHelper.isGettingData) {
                                AppHelper.ConfLStopGettingData(activity, intent_RequestIdService, progressDialog);
                            }
                        }
                    });

            // scheduleId goes into the parameter as a String through String.valueOf.
            RequestParam param = new RequestParam(String.valueOf(scheduleId),
                    scheduleDate, AppPreferences.getInstance(activity).getUserId(),
                    branchCompanyId, accessCode);
            intent_RequestIdService = new Intent(activity, GetRequestIdService.class);
            intent_RequestIdService.putExtra("action", GET_REQUEST_ID);
            intent_RequestIdService.putExtra("param", param.toJSON());
            // The receiver reads these keys back from the reply. Missing values default to true
            // for checkIn, -1 for accessCode and position, and 0 for scheduleId.
            intent_RequestIdService.putExtra("checkIn", checkIn);
            intent_RequestIdService.putExtra("accessCode", accessCode);
            intent_RequestIdService.putExtra("position", storePosition);
            intent_RequestIdService.putExtra("scheduleId", scheduleId);
            activity.startService(intent_RequestIdService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    private void getRequestValidation(final Integer storePosition,
                                      final Long scheduleId,
                                      final Long requestId,
                                      final String pin,
                                      final Integer accessCode,
                                      final boolean checkIn) {

        // Runs before the progress text below is read from resources.
        LanguageHelper.updateLang(activity);

        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;

            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(
                    activity,
                    activity.getResources().getString(R.string.GettingData),
                    false,
                    () -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (AppHelper.isGettingData) {
                                AppHelper.ConfLStopGettingData(activity, intent_RequestValidationService, progressDialog);
                            }
                        }
                    });

            intent_RequestValidationService = new Intent(activity, GetRequestValidationService.class);
            intent_RequestValidationService.putExtra("action", GET_REQUEST_VALIDATION);
            intent_RequestValidationService.putExtra("accessCode", accessCode);
            intent_RequestValidationService.putExtra("checkIn", checkIn);
            intent_RequestValidationService.putExtra("position", storePosition);
            intent_RequestValidationService.putExtra("scheduleId", scheduleId);
            intent_RequestValidationService.putExtra("requestId", requestId);
            intent_RequestValidationService.putExtra("pin", pin);
            activity.startService(intent_RequestValidationService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the request-ID reply. Clearing the flag first means a second broadcast for the same
     * call is dropped.
     */
    private final BroadcastReceiver finish_receiveRequestId = new BroadcastReceiver() {

        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        public void onReceive(Context context, Intent intent) {

            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                int accessCode = intent.getIntExtra("accessCode", -1);
                int position = intent.getIntExtra("position", -1);
                // The default of 0 skips the follow-up dialog below.
                long scheduleId = intent.getLongExtra("scheduleId", 0);
                boolean checkIn = intent.getBooleanExtra("checkIn", true);

                if (result) {
                    try {

                        // Reloaded so that the lookups below see what DataModel holds after the
                        // call.
                        requestBeanMap = DataModel.getInstance().getRequestBeanMap(activity);
                        if (requestBeanMap == null) {
                            requestBeanMap = new LinkedHashMap<>();
                        }

                        getRequestBranchAccessMap(scheduleId);
                        // The subclass hook runs before the follow-up dialog; position is -1 when
                        // none came back.
                        finishReceiveRequestId(position);

                        // Only with a positive scheduleId and a stored request ID for this access
                        // code does a "request sent" dialog appear, offering PIN entry straight
                        // away.
                        if (scheduleId > 0) {

                            RequestBean bean = requestBranchAccessMap.get(accessCode);
                            if (bean != null) {
                                final Long requestId = bean.getRequestId();
                                if (requestId != null) {
                                    CustomDialog.dialog(activity,
                                            activity.getResources().getString(R.string.requestSent),
                                            null, null, null,
                                            R.string.cancel,
                                            R.string.pinCode, new CustomDialog.onThreeButtonsDialogClickListener() {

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
                                            setupPinCode(requestId, accessCode, position, scheduleId, checkIn);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onLeftCenterButtonClicked(Dialog dialog) {

                                        }
                                    }, false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The error is only logged. The progress dialog is still dismissed below.
                        LogsObject object = new LogsObject("finish_receiveRequestId start Exception", e.getMessage());
                        new ApiLogs(object);
                    }
                } else {
                    // An invalid token opens the re-login popup; any other failure shows the
                    // service's message.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                // Runs for every reply that passed the flag check, whatever the outcome.
                ProgressDialogView.dismiss(getProgressDialog());
            }
        }
    };

    public abstract void finishReceiveRequestId(int position);

    /**
     * Handles the PIN validation reply and is gated by the same shared flag as the request-ID
     * receiver.
     */
    private final BroadcastReceiver finish_receiveRequestValidation = new BroadcastReceiver() {

        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        public void onReceive(Context context, Intent intent) {

            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                int accessCode = intent.getIntExtra("accessCode", -1);
                int position = intent.getIntExtra("position", -1);
                long scheduleId = intent.getLongExtra("scheduleId", 0);

                if (result) {
                    try {

                        requestBeanMap = DataModel.getInstance().getRequestBeanMap(activity);
                        if (requestBeanMap == null) {
                            requestBeanMap = new LinkedHashMap<>();
                        }

                        getRequestBranchAccessMap(scheduleId);

                        // The PIN dialog closes only on success here or on an invalid token. On an
                        // ordinary failure it stays open with its PIN view cleared, so the user
                        // can retry.
                        if (getPinCodeDialog() != null) {
                            getPinCodeDialog().dismiss();
                        }

                        // The subclass hook receives accessCode and position as echoed in the
                        // reply, with -1 for each when absent.
                        finishReceiveRequestValidation(accessCode, position);

                    } catch (Exception e) {
                        // Clears the entered PIN so the user can type it again after an error.
                        PinCodeDialog.getPinView().clear();
                        LogsObject object = new LogsObject("finish_receiveRequestValidation start Exception", e.getMessage());
                        new ApiLogs(object);
                    }
                } else {
                    if (invalidToken) {
                        if (getPinCodeDialog() != null) {
                            getPinCodeDialog().dismiss();
                        }

                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        PinCodeDialog.getPinView().clear();
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                ProgressDialogView.dismiss(getProgressDialog());
            }
        }
    };

    public abstract void finishReceiveRequestValidation(int accessCode, int position);

    public Dialog getPinCodeDialog() {
        return pinCodeDialog;
    }

    /**
     * Returns the progress dialog field inherited from the parent, which both request methods
     * replace.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

}
