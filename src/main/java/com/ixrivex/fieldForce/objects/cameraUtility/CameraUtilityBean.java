/*
 * Holds the path, name, extension and size of one captured file and converts it to and from JSON
 * with Jackson. fromJSON and toJSON each build their own mapper with annotation handling switched
 * off, so the class-level JsonIgnoreProperties and JsonInclude have no effect there. Unknown keys
 * are tolerated through FAIL_ON_UNKNOWN_PROPERTIES instead, and null fields are written out rather
 * than dropped. Failures never throw: they are logged and come back as null or an empty string.
 */
package com.ixrivex.fieldForce.objects.cameraUtility;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CameraUtilityBean {

    /**
     * Has no setter, so outside code can set this only through the four-argument constructor.
     */
    private String currentPhotoPath;
    private String fileName;
    private String fileExtension;
    private Long fileSize;

    /**
     * The no-argument constructor lets Jackson create an empty instance before filling its fields.
     */
    public CameraUtilityBean() { }

    public CameraUtilityBean(String currentPhotoPath, String fileName, String fileExtension, Long fileSize) {
        this.currentPhotoPath = currentPhotoPath;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileSize = fileSize;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns null for null or "" input and for any parse failure, including OutOfMemoryError. The
     * "" that a failed toJSON returns therefore comes back here as null.
     */
    public static CameraUtilityBean fromJSON(String jsonObject) {
        if (jsonObject != null && !jsonObject.equals("")) {
            try {
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                return mapper.readValue(jsonObject, new TypeReference<CameraUtilityBean>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Logs the line and class of the top stack frame together with the raw input, so
                // the failing payload can be inspected.
                LogsObject logsObject = new LogsObject("CameraUtilityBean fromJSON Exception line "
                        + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage()
                        , jsonObject); new JsonLogs(logsObject);
            }
        }
        return null;
    }
    public String toJSON() {
        // Starts as "" so that a failed serialization returns an empty string instead of null.
        String jsonObject = "";
        try {
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            jsonObject = (mapper.writeValueAsString(this));
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("CameraUtilityBean", "toJSON Exception line "
                    + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);
        }
        return jsonObject;
    }
}
