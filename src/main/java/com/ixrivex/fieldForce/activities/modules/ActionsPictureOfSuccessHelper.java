/*
 * Checks a store visit's picture-of-success answers against the expected category hierarchy and
 * reports the outcome through flags and text builders on a reusable result object. invoke first
 * looks for categories whose items were only partly visited and collects their display names. Only
 * if there are none does it scan every visited element for missing or too few required images,
 * grouping element names under their category. Category names come from the DataModel category map
 * when it has them; otherwise the raw id is printed. Callers read the getters after invoke, which
 * returns the same instance so the call can be chained.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccessData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionsPictureOfSuccessHelper {

    /**
     * Holds the result of the latest invoke call; the flags and most builders are overwritten on
     * each call, so one instance reports only its last check.
     */
    public static class CheckingDataPictureSuccess {
        private boolean existItems = false;
        private boolean existMissingPictureOfSuccess = false;
        private boolean existMissingRequiredImageData = false;
        private boolean existExceptionPictureOfSuccess = false;

        /**
         * Names of partly visited categories, or their ids when no name is found.
         */
        private StringBuilder categoryNamePictureOfSuccess;
        /**
         * Per-category list of elements lacking images; it is rebuilt only when such elements are
         * found, so it is meaningful only when isExistMissingRequiredImageData returns true.
         */
        private StringBuilder missingRequiredImageMsg;
        /**
         * Holds the exception text when the check threw; otherwise it is empty after invoke.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistMissingPictureOfSuccess() {
            return existMissingPictureOfSuccess;
        }

        public boolean isExistMissingRequiredImageData() {
            return existMissingRequiredImageData;
        }

        public boolean isExistExceptionPictureOfSuccess() {
            return existExceptionPictureOfSuccess;
        }

        public StringBuilder getCategoryNamePictureOfSuccess() {
            return categoryNamePictureOfSuccess;
        }

        public StringBuilder getMissingRequiredImageMsg() {
            return missingRequiredImageMsg;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Nothing beyond the resets runs unless visitItem is true and both beans are non-null, so
         * all flags then stay false.
         */
        public CheckingDataPictureSuccess invoke(Activity activity, boolean showLocalEL, boolean visitItem, StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData, StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess) {
            existItems = false;
            existMissingPictureOfSuccess = false;
            existMissingRequiredImageData = false;
            existExceptionPictureOfSuccess = false;
            msg = new StringBuilder();

            categoryNamePictureOfSuccess = new StringBuilder();
            if (visitItem && storeVisitBeanPictureOfSuccessData != null && storeVisitBeanPictureOfSuccess != null) {
                try {
                    // A null or empty hierarchy list skips the whole check, including the
                    // visit-map replacement in the else branch below.
                    if (storeVisitBeanPictureOfSuccessData.getHierarchyTypes() != null && storeVisitBeanPictureOfSuccessData.getHierarchyTypes().size() > 0) {
                        if (storeVisitBeanPictureOfSuccess.getVisitElementMap() != null && storeVisitBeanPictureOfSuccess.getVisitElementMap().size() > 0) {
                            // existItems marks that there is visit data to check, and it stays
                            // true even if a later step throws.
                            existItems = true;

                            // Looked up once and reused for both the category-name and the
                            // image-message lookups; when it is null, numeric category ids are
                            // printed instead.
                            Map<Long, ItemType> mapCategories_Local = DataModel.getInstance().getCategories(activity);
                            Map<String, POSVisitElementBean> visitElementMap = storeVisitBeanPictureOfSuccess.getVisitElementMap();
                            for (HierarchyType hierarchyType : storeVisitBeanPictureOfSuccessData.getHierarchyTypes()) {
                                Long categoryId = hierarchyType.getId();

                                boolean existCategoryItems = false;
                                boolean existMissingItems = false;

                                for (ProductIds itemData : hierarchyType.getItems()) {
                                    // Visit elements are keyed by category id and item id joined
                                    // with a hyphen, so category 7, item 42 is looked up as
                                    // "7-42".
                                    POSVisitElementBean visitElementBean = visitElementMap.get(categoryId + "-" + itemData.getId());
                                    if (visitElementBean == null) {
                                        existMissingItems = true;
                                    } else {
                                        existCategoryItems = true;
                                    }
                                }
                                // A category counts as incomplete when only some of its items were visited
                                if (existCategoryItems && existMissingItems) {
                                    // A category with no visited items, or with every item
                                    // visited, leaves this flag unchanged.
                                    existMissingPictureOfSuccess = true;
                                    // The first name is prefixed with a space and later ones with
                                    // ", ", giving " Drinks, Snacks" for two categories.
                                    if (categoryNamePictureOfSuccess.length() > 0)
                                        categoryNamePictureOfSuccess.append(", ");
                                    else
                                        categoryNamePictureOfSuccess.append(" ");

                                    if (mapCategories_Local != null) {
                                        ItemType categoryBean = mapCategories_Local.get(categoryId);

                                        if (categoryBean != null) {
                                            categoryNamePictureOfSuccess.append(categoryBean.getDisplayItemName(showLocalEL));
                                        } else {
                                            categoryNamePictureOfSuccess.append(categoryId);
                                        }
                                    } else {
                                        categoryNamePictureOfSuccess.append(categoryId);
                                    }
                                }
                            }
                            // The image check runs only when no category is partly visited, so at
                            // most one of the two missing flags is set per call.
                            if (!existMissingPictureOfSuccess) {
                                Map<Long, POSElementBean> elementMap = storeVisitBeanPictureOfSuccessData.getElementMap();

                                Map<Long, StringBuilder> elementNames = new LinkedHashMap<>();
                                Map<Long, StringBuilder> categoryNames = new LinkedHashMap<>();
                                // Every visited element is checked, including any whose category
                                // is not in the hierarchy list.
                                for (Map.Entry<String, POSVisitElementBean> entry : visitElementMap.entrySet()) {
                                    POSVisitElementBean visitElementBean = entry.getValue();

                                    // Image Check
                                    if ((
                                            (visitElementBean.isImageRequired() && (visitElementBean.getImageRefs() == null || visitElementBean.getImageRefs().size() <= 0))
                                                    || (visitElementBean.isImageRequired() && visitElementBean.getNumberOfImagesRequired() != null && visitElementBean.getNumberOfImagesRequired() > 0
                                                    && (visitElementBean.getImageRefs() == null || visitElementBean.getImageRefs().size() <= 0 || visitElementBean.getImageRefs().size() < visitElementBean.getNumberOfImagesRequired()))
                                            )
                                        ) {
                                        // An element fails when it requires images and has none,
                                        // or when it also sets a positive required count and has
                                        // fewer images than that. For example, a count of 3 with 2
                                        // image refs fails, while a null or zero count is met by a
                                        // single image.
                                        existMissingRequiredImageData = true;

                                        // The display name comes from the data's element map; if
                                        // the map or the entry is missing, the element id is
                                        // printed instead.
                                        POSElementBean elementBean = null;
                                        if (elementMap != null) {
                                            elementBean = elementMap.get(visitElementBean.getElementId());
                                        }

                                        // Element names are grouped per category in first-seen
                                        // order, each prefixed with a space or ", " in the same
                                        // way as the category list.
                                        StringBuilder infoBuilder = elementNames.get(visitElementBean.getCategoryId());
                                        if (infoBuilder == null)
                                            infoBuilder = new StringBuilder();
                                        if (infoBuilder.length() > 0)
                                            infoBuilder.append(", ");
                                        else
                                            infoBuilder.append(" ");
                                        if (elementBean == null)
                                            infoBuilder.append(visitElementBean.getElementId());
                                        else
                                            infoBuilder.append(elementBean.getDisplayName(showLocalEL));
                                        elementNames.put(visitElementBean.getCategoryId(), infoBuilder);

                                        // The category label is resolved only once, when the
                                        // category is first met.
                                        if (categoryNames.get(visitElementBean.getCategoryId()) == null) {
                                            if (mapCategories_Local != null) {
                                                ItemType categoryBean = mapCategories_Local.get(visitElementBean.getCategoryId());

                                                if (categoryBean != null) {
                                                    categoryNames.put(visitElementBean.getCategoryId(), new StringBuilder().append(categoryBean.getDisplayItemName(showLocalEL)));
                                                } else {
                                                    categoryNames.put(visitElementBean.getCategoryId(), new StringBuilder().append(visitElementBean.getCategoryId()));
                                                }
                                            } else {
                                                categoryNames.put(visitElementBean.getCategoryId(), new StringBuilder().append(visitElementBean.getCategoryId()));
                                            }
                                        }
                                    }
                                }
                                if (existMissingRequiredImageData) {
                                    missingRequiredImageMsg = new StringBuilder();

                                    // Builds one segment per category in first-seen order. With
                                    // category Drinks holding elements A and B, the result is "
                                    // Drinks :  A, B"; the double space comes from the element
                                    // list's leading space.
                                    for (Map.Entry<Long, StringBuilder> entry : elementNames.entrySet()) {
                                        StringBuilder categoryName = categoryNames.get(entry.getKey());

                                        if (missingRequiredImageMsg.length() > 0)
                                            missingRequiredImageMsg.append(", ");
                                        else
                                            missingRequiredImageMsg.append(" ");
                                        missingRequiredImageMsg.append(categoryName).append(" : ").append(entry.getValue());

                                    }
                                }
                            }
                        } else {
                            // When the hierarchy has entries but no visit elements were recorded,
                            // the caller's bean gets an empty LinkedHashMap and existItems stays
                            // false.
                            storeVisitBeanPictureOfSuccess.setVisitElementMap(new LinkedHashMap<String, POSVisitElementBean>());
                        }
                    }
                } catch (Exception ex) {
                    // Flags set before the exception keep their values, and msg is replaced with
                    // the exception message.
                    existExceptionPictureOfSuccess = true;

                    msg = new StringBuilder("Exception checking picture of success : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
