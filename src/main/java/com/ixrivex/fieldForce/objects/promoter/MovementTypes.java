/*
 * Holds one stock movement type: its id, a name pair that getDisplayName resolves by language, and
 * two flags. Jackson maps it with unknown keys ignored and null fields omitted.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A stock movement type of the promoter module. isStockIn tells stock coming in from stock going
 * out; the first type with isVisitor set is the one the visitors module records sales with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MovementTypes implements Serializable {

    private Integer id;
    private String name;
    private String altName;
    /**
     * The flags are primitive booleans, so they default to false and are always written, because
     * NON_NULL never drops a primitive. Their getters are named getIsStockIn and getIsVisitor, so
     * Jackson's JSON keys for them are isStockIn and isVisitor.
     */
    private boolean isStockIn;
    private boolean isVisitor;

    public MovementTypes() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public boolean getIsStockIn() {
        return isStockIn;
    }

    public void setIsStockIn(boolean isStockIn) {
        this.isStockIn = isStockIn;
    }

    public boolean getIsVisitor() {
        return isVisitor;
    }

    public void setIsVisitor(boolean isVisitor) {
        this.isVisitor = isVisitor;
    }

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // The argument is a boxed Boolean and is unboxed here, so passing null throws a
        // NullPointerException instead of falling back to name.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
