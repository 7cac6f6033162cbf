/*
 * Refreshes the app's locally stored data from the server as a started service, doing all work on
 * one worker thread per start. The thread runs UpdateFromServerAndSave, which first migrates
 * stored visits, store statuses and images when the saved employee's app version code is missing
 * or below a VersionCode threshold. It then calls a fixed sequence of per-module updaters, most of
 * which take and return the shared ListenerBean. Progress goes out as UPDATE_LOADER local
 * broadcasts and the outcome as one UPDATE_SCHEDULE broadcast with result, invalidToken and msg
 * extras. The isRunning flag gates every broadcast and is cleared by the first outcome broadcast.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.ListenerMsg;
import com.ixrivex.fieldForce.enums.VersionCode;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreBean;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.SubmittedStoresDB;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.push.FcmHelper;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UnavailabilityReasonsAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateAssetManagementAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateCompetitorsAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateCurrencyAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateFilteredItemsByPrivilegesKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateImageControlAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateMysteryShopperAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateMysteryShopperSignatoriesAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdatePOSMaterialsAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdatePerformanceEvaluationAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateShelfCapacityAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateSuggestedSalesOrderAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateUserStoresAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateVisitTypeAppDataKT;
import com.ixrivex.fieldForce.services.updateAppData.kotlin.UpdateWidgetSettingsAppDataKT;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateAppDataService extends Service {

	/**
	 * Local broadcast channel for progress and outcome intents. It is obtained on the worker
	 * thread at the start of each run, so every listener method below depends on the run having
	 * set it before being called.
	 */
	private LocalBroadcastManager broadcaster;
	private final String TAG = "UpdateAppDataService";

	/**
	 * Shared between the worker thread and onDestroy. It is set true when a run starts, read by
	 * the listener methods and most optional steps, and cleared by the first outcome broadcast, by
	 * onDestroy and when a run ends. Once it is false, later progress and outcome broadcasts are
	 * suppressed and steps that test it are skipped.
	 */
	private boolean isRunning = true;
	/**
	 * Running state of the refresh: a result flag, an invalid-token flag and the message text sent
	 * to receivers. Each updater's return value replaces it for the next step, so whichever step
	 * ran last decides what the outcome broadcast reports.
	 */
	private ListenerBean listenerBean = new ListenerBean( true, false, new StringBuilder());

	/**
	 * Created anew for every run in UpdateFromServerAndSave and handed to the updaters; onDestroy
	 * clears its connection and drops it.
	 */
	private ServerDataProvider serverDataProvider;

	/**
	 * Worker thread of the latest run; onStartCommand checks whether it is still alive before
	 * deciding whether to start another.
	 */
	private Thread dataUpload;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(TAG, "onStart");

		// Only one update runs at a time. A start that arrives while one is running is served by
		// that run's final broadcast.
		if (dataUpload != null && dataUpload.isAlive())
			return START_NOT_STICKY;

		dataUpload = new Thread() {
			public void run() {
				try {
					// Reset because the previous run, onDestroy or a terminal broadcast left the
					// flag false, and every broadcast below requires it to be true.
					isRunning = true;
					broadcaster = LocalBroadcastManager
							.getInstance(getApplicationContext());

					// The timestamp is taken before any server work. The last-update values stored
					// at the end of a successful run therefore reflect when the refresh began, not
					// when it finished.
					String datetime = DateUtils
							.getDefaultDate(DateTimeHelper.getCurrentDateTime());
					Log.d("current", "current : " + datetime);

					UpdateFromServerAndSave(datetime);
				} catch (Exception e) {
					Log.d("Service Exception", "Service Exception");
				}

				// Runs for every run, including those that returned early from
				// UpdateFromServerAndSave and so skipped its own cleanup at the end.
				isRunning = false;
				stopSelf();
			}
		};
		dataUpload.start();

		// With START_NOT_STICKY, the system does not recreate the service after its process is
		// killed. A refresh only happens when something starts the service again, and the same
		// return value covers the ignored start above.
		return START_NOT_STICKY;
	}

	/**
	 * Outcome broadcast used when company or employee data fail to load. It appends the
	 * contact-support text to the bean's existing message builder in place. If the updater kept
	 * the preloaded server-error text, the receiver gets that error, two spaces, then the support
	 * text. Clearing isRunning first turns any later outcome broadcast in the same run into a
	 * no-op.
	 */
	private void setCompanyDataListener() {

		if(isRunning){
			isRunning = false;

			Intent intentUpdateSchedules = new Intent();
			intentUpdateSchedules.setAction("UPDATE_SCHEDULE");
			intentUpdateSchedules.putExtra("result", listenerBean.isResult());
			intentUpdateSchedules.putExtra("invalidToken", listenerBean.isInvalidToken());

			listenerBean.getMsg().append( "  ").append(getApplicationContext().getResources().getString(R.string.ContactSupportTeam));
			intentUpdateSchedules.putExtra("msg", listenerBean.getMsg().toString());
			broadcaster.sendBroadcast(intentUpdateSchedules);
		}
	}

	/**
	 * Outcome broadcast for the other terminal cases: a failed schedule or all-items load, the
	 * normal end of a run, and a caught exception. Like setCompanyDataListener, it sends the
	 * bean's flags as they are. It appends the module text, two spaces and the contact-support
	 * text to the message, whatever the result flag says.
	 */
	private void setListener() {

		if(isRunning){
			isRunning = false;

			Intent intentUpdateSchedules = new Intent();
			intentUpdateSchedules.setAction("UPDATE_SCHEDULE");
			intentUpdateSchedules.putExtra("result", listenerBean.isResult());
			intentUpdateSchedules.putExtra("invalidToken", listenerBean.isInvalidToken());

			listenerBean.getMsg().append(getApplicationContext().getResources().getString(R.string.module)).append("  ").append(getApplicationContext().getResources().getString(R.string.ContactSupportTeam));
			intentUpdateSchedules.putExtra("msg", listenerBean.getMsg().toString());
			broadcaster.sendBroadcast(intentUpdateSchedules);
		}
	}

	/**
	 * Outcome broadcast for a lost connection. It discards the current bean and builds a failed
	 * one. Its message is the no-network text, a space, then the check-connection text directly
	 * followed by the try-again text; no support text is added.
	 */
	private void NoCnxListener() {

		if(isRunning){
			isRunning = false;
			listenerBean = new ListenerBean(false, false, new StringBuilder().append(getApplicationContext().getResources().getString(R.string.NoNetworkAvailable)).append(" ")
					.append(getApplicationContext().getResources().getString(R.string.CheckYourConnection)).append(getApplicationContext().getResources().getString(R.string.TryAgain)));

			Intent intentUpdateSchedules = new Intent();
			intentUpdateSchedules.setAction("UPDATE_SCHEDULE");	
			intentUpdateSchedules.putExtra("result", listenerBean.isResult());
			intentUpdateSchedules.putExtra("invalidToken", listenerBean.isInvalidToken());
			intentUpdateSchedules.putExtra("msg", listenerBean.getMsg().toString());
			broadcaster.sendBroadcast(intentUpdateSchedules);
		}
	}

	/**
	 * Progress broadcast carrying a ListenerMsg under the UPDATE_LOADER action. Unlike the outcome
	 * methods, it leaves isRunning set, so a run can send many of these. Once an outcome broadcast
	 * or onDestroy clears the flag, they are silently dropped.
	 */
	private void setListener(ListenerMsg listenerMsg){

		if(isRunning){
			Intent intentUpdateSchedules = new Intent();
			intentUpdateSchedules.setAction("UPDATE_LOADER");	
			intentUpdateSchedules.putExtra("ListenerMsg", listenerMsg);
			broadcaster.sendBroadcast(intentUpdateSchedules);
		}
	}

	/**
	 * Runs the whole refresh on the worker thread. Four required steps (company data, employee
	 * data, schedule, all items) end the run early with an outcome broadcast when their bean
	 * reports failure. Every other step only replaces the bean, and the run goes on. Most steps
	 * recheck the network because the connection can drop mid-run. A failed check on the schedule
	 * or all-items path ends the run with NoCnxListener, while a failed check elsewhere just skips
	 * that step.
	 */
	private void UpdateFromServerAndSave(String Current_DateTime){

		if(AppHelper.isNetworkAvailable(getApplicationContext())) {

			try {

				isRunning = true;

				// The migrations depend on the version code saved with the employee. When no
				// employee is stored, none of them run; a null version code counts as older than
				// both thresholds.
				EmployeeBean employeeBean = DataModel.getInstance().getEmployeeBean(getApplicationContext());
				// updateSubmittedVisits runs first because it converts the old submitted-visit
				// records and passes the resulting map to DataModel.setSubmittedVisits.
				// updateStatusStores then reads submitted visits from DataModel to choose each
				// store's status. An exception in updateStatusStores is not caught there, so it
				// ends the whole run through the catch below.
				if(employeeBean != null && (employeeBean.getAppVersionCode() == null || employeeBean.getAppVersionCode() < VersionCode.Version_1_73_0.getId())) {
					updateSubmittedVisits();
					updateStatusStores();
				}

				// This check is independent of the one above, so an employee below both thresholds
				// gets all four migrations, in this order.
				if(employeeBean != null && (employeeBean.getAppVersionCode() == null || employeeBean.getAppVersionCode() < VersionCode.Version_1_74_1.getId())) {
					// Submitted visits move to user-scoped keys before the images do. Both methods
					// log their own exceptions, so a failure in one stops neither the other nor
					// the refresh.
					upgradeSubmittedVisitsWithUserId();
					upgradeNotSyncedImagesWithUserId();
				}

				serverDataProvider = new ServerDataProvider(getApplicationContext());

				// The bean starts as a success carrying the generic server-error text. A later
				// failure broadcast shows that text unless an updater replaced the message.
				listenerBean = new ListenerBean(true, false, new StringBuilder().append(getApplicationContext().getResources().getString(R.string.OopsErrorCallingSever)));
				// Reports the user id, the app version id and the device's unique id to the
				// server. The outcome of this call is not checked, so the refresh continues either
				// way.
				serverDataProvider.sendVersion( AppPreferences.getInstance(getApplicationContext()).getUserId(), AppHelper.getVersionId(getApplicationContext()), MerchandiserApplication.getInstance().getUniqueId());

				FcmHelper fcmHelper = new FcmHelper(getApplicationContext());
				// The return value is not used here.
				fcmHelper.getRegistrationId();

				//region get Company App Data
				listenerBean = new UpdateCompanyAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
				if(!listenerBean.isResult()){
					setCompanyDataListener();
					return;
				}
				//endregion

				//region get Employee App Data
				setListener(ListenerMsg.UpdatingEmployeeData);
				// Employee data is also required, and its failure sends the same company-data
				// outcome message.
				listenerBean = new UpdateEmployeeAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
				if(!listenerBean.isResult()){
					setCompanyDataListener();
					return;
				}
				//endregion

				if (AppHelper.isNetworkAvailable(getApplicationContext()))
					new UpdateWidgetSettingsAppDataKT().getPost(getApplicationContext());

				if (AppHelper.isNetworkAvailable(getApplicationContext()))
					new UpdateImageControlAppDataKT().getPost(getApplicationContext());

				//region get Survey Data
				if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && AppPreferences.getInstance(getApplicationContext()).getHasSurveyModule()) {
					setListener(ListenerMsg.UpdatingSurveyData);
					listenerBean = new UpdateSurveyAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
				}
				//endregion

				//region get User Schedule Data
				if (AppHelper.isNetworkAvailable(getApplicationContext())) {
					setListener(ListenerMsg.UpdatingSchedule);
					// The schedule is required. Unlike the company and employee steps, its failure
					// broadcast also appends the module text.
					listenerBean = new UpdateUserScheduleAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
					if(!listenerBean.isResult()){
						setListener();
						return;
					}
					//endregion

					//region get UnitOfMeasures Data
					if (AppHelper.isNetworkAvailable(getApplicationContext())) {
						setListener(ListenerMsg.UpdatingUnitOfMeasure);
						// The unit-of-measure and filtered-item results are not checked. Both pass
						// their bean on to the all-items step, which decides whether the run goes
						// on.
						listenerBean = new UpdateUnitOfMeasureAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
					}
					//endregion

					//region get filtered Items Data
					if (AppHelper.isNetworkAvailable(getApplicationContext())) {
						setListener(ListenerMsg.UpdatingItems);
						listenerBean = new UpdateFilteredItemsByPrivilegesKT().updateData(getApplicationContext(), listenerBean);
					}
					//endregion

					//region get All Items Data
					if (AppHelper.isNetworkAvailable(getApplicationContext())) {
						setListener(ListenerMsg.UpdatingItems);
						// All items are required; a failure here stops the run before any
						// module-specific data is loaded.
						listenerBean = new UpdateAllItemsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
						if (!listenerBean.isResult()) {
							setListener();
							return;
						}
						//endregion

						//region get Currencies Data
						if (AppHelper.isNetworkAvailable(getApplicationContext())) {
							setListener(ListenerMsg.UpdatingCurrencies);
							listenerBean = new UpdateCurrencyAppDataKT().updateData(getApplicationContext(), listenerBean);
						}
						//endregion

						//region get Schedule Data
						if (AppPreferences.getInstance(getApplicationContext()).getHasScheduleModule()  && isRunning && !listenerBean.isInvalidToken()) {

							//region get Payment Type
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasInvoiceCollectionModule()) {
								setListener(ListenerMsg.UpdatingPaymentType);
								// Payment types load only with invoice collection; shelf prices
								// below also load with price collection.
								listenerBean = new UpdatePaymentTypeData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Visit Type Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getCanAddVisitType()) {
								setListener(ListenerMsg.UpdatingVisitType);
								listenerBean = new UpdateVisitTypeAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Shelf Price Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasInvoiceCollectionModule() || AppPreferences.getInstance(getApplicationContext()).getHasPriceCollectionModule())) {
								setListener(ListenerMsg.UpdatingShelfPrice);
								listenerBean = new UpdateShelfPriceAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get User Stores Data
							UserStoresDB userStoresDB = null;
							//region get User Stores Of Each User Schedule Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && (AppPreferences.getInstance(getApplicationContext()).getHasPreAuditModule() || AppPreferences.getInstance(getApplicationContext()).getHasAuditModule() || AppPreferences.getInstance(getApplicationContext()).getHasTakeBeforeImages() || AppPreferences.getInstance(getApplicationContext()).getHasTakeAfterImages() || AppPreferences.getInstance(getApplicationContext()).getHasItemToListModule() || AppPreferences.getInstance(getApplicationContext()).getHasShareOfShelfModule() || AppPreferences.getInstance(getApplicationContext()).getHasPriceFishingModule())) {
								setListener(ListenerMsg.UpdatingStores);
								listenerBean = new UpdateUserStoresAppDataKT().updateData(getApplicationContext(), listenerBean);
								// The updater hands back the loaded stores through the bean's
								// object slot, read here as a UserStoresDB.
								userStoresDB = (UserStoresDB) listenerBean.getObject();
							}
							//endregion

							//region get Unavailability Reasons Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && AppPreferences.getInstance(getApplicationContext()).getHasAuditModule() && AppPreferences.getInstance(getApplicationContext()).getHasUnavailabilityReason()) {
								setListener(ListenerMsg.UpdatingUnavailabilityReasons);
								listenerBean = new UnavailabilityReasonsAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Shelf Capacity Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && AppPreferences.getInstance(getApplicationContext()).getHasAuditModule() && AppPreferences.getInstance(getApplicationContext()).getHasShowShelfCapacity()) {
								setListener(ListenerMsg.UpdatingShelfCapacity);
								listenerBean = new UpdateShelfCapacityAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Suggested Sales Order Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && AppPreferences.getInstance(getApplicationContext()).getHasSuggestedSalesOrderModule()) {
								// Reuses the shelf-capacity progress message. It refreshes company
								// settings through the provider before loading the suggested sales
								// order data.
								setListener(ListenerMsg.UpdatingShelfCapacity);
								serverDataProvider.getCompanySettings();
								listenerBean = new UpdateSuggestedSalesOrderAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Other Company Data
							if (AppHelper.isNetworkAvailable(getApplicationContext())) {
								// Other company data runs whenever the network is up, regardless
								// of module flags, isRunning or token state.
								setListener(ListenerMsg.UpdatingOtherCompanyData);
								listenerBean = new UpdateOtherCompanyAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get SOS Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasShareOfShelfModule()) {
								setListener(ListenerMsg.UpdatingSOSData);
								listenerBean = new UpdateSOSData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get PlanogramAudit Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPlanogramAuditModule()) {
								setListener(ListenerMsg.UpdatingPlanogramAudit);
								listenerBean = new UpdatePlanogramAuditAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Promotions Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPromotionsModule()) {
								setListener(ListenerMsg.UpdatingPromotionData);
								listenerBean = new UpdatePromotionsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get getCompetitors Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasCompetitorPromotionsModule()) {
								// Competitor promotions share the promotion-data progress message
								// with the Promotions step above.
								setListener(ListenerMsg.UpdatingPromotionData);
								listenerBean = new UpdateCompetitorsAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get BDA Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasBDAModule()) {
								setListener(ListenerMsg.UpdatingBDAData);
								listenerBean = new UpdateBDAAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Picture Of Success Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPictureOfSuccessModule()) {
								setListener(ListenerMsg.UpdatingPictureOfSuccessData);
								listenerBean = new UpdatePictureOfSuccessAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get POS Materials Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPOSMaterialsModule()) {
								setListener(ListenerMsg.UpdatingPOSMaterialsData);
								listenerBean = new UpdatePOSMaterialsAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Asset Management Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasAssetManagementModule()) {
								setListener(ListenerMsg.UpdatingAssetManagementData);
								listenerBean = new UpdateAssetManagementAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Mystery Shopper Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasMysteryShopperModule()) {
								setListener(ListenerMsg.UpdatingMysteryShopperData);
								listenerBean = new UpdateMysteryShopperAppDataKT().updateData(getApplicationContext(), listenerBean);
								// The signatories updater receives the shopper step's bean, so
								// only the second result carries forward.
								listenerBean = new UpdateMysteryShopperSignatoriesAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Performance Evaluation Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPerformanceEvaluationModule()) {
								setListener(ListenerMsg.UpdatingPerformanceEvaluationData);
								listenerBean = new UpdatePerformanceEvaluationAppDataKT().updateData(getApplicationContext(), listenerBean);
							}
							//endregion

							//region get Stock Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasStockModule()) {
								setListener(ListenerMsg.UpdatingStockData);
								listenerBean = new UpdateStockAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Expiries Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasTrackingExpiresModule()) {
								setListener(ListenerMsg.UpdatingExpiries);
								listenerBean = new UpdateExpiriesAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region Leaflet
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasLeafletModule()){
								// Branch ids for leaflets come from the freshly loaded user stores
								// when there are any, otherwise from the stored user schedules.
								// Null and zero ids are skipped, and duplicates are removed while
								// keeping first-seen order. For branches 5, 0, 5, null and 7, the
								// list becomes [5, 7].
								List<Integer> branchIds = new ArrayList<>();

								if(userStoresDB != null && userStoresDB.getStores() != null && userStoresDB.getStores().size() > 0){
									for(StoreBean storeBean : userStoresDB.getStores()){

										for(BranchBean branchBean : storeBean.getBranches()){

											if(branchBean.getBranchId() != null && branchBean.getBranchId() != 0 && !branchIds.contains(branchBean.getBranchId()))
												branchIds.add(branchBean.getBranchId());
										}
									}
								}else if(DataModel.getInstance().getUserSchedules(getApplicationContext()) != null && DataModel.getInstance().getUserSchedules(getApplicationContext()).size() > 0){
									for(UserSchedule userSchedule : DataModel.getInstance().getUserSchedules(getApplicationContext())){
										List<Store> stores = userSchedule.getStores();

										if(stores != null){
											for(Store store : stores){

												if(store.getBranchId() != null && store.getBranchId() != 0 && !branchIds.contains(store.getBranchId()))
													branchIds.add(store.getBranchId());
											}
										}
									}
								}

								// Without any branch id, the leaflet updater is not called at all.
								// The network is checked only here, after the ids are gathered
								// from local data.
								if(branchIds.size() > 0 && AppHelper.isNetworkAvailable(getApplicationContext())) {
									setListener(ListenerMsg.UpdatingLeaflet);
									listenerBean = new UpdateLeafletAppData().updateData(getApplicationContext(), listenerBean,
											serverDataProvider, branchIds);
								}
							}
							//endregion

							//endregion

							//region get Price FIshing Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPriceFishingModule()) {
								setListener(ListenerMsg.UpdatingPriceFishing);
								listenerBean = new UpdatePriceFishingAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Price Collection Data
							if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasPriceCollectionModule()) {
								setListener(ListenerMsg.UpdatingPriceCollection);
								listenerBean = new UpdatePriceCollectionAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Return Reasons Data
							if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasReturnModule() || (AppPreferences.getInstance(getApplicationContext()).getHasDeliveryModule() && !AppPreferences.getInstance(getApplicationContext()).getRemoveAutomatedReturn())) && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingReturnsData);
								listenerBean = new UpdateReturnReasonsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								listenerBean = new UpdateReturnSignatoriesAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Delivery Reasons Data
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasDeliveryModule() && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingDeliveryData);
								// Delivery reasons and signatories follow the same chaining, gated
								// only by the delivery module.
								listenerBean = new UpdateDeliveryReasonsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								listenerBean = new UpdateDeliverySignatoriesAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get UpdateSalesmenAppData
							if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasReturnModule() || AppPreferences.getInstance(getApplicationContext()).getHasDeliveryModule()) && AppHelper.isNetworkAvailable(getApplicationContext())) {
								// Salesmen and drivers load for either the return or the delivery
								// module and share the delivery progress message.
								setListener(ListenerMsg.UpdatingDeliveryData);
								listenerBean = new UpdateSalesmenAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								listenerBean = new UpdateDriversAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Sale Order Data
							if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasSalesOrderModule() || AppPreferences.getInstance(getApplicationContext()).getCanViewReceiptMobile() || AppPreferences.getInstance(getApplicationContext()).getHasReportModule()) && AppHelper.isNetworkAvailable(getApplicationContext())) {
								// One progress message covers three loads (branch brands, price
								// list and banks), each passing its bean to the next. None of
								// their results is checked.
								setListener(ListenerMsg.UpdatingSaleOrderData);

								//region get Branch Brands
								listenerBean = new UpdateBranchBrandsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								//endregion

								//region get Price List
								listenerBean = new UpdatePriceListAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								//endregion

								//region get Banks Data
								listenerBean = new UpdateBanksAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
								//endregion
							}
							//endregion

							//region get Promoters Data
							if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasStockAuditPromoter() || AppPreferences.getInstance(getApplicationContext()).getHasTakeImagesPromoter() || AppPreferences.getInstance(getApplicationContext()).getHasStockMovementPromoter() || AppPreferences.getInstance(getApplicationContext()).getHasVisitorsModule()) && AppHelper.isNetworkAvailable(getApplicationContext())) {
								// Promoter data covers several promoter features plus the visitors
								// module. It reuses the promotion-data progress message, as does
								// the Activations step below.
								setListener(ListenerMsg.UpdatingPromotionData);
								listenerBean = new UpdatePromoterAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Activations Data
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasOutPromoterModule() && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingPromotionData);
								listenerBean = new UpdateActivationsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Dynamic Form Data
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getCanAddNewClient() && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingAddNewClientData);
								listenerBean = new UpdateDynamicFormAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Client Info Data
							if (isRunning && !listenerBean.isInvalidToken() && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingClientInfoData);
								// Client info has no module flag; it runs whenever the running
								// flag, token state and network allow.
								listenerBean = new UpdateClientInfoAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Distributor Data
							if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getHasDistributorList() || AppPreferences.getInstance(getApplicationContext()).getHasInvoiceCollectionModule())  && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingDistributorData);
								listenerBean = new UpdateDistributorsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get CheckList Data
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasCheckListModule()  && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingCheckListData);
								listenerBean = new UpdateCheckListAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion

							//region get Survey Data
							if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getHasSurveyModuleInsideVisit()  && AppHelper.isNetworkAvailable(getApplicationContext())) {
								setListener(ListenerMsg.UpdatingSurveyData);
								// A second survey load, for surveys inside visits, separate from
								// the survey step that ran before the schedule.
								listenerBean = new UpdateVisitSurveyAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
							}
							//endregion


						}
						//endregion

						//region get Clients Data
						if (isRunning && !listenerBean.isInvalidToken() && (AppPreferences.getInstance(getApplicationContext()).getCanViewClientList() || AppPreferences.getInstance(getApplicationContext()).getHasIncentiveModule()) && AppHelper.isNetworkAvailable(getApplicationContext())) {
							// This step sits outside the schedule block, so clients data can load
							// even when the schedule module is off, as long as the running flag
							// and token state allow.
							setListener(ListenerMsg.UpdatingClientsData);
							listenerBean = new UpdateClientsAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
						}
						//endregion

						//region get Assignments Data
						if (isRunning && !listenerBean.isInvalidToken() && AppPreferences.getInstance(getApplicationContext()).getCanViewNotification() && AppHelper.isNetworkAvailable(getApplicationContext())) {
							setListener(ListenerMsg.UpdatingAssignmentData);
							// The bean returned here is not assigned, so this step cannot change
							// the reported result or the invalid-token flag.
							new UpdateAssignmentAppData().updateData(getApplicationContext(), listenerBean, serverDataProvider);
						}
						//endregion

						if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning) {
							// Records the schedule fetch through the provider only while the run
							// is still active; a run ended by onDestroy skips it.
							serverDataProvider.updateLastGetScheduleDate();
						}

						// Uploads stored tracking locations. An OutOfMemoryError here is caught
						// and ignored, so the stamps and the outcome broadcast below still happen.
						if (AppHelper.isNetworkAvailable(getApplicationContext()) && isRunning) {
							try {
								GpsUtilities.getInstance().syncTrackingLocationData(getApplicationContext(), serverDataProvider);
							} catch (OutOfMemoryError Ex){
								Log.d("","");
							}
						}

						// Stamps the last update and the last all-items update with the start time
						// only when the final bean still reports success; on failure, the previous
						// stamps stay.
						if (isRunning && listenerBean.isResult()) {
							AppPreferences.getInstance(getApplicationContext()).setLastUpdate(Current_DateTime);
							AppPreferences.getInstance(getApplicationContext()).setLastUpdateAllItems(Current_DateTime);

							// Builds a diagnostic summary of local storage sizes for the log, with
							// a missing map counted as 0. An example is "openKeyStoresDB 3,
							// submittedStoresDB 0, syncedStoresDB 5, imageRefDB 12".
							String log = "";

							if(DataModel.getInstance().getOpenedKeyStores(getApplicationContext()) != null)
								log += "openKeyStoresDB " + DataModel.getInstance().getOpenedKeyStores(getApplicationContext()).size();
							else
								log += "openKeyStoresDB " + "0";

							if(DataModel.getInstance().getSubmittedVisits(getApplicationContext()) != null)
								log += ", submittedStoresDB " + DataModel.getInstance().getSubmittedVisits(getApplicationContext()).size();
							else
								log += ", submittedStoresDB " + "0";


							if(DataModel.getInstance().getSyncedVisits(getApplicationContext()) != null)
								log += ", syncedStoresDB " + DataModel.getInstance().getSyncedVisits(getApplicationContext()).size();
							else
								log += ", syncedStoresDB " + "0";

							log += ", imageRefDB " + NoSqlManager.getAllImagesKeySize(getApplicationContext());

							Log.d("log", "log : " + log);
						}

						// Sends the outcome for every run that got this far, successful or not;
						// the receiver tells them apart by the result extra.
						setListener();
					}
					else NoCnxListener();
				}
				else NoCnxListener();
			}
			catch (Exception ex) {
				// Sends the top stack frame's line and class to the remote log, marks the bean
				// failed and sends the outcome. If an outcome broadcast was already sent,
				// isRunning is false and this one is dropped.
				LogsObject logsObject = new LogsObject("UpdateAppDataService line "+ex.getStackTrace()[0].getLineNumber()+", Class Name: "+ex.getStackTrace()[0].getClassName(),"Exception : "+ex.getMessage());
				new ApiLogs(logsObject);

				listenerBean.setResult(false);
				setListener();
			}
		}
		else NoCnxListener();

		// Skipped by the early returns inside the try; in those cases, run() clears the flag and
		// stops the service after this method returns.
		isRunning = false;
		stopSelf();

	}

	/**
	 * Converts submitted visits stored in the older layout. For each key-visit entry whose full
	 * record exists under the SUBMITTED key, it adds a SyncedStoreBean summary, saves the record
	 * converted to StoreVisitBeanSync under SUBMITTED_VISIT plus the converted id, and deletes the
	 * old record. For example, an entry 42 with a stored record sets summary[42], and SUBMITTED
	 * plus 42 is removed. Entries without a stored record get no summary and vanish when the
	 * key-visit map is emptied.
	 */
	private void updateSubmittedVisits(){

		try {

			SubmittedStoresDB submittedVisitsObject = (SubmittedStoresDB) NoSqlManager.getSubmittedVisitsObject(getApplicationContext());

			if (submittedVisitsObject != null) {

				// A missing summary map starts empty, so converted entries can still be added.
				Map<Long, SyncedStoreBean> submittedStoresCode = submittedVisitsObject.getSubmittedVisits() != null ? submittedVisitsObject.getSubmittedVisits() : new LinkedHashMap<>();
				Map<Long, StoreVisitBean> submittedVisits = submittedVisitsObject.getSubmittedKeyVisits();

				if (submittedVisits != null && submittedVisits.size() > 0) {

					for (Map.Entry<Long, StoreVisitBean> object : submittedVisits.entrySet()) {

						if (object.getValue() != null) {

							StoreVisitBean submitted = (StoreVisitBean) NoSqlManager.getSubmitObject(getApplicationContext(), DatabaseData.SUBMITTED.getKey() + object.getKey());

							if (submitted != null) {

								submittedStoresCode.put(object.getKey(), new SyncedStoreBean(object.getValue()));

								StoreVisitBeanSync storeVisitBeanSync = StoreVisitBeanSync.getStoreVisitBeanSync(getApplicationContext(), submitted);
								// The converted record is written before the old one is deleted,
								// so an exception between the two leaves both copies rather than
								// neither.
								NoSqlManager.putObject(getApplicationContext(), DatabaseData.SUBMITTED_VISIT.getKey() + storeVisitBeanSync.getId(), storeVisitBeanSync.toJSON());
								NoSqlManager.deleteObject(getApplicationContext(), DatabaseData.SUBMITTED.getKey() + object.getKey());
							}
						}
					}
				}

				// The key-visit map is emptied even for entries that were not converted. DataModel
				// receives the summary map before it is persisted, and updateStatusStores reads
				// from DataModel next.
				submittedVisitsObject.setSubmittedVisits(submittedStoresCode);
				submittedVisitsObject.setSubmittedKeyVisits(new LinkedHashMap<>());
				DataModel.getInstance().setSubmittedVisits(submittedStoresCode);

				NoSqlManager.putObject(getApplicationContext(), DatabaseData.submittedVisits.getKey(), submittedVisitsObject.toJSON());
			}
		}
		catch (Exception ex){
			// Exceptions are only logged, so the refresh goes on with the next migration.
			LogsObject logsObject = new LogsObject("UpdateAppDataService line "+ex.getStackTrace()[0].getLineNumber()+", Class Name: "+ex.getStackTrace()[0].getClassName(),"Exception : "+ex.getMessage());
			new ApiLogs(logsObject);
		}
	}

	/**
	 * Applies stored visit state to each scheduled store through UpdateData.updateStoreStatus and
	 * drops opened-store entries for finished stores. A store is finished when its store-visit
	 * value is positive, it is cancelled, or it appears among synced visits. A finished store gets
	 * 235 with the submitted record's cancel flag if it was submitted, otherwise 236 with its own
	 * cancel flag. An unfinished store gets 235 if submitted, 234 if only opened, and nothing
	 * otherwise.
	 */
	private void updateStatusStores(){

		List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(getApplicationContext());
		Map<Long, OpenedStoreBean> openedKeyStores = DataModel.getInstance().getOpenedKeyStores(getApplicationContext());
		Map<Long, SyncedStoreBean> submittedStores = DataModel.getInstance().getSubmittedVisits(getApplicationContext());
		Map<Long, SyncedStoreBean> syncedStores = DataModel.getInstance().getSyncedVisits(getApplicationContext());

		if(userSchedules != null){

			// Missing maps become empty ones, so the lookups below cannot fail on null; these
			// replacements stay local and are not stored.
			if(syncedStores == null)
				syncedStores = new LinkedHashMap<>();

			if (openedKeyStores == null)
				openedKeyStores = new LinkedHashMap<>();

			if (submittedStores == null)
				submittedStores = new LinkedHashMap<>();

			for (UserSchedule userSchedule : userSchedules){

				List<Store> lstStores = userSchedule.getStores();

				if(lstStores != null && lstStores.size() > 0){

					for (Store store : lstStores){

						if ((store.getStoreVisit() != null && store.getStoreVisit() > 0) || (store.getIsCanceled() != null && store.getIsCanceled()) || syncedStores.get(store.getId()) != null) {

							SyncedStoreBean submitStore = submittedStores.get(store.getId());

							if(submitStore != null)
								UpdateData.updateStoreStatus(getApplicationContext(), store.getId(), 235, submitStore.getCancelled());
							else
								UpdateData.updateStoreStatus(getApplicationContext(), store.getId(), 236, store.getIsCanceled());

							// The opened entry is removed from the map, and its stored object,
							// keyed by the store id as a plain string, is deleted.
							if (openedKeyStores.get(store.getId()) != null){
								openedKeyStores.remove(store.getId());
								NoSqlManager.deleteObject(getApplicationContext(), store.getId() + "");
							}
						}
						else{

							SyncedStoreBean submitStore = submittedStores.get(store.getId());

							if(submitStore != null){
								UpdateData.updateStoreStatus(getApplicationContext(), store.getId(), 235, submitStore.getCancelled());

								if (openedKeyStores.get(store.getId()) != null){
									openedKeyStores.remove(store.getId());
									NoSqlManager.deleteObject(getApplicationContext(), store.getId() + "");
								}
							}
							else {

								// A store that is neither finished nor submitted gets a status
								// only when it has an opened entry, and that entry is kept.
								if (openedKeyStores.get(store.getId()) != null)
									UpdateData.updateStoreStatus(getApplicationContext(), store.getId(), 234, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves submitted visits to keys scoped by the current user id. A non-empty summary under the
	 * plain key is copied to that key plus "-" and the user id, then the plain key is deleted; an
	 * empty one is left as it is. The summary is reloaded and given to DataModel. Each stored
	 * visit key without a "-" is then rewritten as SUBMITTED_VISIT, "-", user id, "-", visit id,
	 * so user 17 and visit 900 give a key ending in "-17-900".
	 */
	private void upgradeSubmittedVisitsWithUserId(){
		String method_name = "upgradeSubmittedVisitsWithUserId";
		try {

			SubmittedStoresDB submittedBefore_v1_70 = (SubmittedStoresDB) NoSqlManager.getObject(getApplicationContext(), DatabaseData.submittedVisits.getKey());

			if(submittedBefore_v1_70 != null &&
					submittedBefore_v1_70.getSubmittedVisits() != null &&
					submittedBefore_v1_70.getSubmittedVisits().size() > 0){

				NoSqlManager.putObject(getApplicationContext(), DatabaseData.submittedVisits.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId(), submittedBefore_v1_70.toJSON());
				NoSqlManager.deleteObject(getApplicationContext(), DatabaseData.submittedVisits.getKey());
			}

			SubmittedStoresDB submittedVisitsObject = (SubmittedStoresDB) NoSqlManager.getSubmittedVisitsObject(getApplicationContext());

			Map<Long,SyncedStoreBean> submittedVisits = null;
			if (submittedVisitsObject != null)
				submittedVisits = submittedVisitsObject.getSubmittedVisits();

			if (submittedVisits == null)
				submittedVisits = new LinkedHashMap<>();

			DataModel.getInstance().setSubmittedVisits(submittedVisits);

			String[] submittedVisitsKey = NoSqlManager.getAllSubmittedVisitsKey(getApplicationContext());

			if(submittedVisitsKey != null) {
				for (String key : submittedVisitsKey) {

					// Keys that already contain a "-" are treated as migrated, so repeating the
					// migration leaves them untouched.
					if (!key.contains("-")) {

						StoreVisitBeanSync submitObject = (StoreVisitBeanSync) NoSqlManager.getSubmitObject_(getApplicationContext(), key);

						if (submitObject != null) {

							NoSqlManager.putObject(getApplicationContext(), DatabaseData.SUBMITTED_VISIT.getKey() + "-" + AppPreferences.getInstance(getApplicationContext()).getUserId() + "-" + submitObject.getId(), submitObject.toJSON());
							// As in updateSubmittedVisits, the new copy is saved before the old
							// key is deleted.
							NoSqlManager.deleteObject(getApplicationContext(), key);
						}
					}
				}
			}

		}
		catch (Exception ex){
			// Logged like the other migrations, and the refresh continues.
			LogsObject logsObject = new LogsObject(method_name + " line "+ ex.getStackTrace()[0].getLineNumber() +", Class Name: "+ ex.getStackTrace()[0].getClassName(), "Exception : " + ex);
			new ApiLogs(logsObject);
		}
	}

	/**
	 * Applies the same user-scoping migration to images. A non-empty not-synced images list under
	 * the plain key is saved through saveNotSyncedImages, and the plain key is deleted. Each image
	 * reference key without a "-" then has the imageRef key text removed; the image read with the
	 * remainder is saved again through saveImage, and the old reference key is deleted.
	 */
	private void upgradeNotSyncedImagesWithUserId(){
		String method_name = "upgradeNotSyncedImagesWithUserId";
		try {

			NotSyncedImagesDB notSyncedImagesDB_v1_77 = (NotSyncedImagesDB) NoSqlManager.getObject(getApplicationContext(), DatabaseData.notSyncedImages.getKey());

			if(notSyncedImagesDB_v1_77 != null &&
					notSyncedImagesDB_v1_77.getNotSyncImages() != null &&
					notSyncedImagesDB_v1_77.getNotSyncImages().size() > 0){

				NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB_v1_77.toJSON());
				NoSqlManager.deleteObject(getApplicationContext(), DatabaseData.notSyncedImages.getKey());
			}

			String[] imagesKey = NoSqlManager.getAllImagesKey();

			if(imagesKey != null && imagesKey.length > 0){

				for(String imagesRefKey : imagesKey){

					// Follows the same dash rule as visits: keys already containing "-" are
					// skipped.
					if(!imagesRefKey.contains("-")) {

						String imageDate = imagesRefKey.replace(DatabaseData.imageRef.getKey(), "");

						ImageObj image = (ImageObj) NoSqlManager.getImage_(getApplicationContext(), imageDate);

						if(image != null){
							// Saving before deleting means an exception in between leaves both the
							// old and the new copy instead of losing the image.
							NoSqlManager.saveImage(getApplicationContext(), imageDate, image.toJSON());
							NoSqlManager.deleteObject(getApplicationContext(), imagesRefKey);
						}
					}
				}

			}

		}
		catch (Exception ex){
			LogsObject logsObject = new LogsObject(method_name + " line "+ ex.getStackTrace()[0].getLineNumber() +", Class Name: "+ ex.getStackTrace()[0].getClassName(), "Exception : " + ex);
			new ApiLogs(logsObject);
		}
	}

	@Override
	public void onDestroy() {

		if(serverDataProvider != null) {
			serverDataProvider.setConn(null);
			serverDataProvider = null;
		}

		stopSelf();
		isRunning = false;
	}
}
