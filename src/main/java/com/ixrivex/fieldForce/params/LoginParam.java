/*
 * Carries the login name and password for signing in and for adding an account, and serialises
 * itself with the app's shared mapper.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

/**
 * Body of mobile/user/v3/login and mobile/user/v3/add-account, written through toJSON.
 */
public class LoginParam {

    private String login;
    /**
     * Kept as a plain String and written into the JSON as it is; nothing here hashes or clears it.
     */
    private String password;

    public LoginParam() {
    }

    public LoginParam(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Follows the same pattern as the other toJSON methods: serialisation errors are caught here
     * and do not reach the caller.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            // Any failure yields an empty string, never null.
            json = "";
            e.printStackTrace();
        }
        return json;
    }
}
