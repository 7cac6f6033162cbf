/*
 * Carries one LoginBean as "data" next to ResponseBean's status and message; unlike most of its
 * peers, this class does not itself declare Serializable.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.login.LoginBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginResponse extends ResponseBean {

    /**
     * Null until set, and with NON_NULL the "data" key is then missing from the written JSON.
     */
    private LoginBean data;

    public LoginResponse() {

    }

    public LoginResponse(String status, String message) {
        super(status, message);
    }

    public LoginBean getData() {
        return data;
    }

    public void setData(LoginBean data) {
        this.data = data;
    }
}
