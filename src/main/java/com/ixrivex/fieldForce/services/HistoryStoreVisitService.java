/*
 * Fetches a store's visit history away from the main thread and reports the outcome as a local
 * broadcast with action HISTORY_STORE_VISIT. Each start request queues one task on a single worker
 * thread. The task reads storeId from the intent, asks ServerDataProvider for the history, sorts
 * the reply into success, re-login or failure, and calls setListener. The fields isRunning, msg
 * and jsonInString carry state from the task to setListener, and onDestroy clears isRunning so a
 * late reply sends nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.HStoreVisitResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryStoreVisitService extends Service {

	private final String TAG = "HStoreVisitService";
	/**
	 * A single worker thread, so requests run one at a time in the order they were started.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Set when a task begins and cleared by setListener, by the end of the task or by onDestroy;
	 * it allows at most one broadcast per task.
	 */
	private boolean isRunning = false;
	private LocalBroadcastManager broadcaster;
	private ServerDataProvider sdp;
	private String msg = "";
	private String jsonInString = "";

	private void setListener(boolean response, boolean invalidToken) {
		if (isRunning) {
			// Cleared before sending, so a second call in the same task (for example from the
			// catch block after a success broadcast) sends nothing.
			isRunning = false;
			Intent intent = new Intent();
			intent.setAction("HISTORY_STORE_VISIT");
			intent.putExtra("result", response);
			intent.putExtra("invalidToken", invalidToken);
			intent.putExtra("msg", msg);
			intent.putExtra("response", jsonInString);
			broadcaster.sendBroadcast(intent);
		}
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.d(TAG, "onStart");
		executor.execute(new Thread() {
			@Override
			public void run() {
				try {
					if (intent != null && intent.getExtras() != null) {
						isRunning = true;
						// Reset so that a message or JSON left over from an earlier task is not
						// sent with this one.
						msg = "";
						jsonInString = "";
						broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
						// getInt yields 0 when storeId is absent, so the request then goes out for
						// store 0.
						Integer storeId = intent.getExtras().getInt("storeId");
						sdp = new ServerDataProvider(getApplicationContext());
						HStoreVisitResponse hSV = sdp.historyStoreVisit(storeId);
						// onDestroy may have cleared the flag while the request was in flight; in
						// that case no broadcast is sent.
						if (isRunning) {
							if (hSV != null) {
								if (hSV.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
									try {
										jsonInString = AppHelper.getObjectMapper().writeValueAsString(hSV);
									} catch (Exception e) {
										// On a serialization failure the response extra is empty,
										// but result is still sent as true.
										jsonInString = "";
									}
									setListener(true, false);
								} else if (ResponseUtils.isReLogin(hSV)) {
									// A re-login reply sends invalidToken true with an empty
									// message and an empty response.
									setListener(false, true);
								} else {
									if (hSV.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
										msg = getApplicationContext().getResources().getString(R.string.exceptionSync);
									else msg = hSV.getDescription();
									setListener(false, false);
								}
							} else {
								// A null reply gets the same connection message as an exception
								// thrown anywhere in the task.
								msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
								setListener(false, false);
							}
						}
					}
				} catch (Exception e) {
					msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
					setListener(false, false);
				}
				isRunning = false;
				// Stops the service only if no later start has arrived: with starts 1 and 2
				// queued, stopSelf(1) keeps it alive and stopSelf(2) ends it.
				stopSelf(startId);
			}
		});
		// The service is not recreated if the process is killed while work is pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		isRunning = false;
		if (sdp != null) {
			sdp.setConn(null);
			sdp = null;
		}
		// Rejects new tasks, but tasks already queued still run.
		executor.shutdown();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
