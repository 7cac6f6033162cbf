/*
 * Builds and stores a cancelled visit for each store in a bulk cancel, run as a Callable whose
 * Boolean result tells the caller whether every store was processed. For each store it timestamps
 * the check-in, copies every selected image into new files under the app's file storage, saves
 * each copy's JSON under a unique millis key, and records the cancellation with those keys, the
 * reason id and the description. After each store it rewrites the BULK_STORES entry with all visit
 * ids so far, and once all stores are done it deletes the files in the shared imageMap. Any
 * exception returns false; visits already saved for earlier stores stay saved.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.content.Context;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.database.BulkStoresListDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BulkCancelVisitsHelper implements Callable<Boolean> {

    private final ArrayList<Store> s_Stores;
    private final Integer reason_id;
    private HashMap<String, ImageObj> imageMap = new HashMap<>();
    private final String desc;
    /**
     * Holds the application context weakly; every storage call below uses appReference.get().
     */
    private final WeakReference<Context> appReference = new WeakReference<>(MerchandiserApplication.getInstance()
            .getApplicationContext());

    public BulkCancelVisitsHelper(ArrayList<Store> s_Stores, Integer reason_id, HashMap<String, ImageObj> imageMap, String desc) {
        this.s_Stores = s_Stores;
        this.reason_id = reason_id;
        this.imageMap = imageMap;
        this.desc = desc;
    }

    /**
     * Images are copied inside the store loop, so each store gets its own files and keys; the
     * originals are deleted only after the last store.
     */
    private boolean cancelVisits() {
        try {
            ArrayList<Long> visitsIds = new ArrayList<>();
            for (Store store : s_Stores) {
                store.setCheckInTimeVisitDate(DateTimeHelper.getCurrentCalendar());
                StoreVisitBean storeVisitBean = new StoreVisitBean(store);
                storeVisitBean.setStoreVisitBeanTags(store.getIsNewStore(), store.getIsOffSiteVisit(), store.getIsAddedOffline());
                storeVisitBean.setVisitReference();
                List<String> items = new ArrayList<>();
                if ((imageMap != null) && (imageMap.size() > 0)) {
                    for (Map.Entry<String, ImageObj> obj : imageMap.entrySet()) {
                        ImageObj item = obj.getValue();
                        if (item != null) {
                            ImageObj imageObj = (ImageObj) item.clone();
                            long key = DateTimeHelper.getUniqueDateInMillis();
                            // The unique millis key both identifies the saved image and names the
                            // file, as "copy-bulk-cancel-" plus day-month-year-hour-minute-second;
                            // createTempFile adds random characters and the ".JPEG" suffix.
                            String columnTimeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(key);
                            String imageFileName = "copy-bulk-cancel-" + columnTimeStamp;
                            File fileStorage = FilesHelper.getFileStorage(appReference.get());
                            boolean result = true;
                            // A failed mkdir skips copying this image, so the visit is saved
                            // without it.
                            if (!fileStorage.exists()) {
                                result = fileStorage.mkdir();
                            }
                            if (result) {
                                try {
                                    // A failed copy is only printed; its key is not added, so that
                                    // image is left out of the visit.
                                    File imageFile = File.createTempFile(imageFileName, ".JPEG", fileStorage);
                                    new CopyFile().copyFile(new File(imageObj.getURI()), imageFile);
                                    imageObj.setURI(imageFile.getAbsolutePath());
                                    items.add(key + "");
                                    // The image record is saved on its own thread; the key is
                                    // added to items before that save runs.
                                    new Thread(() -> NoSqlManager.saveImage(appReference.get(), key, imageObj.toJSON())).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                StoreVisitBeanSync storeVisitBeanSync = new StoreVisitBeanSync(appReference.get(), storeVisitBean);
                storeVisitBeanSync.cancelVisit(storeVisitBean.getCanceledDate(),
                        reason_id,items,desc);

                VisitsHelper.saveSubmittedVisit(appReference.get(), storeVisitBeanSync, true);

                visitsIds.add(storeVisitBean.getId());
                // Rewritten after every store, so it always holds the ids saved so far, e.g. two
                // ids after the second store.
                NoSqlManager.putObject(appReference.get(), DatabaseData.BULK_STORES.getKey(), new BulkStoresListDB(visitsIds).toJSON());
            }
            // Runs only after all stores succeed; an earlier exception skips it.
            FilesHelper.delete_files(imageMap);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Boolean call() {
        return cancelVisits();
    }
}
