/*
 * Base bean that holds a dbKey and serializes whatever object toJSON is called on, using a
 * per-call Jackson mapper with annotations disabled. writeValueAsString uses the runtime class, so
 * a subclass's properties are included alongside dbKey. On failure it logs under the className the
 * caller passes in, returns "", and raises the shared AppHelper.OUT_OF_MEMORY flag.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;

/**
 * General bean, generic Bean object with Jackson Object Serialization
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeneralBean implements Serializable {

    private String dbKey;

    // setters/getters --------------------------------------------

    public String getDbKey() {
        return dbKey;
    }
    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    // function to convert object to json text --------------------

    public String toJSON(String className) {
        String txt;
        ObjectMapper mapper;

        try {
            mapper = JsonMapper
                    .builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            txt = mapper.writeValueAsString(this);
        }
        catch (Exception | OutOfMemoryError e) {
            // className only labels the log entry; it has no effect on what is serialized.
            LogsObject logsObject = new LogsObject(
                    className,
                    "toJSON Exception line "
                            + e.getStackTrace()[0].getLineNumber() + ", "
                            + "Class Name: "
                            + e.getStackTrace()[0].getClassName() + " , "
                            + "Message: "
                            + e.getMessage()
            );

            new JsonLogs(logsObject);
            txt = "";
            // The flag is set for every caught failure, including ordinary exceptions, not only
            // OutOfMemoryError. Nothing in this class resets it.
            AppHelper.OUT_OF_MEMORY = true;
        }
        return txt;
    }
}
