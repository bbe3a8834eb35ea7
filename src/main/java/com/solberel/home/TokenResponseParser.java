/*
 * Parses a token reply into a TokenResponse. The code, message, access token and refresh token are
 * all read from the top level of the JSON object, and empty input yields null.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TokenResponseParser implements ResponseParser<TokenResponse> {
    @Override
    public TokenResponse parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        TokenResponse response = new TokenResponse();
        JSONObject object = new JSONObject(responseString);
        int code = object.optInt("code");
        // This reply's text is read from the message key, not from msg as in the other parsers
        // here.
        String message = object.optString("message");
        response.code = code;
        response.message = message;

        // A missing token reads as an empty string rather than null.
        String accessToken = object.optString("access_token");
        String refreshToken = object.optString("refresh_token");
        response.accessToken = accessToken;
        response.refreshToken = refreshToken;
        return response;
    }
}
