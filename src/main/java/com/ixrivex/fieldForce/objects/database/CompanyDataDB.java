/*
 * Carries four lookup maps: placements keyed by int, brands and competitor brands keyed by long,
 * and a brand-to-competitor id list. It serialises all four as one JSON document. fromJSON and
 * toJSON each build a fresh Jackson mapper that tolerates unknown properties and ignores
 * annotations, so absent maps stay null and null maps are written as JSON null. Any failure is
 * logged and reported as null on read or "" on write.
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
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanyDataDB {

    /**
     * The key is an Integer, so a JSON key outside int range, such as "3000000000", fails the
     * parse and fromJSON returns null. The Long-keyed maps below accept such a key.
     */
    private Map<Integer, ItemType> placementsMap;
    private Map<Long, ItemType> brandsMap;
    private Map<Long, ItemType> competitorBrandsMap;
    //in this map brandId is the index brand and  the list values are the respective competitors
    private Map<Long, List<Long>> brandCompetitorsMap;

    public Map<Integer, ItemType> getPlacementsMap() {
        return placementsMap;
    }

    public void setPlacementsMap(Map<Integer, ItemType> placementsMap) {
        this.placementsMap = placementsMap;
    }

    public Map<Long, ItemType> getBrandsMap() {
        return brandsMap;
    }

    public void setBrandsMap(Map<Long, ItemType> brandsMap) {
        this.brandsMap = brandsMap;
    }

    public Map<Long, ItemType> getCompetitorBrandsMap() {
        return competitorBrandsMap;
    }

    public void setCompetitorBrandsMap(Map<Long, ItemType> competitorBrandsMap) {
        this.competitorBrandsMap = competitorBrandsMap;
    }

    public Map<Long, List<Long>> getBrandCompetitorsMap() {
        return brandCompetitorsMap;
    }

    public void setBrandCompetitorsMap(Map<Long, List<Long>> brandCompetitorsMap) {
        this.brandCompetitorsMap = brandCompetitorsMap;
    }

    public static CompanyDataDB fromJSON(String jsonString) {
        CompanyDataDB holder = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                // The whole document is parsed in one pass, so one malformed map loses all four.
                // The catch returns null rather than a partly filled holder.
                holder = mapper.readValue(jsonString, new TypeReference<CompanyDataDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("CompanyDataDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
                JsonLogs logs = new JsonLogs(object);
                return null;
            }
        }
        return holder;
    }

    public String toJSON(){

        JsonMapper mapper;
        try {
            mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            return mapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e){
            LogsObject object = new LogsObject("CompanyDataDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }

}
