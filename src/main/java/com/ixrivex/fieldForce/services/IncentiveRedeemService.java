/*
 * Requests the incentive redeem list for a branch on a worker thread and announces the outcome
 * with a local broadcast of action GET_INCENTIVE_REDEEM_LIST. onStartCommand queues a task per
 * start. Each task reads branchId, calls ServerDataProvider, and turns the reply into a success,
 * re-login or failure broadcast through setListener. The fields isRunning, msg and jsonInString
 * are shared between the task and setListener. onDestroy clears isRunning and the provider so that
 * a reply arriving afterwards is not broadcast.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.responses.IncentiveRedeemResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IncentiveRedeemService extends Service {

	private final String TAG = "IncentiveRedeemSrv";
	/**
	 * One thread means two quick starts are handled in sequence, never at the same time.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean isRunning = false;
	private LocalBroadcastManager broadcaster;
	private ServerDataProvider sdp;
	private String msg = "";
	private String jsonInString = "";

	private void setListener(boolean response, boolean invalidToken) {
		// The first call in a task wins. The flag is cleared here, so a later call (for example
		// from the catch block) does nothing.
		if (isRunning) {
			isRunning = false;
			Intent intent = new Intent();
			intent.setAction("GET_INCENTIVE_REDEEM_LIST");
			intent.putExtra("result", response);
			intent.putExtra("invalidToken", invalidToken);
			intent.putExtra("msg", msg);
			intent.putExtra("response", jsonInString);
			// The intent carries the same four extras on every outcome; response is non-empty only
			// on a serialized success.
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
						// Reset before the request so the broadcast reflects only this task.
						msg = "";
						jsonInString = "";
						broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
						// An intent without branchId still proceeds, with branchId 0.
						Integer branchId = intent.getExtras().getInt("branchId");
						sdp = new ServerDataProvider(getApplicationContext());
						IncentiveRedeemResponse iRP = sdp.getIncentivesRedeem(branchId);
						// No broadcast if the service was destroyed while waiting for the server.
						if (isRunning) {
							if (iRP != null) {
								if (iRP.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
									try {
										jsonInString = AppHelper.getObjectMapper().writeValueAsString(iRP);
									} catch (Exception e) {
										// A serialization failure still counts as success, with an
										// empty response.
										jsonInString = "";
									}
									setListener(true, false);
								} else if (ResponseUtils.isReLogin(iRP)) {
									// invalidToken true tells receivers a re-login is required; no
									// message text is attached.
									setListener(false, true);
								} else {
									// A reply with the EXCEPTION message shows a generic sync
									// error string, while other failures pass on the server's
									// description.
									if (iRP.getMessage().equalsIgnoreCase(MessageAPI.EXCEPTION.getName()))
										msg = getApplicationContext().getResources().getString(R.string.exceptionSync);
									else msg = iRP.getDescription();
									setListener(false, false);
								}
							} else {
								msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
								setListener(false, false);
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the task gets the same network message as a null reply.
					msg = getApplicationContext().getResources().getString(R.string.NoNetworkAvailable) + " " + getApplicationContext().getResources().getString(R.string.CheckYourConnection) + getApplicationContext().getResources().getString(R.string.TryAgain);
					setListener(false, false);
				}
				isRunning = false;
				// Stops the service only when this is the most recent start request.
				stopSelf(startId);
			}
		});
		// Pending work is not redelivered if the process dies.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		isRunning = false;
		if (sdp != null) {
			// Releases the provider's connection so that the destroyed service no longer
			// references it.
			sdp.setConn(null);
			sdp = null;
		}
		executor.shutdown();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through start requests.
		return null;
	}
}
