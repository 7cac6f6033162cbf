/*
 * Pairs the expired access token with its refresh token for a token refresh.
 */
package com.ixrivex.fieldForce.params;


/**
 * Body of mobile/user/v3/refresh-token: the expired token and the refresh token. Sent by
 * Retrofit (Gson, which reads the field names) and by ServerDataProvider (Jackson, getters).
 */
public class RefreshTokenParam {

    /**
     * Renaming only a field, or only its getter, would make the two serializers named in the class
     * comment write different keys; keep each pair in step.
     */
    private String token;
    private String refreshToken;

    public RefreshTokenParam() {
    }

    public RefreshTokenParam(String token, String refreshToken) {
        this.token = token;
        this.refreshToken = refreshToken;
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
