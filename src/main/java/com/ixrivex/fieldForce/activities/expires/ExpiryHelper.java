/*
 * Holds two static expiry routines: one decides which items the nearest-expiry toggle leaves
 * visible, and one creates a blank expiry entry for an item. An item with no entry gets a new
 * top-level ExpiryParam in the map, with category and subcategory resolved from the product's
 * parent item. An item that already has one gets an additional child copied from that parent
 * entry.
 */
package com.ixrivex.fieldForce.activities.expires;

import android.app.Activity;

import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpiryHelper {

    /**
     * Always returns a new list: with the toggle off it is a copy of every input item; with it on
     * it keeps only items whose entry, or any child, passes check_isNearestExpiry, dropping items
     * with no entry. For example, with items A, B and C, A's parent entry not near but one child
     * near, B's entry not near with no children, and C without an entry, the result is [A].
     */
    public static List<ItemBean> checkingData(boolean onNearestExpiry, List<ItemBean> arrayList,
                                              Map<Long, ExpiryParam> expiriesMap) {
        List<ItemBean> products = new ArrayList<>();
        // A null or empty item list, or an empty map with the toggle on, yields an empty list.
        if (arrayList != null && arrayList.size() > 0) {
            if (onNearestExpiry) {
                if (expiriesMap != null && expiriesMap.size() > 0) {
                    for (ItemBean itemBean : arrayList) {
                        if (itemBean != null && itemBean.getId() != null) {
                            ExpiryParam expiryParam = expiriesMap.get(itemBean.getId());
                            if (expiryParam != null) {
                                if (StoreVisitBeanTrackingExpires.check_isNearestExpiry(expiryParam)) {
                                    products.add(itemBean);
                                } else {
                                    if (expiryParam.getExpiryChild() != null
                                            && expiryParam.getExpiryChild().size() > 0) {
                                        for (ExpiryParam expiryParamChild : expiryParam.getExpiryChild()) {
                                            if (StoreVisitBeanTrackingExpires.check_isNearestExpiry(expiryParamChild)) {
                                                products.add(itemBean);
                                                // Stops at the first matching child so an item is
                                                // added only once.
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                products.addAll(arrayList);
            }
        }
        return products;
    }

    /**
     * Returns the created entry. If an entry already exists for the item id, the new one copies
     * the parent's identity, placement and brand fields, with quantity and date cleared and
     * isRemaining false, and is appended to the parent's child list; the map itself is unchanged.
     * Otherwise a top-level entry is built from the product and put into the map. With a null
     * item, item id or product, a blank ExpiryParam is returned and nothing is stored.
     */
    public static ExpiryParam addItem(Activity activity, Integer selectedId, Integer companyId,
                           Integer branchCompanyId, Map<Long, ExpiryParam> expiriesMap, ItemBean itemBean,
                           ProductObj product) {
        ExpiryParam expiryParam = new ExpiryParam();
        if (itemBean != null && itemBean.getId() != null && product != null) {
            // Current time in milliseconds plus a random reference; this id is what
            // AuditExpiresActivity compares to route images to the right parent or child.
            String expiryBeanId = DateTimeHelper.getCurrentDateInMillis() + "-" + AppHelper.getRandomRef();
            ExpiryParam expiryParent = expiriesMap.get(itemBean.getId());
            if (expiryParent != null) {
                expiryParam = new ExpiryParam();
                expiryParam.setVisitProductExpiryBeanId(expiryBeanId);
                expiryParam.setItem(expiryParent.getItem());
                expiryParam.setBranchCompanyId(expiryParent.getBranchCompanyId());
                expiryParam.setCompanyId(expiryParent.getCompanyId());
                expiryParam.setCode(expiryParent.getCode());
                expiryParam.setCompanyCode(expiryParent.getCompanyCode());
                expiryParam.setProductName(expiryParent.getProductName());
                expiryParam.setAltProductName(expiryParent.getAltProductName());
                expiryParam.setQuantity(null);
                expiryParam.setDate(null);
                expiryParam.setIsRemaining(false);
                expiryParam.setAlertDays(expiryParent.getAlertDays());
                expiryParam.setPlacementId(expiryParent.getPlacementId());
                expiryParam.setCategoryId(expiryParent.getCategoryId());
                expiryParam.setSubCategoryId(expiryParent.getSubCategoryId());
                expiryParam.setBrandId(expiryParent.getBrandId());
                expiryParam.setBrandName(expiryParent.getBrandName());
                expiryParam.setAltBrandName(expiryParent.getAltBrandName());
                // Seeds the entry's unit map from the item's unit list, keyed under the item id.
                expiryParam.addNewExpiryUOMMap(itemBean.getId(), itemBean.getUomList());
                if (expiryParent.getExpiryChild() == null) {
                    expiryParent.setExpiryChild(new ArrayList<>());
                }
                expiryParent.getExpiryChild().add(expiryParam);
            } else {
                // The product's parent is tried first as a subcategory, in which case the category
                // is that subcategory's parent if it is a known category; otherwise the parent
                // itself is tried as a category. Unresolved levels stay 0. For example, parent 7,
                // a subcategory under category 3, gives subCategory 7 and category 3.
                Long category = 0L;
                Long subCategory = 0L;
                Long brand = product.getBrand();
                if (product.getParentItem() != null) {
                    ItemType itemType = DataModel.getInstance().getSubcategories(activity).get(product.getParentItem());
                    if (itemType != null) {
                        subCategory = product.getParentItem();
                        if (itemType.getParentItem() != null) {
                            itemType = DataModel.getInstance().getCategories(activity).get(itemType.getParentItem());
                            if (itemType != null) {
                                category = itemType.getId();
                            }
                        }
                    } else {
                        itemType = DataModel.getInstance().getCategories(activity).get(product.getParentItem());
                        if (itemType != null) {
                            category = product.getParentItem();
                        }
                    }
                }
                expiryParam = StoreVisitBeanTrackingExpires.addNewExpiry(expiryBeanId, null, selectedId, product.getCompany(),
                        product.getId(), product.getName(), product.getAltname(), product.getCode(), product.getCompanyCode(),
                        null, null, product.getExpiryTrackingPeriod(), companyId, branchCompanyId, category, subCategory,
                        brand, product.getBrandName(), product.getAltbrandName(), false, null, null);
                expiryParam.addNewExpiryUOMMap(itemBean.getId(), itemBean.getUomList());
                // Stored under the new entry's own item id, which later calls look up against the
                // item bean's id to decide between adding a child and creating a new entry.
                expiriesMap.put(expiryParam.getItem(), expiryParam);
            }
        }
        return expiryParam;
    }
}
