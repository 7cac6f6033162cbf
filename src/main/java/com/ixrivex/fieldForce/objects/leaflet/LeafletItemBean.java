/*
 * Describes one leaflet line item. Brand, company and category ids, a quantity, a description and
 * image references go to and from JSON. The selected ItemType and HierarchyType objects, the image
 * map and the item id are @JsonIgnore and live only in memory. Null fields are left out of the
 * output and unknown input properties are skipped. Unlike LeafletBean it does not implement
 * Cloneable.
 */
package com.ixrivex.fieldForce.objects.leaflet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LeafletItemBean implements Serializable {

    private Long brandId;
    private Integer companyId;
    private Long categoryId;
    /**
     * Nothing here keeps these three selected objects in step with brandId and categoryId; only
     * the ids are serialized, so after reading JSON all three are null.
     */
    @JsonIgnore
    private ItemType brand_selected;
    @JsonIgnore
    private HierarchyType level_one_selected;
    @JsonIgnore
    private HierarchyType level_two_selected;
    /**
     * BigDecimal keeps decimal quantities exact: 0.1 plus 0.2 is exactly 0.3, which a double would
     * not give.
     */
    private BigDecimal quantity;
    private String description;
    /**
     * Initialized empty so it appears as [] in JSON even with no images, while imageMap also
     * starts empty but is never serialized.
     */
    private List<String> imageRef = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();
    /**
     * Not serialized, so it comes only from the one-argument constructor or setLeafletItemId; a
     * bean built from JSON has it null.
     */
    @JsonIgnore
    private Long leafletItemId;

    public LeafletItemBean() {
    }

    public LeafletItemBean(Long leafletItemId) {
        this.leafletItemId = leafletItemId;
    }

    public Long getLeafletItemId() {
        return leafletItemId;
    }

    public void setLeafletItemId(Long leafletItemId) {
        this.leafletItemId = leafletItemId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public HierarchyType getLevel_one_selected() {
        return level_one_selected;
    }

    public void setLevel_one_selected(HierarchyType level_one_selected) {
        this.level_one_selected = level_one_selected;
    }

    public HierarchyType getLevel_two_selected() {
        return level_two_selected;
    }

    public void setLevel_two_selected(HierarchyType level_two_selected) {
        this.level_two_selected = level_two_selected;
    }

    public ItemType getBrand_selected() {
        return brand_selected;
    }

    public void setBrand_selected(ItemType brand_selected) {
        this.brand_selected = brand_selected;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }
}
