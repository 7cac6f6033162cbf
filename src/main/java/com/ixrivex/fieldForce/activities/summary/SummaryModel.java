/*
 * Holds the number of unsynced images for the summary screen in a ViewModel, so the value survives
 * configuration changes. The first getSummaryHelper call starts a background thread that reads the
 * stored not-synced image list, records its size and posts true, after which observers read
 * getImagesNotSyncedSize.
 */
package com.ixrivex.fieldForce.activities.summary;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;

public class SummaryModel extends ViewModel {

    private MutableLiveData<Boolean> summaryHelper ;
    private int imagesNotSyncedSize = 0;

    public int getImagesNotSyncedSize() {
        return imagesNotSyncedSize;
    }

    public LiveData<Boolean> getSummaryHelper(Context context){
        // Loading runs only once per ViewModel; later calls return the same LiveData.
        if(summaryHelper == null){
            summaryHelper =new MutableLiveData<>();
            getData(context);
        }
        return summaryHelper;
    }

    public void getData(Context context){
        new Thread(()->{
            try {
                NotSyncedImagesDB myNotSyncedImagesObj = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(context);
                if(myNotSyncedImagesObj != null) {
                    if (myNotSyncedImagesObj.getNotSyncImages() != null && myNotSyncedImagesObj.getNotSyncImages().size() > 0) {
                        // Stays 0 when the stored object or its list is null or empty.
                        imagesNotSyncedSize = myNotSyncedImagesObj.getNotSyncImages().size();
                    }
                }
                // postValue is used because this runs off the main thread; if an exception is
                // thrown, nothing is posted.
                summaryHelper.postValue(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }

}
