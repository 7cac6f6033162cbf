/*
 * Uploads the locally stored submitted surveys to the server in batches of five and reports the
 * outcome through one local broadcast. onHandleWork loads the stored survey map into svs, slices a
 * snapshot of its values, and hands each batch to syncSurvey. syncSurvey calls the server and, on
 * a valid reply, passes the batch to syncSucceedAllVisits, which drops those surveys from svs,
 * saves the smaller map and queues any image records the server returned. The static isRunning
 * flag lets onDestroy stop a run between batches, and invalidToken and message carry per-run state
 * into the final SYNC_ALL_SURVEY broadcast. Pending images go to UploadImgJobService once the
 * batches finish.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.params.SyncSurveyParam;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SyncSurveyResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.tasks.logs.SurveyLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncSurveysJobService extends JobIntentService {
	/**
	 * Properties
	 */
	private static boolean isRunning = false;
	/**
	 * Live map loaded from SubmittedSurveyDB; syncSucceedAllVisits removes synced entries from it
	 * and writes the whole map back after each successful batch.
	 */
	private Map<Long, SurveyVisitBean> svs;
	/**
	 * Set when a batch's response asks for a new login; it ends the batch loop and is sent in the
	 * final broadcast.
	 */
	private boolean invalidToken = false;
	/**
	 * Kept in a field so onDestroy can clear the connection of the request in flight; a fresh
	 * instance is made for every batch.
	 */
	private ServerDataProvider serverDataProvider;
	/**
	 * Failure text for the final broadcast; each failing batch overwrites it and a successful
	 * batch leaves it unchanged, so it holds the last failure of the run.
	 */
	private String message = "";
	private LocalBroadcastManager broadcaster;

	/**
	 * Methods
	 */
	public static void enqueueWork(Context context, Intent intent) {
		// The intent's extras are never read by onHandleWork, so any intent starts a full run.
		enqueueWork(context, SyncSurveysJobService.class, JobUtilities.syncSurveysJobServiceId, intent);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			if (isRunning())
				return;

			isRunning = true;
			// Per-run state is reset here because the fields would otherwise carry a previous
			// run's re-login flag and message into this run's broadcast.
			invalidToken = false;
			message = "";
			broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

			// A missing store or list yields an empty list, so the same list object can be
			// appended to by syncSucceedAllVisits and checked for size after the loop.
			NotSyncedImagesDB notSyncedImages = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());
			if (notSyncedImages == null)
				notSyncedImages = new NotSyncedImagesDB();
			List<VisitImageBean> notSyncImages = notSyncedImages.getNotSyncImages();
			if (notSyncImages == null)
				notSyncImages = new ArrayList<>();

			SubmittedSurveyDB submittedSurveyDB = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(getApplicationContext());
			// With no stored surveys nothing is sent and no SYNC_ALL_SURVEY broadcast is made; the
			// run just ends.
			if (submittedSurveyDB != null && submittedSurveyDB.getSubmittedSurvey() != null
					&& submittedSurveyDB.getSubmittedSurvey().size() > 0) {
				svs = submittedSurveyDB.getSubmittedSurvey();
				// Iterating a snapshot of the values lets syncSucceedAllVisits remove entries from
				// svs during the loop without disturbing the batch slicing.
				List<SurveyVisitBean> submittedSurvey = new ArrayList<>(svs.values());

				int k = 0;
				// result starts true and turns false at the first failed batch, staying false even
				// if later batches succeed.
				boolean result = true;
				int visitListSize = submittedSurvey.size();

				// Sync the submitted surveys in batches of 5
				while (k < visitListSize) {
					// A stop from onDestroy or a re-login response ends the loop before the next
					// batch, and the surveys not yet sent stay stored.
					if (!isRunning() || invalidToken)
						break;
					List<SurveyVisitBean> subList = new ArrayList<>();
					// With 12 surveys, k=0 takes [0,5) and k=5 takes [5,10); at k=10 max is 15,
					// not below 12, so the last batch is [10,12) with two surveys, and k then
					// becomes 15 and the loop ends.
					int max = k + 5;
					if (max < visitListSize)
						subList.addAll(submittedSurvey.subList(k, max));
					else
						subList.addAll(submittedSurvey.subList(k, visitListSize));

					Log.d("subList_notSynced", "subList_notSynced : " + subList.size());
					Log.d("subList_notSynced", "subList_notSynced : " + subList.size());
					Log.d("subList_notSynced", "subList_notSynced : " + subList.size());
					Log.d("subList_notSynced", "subList_notSynced : " + subList.size());

					List<SurveyVisitBean> newSubList = new ArrayList<>();
					for (SurveyVisitBean surveyVisitBean : subList) {
						// The request carries the beans built by getNewSurveyVisitBean, while the
						// stored beans in subList are kept so the right keys can be removed from
						// svs.
						SurveyVisitBean newSurveyVisitBean = SurveyVisitBean.getNewSurveyVisitBean(surveyVisitBean);
						newSubList.add(newSurveyVisitBean);
					}

					boolean syncResult = syncSurvey(newSubList, subList, notSyncImages);
					if (result)
						result = syncResult;
					k = k + 5;
				}

				// If onDestroy cleared the flag during the run, the service exits without the
				// image hand-off and without the final broadcast.
				if (!isRunning()) {
					isRunning = false;
					stopSelf();
					return;
				}

				if (notSyncImages.size() > 0) {
					// Rather than enqueue a second upload job, a running one gets its restart flag
					// set.
					if (!UploadImgJobService.isRunning()) {
						Intent uploadIntent = new Intent(getApplicationContext(), UploadImgJobService.class);
						UploadImgJobService.enqueueWork(getApplicationContext(), uploadIntent);
						JobUtilities.setListenerSummary(getApplicationContext());

						// onHandleWork runs on a worker thread, so the Toast is posted to the main
						// looper.
						new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT).show());

					} else
						UploadImgJobService.setRestart(true);
				}
				setListener(result);
			}
			isRunning = false;
			stopSelf();
		} catch (Exception e) {
			// isRunning was set before anything here can throw, so unless onDestroy cleared it,
			// setListener still sends a failure broadcast with this text.
			message = "Exception : " + e.getMessage();
			setListener(false);
			isRunning = false;
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the static flag ends an active batch loop and makes the later isRunning checks
		// skip removing surveys and all broadcasts.
		isRunning = false;
		if (serverDataProvider != null) {
			serverDataProvider.setConn(null);
			serverDataProvider = null;
		}
		stopSelf();
		super.onDestroy();
	}

	/**
	 * subList is the request payload and storedSubList holds the stored beans to remove. The method
	 * returns true only for a VALID response whose data list can be read. Otherwise it sets
	 * message for the final broadcast.
	 */
	private boolean syncSurvey(List<SurveyVisitBean> subList, List<SurveyVisitBean> storedSubList,
							   List<VisitImageBean> notSyncImages) {
		if (AppHelper.isNetworkAvailable(getApplicationContext())) {
			SyncSurveyParam syncSurveyParam = new SyncSurveyParam();
			syncSurveyParam.setSurveyTakenParams(new ArrayList<>());
			syncSurveyParam.getSurveyTakenParams().addAll(subList);
			String submittedSurveyParamsStr = "";
			ObjectMapper mapper = AppHelper.getObjectMapper();
			try {
				// If serialisation fails the payload stays an empty string and is still sent.
				submittedSurveyParamsStr = mapper.writeValueAsString(syncSurveyParam);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}

			// Stored in the field so onDestroy can reach this provider while the call below is
			// waiting for the server.
			serverDataProvider = new ServerDataProvider(getApplicationContext());
			SyncSurveyResponse response = serverDataProvider.syncSurvey(submittedSurveyParamsStr);

			// A run stopped by onDestroy while waiting is treated as a failed batch with the
			// no-network text.
			if (!isRunning()) {
				message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
						+ getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
				return false;
			}

			if (response != null) {
				LogsObject logsObject = new LogsObject("SyncSurveysJobService response",
						"response.getMessage() : " + response.getMessage() + " , response.getDescription() : " + response.getDescription());
				new SurveyLogs(logsObject);

				if (response.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
					List<VisitImageBean> responseList;
					try {
						// Any exception here is handled below as a failed batch, so its surveys
						// stay stored.
						responseList = response.getData();
						int responseSize_visitImageBeanV1781List = responseList != null ? responseList.size() : 0;
						LogsObject logsObject1 = new LogsObject("SyncSurveysJobService response",
								"visitImageBeanV1781List.size() : " + responseSize_visitImageBeanV1781List);
						new SurveyLogs(logsObject1);

						// Surveys are removed only while the run is still active, yet a valid
						// response counts as success either way.
						if (isRunning())
							syncSucceedAllVisits(storedSubList, responseList, notSyncImages);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						LogsObject logsObject1 = new LogsObject("SyncSurveysJobService response",
								"response.getMessage() : " + response.getMessage() + " , response.getDescription() : " + response.getDescription());
						new SurveyLogs(logsObject1);

						message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
								+ getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
						return false;
					}

				}
				// A re-login response sets invalidToken, which ends the batch loop before the next
				// batch.
				if (ResponseUtils.isReLogin(response))
					invalidToken = true;
				// Exception responses get a fixed text; other non-valid responses put the server's
				// description between the two standard lines.
				if (response.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
					message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n" +
							getApplicationContext().getResources().getString(R.string.exceptionSync) + "\n" +
							getApplicationContext().getResources().getString(R.string.DataSubmitted);
				else
					message = getApplicationContext().getResources().getString(R.string.ErrorDataSubmitted) + "\n"
							+ response.getDescription() + "\n" +
							getApplicationContext().getResources().getString(R.string.DataSubmitted);
			} else {
				LogsObject logsObject = new LogsObject("SyncSurveysJobService response",
						"response equal null");
				new SurveyLogs(logsObject);

				message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
						+ getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
			}
		} else
			message = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " "
					+ getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
		return false;
	}

	private void syncSucceedAllVisits(List<SurveyVisitBean> subList,
									  List<VisitImageBean> responseList, List<VisitImageBean> notSyncImages) {
		// Returned image records are appended to the caller's list, the same object onHandleWork
		// checks after the loop, and the whole list is saved; a failed save is only printed and
		// the surveys are still removed below.
		if (responseList != null && responseList.size() > 0) {
			if (notSyncImages == null)
				notSyncImages = new ArrayList<>();
			notSyncImages.addAll(responseList);

			try {
				NotSyncedImagesDB notSyncedImagesDB = new NotSyncedImagesDB();
				notSyncedImagesDB.setNotSyncImages(notSyncImages);
				NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB.toJSON());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Null beans are skipped; others are removed by their id when present, so an id of 42
		// removes key 42L, and by getSurvey_Date() when the id is null.
		for (SurveyVisitBean svb : subList) {
			if (svb != null) {
				if (svb.getId() == null) {
					svs.remove(svb.getSurvey_Date());

				} else {
					svs.remove(Long.valueOf(svb.getId().intValue()));
				}
			}
		}

		// Saving the remaining map after every successful batch means a run stopped midway keeps
		// only the surveys the server has not yet accepted.
		SubmittedSurveyDB submittedSurveyDB = new SubmittedSurveyDB();
		submittedSurveyDB.setSubmittedSurvey(svs);

		String key = DatabaseData.notSyncedSurvey.getKey();
		NoSqlManager.putObject(getApplicationContext(), key, submittedSurveyDB.toJSON());

		updateListener();
		updateImgListener();
	}

	/**
	 * Sends the run summary: overall result, the last failure message and the re-login flag;
	 * nothing is sent once the flag has been cleared.
	 */
	private void setListener(boolean result) {
		if (isRunning()) {
			Intent intent = new Intent();
			intent.setAction("SYNC_ALL_SURVEY");
			intent.putExtra("result", result);
			intent.putExtra("msg", message);
			intent.putExtra("invalidToken", invalidToken);
			broadcaster.sendBroadcast(intent);
		}
	}

	private void updateListener() {
		if (isRunning()) {
			Intent intent = new Intent();
			intent.setAction("UPDATE_SURVEY");
			broadcaster.sendBroadcast(intent);
		}
	}

	private void updateImgListener() {
		if (isRunning()) {
			Intent intent = new Intent();
			intent.setAction("UPDATE_SUMMARY");
			broadcaster.sendBroadcast(intent);
		}
	}

	/**
	 * Static, so the state is shared by every instance and readable without one.
	 */
	public static boolean isRunning() {
		return isRunning;
	}
}
