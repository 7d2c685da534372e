/*
 * Holds the login reply as parsed by Gson. Only the token field is renamed by annotation; the
 * other fields must match their JSON keys exactly.
 */
package com.dalvenix.shipg.api.oauth;

import com.google.gson.annotations.SerializedName;

public class Token {

    /**
     * Read from the JSON key access_token; ApiController sends it as a Bearer header.
     */
    @SerializedName("access_token")
    private String accessToken;
    private String userName;
    private String roles;
    private String phoneNumber;
    private String phoneCode;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRoles() {
        return roles;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
