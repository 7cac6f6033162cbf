/*
 * Request body that turns itself into JSON: toJSON hands this instance to the shared AppHelper
 * mapper, which reads the three getters. Renaming a getter therefore changes the JSON key that is
 * sent.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

/**
 * Body of mobile/user/v3/change-password, written through toJSON. The user is the one the
 * Authorization token names. ChangePasswordService hands ServerDataProvider.changePassword the
 * old, new and confirmed passwords in that order, which arrive here in the same order.
 */
public class ChangePasswordParam {

    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    public ChangePasswordParam() {
    }

    /**
     * Three positional String arguments: swapping newPassword and confirmPassword still compiles,
     * so the call order has to be kept.
     */
    public ChangePasswordParam(String oldPassword, String newPassword, String confirmPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * Returns the JSON text for the request body; the caller can tell a failure only from the
     * empty result.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            // Any failure yields an empty string, never null.
            json = "";
            // The exception is only printed, not rethrown, so the caller carries on with the empty
            // string.
            e.printStackTrace();
        }
        return json;
    }
}
