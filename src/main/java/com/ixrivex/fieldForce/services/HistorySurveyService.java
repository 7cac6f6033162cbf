/*
 * Loads survey history for a time range on a background thread and returns the outcome as a local
 * broadcast with action HISTORY_SURVEY. onStartCommand queues one task per start on a single
 * worker thread. The task reads calFrom and calTo, wraps them in GetHSurveyParam for
 * ServerDataProvider, and classifies the reply before calling setListener. The fields msg and
 * jsonInString carry the payload into setListener, and isRunning both limits each task to one
 * broadcast and lets onDestroy silence a reply that arrives after destruction.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.GetHSurveyParam;
import com.ixrivex.fieldForce.responses.HSurveyResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistorySurveyService extends Service {

	private final String TAG = "HistorySurveyService";
	/**
	 * Tasks share the fields below, and this single thread keeps them from running at the same
	 * time.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean isRunning = false;
	private LocalBroadcastManager broadcaster;
	private ServerDataProvider sdp;
	private String msg = "";
	private String jsonInString = "";

	private void setListener(boolean response, boolean invalidToken) {
		// Only the first call in a task broadcasts, because the flag is cleared before the intent
		// is sent.
		if (isRunning) {
			isRunning = false;
			Intent intent = new Intent();
			intent.setAction("HISTORY_SURVEY");
			intent.putExtra("result", response);
			intent.putExtra("invalidToken", invalidToken);
			intent.putExtra("msg", msg);
			intent.putExtra("response", jsonInString);
			// Receivers read result, invalidToken, msg and response; response holds the serialized
			// reply only on success.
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
						// Clearing these fields keeps text from a previous task out of this task's
						// broadcast.
						msg = "";
						jsonInString = "";
						broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
						// getLong returns 0 for a missing key, so an absent bound is sent to the
						// server as 0.
						Long calFrom = intent.getExtras().getLong("calFrom");
						Long calTo = intent.getExtras().getLong("calTo");
						sdp = new ServerDataProvider(getApplicationContext());
						HSurveyResponse hSurvey = sdp.historySurvey(new GetHSurveyParam(calFrom, calTo));
						// Skips the broadcast if onDestroy ran during the network call.
						if (isRunning) {
							if (hSurvey != null) {
								if (hSurvey.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
									try {
										jsonInString = AppHelper.getObjectMapper().writeValueAsString(hSurvey);
									} catch (Exception e) {
										// If serialization fails, a success is still broadcast,
										// but with an empty response.
										jsonInString = "";
									}
									setListener(true, false);
								} else if (ResponseUtils.isReLogin(hSurvey)) {
									setListener(false, true);
								} else {
									// An EXCEPTION reply shows a local resource string. Any other
									// failure shows the server's description text.
									if (hSurvey.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
										msg = getApplicationContext().getResources().getString(R.string.exceptionSync);
									else msg = hSurvey.getDescription();
									setListener(false, false);
								}
							} else {
								msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
								setListener(false, false);
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the task, including one from the server call, is reported
					// with the network message.
					msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
					setListener(false, false);
				}
				// Cleared again in case no broadcast happened, for example when the intent had no
				// extras.
				isRunning = false;
				// Uses this task's startId, so the service stays alive while a newer start is
				// still queued.
				stopSelf(startId);
			}
		});
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		isRunning = false;
		if (sdp != null) {
			// Detaches the provider's connection and drops the reference before the executor
			// stops.
			sdp.setConn(null);
			sdp = null;
		}
		executor.shutdown();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
