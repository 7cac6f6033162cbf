/*
 * Stores widget settings beans under string keys and converts the map to and from JSON with a
 * Jackson mapper built on each call. The field starts as an empty insertion-ordered map. A new
 * instance, or one parsed from JSON that lacks the property, therefore holds an empty map rather
 * than null, unless null is set or parsed explicitly. Read failures return null and write failures
 * return "", each after building a log object.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanySettingsDB {

    /**
     * LinkedHashMap keeps insertion order, so toJSON writes entries in the order they were added.
     * A map parsed from JSON replaces this instance through the setter.
     */
    private Map<String, WidgetSettingsBean> companySettingsBeanMap = new LinkedHashMap<>();

    public Map<String, WidgetSettingsBean> getCompanySettingsBeanMap() {
        return companySettingsBeanMap;
    }

    public void setCompanySettingsBeanMap(Map<String, WidgetSettingsBean> companySettingsBeanMap) {
        this.companySettingsBeanMap = companySettingsBeanMap;
    }

    public static CompanySettingsDB fromJSON(String jsonString) {
        CompanySettingsDB holder = null;
        if (jsonString != null && !jsonString.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                holder = mapper.readValue(jsonString, new TypeReference<CompanySettingsDB>() {});
            }catch (Exception | OutOfMemoryError e){
                LogsObject object = new LogsObject("CompanySettingsDB fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(), jsonString);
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
            // An empty map is still written as the property with an empty object, e.g.
            // {"companySettingsBeanMap":{}}.
            return mapper.writeValueAsString(this);
        }catch (Exception | OutOfMemoryError e){
            LogsObject object = new LogsObject("CompanySettingsDB", "toJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "+e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage());
            JsonLogs logs = new JsonLogs(object);
            return "";
        }
    }
}
