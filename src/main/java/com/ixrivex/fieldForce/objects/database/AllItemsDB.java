/*
 * Holds the item catalogue as five id-keyed maps and converts the whole structure to and from a
 * JSON string with Jackson. Categories and subcategories are ItemType values, while products,
 * competitors and others are ProductObj values. Callers change the maps in place through the
 * getters or replace them through the setters, then call toJSON to get text, and fromJSON rebuilds
 * an instance from that text. Both conversions catch any Exception or OutOfMemoryError, log it,
 * and report failure by returning null or an empty string instead of throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * AllItems Database Structure.
 * Categories, subcategories and items are kept as maps keyed by their id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AllItemsDB implements Serializable {
    /**
     * Each map starts empty rather than null, so a new instance serializes as empty JSON objects.
     * A JSON input that omits a key leaves that map empty, and only an explicit null value in the
     * JSON sets it to null through the setter.
     */
    private Map<Long, ItemType> categories = new HashMap<>();
    private Map<Long, ItemType> subCategories = new HashMap<>();
    private Map<Long, ProductObj> products = new HashMap<>();
    private Map<Long, ProductObj> competitors = new HashMap<>();
    private Map<Long, ProductObj> others = new HashMap<>();

    /**
     * Returns the field itself, not a copy, so changes the caller makes stay in this object and
     * appear in the next toJSON output.
     */
    public Map<Long, ItemType> getCategories() {
        return categories;
    }

    public void setCategories(Map<Long, ItemType> categories) {
        this.categories = categories;
    }

    public Map<Long, ItemType> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(Map<Long, ItemType> subCategories) {
        this.subCategories = subCategories;
    }

    public Map<Long, ProductObj> getProducts() {
        return products;
    }

    public void setProducts(Map<Long, ProductObj> products) {
        this.products = products;
    }

    public Map<Long, ProductObj> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(Map<Long, ProductObj> competitors) {
        this.competitors = competitors;
    }

    public Map<Long, ProductObj> getOthers() {
        return others;
    }

    public void setOthers(Map<Long, ProductObj> others) {
        this.others = others;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return AllItemsDB Object, null when the input is empty or error/exception is occurred.
     */
    public static AllItemsDB fromJSON(String json) {
        // Only null and "" skip parsing. Any other text, including blank text, is handed to the
        // parser.
        if (json != null && !json.equals("")) {
            try {
                // A new mapper is built on each call. With USE_ANNOTATIONS off, Jackson ignores
                // the class annotations, so unknown keys are skipped only through the
                // FAIL_ON_UNKNOWN_PROPERTIES setting. Properties are taken from the public getter
                // and setter names.
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // JSON object keys are text, so Jackson parses each key back into a Long. For
                // example, {"products":{"42":{...}}} yields a products entry under 42L, and a
                // non-numeric key fails the read and leads to the null return below.
                return mapper.readValue(json, new TypeReference<AllItemsDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // The log message carries the class and source position of the top stack frame and
                // the exception message, and the raw input is attached as the second argument.
                LogsObject logsObject = new LogsObject("AllItemsDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from AllItemsDB Object.
     * @return Pure JSON String of AllItemsDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            // Uses the same configuration as fromJSON. Because annotations are off, the class's
            // NON_NULL rule is not applied, so a map set to null is written as a JSON null.
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("AllItemsDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // An empty string marks failure, so callers need to check for it before storing or
            // parsing the result.
            jsonVal = "";
        }
        return jsonVal;
    }
}
