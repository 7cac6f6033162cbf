/*
 * Keeps a map from string keys to image objects and converts it to and from JSON. fromJSON returns
 * null for null or empty text and for any failed parse, including an OutOfMemoryError, and logs a
 * failure with the input. toJSON returns "" when writing fails. Each call builds its own mapper
 * with annotations disabled and unknown keys ignored. The class is Serializable, so it can also
 * pass through Java serialisation.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageRefDB implements Serializable {

    /**
     * A LinkedHashMap keeps insertion order, so entries are serialised in the order they were put.
     * On read, Jackson fills a Map-typed property with a LinkedHashMap by default, which keeps the
     * document's key order.
     */
    private Map<String , ImageObj> imagesRef= new LinkedHashMap<>();

    public Map<String, ImageObj> getImagesRef() {
        return imagesRef;
    }

    public void setImagesRef(Map<String, ImageObj> imagesRef) {
        this.imagesRef = imagesRef;
    }

    public static ImageRefDB fromJSON(String json) {
        ImageRefDB imageRefDB = null;
        // Null or "" is rejected before any parsing and yields null.
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<ImageRefDB> typeReference = new TypeReference<ImageRefDB>() {
                };
                imageRefDB = mapper.readValue(json, typeReference);
            } catch (Exception | OutOfMemoryError e) {
                final LogsObject exceptionLog = new LogsObject("ImageRefDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return imageRefDB;
    }

    public String toJSON() {
        String jsonMobileData = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // A null map is written as "imagesRef":null, since this mapper does not apply the
            // NON_NULL annotation.
            jsonMobileData = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            final LogsObject exceptionLog = new LogsObject("ImageRefDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return jsonMobileData;
    }
}
