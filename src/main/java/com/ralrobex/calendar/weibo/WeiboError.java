/*
 * Parses a Weibo error JSON body into its error, error_code and request strings and formats them
 * for logging.
 */
package com.ralrobex.calendar.weibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sina Weibo error response
 */
public class WeiboError {

    public String error;

    public String errorCode;

    public String request;

    public static WeiboError parse(String jsonString) {
        // Null or empty input yields null rather than an empty error object.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        WeiboError weiboError = new WeiboError();
        try {
            // Missing keys become empty strings through optString; if the text is not valid JSON,
            // the exception is printed and the returned object keeps all three fields null.
            JSONObject json = new JSONObject(jsonString);
            weiboError.error = json.optString("error");
            weiboError.errorCode = json.optString("error_code");
            weiboError.request = json.optString("request");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return weiboError;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "error: " + error + ", error_code: " + errorCode + ", request: " + request;
    }

}
