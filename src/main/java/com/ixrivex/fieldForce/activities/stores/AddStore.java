/*
 * Starts AddStoresService with the selected branches as JSON when the network is available, and
 * shows a progress dialog while AppHelper.isGettingData is set. The static intent and dialog are
 * shared with the dialog's key listener, which passes them to AppHelper.ConfLStopGettingData.
 * Without network, only a toast is shown and the caller's intent is returned.
 */
package com.ixrivex.fieldForce.activities.stores;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.addStore.SelectedBranchBean;
import com.ixrivex.fieldForce.services.AddStoresService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.List;

public class AddStore {

    private static Intent intent_addStoresService;
    public static ProgressDialog progressDialog;

    public static Intent addToSchedule(final Activity activity, List<SelectedBranchBean> selectedBranchBeans,
                                       Intent intent_addStoresService) {
        AddStore.intent_addStoresService = intent_addStoresService;
        if (AppHelper.isNetworkAvailable(activity)) {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            String selectedBranchBeansString = "";
            try {
                // If serialization fails, the error is printed and the service still starts with
                // an empty "params" string.
                selectedBranchBeansString = objectMapper.writeValueAsString(selectedBranchBeans);
            } catch (JsonProcessingException e1) {
                e1.printStackTrace();
            }
            AppHelper.isGettingData = true;
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.AddStores), false, new ProgressDialogView.onKeyListener() {
                @Override
                public void setOnKeyListener() {
                    // The listener reads the static field when a key arrives, so it sees the
                    // service intent created below, not the one passed in.
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, AddStore.intent_addStoresService, progressDialog);
                    }
                }
            });
            AddStore.intent_addStoresService = new Intent(activity, AddStoresService.class);
            AddStore.intent_addStoresService.putExtra("params", selectedBranchBeansString);
            activity.startService(AddStore.intent_addStoresService);
        } else {
            Toast.makeText(activity,
                    (activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                            activity.getResources().getString(R.string.CheckYourConnection) +
                            activity.getResources().getString(R.string.TryAgain)), Toast.LENGTH_LONG).show();
        }
        // Returns the new service intent, or the caller's own intent when offline.
        return AddStore.intent_addStoresService;
    }
}
