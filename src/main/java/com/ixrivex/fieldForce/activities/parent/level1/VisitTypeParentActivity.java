/*
 * Provides the shared steps for starting a visit: picking a visit type, a branch, or a target
 * user. getVisitType reads a preference and the locally stored visit-type record on a one-off
 * background thread. It keeps only user-visit or branch-visit types, depending on visitTypeId, and
 * then calls the listener on the main thread. initVisitType and initUserBranches show searchable
 * pop-ups whose selection goes to abstract subclass hooks. getTargetUsers fetches users through a
 * ViewModel-held service, guarded by AppHelper.isGettingData, and passes any non-empty parsed list
 * to initSearchTargetUser. visitTypeList is filled in the background, so initVisitType is meant to
 * run after onFinishGetVisitType.
 */
package com.ixrivex.fieldForce.activities.parent.level1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.visits.StartVisitProcessActivity;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.VisitType;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.addStore.TargetUserBean;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.database.VisitTypeDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.services.TargetUserServiceKT;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class VisitTypeParentActivity extends StartVisitProcessActivity {

	/**
	 * Set once in onCreate and passed to every pop-up.
	 */
	protected boolean        isDefaultLanguage;

	/**
	 * Equal to VisitType.USER's id, it keeps user visit types; any other value, including the
	 * default 0, keeps branch visit types.
	 */
	protected int visitTypeId = 0;

	/**
	 * Stays null until getVisitType runs with the feature enabled. It is written on the background
	 * thread and read on the main thread after the listener fires.
	 */
	protected List<VisitTypeBean> visitTypeList;
	/**
	 * Becomes false when the preference is off or no visit types are stored.
	 */
	protected boolean          canAddVisitType = false;

	/**
	 * Taken from ViewModelProvider, so it lives in this activity's ViewModel store.
	 */
	private TargetUserServiceKT targetUserServiceKT;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
		targetUserServiceKT = new ViewModelProvider(this).get(TargetUserServiceKT.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Creates a new single-thread executor per call and shuts it down after the listener is
	 * posted. The listener fires whether or not the feature is enabled.
	 */
	protected void getVisitType(OnClickListener listener) {

		ExecutorService service = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		service.execute(() -> {
			canAddVisitType = AppPreferences.getInstance(activity).getCanAddVisitType();
			if (canAddVisitType) {
				visitTypeList = new ArrayList<>();
				VisitTypeDB object = (VisitTypeDB) NoSqlManager.getObject(activity, DatabaseData.visitTypes.getKey());
				if (object != null && object.getVisitTypeMap() != null && object.getVisitTypeMap().size() > 0) {
					List<VisitTypeBean> list = new ArrayList<>(object.getVisitTypeMap().values());
					for (VisitTypeBean bean : list) {
						// Example: with visitTypeId equal to USER's id, only USER beans are added;
						// otherwise only BRANCH beans are added. Beans with any other type id are
						// never added.
						if (visitTypeId == VisitType.USER.getId()) {
							if (bean.getStoreVisitTypeEnumId().equals(VisitType.USER.getId())) {
								visitTypeList.add(bean);
							}
						} else {
							if (bean.getStoreVisitTypeEnumId().equals(VisitType.BRANCH.getId())) {
								visitTypeList.add(bean);
							}
						}
					}
				} else {
					// With no stored types, the list stays empty and the flag is turned off.
					canAddVisitType = false;
				}
			}

			// Posted to the main looper so the listener can update views.
			handler.post(()-> {
				listener.onFinishGetVisitType();
				service.shutdown();
			});
		});
	}

	protected void initVisitType(final TextView textView, final Integer storePosition, final Long scheduleId) {
		// The pop-up receives a copy of the list. When the list is null or empty, a message is
		// shown instead.
		if (visitTypeList != null && visitTypeList.size() > 0) {
			// initiate PopUp class
			final SpinnerDialog dialog = new SpinnerDialog();
			dialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(visitTypeList));
			dialog.showSendToPopUp(textView);
			AppHelper.hideKeyboard(activity, textView);

			// The cast assumes every pop-up item is a VisitTypeBean. After closing the pop-up and
			// clearing its search text, the choice goes to selectVisitType.
			dialog.getAdapter().setOnItemClickListener(spinnerItem -> {
				dialog.getSt_pw().dismiss();
				dialog.getTxtSearch().setText("");
				AppHelper.hideKeyboard(activity, textView);

				final VisitTypeBean selectedBean = (VisitTypeBean) spinnerItem;
				selectVisitType(storePosition, scheduleId, selectedBean);
			});
		} else {
			AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NoVisitTypeAvailable));
		}
	}

	protected void getTargetUsers() {

		// When offline, only a toast is shown and the flag is left unchanged.
		if (AppHelper.isNetworkAvailable(activity)) {
			AppHelper.isGettingData = true;

			ProgressDialogView.dismiss(progressDialog);
			progressDialog = ProgressDialogView.getProgressDialog(
					activity,
					activity.getResources().getString(R.string.GetTargetUser),
					false,
					() -> {
						if (progressDialog != null && progressDialog.isShowing()) {
							if (AppHelper.isGettingData) {
								// Cancelling delegates to the ViewModel, and only while the dialog
								// is showing and the call is still pending.
								targetUserServiceKT.confLStopGettingData(activity, progressDialog);
							}
						}
					});

			getDataTargetUsers();
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
		}
	}

	private void getDataTargetUsers() {
		targetUserServiceKT.updateData(activity, new TargetUserServiceKT.APIListener() {
			@Override
			public void onSuccess(boolean result, String response) {
				// The flag check drops callbacks that arrive after it has been cleared. Clearing
				// it and dismissing the progress dialog both happen before parsing.
				if (AppHelper.isGettingData) {
					AppHelper.isGettingData = false;
					ProgressDialogView.dismiss(progressDialog);

					ObjectMapper mapper = AppHelper.getObjectMapper();
					try {
						// The response must be a JSON array of users. An empty array shows "no
						// target user", and a parse error is logged and shown as a generic error.
						TargetUserBean[] targetUserArray = mapper.readValue(response, TargetUserBean[].class);
						List<TargetUserBean> beanList = Arrays.asList(targetUserArray);
						if (beanList.size() > 0) {
							initSearchTargetUser(beanList);
						} else {
							AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NoTargetUserAvailable));
						}
					} catch (Exception e) {

						LogsObject object = new LogsObject("getTargetUsers Exception", e.getMessage());
						new ApiLogs(object);

						String msg = activity.getResources().getString(R.string.ErrorHasOccurred);
						AppHelper.popupHelper(activity, msg);
					}
				}
			}

			@Override
			public void onFailure(boolean result, boolean invalidToken, String msg) {
				if (AppHelper.isGettingData) {
					AppHelper.isGettingData = false;
					ProgressDialogView.dismiss(progressDialog);

					if (invalidToken) {
						ReLoginDialog.getInstance().popupReLogin(activity);
					} else {
						// A null or empty message is replaced with the generic error text.
						if (msg == null || msg.equals("")) {
							msg = activity.getResources().getString(R.string.ErrorHasOccurred);
						}
						AppHelper.popupHelper(activity, msg);
					}
				}
			}
		});
	}

	protected abstract void initSearchTargetUser(List<TargetUserBean> targetUserList);

	public interface OnClickListener {
		void onFinishGetVisitType();
	}

	public void initUserBranches(final TextView textView, final Integer storePosition, final Long scheduleId, List<BranchBean> list) {
		// Works like initVisitType for branches: a copy of the list is shown and the pick goes to
		// selectUserBranch. A null or empty list shows "no branch available".
		if (list != null && list.size() > 0) {
			// initiate PopUp class
			final SpinnerDialog dialog = new SpinnerDialog();

			dialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(list));
			dialog.showSendToPopUp(textView);
			AppHelper.hideKeyboard(activity, textView);

			dialog.getAdapter().setOnItemClickListener(spinnerItem -> {
                dialog.getSt_pw().dismiss();
                dialog.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, textView);

                final BranchBean selectedBean = (BranchBean) spinnerItem;
                selectUserBranch(storePosition, scheduleId, selectedBean);
            });
		} else {
			AppHelper.popupHelper(activity, activity.getResources().getString(R.string.NoBranchAvailable));
		}
	}

	protected abstract void selectUserBranch(Integer storePosition, Long scheduleId, BranchBean bean);

	protected abstract void selectVisitType(Integer storePosition, Long scheduleId, VisitTypeBean bean);

}
