/*
 * Holds the pair of tokens returned when a refresh succeeds. Gson fills the fields directly by
 * their SerializedName keys, and the Jackson annotations apply only when Jackson reads or writes
 * the same class.
 */
package com.ixrivex.fieldForce.objects.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "data" of the refresh-token reply (read by Gson through Retrofit): the new access token and
 * the new refresh token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RefreshTokenBean implements Serializable {

    /**
     * The Gson keys match the field names, so Gson and Jackson read the same JSON keys.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("refreshToken")
    private String refreshToken;

    public RefreshTokenBean() {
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
}
