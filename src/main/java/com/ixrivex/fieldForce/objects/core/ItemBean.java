/*
 * Describes one product item: identity and names, codes, company, image links, units of measure,
 * parent item id and a selection flag. It can be filled from a ProductObj plus its unit list. It
 * implements IComparatorName through getDisplayName, which picks name or altName by a setting. The
 * image getters never return null: they trim the stored values and fall back to an empty string.
 */
package com.ixrivex.fieldForce.objects.core;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ItemBean implements Serializable, Cloneable, IComparatorName {

    // some fields come under more than one name in the JSON response, so the aliases accept either name.
    @JsonAlias({"id", "productId"})
    private Long id;

    @JsonAlias({"name", "productName"})
    private String name;

    @JsonAlias({"altName", "productAltName"})
    private String altName;
    private String code;
    private String thumbnailUrl;
    private String imgUrl;
    private Integer company;
    private String companyCode;
    private List<UnitOfMeasureObj> uomList;
    /**
     * Filled from ProductObj.getParentItem when built from a product.
     */
    private Long parentItemId;

    /**
     * The getter and setter are named getIsSelected and setIsSelected, so bean tools see this
     * property as isSelected.
     */
    private boolean isSelected;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the unit list and every other reference are shared with the original.
        return super.clone();
    }

    public ItemBean() {
    }

    public ItemBean(Long id) {
        this.id = id;
    }

    public ItemBean(Long id, String name, String altName) {
        this.id = id;
        this.name = name;
        this.altName = altName;
    }

    /**
     * thumbnailUrl and imgUrl are not set here, so both image getters return "" for such an item
     * until they are set. The unit list is stored as the same reference the caller passed.
     */
    public ItemBean(ProductObj productObj, List<UnitOfMeasureObj> unitOfMeasureMobileBeanList) {
        this.id = productObj.getId();
        this.name = productObj.getName();
        this.altName = productObj.getAltname();
        this.code = productObj.getCode();
        this.company = productObj.getCompany();
        this.companyCode = productObj.getCompanyCode();
        this.parentItemId = productObj.getParentItem();
        this.uomList = unitOfMeasureMobileBeanList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public List<UnitOfMeasureObj> getUomList() {
        return uomList;
    }

    public void setUomList(List<UnitOfMeasureObj> uomList) {
        this.uomList = uomList;
    }

    public Long getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(Long parentItemId) {
        this.parentItemId = parentItemId;
    }

    public String getThumbnailUrl() {
        // Falls back to imgUrl when the thumbnail is null or blank. Example: thumbnailUrl "  " and
        // imgUrl " a.png " return "a.png"; if both are blank the result is "".
        if (thumbnailUrl != null && !thumbnailUrl.trim().equals("")) {
            return thumbnailUrl.trim();
        } else if (imgUrl != null && !imgUrl.trim().equals("")) {
            return imgUrl.trim();
        } else {
            return "";
        }
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImgUrl() {
        // Returns the trimmed link, or "" for null or whitespace-only values.
        if (imgUrl != null && !imgUrl.trim().equals("")) {
            return imgUrl.trim();
        } else {
            return "";
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getDisplayName(Boolean isCompanySettingsOn) {
        // Unboxes the flag, so null throws. True always gives name; false gives altName unless it
        // is null or empty, e.g. name "Soap" with altName null gives "Soap".
        if (isCompanySettingsOn) {
            return name;
        }

        if (altName == null || altName.isEmpty()) {
            return name;
        } else {
            return altName;
        }
    }
}
