/*
 * Abstract base activity that runs a data refresh through UpdateAppDataService and reacts to local
 * broadcasts from it and from the relogin and change-password flows. getDataSet checks
 * isGettingData, shows a progress dialog, closes any open relogin and add-account dialogs and
 * starts the service. UPDATE_LOADER broadcasts set the dialog message, and UPDATE_SCHEDULE ends
 * the run by calling finishUpdatingData and closing the dialog. Cancelling the dialog asks for
 * confirmation, then stops the service and calls stopUpdatingData. RE_LOGIN and CHANGE_PASSWORD
 * broadcasts are handled only while the activity is started and the matching request flag is set;
 * the handler then clears that flag.
 */
package com.ixrivex.fieldForce.activities.parent.level0;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.ListenerMsg;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.services.updateAppData.UpdateAppDataService;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.AddAccountDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ChangePasswordDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

public abstract class UpdateScheduleParentActivity extends AppCompatActivity
{
	protected Activity activity;

	/**
	 * True between onStart and onStop. The receivers stay registered until onDestroy, so
	 * activities in the back stack also get each broadcast, and this flag filters the login ones.
	 */
	public boolean active = false;

	/**
	 * Set only when this instance starts the service. It blocks a second start and makes
	 * finish_receiver ignore broadcasts from runs this instance did not start.
	 */
	private boolean isGettingData = false;
	/**
	 * Created for each getDataSet run; update_receiver writes progress messages into it.
	 */
	public ProgressDialog progressDialog; // Updating Data Dialog
	/**
	 * Kept so the same Intent can be passed to stopService on cancel.
	 */
	private Intent getUserMultiCallService;

	public abstract void stopUpdatingData();
	public abstract void finishUpdatingData();
	public abstract void reLoginSuccess(boolean hasMultipleAccounts);

	@Override
	public void onStart()
	{
		super.onStart();
		active = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		active = false;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		activity = this;

		AppHelper.displayScreen( this );

		AppHelper.hideSoftKeyboard( activity );

		isGettingData = false;

		// Registered in onCreate rather than onStart, so they keep receiving while the activity is
		// stopped.
		LocalBroadcastManager.getInstance( activity ).registerReceiver( finish_receiver, new IntentFilter( "UPDATE_SCHEDULE"));
		LocalBroadcastManager.getInstance( activity ).registerReceiver( update_receiver, new IntentFilter( "UPDATE_LOADER"));

		LocalBroadcastManager.getInstance( activity ).registerReceiver( reLogin_receiver, new IntentFilter( "RE_LOGIN"));
		LocalBroadcastManager.getInstance( activity ).registerReceiver( changePassword_receiver, new IntentFilter( "CHANGE_PASSWORD") );

		// The forced password change is shown at creation whenever the preference flag is set.
		if( AppPreferences.getInstance( activity ).getHasForceChangePassword() )
			ChangePasswordDialog.popupChangePassword( activity );
	}

	@Override
	protected void onDestroy()
	{
		// All four receivers registered in onCreate are removed before super.onDestroy.
		LocalBroadcastManager.getInstance( activity ).unregisterReceiver( finish_receiver );
		LocalBroadcastManager.getInstance( activity ).unregisterReceiver( update_receiver );

		LocalBroadcastManager.getInstance( activity ).unregisterReceiver( reLogin_receiver );
		LocalBroadcastManager.getInstance( activity ).unregisterReceiver( changePassword_receiver );
		super.onDestroy();
	}

	//======================================================================
	//============================= ReLogin... Receivers ===================
	//======================================================================
	//  Listener of update After ReLogin
	private final BroadcastReceiver reLogin_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// The flags live on shared dialog singletons; clearing both means a repeated
			// broadcast, or another open activity, does not handle the same response twice.
			if( active && (ReLoginDialog.getInstance().isGettingDataReLogin || AddAccountDialog.getInstance().isGettingDataAddUser) )
			{
				ReLoginDialog.getInstance().isGettingDataReLogin = false;
				AddAccountDialog.getInstance().isGettingDataAddUser = false;

				boolean result = intent.getBooleanExtra( "result", false);
				boolean invalidToken = intent.getBooleanExtra( "invalidToken", false);
				String msg = intent.getStringExtra( "msg");
				boolean hasMultipleAccounts = intent.getBooleanExtra( "hasMultipleAccounts", false);
				boolean reLoginParent = intent.getBooleanExtra( "reLoginParent", false);

				if( ReLoginDialog.getInstance().progressDialog != null )
					ReLoginDialog.getInstance().progressDialog.dismiss();

				if( AddAccountDialog.getInstance().progressDialogAddUser != null )
					AddAccountDialog.getInstance().progressDialogAddUser.dismiss();

				// A parent relogin success only closes the relogin dialog. Any other success
				// forces a password change or calls reLoginSuccess. A failure with invalidToken
				// and a stored parent username reopens relogin for that parent. Any other failure
				// shows msg.
				if( result )
				{
					if( reLoginParent )
					{
						if( ReLoginDialog.getInstance().getReLoginDialog() != null )
							ReLoginDialog.getInstance().getReLoginDialog().dismiss();
					}
					else
					{
						if( AppPreferences.getInstance( activity ).getHasForceChangePassword() )
							ChangePasswordDialog.popupChangePassword( activity );
						else
							reLoginSuccess(hasMultipleAccounts);
					}
				}
				else if( invalidToken && !AppPreferences.getInstance( activity ).getParentUsername().isEmpty() )
					ReLoginDialog.getInstance().popup_ReLogin( activity,true , AppPreferences.getInstance( activity ).getParentUsername());
				else
					AppHelper.popupHelper( activity, msg );
			}
		}
	};

	//======================================================================
	//=========================== ChangePassword... Receiver ===============
	//======================================================================
	//  Listener of finish changePassword
	private final BroadcastReceiver changePassword_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// Same pattern as relogin: handle only while started and while a change-password
			// request is pending, then clear the static flag.
			if( active && ChangePasswordDialog.isGettingDataChangePassword )
			{
				ChangePasswordDialog.isGettingDataChangePassword = false;
				boolean result = intent.getBooleanExtra( "result", false);
				boolean invalidToken = intent.getBooleanExtra( "invalidToken", false );
				String msg = intent.getStringExtra( "msg" );

				if( ChangePasswordDialog.progressDialog != null )
					ChangePasswordDialog.progressDialog.dismiss();

				if( !result )
				{
					if (invalidToken)
						ReLoginDialog.getInstance().popupReLogin(activity);
					else
						AppHelper.popupHelper(activity, msg);
				}
				else
				{
					// Dismissing can throw if the dialog's window is already gone; the exception
					// is logged and ignored.
					try
					{
						if (ChangePasswordDialog.changePasswordDialog != null && ChangePasswordDialog.changePasswordDialog.isShowing())
							ChangePasswordDialog.changePasswordDialog.dismiss();
					}
					catch (Exception e)
					{
						Log.d("changePassword_receiver", "Exception getDataSet :" + e);
					}
				}
			}
		}
	};

	//======================================================================
	//=========================== UpdateSchedule... Receiver ===============
	//======================================================================
	//receiver when receive Broadcast from Service with success\fail of getting Data
	private final BroadcastReceiver finish_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			// The flag is cleared before the callbacks, so a repeated UPDATE_SCHEDULE does not
			// call finishUpdatingData twice.
			if( isGettingData )
			{
				boolean result = intent.getBooleanExtra( "result", false);
				boolean invalidToken = intent.getBooleanExtra( "invalidToken", false);
				String msg = intent.getStringExtra( "msg");

				isGettingData = false;

				if( result )
					Log.d("finish_receiver", "finish_receiver getUserMultiCallService");
				else if( invalidToken )
					ReLoginDialog.getInstance().popupReLogin( activity );
				else
					AppHelper.popupHelper( activity, msg );

				// Runs for success and failure alike, before the progress dialog is closed.
				finishUpdatingData();
				dismissProgress();
			}
		}
	};

	/**
	 * Does nothing while a run is in progress. Without a network it shows a toast and leaves the
	 * flag false. Any exception thrown in here is logged and swallowed.
	 */
	public void getDataSet()
	{
		try
		{
			if( !isGettingData )
			{
				if( AppHelper.isNetworkAvailable( activity ) )
				{
					// Set before the dialog and the service start, so the cancel callback and
					// finish_receiver see the run as in progress.
					isGettingData = true;
					//  Updating Data Dialog
					progressDialog = ProgressDialogView.getProgressDialog( activity, activity.getResources().getString( R.string.updatingChildCompanyData),
							false, () ->
					{
						// The confirmation opens only while the dialog is still showing and a run
						// is still in progress.
						if( progressDialog != null && progressDialog.isShowing() && isGettingData )
							ConfLStopGettingData();
					});

					// the session token itself is kept out of the stored logs
					LogsObject logsObject1 = new LogsObject( "Update schedule From Server : "+AppPreferences.getInstance( activity ).getUserId(), "token"+" : "+(AppPreferences.getInstance( activity ).getToken() != null ? "***" : "null") );
					new SaveLogsDB(logsObject1 );
					try
					{
						// Open relogin and add-account dialogs are closed and their references
						// cleared before the refresh starts.
						if (ReLoginDialog.getInstance().getReLoginDialog() != null && ReLoginDialog.getInstance().getReLoginDialog().isShowing())
						{
							ReLoginDialog.getInstance().getReLoginDialog().dismiss();
							ReLoginDialog.getInstance().setReLoginDialog(null);
						}

						if (AddAccountDialog.getInstance().getAddUserDialog() != null && AddAccountDialog.getInstance().getAddUserDialog().isShowing())
						{
							AddAccountDialog.getInstance().getAddUserDialog().dismiss();
							AddAccountDialog.getInstance().setAddUserDialog(null);
						}
					}
					catch (Exception e)
					{
						Log.d("UpdateScheduleParentAct", "Exception getDataSet :" + e);
					}

					getUserMultiCallService = new Intent(activity, UpdateAppDataService.class);
					activity.startService(getUserMultiCallService);
				}
				else
				{
					Toast.makeText(activity, this.activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
							this.activity.getResources().getString(R.string.CheckYourConnection) + this.activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (Exception ex)
		{
			Log.d( "", "");
		}
	}

    /**
     * Only the right-centre callback stops the run. It stops the service, clears the flag, calls
     * stopUpdatingData and closes the progress dialog; the right callback only closes the
     * confirmation.
     */
    private void ConfLStopGettingData()
	{
		CustomDialog.dialog( activity, activity.getResources().getString( R.string.StopGettingData),
				null, null, null, R.string.yes, R.string.no,
				new CustomDialog.onThreeButtonsDialogClickListener()
				{
					@Override
					public void onLeftButtonClicked( Dialog dialog )
					{
					}
					@Override
					public void onLeftCenterButtonClicked( Dialog dialog )
					{
					}
					@Override
					public void onCenterButtonClicked( Dialog dialog )
					{
					}
					@Override
					public void onRightCenterButtonClicked( Dialog dialog )
					{
                        if( getUserMultiCallService != null )
                            stopService( getUserMultiCallService );

                        // Clearing the flag first makes finish_receiver ignore any late
                        // UPDATE_SCHEDULE, so finishUpdatingData is not called after a cancel.
                        isGettingData = false;
						stopUpdatingData();
						dismissProgress();

						dialog.dismiss();
					}
					@Override
					public void onRightButtonClicked( Dialog dialog )
					{
						dialog.dismiss();
					}
			},true);
	}

	public void dismissProgress() {ProgressDialogView.dismiss( progressDialog );}

	//  Listener Updating Message
	private final BroadcastReceiver update_receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent)
		{
			// A missing extra gives null, and the broadcast is then ignored. The message is shown
			// only if a progress dialog exists; this receiver checks neither active nor
			// isGettingData.
			ListenerMsg listenerMsg = (ListenerMsg) intent.getSerializableExtra( "ListenerMsg" );

			if( listenerMsg != null )
			{
				String msg = listenerMsg.getName( activity );
				if( progressDialog != null )
					progressDialog.setMessage( ProgressDialogView.getSpannableString( activity, msg  ));
			}
		}
	};

	public ProgressDialog getProgressDialog() { return progressDialog; }
	public boolean isGettingData() { return isGettingData; }

	@Override
	protected void onResume()
	{
		super.onResume();
		// The options menu is rebuilt on each resume, so it reflects state that changed while the
		// activity was away.
		invalidateOptionsMenu();
		AppHelper.displayScreen( activity );
		AppHelper.hideSoftKeyboard( activity );
	}
}
