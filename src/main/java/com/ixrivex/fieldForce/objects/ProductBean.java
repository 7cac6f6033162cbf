/*
 * Holds one product's audit state in a store visit: which availability answer was picked, the
 * quantity tied to that answer, stock per unit of measure, shelf capacity, section and brand
 * naming, price and selection flags. updateProductBean is the entry point for an availability
 * choice. It clears the five flags, sets the matching one and then calls updateProductQty, which
 * keeps at most one of qtyYes, qtyLow and qtyAudit non-null. The display-name methods choose
 * between default and localized names based on a locale flag the caller passes in. Jackson skips
 * unknown JSON properties and leaves out null fields, so the primitive flags are always written.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.objects.audit.PreAuditUOMQtyBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductBean extends ItemBean implements Serializable, Cloneable {
    /**
     * updateProductBean leaves at most one of these five flags true; the individual setters below
     * do not enforce that, so setting flags directly can leave several true at once.
     */
    private boolean yes = false;
    private boolean no = false;
    private boolean nl = false;
    private boolean low = false;
    private boolean OVS = false;
    /**
     * Each quantity pairs with one answer: qtyYes goes with yes, qtyLow with low and qtyAudit with
     * OVS. updateProductQty nulls the two that do not match the current answer.
     */
    private BigInteger qtyYes;
    private BigInteger qtyLow;
    private BigInteger qtyAudit;
    private BigDecimal qtyStock;
    private Integer sectionId;
    private Long firstLevelId;
    private Integer unavailabilityReasonId; //this defines what unavailability reason was selected for this product
    private ReasonBean unavailabilityReasonSelected;
    private Integer shelfCapacity;
    private String sectionName;
    private String altSectionName; //localized section name
    private String brandName;
    private String altBrandName; //localized brand name
    private BigDecimal price;
    private Long currency;
    private String notes;

    /**
     * Both lists start empty rather than null, so callers can add to them at once and NON_NULL
     * output still writes them, unless a setter replaces them with null.
     */
    private List<PreAuditUOMQtyBean> uomQtyStock = new ArrayList<>();
    private List<Integer> uomIdSelected = new ArrayList<>();
    private BigInteger quantity;
    private BigInteger sysQuantity;
    /**
     * Backing field for the overridden getUomList/setUomList. It has no initializer, so it stays
     * null until the two-argument constructor or the setter fills it.
     */
    private List<UnitOfMeasureObj> uomList;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone; the Cloneable marker on this class is what lets
        // Object.clone run instead of throwing CloneNotSupportedException if that call is reached.
        return super.clone();
    }

    public ProductBean() {
    }

    /**
     * Copies only id, name and code from the product, with the code going into altName; the
     * unit-of-measure list stays null.
     */
    public ProductBean(ProductObj productObj) {
        this.setId(productObj.getId());
        this.setName(productObj.getName());
        this.setAltName(productObj.getCode());
    }

    public ProductBean(ProductObj productObj, List<UnitOfMeasureObj> uomList) {
        // The superclass constructor receives the list first; setUomList then stores it in this
        // class's own field, which is what getUomList returns for every caller because of the
        // override.
        super(productObj, uomList);
        this.setUomList(uomList);
    }

    //sets only the flag matching the selected availability and keeps its quantity
    public void updateProductBean(Enum<Availability> availabilityEnumSelected) {
        //reset default values
        this.setYes(false);
        this.setNo(false);
        this.setNl(false);
        this.setLow(false);
        this.setOVS(false);

        // Each branch sets one flag and passes along that answer's currently stored quantity, so a
        // quantity survives only if it was already in the matching field. For example, with qtyLow
        // = 5 and qtyYes = null, choosing LOW keeps qtyLow at 5, but a later switch to YES passes
        // the null qtyYes and clears qtyLow, leaving no quantity. A null argument throws
        // NullPointerException here, after the flags were already cleared.
        if (availabilityEnumSelected.equals(Availability.availabilityYES)) {
            this.setYes(true);
            updateProductQty(availabilityEnumSelected, qtyYes);
        } else if (availabilityEnumSelected.equals(Availability.availabilityNO)) {
            this.setNo(true);
            updateProductQty(availabilityEnumSelected, null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityNL)) {
            this.setNl(true);
            updateProductQty(availabilityEnumSelected, null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityLOW)) {
            this.setLow(true);
            updateProductQty(availabilityEnumSelected, qtyLow);
        } else if (availabilityEnumSelected.equals(Availability.availabilityOVS)) {
            this.setOVS(true);
            updateProductQty(availabilityEnumSelected, qtyAudit);
        } else {
            // Any other Availability constant leaves all five flags false and clears all three
            // quantities.
            updateProductQty(availabilityEnumSelected, null);
        }
    }

    //save value in relevant vars
    public void updateProductQty(Enum<Availability> availabilityEnumSelected, BigInteger qty) {
        //null other fields whenever a new one is saved
        if (availabilityEnumSelected.equals(Availability.availabilityYES)) {
            // Called on its own, this stores a typed-in quantity for an answer without touching
            // the flags. For example, (OVS, 12) sets qtyAudit to 12 and nulls qtyYes and qtyLow.
            this.setQtyYes(qty);
            this.setQtyLow(null);
            this.setQtyAudit(null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityNO)) {
            // NO and NL carry no quantity, so qty is ignored and all three fields are cleared.
            this.setQtyYes(null);
            this.setQtyLow(null);
            this.setQtyAudit(null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityNL)) {
            this.setQtyYes(null);
            this.setQtyLow(null);
            this.setQtyAudit(null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityLOW)) {
            this.setQtyYes(null);
            this.setQtyLow(qty);
            this.setQtyAudit(null);
        } else if (availabilityEnumSelected.equals(Availability.availabilityOVS)) {
            this.setQtyYes(null);
            this.setQtyLow(null);
            this.setQtyAudit(qty);
        } else {
            this.setQtyYes(null);
            this.setQtyLow(null);
            this.setQtyAudit(null);
        }
    }

    //shelf capacity
    public void updateProductShelfCapacity(Integer shelfCapacity) {
        // Passes the value straight to the setter; null is stored as is.
        this.setShelfCapacity(shelfCapacity);
    }

    //getter & setter
    public boolean getYes() {
        return this.yes;
    }

    public void setYes(boolean val) {
        this.yes = val;
    }

    public boolean getNo() {
        return this.no;
    }

    public void setNo(boolean val) {
        this.no = val;
    }

    public boolean getNl() {
        return this.nl;
    }

    public void setNl(boolean val) {
        this.nl = val;
    }

    public boolean getLow() {
        return this.low;
    }

    public void setLow(boolean val) {
        this.low = val;
    }

    public boolean getOVS() {
        return this.OVS;
    }

    public void setOVS(boolean OVS) {
        this.OVS = OVS;
    }

    public BigInteger getQtyAudit() {
        return qtyAudit;
    }

    public void setQtyAudit(BigInteger qtyAudit) {
        this.qtyAudit = qtyAudit;
    }

    public BigInteger getQtyLow() {
        return qtyLow;
    }

    public void setQtyLow(BigInteger qtyLow) {
        this.qtyLow = qtyLow;
    }

    public BigInteger getQtyYes() {
        return qtyYes;
    }

    public void setQtyYes(BigInteger qtyYes) {
        this.qtyYes = qtyYes;
    }

    public BigDecimal getQtyStock() {
        return qtyStock;
    }

    public void setQtyStock(BigDecimal qtyStock) {
        this.qtyStock = qtyStock;
    }

    public List<PreAuditUOMQtyBean> getUomQtyStock() {
        return uomQtyStock;
    }

    public void setUomQtyStock(List<PreAuditUOMQtyBean> uomQtyStock) {
        this.uomQtyStock = uomQtyStock;
    }

    public List<Integer> getUomIdSelected() {
        return uomIdSelected;
    }

    public void setUomIdSelected(List<Integer> uomIdSelected) {
        this.uomIdSelected = uomIdSelected;
    }

    @Override
    public List<UnitOfMeasureObj> getUomList() {
        return uomList;
    }

    @Override
    public void setUomList(List<UnitOfMeasureObj> uomList) {
        this.uomList = uomList;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public Long getFirstLevelId() {
        return firstLevelId;
    }

    public void setFirstLevelId(Long firstLevelId) {
        this.firstLevelId = firstLevelId;
    }

    public Integer getUnavailabilityReasonId() {
        return unavailabilityReasonId;
    }

    public void setUnavailabilityReasonId(Integer unavailabilityReasonId) {
        this.unavailabilityReasonId = unavailabilityReasonId;
    }

    public ReasonBean getUnavailabilityReasonSelected() {
        return unavailabilityReasonSelected;
    }

    public void setUnavailabilityReasonSelected(ReasonBean unavailabilityReasonSelected) {
        this.unavailabilityReasonSelected = unavailabilityReasonSelected;
    }

    public Integer getShelfCapacity() {
        return shelfCapacity;
    }

    public void setShelfCapacity(Integer shelfCapacity) {
        this.shelfCapacity = shelfCapacity;
    }


    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getAltSectionName() {
        return altSectionName;
    }

    public void setAltSectionName(String altSectionName) {
        this.altSectionName = altSectionName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAltBrandName() {
        return altBrandName;
    }

    public void setAltBrandName(String altBrandName) {
        this.altBrandName = altBrandName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
        this.quantity = quantity;
    }

    public BigInteger getSysQuantity() {
        return sysQuantity;
    }

    public void setSysQuantity(BigInteger sysQuantity) {
        this.sysQuantity = sysQuantity;
    }

    //used for names displays - returns the default name when enableAppLocale is set, otherwise the localized name if present
    public String getProductDisplayBrandName(Boolean enableAppLocale) {
        // enableAppLocale is unboxed, so a null Boolean throws NullPointerException. When the flag
        // is true, the default brandName wins. When it is false, altBrandName is used only if it
        // is non-null and non-empty; for example, altBrandName "" falls back to brandName, which
        // may itself be null.
        if (enableAppLocale) {
            return this.brandName;
        } else if (this.altBrandName != null && !this.altBrandName.isEmpty()) {
            return this.altBrandName;
        } else {
            return this.brandName;
        }
    }

    /**
     * Uses the same selection rule as the brand name, applied to sectionName and altSectionName,
     * including the NullPointerException on a null flag.
     */
    public String getProductDisplaySectionName(Boolean enableAppLocale) {
        if (enableAppLocale) {
            return this.sectionName;
        } else if (this.altSectionName != null && !this.altSectionName.isEmpty()) {
            return this.altSectionName;
        } else {
            return this.sectionName;
        }
    }

    /**
     * Backing field for the selection state overridden from ItemBean; as a primitive it defaults
     * to false and is always serialized.
     */
    private boolean isSelected;

    @Override
    public boolean getIsSelected() {
        return isSelected;
    }

    @Override
    public void setIsSelected(boolean selectedValue) {
        this.isSelected = selectedValue;
    }

    /**
     * Defaults to false. Unlike isSelected, this pair is declared here without an override
     * annotation.
     */
    private boolean isEnabled;

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean enabledValue) {
        this.isEnabled = enabledValue;
    }

}
