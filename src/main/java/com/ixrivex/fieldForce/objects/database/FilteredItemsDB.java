/*
 * Holds a privileges flag and a list of long item ids, with JSON conversion. Null or empty input
 * gives null. fromJSON creates an empty instance before parsing and then replaces it with the
 * parsed one. As a result, a parse failure returns that empty instance, with no ids and the flag
 * false, and the failure is logged with the input. toJSON returns "" when serialisation throws.
 * Both methods catch only Exception, so an OutOfMemoryError reaches the caller.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilteredItemsDB implements Serializable {
    private boolean hasPrivileges = false;
    /**
     * The alias lets a mapper with annotations on also read the key ids. The mappers in this class
     * turn annotations off, so they read only filteredItems.
     */
    @JsonAlias("ids")
    private List<Long> filteredItems = new ArrayList<>();

    /**
     * Jackson derives the property name hasPrivileges from this is-prefix getter and the matching
     * setter.
     */
    public boolean isHasPrivileges() {
        return hasPrivileges;
    }

    public void setHasPrivileges(boolean hasPrivileges) {
        this.hasPrivileges = hasPrivileges;
    }

    public List<Long> getFilteredItems() {
        return filteredItems;
    }

    public void setFilteredItems(List<Long> filteredItems) {
        this.filteredItems = filteredItems;
    }

    public static FilteredItemsDB fromJSON(String json) {
        FilteredItemsDB holder = null;
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<FilteredItemsDB> typeReference = new TypeReference<FilteredItemsDB>() {
                };
                // If readValue throws, the assignment below never completes, so this instance is
                // what the method returns.
                holder = new FilteredItemsDB();
                holder = mapper.readValue(json, typeReference);
            } catch (Exception e) {
                final LogsObject exceptionLog = new LogsObject("FilteredItemsDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return holder;
    }

    public String toJSON() {
        String json = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // Writes both properties, so a new instance gives hasPrivileges false and an empty
            // filteredItems array.
            json = mapper.writeValueAsString(this);
        } catch (Exception e) {
            final LogsObject exceptionLog = new LogsObject("FilteredItemsDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return json;

    }
}
