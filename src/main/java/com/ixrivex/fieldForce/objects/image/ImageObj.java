/*
 * Describes one image by name, type, extension, URI, URL, id, a before flag and a signatory, and
 * converts it to and from JSON text. fromJSON and toJSON each build a new JsonMapper with
 * annotations switched off, so the class annotations and the URI key mapping do not apply there:
 * property names come from the getters and null fields are written. Neither method throws. A
 * failure, including OutOfMemoryError, is wrapped in a LogsObject, handed to JsonLogs, and turned
 * into null or an empty string.
 */
package com.ixrivex.fieldForce.objects.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageObj implements Serializable, Cloneable {


    private String name;
    private String type;
    private String extension;
    /**
     * Only mappers that read annotations use the key URI; fromJSON and toJSON below disable
     * annotations.
     */
    @JsonProperty(value = "URI")
    private String URI;

    private Long id;

    private Boolean isBefore;

    private String URL;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same SignatoryBean instance and a
     * change to that bean shows through both objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private SignatoryBean signatureType;

    public ImageObj() {
    }

    public ImageObj(Long id, String URI, Boolean isBefore) {
        this.id = id;
        this.URI = URI;
        this.isBefore = isBefore;
    }

    public ImageObj(Long id, String URI) {
        this.id = id;
        this.URI = URI;
    }

    /**
     * Sets only URL; id, URI, the before flag and every other field stay null.
     */
    public ImageObj(String URL) {
        this.URL = URL;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public Boolean getBefore() {
        return isBefore;
    }

    public void setBefore(Boolean before) {
        isBefore = before;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public SignatoryBean getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatoryBean signatureType) {
        this.signatureType = signatureType;
    }

    public static ImageObj fromJSON(String json) {
        // Null or empty input returns null at once, with nothing logged.
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<ImageObj>() {
                        });
            } catch (Exception | OutOfMemoryError exception) {
                // The message records the exception text and the line and class of the top stack
                // frame. The raw json is passed as the second argument so the input that failed to
                // parse appears in the log.
                LogsObject logsObject = new LogsObject("ImageObj fromJSON " + "Exception line " + exception.getStackTrace()[0].getLineNumber() + ", Class Name: " + exception.getStackTrace()[0].getClassName() + " , Message: " + exception.getMessage(),
                        json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        try {
            return
                    JsonMapper
                            .builder()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .configure(MapperFeature.USE_ANNOTATIONS, false)
                            .build()
                            .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError exception) {
            LogsObject logsObject = new LogsObject("ImageObj",
                    "toJSON " + "Exception line " + exception.getStackTrace()[0].getLineNumber() + ", Class Name: " + exception.getStackTrace()[0].getClassName() + " , Message: " + exception.getMessage());
            new JsonLogs(logsObject);

        }
        // Reached only after a failure, so callers get an empty string rather than null.
        return "";
    }

}
