/*
 * Holds one company's reference data, a company bean plus four lookup maps keyed by numeric ids,
 * and converts it to and from JSON with Jackson. fromJSON and toJSON each build a fresh mapper on
 * every call, so the two calls share no mapper state. Both methods swallow failures. They log
 * through a LogsObject handed to a new JsonLogs, then return null or an empty string, so callers
 * must check the result rather than catch exceptions.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Map;

/**
 * Company data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanyData implements Serializable {

    private CompanyBean             companyBean;
    /**
     * Maps with Integer or Long keys are written as JSON objects whose keys are the numbers as
     * strings, for example {"7":"North"}. Jackson parses those strings back into the declared key
     * type when reading.
     */
    private Map<Integer, String>    mapCompany;
    private Map<Integer, ItemType>  mapSections;
    private Map<Long, ItemType>     mapBrand,
                                    mapBrandCompetitor;

    // getter/setters ---------------------------------------------

    public CompanyBean getCompanyBean() {
        return companyBean;
    }
    public void setCompanyBean(CompanyBean companyBean) {
        this.companyBean = companyBean;
    }

    public Map<Integer, String> getMapCompany() {
        return mapCompany;
    }
    public void setMapCompany(Map<Integer, String> mapCompany) {
        this.mapCompany = mapCompany;
    }

    public Map<Integer, ItemType> getMapSections() {
        return mapSections;
    }
    public void setMapSections(Map<Integer, ItemType> mapSections) {
        this.mapSections = mapSections;
    }

    public Map<Long, ItemType> getMapBrand() {
        return mapBrand;
    }
    public void setMapBrand(Map<Long, ItemType> mapBrand) {
        this.mapBrand = mapBrand;
    }

    public Map<Long, ItemType> getMapBrandCompetitor() {
        return mapBrandCompetitor;
    }
    public void setMapBrandCompetitor(Map<Long, ItemType> mapBrandCompetitor) {
        this.mapBrandCompetitor = mapBrandCompetitor;
    }

    // function to convert json text to object --------------------

    public static CompanyData fromJSON(String json) {
        ObjectMapper mapper;
        // Null and "" both skip parsing and go straight to the null return without logging.
        // Whitespace-only text still reaches the parser, fails there, and is logged before null is
        // returned.
        if (json != null && !json.equals(""))
        {
            try {
                // With USE_ANNOTATIONS off, this mapper does not consult the class-level
                // JsonIgnoreProperties or JsonInclude. Unknown input properties are tolerated only
                // because FAIL_ON_UNKNOWN_PROPERTIES is set to false here.
                mapper = JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                return mapper.readValue(json, new TypeReference<CompanyData>() {});
            }
            catch (Exception | OutOfMemoryError e) {
                // The message takes the line and class of the top stack frame; the raw json is
                // passed as the second argument.
                LogsObject logsObject = new LogsObject(
                        "CompanyData fromJSON Exception line "
                                + e.getStackTrace()[0].getLineNumber() + ", "
                                + "Class Name: "
                                + e.getStackTrace()[0].getClassName() + " , "
                                + "Message: "
                                + e.getMessage(),
                        json
                );

                new JsonLogs(logsObject);
            }
        }
        // This return is reached for null or empty input and after any caught failure.
        return null;
    }

    // function to convert object to json text --------------------

    public String toJSON() {
        String txt;
        ObjectMapper mapper;
        try {
            mapper = JsonMapper
                    .builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            // JsonInclude is ignored because annotations are off, so null fields are written as
            // JSON nulls rather than left out.
            txt = mapper.writeValueAsString(this);
        }
        catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject(
                    "CompanyData",
                    "toJSON Exception line "
                            + e.getStackTrace()[0].getLineNumber() + ", "
                            + "Class Name: "
                            + e.getStackTrace()[0].getClassName() + " , "
                            + "Message: "
                            + e.getMessage()
            );

            new JsonLogs(logsObject);
            // An empty string, not null, is how a failed toJSON is reported.
            txt = "";
        }
        return txt;
    }
}
