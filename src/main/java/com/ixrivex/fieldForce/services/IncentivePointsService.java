/*
 * Retrieves incentive points for a branch and date range in the background and broadcasts the
 * result with action GET_INCENTIVE_POINTS_LIST. Every start queues one task on a single worker
 * thread. The task builds an IncentivesRewardsParam from calFrom, calTo and branchId, sends its
 * JSON form through ServerDataProvider, and passes the classified outcome to setListener.
 * setListener reads the shared msg and jsonInString fields, and the shared isRunning flag ensures
 * one broadcast per task and none once onDestroy has run.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.params.IncentivesRewardsParam;
import com.ixrivex.fieldForce.responses.IncentivePointsResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IncentivePointsService extends Service {

	private final String TAG = "IncentivePointsSrv";
	/**
	 * Being single-threaded, it runs queued start requests strictly one after another.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * This flag gates setListener: true only between the start of a task and its first broadcast,
	 * its end, or onDestroy.
	 */
	private boolean isRunning = false;
	private LocalBroadcastManager broadcaster;
	private ServerDataProvider sdp;
	private String msg = "";
	private String jsonInString = "";

	private void setListener(boolean response, boolean invalidToken) {
		if (isRunning) {
			// Flipping the flag first means a later call in the same task, such as from the catch
			// block, cannot send a second broadcast.
			isRunning = false;
			Intent intent = new Intent();
			intent.setAction("GET_INCENTIVE_POINTS_LIST");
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
						msg = "";
						// Fresh values per task, so a failure message from a previous run does not
						// leak into this one.
						jsonInString = "";
						broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
						Long calFrom = intent.getExtras().getLong("calFrom");
						Long calTo = intent.getExtras().getLong("calTo");
						// Missing extras become defaults: 0 for the two longs and for branchId.
						Integer branchId = intent.getExtras().getInt("branchId");
						sdp = new ServerDataProvider(getApplicationContext());
						// The parameter object is turned into JSON before the call, and the
						// provider receives only that form.
						IncentivePointsResponse iPR = sdp.getIncentivesPoints(new IncentivesRewardsParam(calFrom, calTo, branchId).toJSON());
						// onDestroy may have cleared the flag while the request was running; then
						// the result is dropped.
						if (isRunning) {
							if (iPR != null) {
								if (iPR.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
									try {
										jsonInString = AppHelper.getObjectMapper().writeValueAsString(iPR);
									} catch (Exception e) {
										// A success whose JSON conversion fails still broadcasts
										// true, with an empty response.
										jsonInString = "";
									}
									setListener(true, false);
								} else if (ResponseUtils.isReLogin(iPR)) {
									// A re-login reply sets invalidToken so that receivers can act
									// on it; msg stays empty.
									setListener(false, true);
								} else {
									if (iPR.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
										msg = getApplicationContext().getResources().getString(R.string.exceptionSync);
									else msg = iPR.getDescription();
									setListener(false, false);
								}
							} else {
								// A null reply means no usable answer and gets the connection
								// failure message.
								msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
								setListener(false, false);
							}
						}
					}
				} catch (Exception e) {
					msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
					setListener(false, false);
				}
				// Ensures the flag is cleared even when the intent had no extras and nothing was
				// broadcast.
				isRunning = false;
				// Stops only if this startId is the latest; a start that arrived later keeps the
				// service running.
				stopSelf(startId);
			}
		});
		// Not restarted by the system after being killed; callers must start it again.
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
		// Stops accepting tasks, while those already submitted are allowed to finish.
		executor.shutdown();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
