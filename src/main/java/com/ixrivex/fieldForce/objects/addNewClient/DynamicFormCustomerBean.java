/*
 * Describes one field of a form that the server defines, so a screen can be built from data rather
 * than from fixed views. Jackson fills it through the no-argument constructor and setters and
 * skips unknown keys. Fields refer to each other by name only: parentFieldName and childNames hold
 * strings, not references to other beans, so finding a parent or child means searching the form's
 * list of fields. getDisplayName picks the label for the current language.
 */
package com.ixrivex.fieldForce.objects.addNewClient;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a company's dynamic customer form (add-new-client and edit-client-info forms): its
 * id and field name, its label (name, altName), its type (a DynamicFormsFields name), whether it is
 * editable, required and kept for the next new client (retainValue), its default value, the options
 * of list fields (dataSource) and the parent/child links between dependent list fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DynamicFormCustomerBean implements Serializable {

    private Integer id;
    private String fieldName;
    private String name;
    private String altName;
    private String fieldType;
    /**
     * These Boolean wrappers stay null when the JSON omits them; unboxing a null one in a
     * condition throws NullPointerException, so test for null or compare with Boolean.TRUE.
     */
    private Boolean editable;
    private Boolean isRequired;
    private Boolean retainValue;
    private String defaultValue;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<DataSourceBean> dataSource;
    private String parentFieldName;
    private List<String> childNames;

    public DynamicFormCustomerBean() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    /**
     * The getIsRequired and setIsRequired pair makes Jackson use the JSON name isRequired.
     */
    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public Boolean getRetainValue() {
        return retainValue;
    }

    public void setRetainValue(Boolean retainValue) {
        this.retainValue = retainValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ArrayList<DataSourceBean> getDataSource() {
        return dataSource;
    }

    public void setDataSource(ArrayList<DataSourceBean> dataSource) {
        this.dataSource = dataSource;
    }

    public String getParentFieldName() {
        return parentFieldName;
    }

    public void setParentFieldName(String parentFieldName) {
        this.parentFieldName = parentFieldName;
    }

    public List<String> getChildNames() {
        return childNames;
    }

    public void setChildNames(List<String> childNames) {
        this.childNames = childNames;
    }

    /**
     * Returns name in the default language; otherwise altName, falling back to name when it is
     * null or empty.
     */
    public String getDisplayName(Boolean isDefaultLanguage) {
        // isDefaultLanguage is unboxed here, so a null argument throws NullPointerException; with
        // false, name "City" and altName "", the empty check falls back and returns "City".
        if (isDefaultLanguage) return this.name;
        else {
            if (this.altName == null || this.altName.isEmpty())
                return this.name;
            else
                return this.altName;
        }
    }
}
