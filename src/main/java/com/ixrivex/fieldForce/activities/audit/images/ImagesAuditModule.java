/*
 * A ViewModel that gathers what the images audit screen needs into one ImagesAuditBean on a
 * background thread and delivers it through LiveData. getDataHelper makes a new MutableLiveData,
 * starts getData and returns that LiveData at once. The worker thread reads the current store
 * audit data and images audit from DataModel. It picks hierarchy types, structure type, an
 * optional placement and either the before or the after image list, and puts empty or default
 * values where data is missing. It then posts the bean to visitsHelper, so that field must be set
 * before getData runs.
 */
package com.ixrivex.fieldForce.activities.audit.images;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;

import java.util.ArrayList;

public class ImagesAuditModule extends ViewModel {
    /**
     * Replaced on every getDataHelper call, so observers of a LiveData returned earlier get no
     * further values.
     */
    private MutableLiveData<ImagesAuditBean> visitsHelper;

    public ImagesAuditModule() {
    }

    public LiveData<ImagesAuditBean> getDataHelper(final Activity activity, final boolean beforeVisit, final Integer placementId) {
        // Set before the worker starts, because the thread posts into whatever this field holds
        // when it finishes.
        visitsHelper = new MutableLiveData<>();
        getData(activity, beforeVisit, placementId);
        return visitsHelper;
    }

    public void getData(final Activity activity, final boolean beforeVisit, final Integer placementId) {
        final Thread thread = new Thread(() -> {
            try {
                ImagesAuditBean imagesAuditBean = new ImagesAuditBean();

                StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
                if (storeVisitAuditData != null) {
                    if (storeVisitAuditData.getAuditHierarchyTypes() != null) {
                        // Image-specific hierarchy types win when present and non-empty; otherwise
                        // the general audit hierarchy types are used.
                        if (storeVisitAuditData.getImagesAuditHierarchyTypes() != null && storeVisitAuditData.getImagesAuditHierarchyTypes().size() > 0) {
                            imagesAuditBean.auditHierarchyTypes = storeVisitAuditData.getImagesAuditHierarchyTypes();
                        } else {
                            imagesAuditBean.auditHierarchyTypes = storeVisitAuditData.getAuditHierarchyTypes();
                        }
                        // The structure type is copied only when the audit hierarchy types exist;
                        // otherwise it falls through to the default below.
                        imagesAuditBean.structureType = storeVisitAuditData.getAuditStructureType();
                    }
                }
                // Callers can iterate auditHierarchyTypes and rely on a structure type without
                // null checks.
                if (imagesAuditBean.auditHierarchyTypes == null) {
                    imagesAuditBean.auditHierarchyTypes = new ArrayList<>();
                }
                if (imagesAuditBean.structureType == null) {
                    imagesAuditBean.structureType = StructureType.catBrandItem.getId();
                }

                if (placementId != null) {
                    for (int i = 0; i < imagesAuditBean.auditHierarchyTypes.size(); i++) {
                        // Compares the Long id with placementId as a long; the first match wins,
                        // and with no match placement stays null.
                        if (imagesAuditBean.auditHierarchyTypes.get(i).getId().equals(placementId.longValue())) {
                            imagesAuditBean.placement = imagesAuditBean.auditHierarchyTypes.get(i);
                            break;
                        }
                    }
                }

                imagesAuditBean.storeVisitBeanImagesAudit = DataModel.getInstance().getCurrentStoreImagesAudit(activity);
                if (imagesAuditBean.storeVisitBeanImagesAudit != null) {
                    // beforeVisit true selects the before-visit images, false the after-visit
                    // ones.
                    if (beforeVisit) imagesAuditBean.visitImages = imagesAuditBean.storeVisitBeanImagesAudit.getBeforeVisitImages();
                    else imagesAuditBean.visitImages = imagesAuditBean.storeVisitBeanImagesAudit.getAfterVisitImages();
                }


                if (imagesAuditBean.visitImages == null) {
                    imagesAuditBean.visitImages = new ArrayList<>();
                }

                // postValue is used because this runs off the main thread.
                visitsHelper.postValue(imagesAuditBean);

            } catch (Exception ex) {
                // On any exception nothing is posted, so observers never receive a value for this
                // load.
                ex.printStackTrace();
            }
        });
        thread.start();
    }

}
