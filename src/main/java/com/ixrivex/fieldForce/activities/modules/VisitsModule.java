/*
 * Loads visit-related records from local storage on background threads and publishes them to the
 * UI through LiveData. Each getXHelper method supplies the LiveData, and the matching getX method
 * starts a thread that reads storage and posts a list or a count summary. The opened, old-opened
 * and count helpers create a new LiveData on every call and load nothing, so the helper must be
 * called before its loader. The submitted, synced, survey and sell-out helpers create their
 * LiveData once and start the first load themselves. A failed read is printed and nothing is
 * posted, so observers keep their previous value.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.database.OlderOpenStoresKeyDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSellOutDB;
import com.ixrivex.fieldForce.objects.database.SubmittedSurveyDB;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisitsModule extends ViewModel {

    /**
     * Holds the record counts from getNotSyncSize; it is replaced on each getVisitsHelper call.
     */
    private MutableLiveData<VisitsBean> visitsHelper;
    private MutableLiveData<List<SyncedStoreBean>> syncedVisitsHelper;
    private MutableLiveData<List<SyncedStoreBean>> submittedVisitsHelper;
    private MutableLiveData<List<OpenedStoreBean>> openedVisitsHelper;
    private MutableLiveData<List<OpenedStoreBean>> oldOpenedVisitsHelper;

    private MutableLiveData<List<SellOutBean>> submittedSellOutsHelper;
    private MutableLiveData<List<SurveyVisitBean>> submittedSurveysHelper;

    public LiveData<List<OpenedStoreBean>> getOldOpenedVisitsHelper() {
        // A new instance on each call means observers of an earlier returned LiveData get no later
        // posts.
        oldOpenedVisitsHelper = new MutableLiveData<>();
        return oldOpenedVisitsHelper;
    }

    /**
     * Requires getOldOpenedVisitsHelper to have run first; otherwise the post throws inside the
     * thread and the catch only prints it.
     */
    public void getOldOpenedVisits(Context context) {
        new Thread(() -> {
            try {
                OlderOpenStoresKeyDB openStoresKeyDB = (OlderOpenStoresKeyDB) NoSqlManager.getOlderOpenKeyObject(context);
                // If there is no stored record or map, nothing is posted rather than an empty
                // list.
                if (openStoresKeyDB != null && openStoresKeyDB.getOlder_openedStores() != null) {
                    List<OpenedStoreBean> openedStoreBeans = new ArrayList<>(openStoresKeyDB.getOlder_openedStores().values());
                    oldOpenedVisitsHelper.postValue(openedStoreBeans);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<List<OpenedStoreBean>> getOpenedVisitsHelper() {
        openedVisitsHelper = new MutableLiveData<>();
        return openedVisitsHelper;
    }

    /**
     * Posts only opened stores that are not in the older opened-stores map, so the two lists do
     * not overlap.
     */
    public void getOpenedVisits(Context context) {
        new Thread(() -> {
            try {
                // Starts as an empty map so the filter below keeps every store when no older
                // record exists.
                Map<Long,OpenedStoreBean> olderOpenedStores = new LinkedHashMap<>();
                OlderOpenStoresKeyDB openedKeyStoresForOlderVersion = (OlderOpenStoresKeyDB) NoSqlManager.getOlderOpenKeyObject(context);
                if (openedKeyStoresForOlderVersion != null && openedKeyStoresForOlderVersion.getOlder_openedStores() != null) {
                    olderOpenedStores = openedKeyStoresForOlderVersion.getOlder_openedStores();
                }

                List<OpenedStoreBean> openedStoreBeans = new ArrayList<>();
                // Reads the opened stores twice, once for the null check and once for the values;
                // a null result gives an empty list.
                List<OpenedStoreBean> newOpenedStoreBeans = DataModel.getInstance().getOpenedKeyStores(context) != null ?
                        new ArrayList<>(DataModel.getInstance().getOpenedKeyStores(context).values()) : new ArrayList<>();

                for (OpenedStoreBean openedStoreBean : newOpenedStoreBeans) {
                    // A store with a null id is dropped, as is one whose id is a key in the older
                    // map. For example, new ids 1, 2 and 3 with older id 2 post stores 1 and 3.
                    if (openedStoreBean.getId() != null && olderOpenedStores.get(openedStoreBean.getId()) == null) {
                        openedStoreBeans.add(openedStoreBean);
                    }
                }

                // An empty list is still posted, unlike the old-opened loader.
                openedVisitsHelper.postValue(openedStoreBeans);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<List<SyncedStoreBean>> getSubmittedVisitsHelper(Context context) {
        // The first call creates the LiveData and starts the load. Later calls return the same
        // instance without reloading, so a refresh needs an explicit getSubmittedVisits.
        if (submittedVisitsHelper == null) {
            submittedVisitsHelper = new MutableLiveData<>();
            getSubmittedVisits(context);
        }
        return submittedVisitsHelper;
    }

    public void getSubmittedVisits(Context context) {
        new Thread(() -> {
            try {
                // A null map from DataModel throws here; the catch prints it and nothing is
                // posted.
                List<SyncedStoreBean> submittedStores = new ArrayList<>(DataModel.getInstance().getSubmittedVisits(context).values());
                submittedVisitsHelper.postValue(submittedStores);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<List<SurveyVisitBean>> getSubmittedSurveysHelper(Context context) {
        if (submittedSurveysHelper == null) {
            submittedSurveysHelper = new MutableLiveData<>();
            getSubmittedSurveys(context);
        }
        return submittedSurveysHelper;
    }

    public void getSubmittedSurveys(Context context) {
        new Thread(() -> {
            try {
                SubmittedSurveyDB submitSurveyObject = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(context);
                // A missing record or map posts nothing.
                if (submitSurveyObject != null && submitSurveyObject.getSubmittedSurvey() != null) {
                    List<SurveyVisitBean> surveyBeans = new ArrayList<>(submitSurveyObject.getSubmittedSurvey().values());
                    submittedSurveysHelper.postValue(surveyBeans);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<List<SellOutBean>> getSubmittedSellOutsHelper(Context context) {
        if (submittedSellOutsHelper == null) {
            submittedSellOutsHelper = new MutableLiveData<>();
            getSubmittedSellOuts(context);
        }
        return submittedSellOutsHelper;
    }

    public void getSubmittedSellOuts(Context context) {
        new Thread(() -> {
            try {
                SubmittedSellOutDB submitSellOutObject = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(context);
                if (submitSellOutObject != null && submitSellOutObject.getSubmittedSellOut() != null) {
                    List<SellOutBean> sellOutBeans = new ArrayList<>(submitSellOutObject.getSubmittedSellOut().values());
                    submittedSellOutsHelper.postValue(sellOutBeans);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<List<SyncedStoreBean>> getSyncedVisitsHelper(Context context) {
        if (syncedVisitsHelper == null) {
            syncedVisitsHelper = new MutableLiveData<>();
            getSyncedVisits(context);
        }
        return syncedVisitsHelper;
    }

    public void getSyncedVisits(Context context) {
        new Thread(() -> {
            try {
                // As with submitted visits, a null map throws and is only printed.
                List<SyncedStoreBean> syncedStores = new ArrayList<>(DataModel.getInstance().getSyncedVisits(context).values());
                syncedVisitsHelper.postValue(syncedStores);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    public LiveData<VisitsBean> getVisitsHelper() {
        visitsHelper = new MutableLiveData<>();
        return visitsHelper;
    }

    /**
     * Requires getVisitsHelper first. Gathers five independent counts into one VisitsBean and
     * posts it once.
     */
    public void getNotSyncSize(Context context) {
        new Thread(() -> {
            try {
                VisitsBean visitsBean = new VisitsBean();

                // Each count is set only when its source exists; otherwise that VisitsBean field
                // keeps whatever value VisitsBean gives it.
                if (DataModel.getInstance().getOpenedKeyStores(context) != null) {
                    visitsBean.openedVisitsSize = DataModel.getInstance().getOpenedKeyStores(context).size();
                }

                if (DataModel.getInstance().getSubmittedVisits(context) != null) {
                    visitsBean.submittedStoreBeansSize = DataModel.getInstance().getSubmittedVisits(context).size();
                }

                SubmittedSellOutDB submitSellOutObject = (SubmittedSellOutDB) NoSqlManager.getSubmitSellOutObject(context);
                if (submitSellOutObject != null && submitSellOutObject.getSubmittedSellOut() != null) {
                    visitsBean.submittedSellOutsSize = submitSellOutObject.getSubmittedSellOut().size();
                }

                SubmittedSurveyDB submitSurveyObject = (SubmittedSurveyDB) NoSqlManager.getSubmitSurveyObject(context);
                if (submitSurveyObject != null && submitSurveyObject.getSubmittedSurvey() != null) {
                    visitsBean.submittedSurveysSize = submitSurveyObject.getSubmittedSurvey().size();
                }

                NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(context);
                if (notSyncedImagesDB != null && notSyncedImagesDB.getNotSyncImages() != null) {
                    visitsBean.notSyncImagesSize = notSyncedImagesDB.getNotSyncImages().size();
                }

                // All five counts arrive together in one post. A failure in any read skips the
                // post entirely.
                visitsHelper.postValue(visitsBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }
}
