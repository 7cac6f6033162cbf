/*
 * Builds the list of grid entries for a store visit's images audit menu and saves it on the visit
 * bean. Before and after entries are added only when the audit has hierarchy types and the visit
 * enables that image step. Each entry's complete highlight combines the ActionsAuditHelper checks
 * on existing images with category, brand and category-brand coverage, unless the visit bypasses
 * restrictions. An image-recognition entry is added separately from the audit data.
 */
package com.ixrivex.fieldForce.activities.audit.images;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsAuditHelper;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagesHelper {
    /**
     * Returns an empty list, and stores nothing on the bean, when the visit or its images audit is
     * null.
     */
    public static List<GridBean> getAllItemList(final Activity activity, final StoreVisitBean storeVisitBean, final StoreVisitAuditData storeVisitAuditData, final StoreVisitBeanImagesAudit storeVisitBeanImagesAudit) {
        List<GridBean> allItems = new ArrayList<>();

        if (storeVisitBean != null && storeVisitBeanImagesAudit != null) {
            if (storeVisitAuditData != null) {
                // Without audit hierarchy types no before/after entry is built, and only the IR
                // entry can appear.
                if (storeVisitAuditData.getAuditHierarchyTypes() != null && storeVisitAuditData.getAuditHierarchyTypes().size() > 0) {
                    // The four flags read from this check decide whether images exist and whether
                    // any is empty, for each of the before and after steps.
                    ActionsAuditHelper.CheckDataAuditImages checkDataAuditImages = new ActionsAuditHelper.CheckDataAuditImages().invoke(storeVisitBeanImagesAudit, storeVisitAuditData);
                    boolean existItemsBefore = checkDataAuditImages.isExistItemsBefore();
                    boolean existEmptyImageBefore = checkDataAuditImages.isExistEmptyImageBefore();

                    boolean existItemsAfter = checkDataAuditImages.isExistItemsAfter();
                    boolean existEmptyImageAfter = checkDataAuditImages.isExistEmptyImageAfter();

                    // Each of the three coverage checks yields one flag for before and one for
                    // after, and each is told whether the app runs in the default language.
                    ActionsAuditHelper.CheckIfAllCategoriesHaveImage checkIfAllCategoriesHaveImage = new ActionsAuditHelper.CheckIfAllCategoriesHaveImage().invoke(AppHelper.isDefaultLanguage(activity), storeVisitBeanImagesAudit, storeVisitAuditData);
                    boolean ifAllCategoriesHaveBeforeImage = checkIfAllCategoriesHaveImage.isIfAllCategoriesHaveBeforeImage();
                    boolean ifAllCategoriesHaveAfterImage = checkIfAllCategoriesHaveImage.isIfAllCategoriesHaveAfterImage();

                    ActionsAuditHelper.CheckIfAllBrandsHaveImage checkIfAllBrandsHaveImage = new ActionsAuditHelper.CheckIfAllBrandsHaveImage().invoke(AppHelper.isDefaultLanguage(activity), storeVisitBeanImagesAudit, storeVisitAuditData);
                    boolean ifAllBrandsHaveBeforeImage = checkIfAllBrandsHaveImage.isIfAllBrandsHaveBeforeImage();
                    boolean ifAllBrandsHaveAfterImage = checkIfAllBrandsHaveImage.isIfAllBrandsHaveAfterImage();

                    ActionsAuditHelper.CheckIfAllCategoriesAndBrandsHaveImage checkIfAllCategoriesAndBrandsHaveImage = new ActionsAuditHelper.CheckIfAllCategoriesAndBrandsHaveImage().invoke(AppHelper.isDefaultLanguage(activity), storeVisitBeanImagesAudit, storeVisitAuditData);
                    boolean ifAllCategoriesBrandsHaveBeforeImage = checkIfAllCategoriesAndBrandsHaveImage.isIfAllCategoriesBrandsHaveBeforeImage();
                    boolean ifAllCategoriesBrandsHaveAfterImage = checkIfAllCategoriesAndBrandsHaveImage.isIfAllCategoriesBrandsHaveAfterImage();

                    if (storeVisitBean.isHasTakeBeforeImages()) {
                        GridBean.Builder builder = new GridBean.Builder(R.string.BeforeImages, R.mipmap.before_image);
                        // The integer marks the entry as before (1) and the after entry uses 0, so
                        // ImagesAuditActivity can tell the two steps apart.
                        builder.setClass(ImagesAuditActivity.class, 1, "beforeImage");
                        // Complete needs images and no empty one, and also either a restrictions
                        // bypass or all three coverage checks. For example, with images present,
                        // none empty, no bypass and brands failing coverage, the result is false.
                        builder.setHighlightComplete((existItemsBefore && !existEmptyImageBefore) && (storeVisitBean.isByPassRestrictions() || (ifAllCategoriesHaveBeforeImage && ifAllBrandsHaveBeforeImage && ifAllCategoriesBrandsHaveBeforeImage)));
                        // The incomplete highlight depends only on images existing, so an entry
                        // can carry both highlights at once.
                        builder.setHighlightUnComplete(existItemsBefore);
                        allItems.add(builder.build());
                    }

                    if (storeVisitBean.isHasTakeAfterImages()) {
                        GridBean.Builder builder = new GridBean.Builder(R.string.AfterImages, R.mipmap.after_image);
                        builder.setClass(ImagesAuditActivity.class, 0, "afterImage");
                        // Same rule as for before images, using the after-visit flags.
                        builder.setHighlightComplete((existItemsAfter && !existEmptyImageAfter) && (storeVisitBean.isByPassRestrictions() || (ifAllCategoriesHaveAfterImage && ifAllBrandsHaveAfterImage && ifAllCategoriesBrandsHaveAfterImage)));
                        builder.setHighlightUnComplete(existItemsAfter);
                        allItems.add(builder.build());
                    }
                }
            }
            // The branch reference number is required because the activity puts it into the launch
            // URI. This entry gets no target class.
            if (storeVisitBean.isHasTakeImagesWithIR() && storeVisitBean.getBranchReferenceNumber() != null) {
                allItems.add(new GridBean.Builder(R.string.ImagesWithIR, R.mipmap.image_with_ir).build());
            }

            // Saved on the visit bean so that other code can read the same entries without
            // rebuilding them.
            storeVisitBean.setImagesAuditObjects(allItems);
        }

        return allItems;
    }
}
