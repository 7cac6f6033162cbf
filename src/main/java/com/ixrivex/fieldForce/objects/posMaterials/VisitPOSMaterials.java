/*
 * Describes one point-of-sale material allocation checked during a visit: which material is
 * expected at which placement, in what quantity, and the condition findings recorded for it. Only
 * the allocation id, the expected and actual quantities and the condition list take part in JSON.
 * Names, material, placement and category ids, missing quantity, availability and the condition
 * map are @JsonIgnore. The two display methods pick between the primary and alternative names.
 */
package com.ixrivex.fieldForce.objects.posMaterials;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * No class-level Jackson annotation changes how unknown or null properties are handled here, so
 * the mapper's own settings decide.
 */
public class VisitPOSMaterials {

    private Long allocationId;
    @JsonIgnore
    private Integer activationsId;
    @JsonIgnore
    private Integer materialsId;
    @JsonIgnore
    private String materialsName;
    @JsonIgnore
    private String materialsAltName;
    @JsonIgnore
    private Integer placementId;
    @JsonIgnore
    private String placementName;

    @JsonIgnore
    private String placementAltName;
          @JsonIgnore
    private Long categoryId;
    /**
     * BigDecimal holds fractional quantities exactly rather than as binary floating point.
     */
    private BigDecimal expectedQuantity;
    private BigDecimal actualQuantity;
    /**
     * Only stored and returned. Nothing in this class derives it from the expected and actual
     * quantities.
     */
    @JsonIgnore
    private BigDecimal missingQuantity;
    @JsonIgnore
    private Integer availability;
    private List<VisitPOSMaterialsConditions> conditions = new ArrayList<>();
    @JsonIgnore
    private TreeMap<Integer, VisitPOSMaterialsConditions> conditionsMap = new TreeMap<>();

    public VisitPOSMaterials() {
    }

    /**
     * Fills the planned data. Actual quantity, missing quantity and availability stay null, and
     * both condition collections start empty.
     */
    public VisitPOSMaterials(Long allocationId, Integer activationsId, Integer materialsId, String materialsName, String materialsAltName, Integer placementId, String placementName, String placementAltName, Long categoryId, BigDecimal expectedQuantity) {
        this.allocationId = allocationId;
        this.activationsId = activationsId;
        this.materialsId = materialsId;
        this.materialsName = materialsName;
        this.materialsAltName = materialsAltName;
        this.placementId = placementId;
        this.placementName = placementName;
        this.placementAltName = placementAltName;
        this.categoryId = categoryId;
        this.expectedQuantity = expectedQuantity;
    }

    public Long getAllocationId() {
        return allocationId;
    }

    public void setAllocationId(Long allocationId) {
        this.allocationId = allocationId;
    }

    public Integer getActivationsId() {
        return activationsId;
    }

    public void setActivationsId(Integer activationsId) {
        this.activationsId = activationsId;
    }

    public Integer getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(Integer materialsId) {
        this.materialsId = materialsId;
    }

    public String getMaterialsName() {
        return materialsName;
    }

    public void setMaterialsName(String materialsName) {
        this.materialsName = materialsName;
    }

    public String getMaterialsAltName() {
        return materialsAltName;
    }

    public void setMaterialsAltName(String materialsAltName) {
        this.materialsAltName = materialsAltName;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementAltName() {
        return placementAltName;
    }

    public void setPlacementAltName(String placementAltName) {
        this.placementAltName = placementAltName;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getExpectedQuantity() {
        return expectedQuantity;
    }

    public void setExpectedQuantity(BigDecimal expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public BigDecimal getMissingQuantity() {
        return missingQuantity;
    }

    public void setMissingQuantity(BigDecimal missingQuantity) {
        this.missingQuantity = missingQuantity;
    }

    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }
    public List<VisitPOSMaterialsConditions> getConditions() {
        return conditions;
    }

    public void setConditions(List<VisitPOSMaterialsConditions> conditions) {
        this.conditions = conditions;
    }
    public TreeMap<Integer, VisitPOSMaterialsConditions> getConditionsMap() {
        return conditionsMap;
    }

    public void setConditionsMap(TreeMap<Integer, VisitPOSMaterialsConditions> conditionsMap) {
        this.conditionsMap = conditionsMap;
    }

    /**
     * True always returns materialsName. Otherwise the alternative name wins when it is non-null
     * and non-empty: with alternative "" the result is materialsName, and with alternative "B" it
     * is "B". The Boolean is unboxed in the if, so a null argument throws NullPointerException.
     */
    public String getDisplayName(Boolean optionalDisplayPref) {
        if(optionalDisplayPref) return materialsName;
        return materialsAltName != null && !materialsAltName.isEmpty()
                ? materialsAltName
                : materialsName;
    }
    /**
     * Same rule as getDisplayName, applied to placementName and placementAltName, including the
     * exception on a null argument.
     */
    public String getDisplayPlacementName(Boolean optionalDisplayPref) {
        if(optionalDisplayPref) return placementName;

        return placementAltName != null && !placementAltName.isEmpty()
                ? placementAltName
                : placementName;
    }

}
