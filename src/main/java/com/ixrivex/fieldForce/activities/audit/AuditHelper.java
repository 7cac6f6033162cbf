/*
 * Builds the list of audit-module tiles for a store visit, adding one GridBean for each enabled
 * module whose DataModel state is present. The list, and the images sub-list, are both stored on
 * the StoreVisitBean. Each block adds its tile in a fixed order: pre audit, stock replenishment,
 * SKU audit, barcodes, SKU to list, images, planogram, image set. Most tiles get their highlight
 * from a module checker. "Uncomplete" is set whenever items exist, and "complete" additionally
 * needs every required-data check to pass.
 */
package com.ixrivex.fieldForce.activities.audit;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.audit.barcode.BarcodesAuditActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesAuditModulesActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesHelper;
import com.ixrivex.fieldForce.activities.audit.imagesSet.ImageSetActivity;
import com.ixrivex.fieldForce.activities.audit.itemsToList.ItemsToListActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.PreAuditActivity;
import com.ixrivex.fieldForce.activities.audit.stockMovement.AuditStockMovementActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsAuditHelper;
import com.ixrivex.fieldForce.activities.modules.ActionsAuditStockMovementHelper;
import com.ixrivex.fieldForce.activities.modules.ActionsImageSetHelper;
import com.ixrivex.fieldForce.activities.modules.ActionsPlanogramHelper;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBarcodesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanItemToList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AuditHelper {

    /**
     * A null visit returns an empty list and leaves the visit unchanged. Otherwise a tile is added
     * only when its module flag and its per-module state allow it, and the order of the blocks
     * below is the order shown on screen.
     */
    public static List<GridBean> getAllItemList(Activity activity, StoreVisitBean storeVisitBean) {
        List<GridBean> list = new ArrayList<>();
        if (storeVisitBean == null)
            return list;
        StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);

        // The pre-audit tile needs at least one audit hierarchy type as well as the pre-audit flag
        // and its DataModel state.
        if (storeVisitAuditData != null && storeVisitAuditData.getAuditHierarchyTypes() != null
                && storeVisitAuditData.getAuditHierarchyTypes().size() > 0 && storeVisitBean.isHasPreAuditModule()) {
            StoreVisitBeanPreAudit storeVisitBeanPreAudit = DataModel.getInstance().getCurrentStorePreAudit(activity);
            if (storeVisitBean.isHasPreAuditModule() && storeVisitBeanPreAudit != null) {
                ActionsAuditHelper.CheckDataPreAudit checkDataPreAudit = new ActionsAuditHelper.CheckDataPreAudit().invoke(AppHelper.isDefaultLanguage(activity), storeVisitBean
                        .isHasPreAuditModule(), storeVisitBean.getPlacementMap(), storeVisitBean.getHasAuditItems(), storeVisitAuditData, storeVisitBeanPreAudit);
                boolean isExistItems = checkDataPreAudit.isExistItems();
                boolean isExistItemsMissing = checkDataPreAudit.isExistItemsMissing();
                boolean isExistEmptyItem = checkDataPreAudit.isExistEmptyItem();
                boolean isExistEmptyUOM = checkDataPreAudit.isExistEmptyUOM();
                // Complete is true only when items exist and nothing is missing, empty or lacking
                // a UOM. For example, items that exist with one empty UOM give complete false and
                // uncomplete true.
                GridBean gridBean = new GridBean.Builder(R.string.pre_audit, R.mipmap.product_audit)
                        .setClass(PreAuditActivity.class)
                        .setHighlightComplete((isExistItems && !isExistItemsMissing && !isExistEmptyItem && !isExistEmptyUOM))
                        .setHighlightUnComplete((isExistItems))
                        .build();
                list.add(gridBean);
            }
        }

        // Unlike pre audit and SKU audit, this tile does not depend on audit hierarchy types. It
        // needs only the module flag and non-null replenishment state.
        if (storeVisitBean.isHasStockMovementAuditModule()) {
            StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment = DataModel.getInstance().getCurrentStoreStockReplenishment(activity);
            if (storeVisitBeanStockReplenishment != null) {
                ActionsAuditStockMovementHelper.CheckDataSMAudit checkDataSMAudit = new ActionsAuditStockMovementHelper.CheckDataSMAudit().invoke(AppHelper.isDefaultLanguage(activity), storeVisitBean
                        .isHasStockMovementAuditModule(), storeVisitBeanStockReplenishment);
                boolean isExistItems = checkDataSMAudit.isExistItems();
                boolean isExistEmptyItem = checkDataSMAudit.isExistEmptyItem();
                // Complete needs existing items with no empty item. Any existing items also set
                // uncomplete.
                GridBean gridBean = new GridBean.Builder(R.string.stockReplenishment, R.mipmap.product_audit)
                        .setClass(AuditStockMovementActivity.class)
                        .setHighlightComplete((isExistItems && !isExistEmptyItem))
                        .setHighlightUnComplete((isExistItems))
                        .build();
                list.add(gridBean);
            }
        }

        // The same hierarchy-type condition as pre audit applies here, but it is keyed on the
        // audit-module flag.
        if (storeVisitAuditData != null && storeVisitAuditData.getAuditHierarchyTypes() != null
                && storeVisitAuditData.getAuditHierarchyTypes().size() > 0 && storeVisitBean.isHasAuditModule()) {
            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            StoreVisitBeanProductAudit storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
            if (storeVisitBeanProductAudit != null) {
                ActionsAuditHelper.CheckDataAudit checkDataAudit = new ActionsAuditHelper.CheckDataAudit().invoke(activity, AppHelper
                        .isDefaultLanguage(activity), storeVisitBean.getIsOffsiteVisit(), storeVisitBean
                        .isHasAuditModule(), storeVisitBean.getPlacementMap(), storeVisitBean.getHasAuditItems(), storeVisitBeanData, storeVisitAuditData, storeVisitBeanProductAudit);
                boolean isExistItems = checkDataAudit.isExistItems();
                boolean isExistItemsMissing = checkDataAudit.isExistItemsMissing();
                boolean isExistEmptyItem = checkDataAudit.isExistEmptyItem();
                boolean isExistFirstLevelConfirmationMissing = checkDataAudit.isExistFirstLevelConfirmationMissing();
                boolean isExistPlacementRequiredMissing = checkDataAudit.isExistPlacementRequiredMissing();
                boolean isExistFirstLevelPlacementRequiredMissing = checkDataAudit.isExistFirstLevelPlacementRequiredMissing();
                // Complete needs existing items and all five missing or empty checks false. For
                // example, items present with one first-level confirmation missing give uncomplete
                // only. This tile gets no target class, because AuditActivity's click listener
                // handles the SKU audit tile itself.
                GridBean gridBean = new GridBean.Builder(R.string.SKUAudit, R.mipmap.product_audit)
                        .setHighlightComplete((isExistItems && !isExistItemsMissing && !isExistEmptyItem && !isExistFirstLevelConfirmationMissing && !isExistPlacementRequiredMissing && !isExistFirstLevelPlacementRequiredMissing))
                        .setHighlightUnComplete((isExistItems))
                        .build();
                list.add(gridBean);
            }
        }

        if (storeVisitBean.isHasBarcodesAuditModule()) {
            StoreVisitBeanBarcodesAudit storeVisitBeanBarcodesAudit = DataModel.getInstance().getCurrentStoreBarcodesAudit(activity);
            if (storeVisitBeanBarcodesAudit != null) {
                // The barcodes tile is marked complete as soon as the barcode map has at least one
                // entry. It is never given the uncomplete highlight.
                GridBean.Builder builder = new GridBean.Builder(R.string.BarcodesAudit, R.mipmap.barcodes_audit);
                builder.setClass(BarcodesAuditActivity.class);
                if (storeVisitBeanBarcodesAudit.getBarcodeAuditMap() != null && storeVisitBeanBarcodesAudit.getBarcodeAuditMap().size() > 0)
                    builder.setHighlightComplete(true);
                list.add(builder.build());
            }
        }

        // The SKU-to-list tile needs branch audit items, at least one item-to-list hierarchy type,
        // the module flag and non-null state. Its complete highlight follows the same
        // non-empty-map rule as barcodes.
        if (storeVisitBean.getHasBranchAuditItems() && storeVisitAuditData != null && storeVisitAuditData.getItemToListHierarchyTypes() != null
                && storeVisitAuditData.getItemToListHierarchyTypes().size() > 0 && storeVisitBean.isHasItemToListModule()) {
            StoreVisitBeanItemToList storeVisitBeanItemToList = DataModel.getInstance().getCurrentStoreItemToList(activity);
            if (storeVisitBeanItemToList != null) {
                GridBean.Builder builder = new GridBean.Builder(R.string.SKUtoList, R.mipmap.product_audit);
                builder.setClass(ItemsToListActivity.class);
                if (storeVisitBeanItemToList.getProductsToListMap() != null && storeVisitBeanItemToList.getProductsToListMap().size() > 0)
                    builder.setHighlightComplete(true);
                list.add(builder.build());
            }
        }

        // The images sub-list is computed and stored on the visit every time, even when the images
        // tile itself ends up not being added.
        List<GridBean> imagesAuditObjects = ImagesHelper.getAllItemList(activity, storeVisitBean, storeVisitAuditData, DataModel.getInstance().getCurrentStoreImagesAudit(activity));
        storeVisitBean.setImagesAuditObjects(imagesAuditObjects);
        if ((storeVisitBean.isHasTakeBeforeImages() || storeVisitBean.isHasTakeAfterImages() || storeVisitBean.isHasTakeImagesWithIR()) &&
                storeVisitBean.getImagesAuditObjects() != null && storeVisitBean.getImagesAuditObjects().size() > 0) {
            // Only sub-tiles whose check-highlight flag is set take part. Any such sub-tile that
            // is uncomplete but not complete sets uncomplete and blocks complete for the rest of
            // the loop. Otherwise one complete sub-tile is enough. For example, complete then
            // uncomplete-only gives complete true, then false, with uncomplete true; the reverse
            // order gives the same result.
            boolean isHighlightComplete = false;
            boolean isHighlightUnComplete = false;
            for (GridBean images : storeVisitBean.getImagesAuditObjects()) {
                if (images.isCheckHighlightModule()) {
                    if (images.isHighlightUnComplete() && !images.isHighlightComplete()) {
                        isHighlightComplete = false;
                        isHighlightUnComplete = true;
                    }
                    if (images.isHighlightComplete() && !isHighlightUnComplete) {
                        isHighlightComplete = true;
                    }
                }
            }
            GridBean gridBean = new GridBean.Builder(R.string.images, R.mipmap.images)
                    .setClass(ImagesAuditModulesActivity.class)
                    .setHighlightComplete(isHighlightComplete)
                    .setHighlightUnComplete(isHighlightUnComplete)
                    .build();
            list.add(gridBean);
        }

        if (storeVisitBean.isHasPlanogramAuditModule()) {
            StoreVisitBeanPlanogramData storeVisitBeanPlanogramData = DataModel.getInstance().getCurrentStorePlanogramData(activity);
            StoreVisitBeanPlanogram storeVisitBeanPlanogram = DataModel.getInstance().getCurrentStorePlanogram(activity);
            // The planogram tile is added only when the planogram map has at least one entry. Null
            // planogram state alone does not stop it, and that state is passed to the checker as
            // is.
            if (storeVisitBeanPlanogramData != null && storeVisitBeanPlanogramData.getPlanogramBean() != null
                    && storeVisitBeanPlanogramData.getPlanogramBean().getPlanogramMap() != null
                    && storeVisitBeanPlanogramData.getPlanogramBean().getPlanogramMap().size() > 0) {
                GridBean.Builder builder;
                // Both labels open the same PlanogramAuditActivity. Only the title differs,
                // depending on whether the planogram audit is enabled.
                if (storeVisitBeanPlanogramData.isHasPlanogramAudit())
                    builder = new GridBean.Builder(R.string.planogram_audit, R.mipmap.planogram_audit);
                else
                    builder = new GridBean.Builder(R.string.planogram_disable_audit, R.mipmap.planogram_audit);
                builder.setClass(PlanogramAuditActivity.class);
                ActionsPlanogramHelper.CheckDataPlanogram checkDataPlanogram = new ActionsPlanogramHelper.CheckDataPlanogram().invoke(storeVisitBean.isHasPlanogramAuditModule(), storeVisitBeanPlanogramData, storeVisitBeanPlanogram);
                boolean isExistItems = checkDataPlanogram.isExistItems();
                boolean isExistMissingRequiredPlanogram = checkDataPlanogram.isExistMissingRequiredPlanogram();
                boolean isExistEmptyImages = checkDataPlanogram.isExistMissingRequiredImages();
                boolean isExistEmptyReasons = checkDataPlanogram.isExistMissingRequiredReasons();
                boolean isExistEmptyRemarks = checkDataPlanogram.isExistMissingRequiredRemarks();
                boolean isExistWrongInputLenMinMaxRemarks = checkDataPlanogram.isExistWrongInputMinMaxLengthRemarks();
                // Complete needs existing items and no missing required planogram, image, reason
                // or remark, and no remark outside its length limits. Uncomplete needs only
                // existing items.
                builder.setHighlightComplete(isExistItems && !isExistMissingRequiredPlanogram && !isExistEmptyImages && !isExistEmptyReasons && !isExistEmptyRemarks && !isExistWrongInputLenMinMaxRemarks);
                builder.setHighlightUnComplete(isExistItems);
                list.add(builder.build());
            }
        }

        if (storeVisitBean.isHasImageSetModule()) {
            StoreVisitBeanImageSet storeVisitBeanImageSet = DataModel.getInstance().getCurrentStoreImageSet(activity);
            if (storeVisitBeanImageSet != null) {
                ActionsImageSetHelper.CheckDataImageSet checkDataImageSet = new ActionsImageSetHelper.CheckDataImageSet().invoke(storeVisitBeanImageSet);
                boolean isExistItems = checkDataImageSet.isExistItems();
                boolean isExistEmptyItem = checkDataImageSet.isExistEmptyItem();
                boolean isExistEmptyImages = checkDataImageSet.isExistEmptyImages();
                GridBean gridBean = new GridBean.Builder(R.string.ImageSet, R.mipmap.image_recognition)
                        .setClass(ImageSetActivity.class)
                        .setHighlightComplete((isExistItems && !isExistEmptyItem && !isExistEmptyImages))
                        .setHighlightUnComplete(isExistItems)
                        .build();
                list.add(gridBean);
            }
        }

        // The visit keeps the same list instance that is returned, so whatever one caller adds or
        // removes is visible through the other.
        storeVisitBean.setAuditObjects(list);

        return list;
    }
}
