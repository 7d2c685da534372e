/*
 * Performs a password login. It posts the grant type, user name, password and client id as a form
 * to the token endpoint, then parses a 2xx JSON reply into a Token. The endpoint goes through
 * ApiController.serverUrl, so the property that redirects API calls also redirects login. Callers
 * get null both for a refusal and for an unreachable server and cannot tell the two apart.
 */
package com.dalvenix.shipg.api.oauth;

import android.util.Log;

import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.api.http.RequestParams;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Password grant against site + "token". Blocking: call it off the main thread.
 */
public class OAuth2Client {

    private String username;
    private String password;
    private String clientId;
    private String site;

    public OAuth2Client(String username, String password, String clientId, String site) {
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.site = site;
    }

    /**
     * Returns the token, or null when the server refuses the login or cannot be reached.
     */
    public Token getAccessToken() {
        RequestParams params = new RequestParams();
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        params.put("client_id", clientId);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiController.serverUrl(site + "token")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // A non-2xx reply is never read, so its error body is discarded.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            // Gson returns null for an empty body, and that null is returned as is.
            Token token = new Gson().fromJson(reader, Token.class);
            reader.close();
            return token;
        } catch (Exception e) {
            Log.e("OAuth2Client", "getAccessToken", e);
            return null;
        }
    }
}
