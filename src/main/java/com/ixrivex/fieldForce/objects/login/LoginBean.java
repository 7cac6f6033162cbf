/*
 * Holds the tokens and the optional user returned by the login and add-account calls. Jackson
 * fills it through the setters and skips keys the class does not declare. Null fields are left out
 * when the bean is written back.
 */
package com.ixrivex.fieldForce.objects.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.LoginUserBean;

import java.io.Serializable;

/**
 * "data" of the login and add-account replies: the access token (a JWT carrying exp), the
 * refresh token and, on add-account, the added user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginBean implements Serializable {

    private String token;
    private String refreshToken;
    /**
     * Null unless the reply carries a user, so callers must check it before reading from it.
     */
    private LoginUserBean userBean;

    public LoginBean() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public LoginUserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(LoginUserBean userBean) {
        this.userBean = userBean;
    }
}
