/*
 * Carries the user id, messaging token and install id for device registration and writes them as
 * JSON with the app's shared mapper. Null fields are left out, so a partly filled object sends
 * only what was set.
 */
package com.ixrivex.fieldForce.serverDataProvider;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

/**
 * Body of assignment/register-device: links the user and this install (its unique id) to the
 * device's Firebase messaging token, written through toJSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegistrationParam {

    private Integer userId;
    private String fcmToken;
    private String uniqueId;

    public RegistrationParam() {
    }

    /**
     * Order is user, token, unique id; the two strings can be swapped without a compile error.
     */
    public RegistrationParam(Integer userId, String fcmToken, String uniqueId) {
        this.userId = userId;
        this.fcmToken = fcmToken;
        this.uniqueId = uniqueId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The class's NON_NULL rule applies here as long as the shared mapper reads annotations, which
     * Jackson does by default.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            // Any failure yields an empty string, never null.
            json = "";
            // Only the stack trace is printed; no error reaches the caller.
            e.printStackTrace();
        }
        return json;
    }
}
