/*
 * Builds product categories for an expandable list, where each category is a parent row whose
 * children are price-fishing items. The three newProductCatBean factories copy the category id,
 * names and sort from one of three sources: a DProductCatBean, a ProductCatBean, or a
 * DProductCatBean paired with a separate search-result list. Each factory then rebuilds every
 * child through PriceFishingItemBean.newPriceFishingItemBean, stamped with the category's product
 * id. It sorts the children with CustomComparator for the chosen language and sets the initial
 * expansion state. getChildList and isInitiallyExpanded serve the Parent interface.
 */
package com.ixrivex.fieldForce.objects.priceFishing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.expandablerecyclerview.model.Parent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DProductCatBean implements Serializable, Parent<PriceFishingItemBean> {

    private Integer productId;
    private String productName;
    private String altproductName;
    private Integer sort;
    /**
     * No factory in this class sets it; only setEdited changes it, and
     * ProductCatBean.newProductCatBean carries it across.
     */
    private boolean edited = false;
    private boolean initiallyExpanded = false;
    private List<PriceFishingItemBean> productsList;

    public DProductCatBean() {
    }

    /**
     * The edited flag is not copied, so the new category starts with edited false. A null products
     * list on the source throws NullPointerException in the loop below.
     */
    public static DProductCatBean newProductCatBean(boolean isDefaultLanguage, DProductCatBean geProductCatBean, boolean initiallyExpanded) {
        DProductCatBean productCatBean = new DProductCatBean();
        productCatBean.setProductId(geProductCatBean.getProductId());
        productCatBean.setProductName(geProductCatBean.getProductName());
        productCatBean.setAltproductName(geProductCatBean.getAltproductName());
        productCatBean.setSort(geProductCatBean.getSort());
        List<PriceFishingItemBean> list = new ArrayList<>();
        for (PriceFishingItemBean getProductBean : geProductCatBean.getProductsList()) {
            // Each child is a new bean in a new list, so sorting here leaves the source's list
            // untouched. The child's productId becomes the category's id, whatever the source item
            // held.
            list.add(PriceFishingItemBean.newPriceFishingItemBean(getProductBean,geProductCatBean.getProductId()));
        }
        // Items with a sort value come first, ordered by sort. Items without one follow,
        // ordered by display name.
        Collections.sort(list, new CustomComparator(isDefaultLanguage));
        productCatBean.setProductsList(list);
        productCatBean.setInitiallyExpanded(initiallyExpanded);
        return productCatBean;
    }

    /**
     * Same steps as the DProductCatBean overload, but it reads from a ProductCatBean, turning a
     * plain category back into a sorted list category; edited again starts false.
     */
    public static DProductCatBean newProductCatBean(boolean isDefaultLanguage, ProductCatBean geProductCatBean, boolean initiallyExpanded) {
        DProductCatBean productCatBean = new DProductCatBean();
        productCatBean.setProductId(geProductCatBean.getProductId());
        productCatBean.setProductName(geProductCatBean.getProductName());
        productCatBean.setAltproductName(geProductCatBean.getAltproductName());
        productCatBean.setSort(geProductCatBean.getSort());
        List<PriceFishingItemBean> list = new ArrayList<>();
        for (PriceFishingItemBean getProductBean : geProductCatBean.getProductsList()) {
            list.add(PriceFishingItemBean.newPriceFishingItemBean(getProductBean,geProductCatBean.getProductId()));
        }
        Collections.sort(list, new CustomComparator(isDefaultLanguage));
        productCatBean.setProductsList(list);
        productCatBean.setInitiallyExpanded(initiallyExpanded);
        return productCatBean;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public List<PriceFishingItemBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<PriceFishingItemBean> productsList) {
        this.productsList = productsList;
    }

    public String getAltproductName() {
        return altproductName;
    }

    public void setAltproductName(String altproductName) {
        this.altproductName = altproductName;
    }

    public boolean getEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Keeps the category's id, names and sort but takes its children only from searchResult, which
     * may be a filtered subset; the category's own products list is not read. A null searchResult
     * throws in the loop.
     */
    public static DProductCatBean newProductCatBean(boolean isDefaultLanguage, DProductCatBean dProductCatBean, List<PriceFishingItemBean> searchResult, boolean initiallyExpanded) {
        DProductCatBean productCatBean = new DProductCatBean();
        productCatBean.setProductId(dProductCatBean.getProductId());
        productCatBean.setProductName(dProductCatBean.getProductName());
        productCatBean.setAltproductName(dProductCatBean.getAltproductName());
        productCatBean.setSort(dProductCatBean.getSort());
        List<PriceFishingItemBean> list = new ArrayList<>();
        for (PriceFishingItemBean getProductBean : searchResult) {
            list.add(PriceFishingItemBean.newPriceFishingItemBean(getProductBean,dProductCatBean.getProductId()));
        }
        Collections.sort(list, new CustomComparator(isDefaultLanguage));
        productCatBean.setProductsList(list);
        productCatBean.setInitiallyExpanded(initiallyExpanded);
        return productCatBean;
    }


    /**
     * In the default language, productName is returned as is, even when it is null. Otherwise
     * altproductName is used unless it is null or empty. A null argument throws on unboxing.
     */
    public String getProductDisplayName(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) return productName;

        if (altproductName == null || altproductName.isEmpty()) return productName;

        return altproductName;
    }

    /**
     * Example: items with sort 5, no sort (name "beta"), sort 2, and no sort (name "Alpha") end up
     * ordered 2, 5, Alpha, beta. Sorted items always come before unsorted ones, and names are
     * compared in lowercase.
     */
    private static class CustomComparator implements Comparator<PriceFishingItemBean> {

        private final boolean isDefaultLanguage;

        public CustomComparator(boolean isDefaultLanguage) {
            this.isDefaultLanguage = isDefaultLanguage;
        }

        @Override
        public int compare(PriceFishingItemBean bean1, PriceFishingItemBean bean2) {
            // Null display names sort last; any other exception makes the pair compare as equal.
            try
            {
                int comparedValue = 0;
                Integer bean1Sort = bean1.getSort();
                Integer bean2Sort = bean2.getSort();
                if (bean1Sort != null && bean2Sort != null)
                    comparedValue = bean1Sort.compareTo(bean2Sort);
                else if (bean1Sort != null || bean2Sort != null)
                    comparedValue = bean1Sort != null ? -1 : 1;
                else {
                    String name1 = bean1.getDescriptionDisplayName(isDefaultLanguage);
                    String name2 = bean2.getDescriptionDisplayName(isDefaultLanguage);
                    // Two null names compare as equal. Because names are lowercased, "apple" and
                    // "Apple" tie, and the stable list sort keeps their original relative order.
                    if (name1 == null || name2 == null)
                        comparedValue = name1 == null ? (name2 == null ? 0 : 1) : -1;
                    else
                        comparedValue = name1.toLowerCase().compareTo(name2.toLowerCase());
                }
                return comparedValue;
            }
            catch (Exception e) { return 0; }
        }
    }

    /**
     * Returns the same list object held in productsList, not a copy.
     */
    @Override
    public List<PriceFishingItemBean> getChildList() {
        return productsList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return initiallyExpanded;
    }

    public void setInitiallyExpanded(boolean initiallyExpanded) {
        this.initiallyExpanded = initiallyExpanded;
    }
}
