/*
 * Refreshes the user schedules kept by DataModel against the stored status map and reports through
 * the listener whether any data was there. The constructor does all the work and calls the
 * listener before it returns.
 */
package com.ixrivex.fieldForce.tasks;

import android.app.Activity;

import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.List;

/**
 * All the work runs synchronously on the caller's thread, from inside the constructor.
 */
public class UpdateDataModel {
    private final GetDBDataListener listener;
    private final Activity activity;

    /**
     * The listener fires before this constructor returns, so the callback runs before the caller
     * holds the new object.
     */
    public UpdateDataModel(Activity activity, GetDBDataListener listener) {
        this.activity = activity;
        this.listener = listener;
        updateDataModel();
    }


    public interface GetDBDataListener {
        void onUpdateDataModelFinished(boolean isSaved);
    }

    private void updateDataModel() {
        boolean isData = false;
        try {
            List<UserSchedule> userScheduleList = DataModel.getInstance().getUserSchedules(activity);
            // Schedules present means they are updated from the status map; without schedules, a
            // non-null getNotNull result still counts as data.
            if (userScheduleList != null) {

                UpdateData.updateUserSchedule(userScheduleList, DataModel.getInstance().getStatusMap(activity));
                isData = true;
            } else if (DataModel.getInstance().getNotNull() != null) {
                isData = true;
            }
        } catch (Exception e) {

        }
        // A null listener means the result is simply not reported.
        if (listener != null)
            listener.onUpdateDataModelFinished(isData);
    }

}
