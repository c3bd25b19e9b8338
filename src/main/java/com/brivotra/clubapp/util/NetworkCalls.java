package com.brivotra.clubapp.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the club server, for code that already runs off the main thread.
 */
public class NetworkCalls {
    /**
     * Sends a GET (method 0, the only one this app makes) with the given headers and returns the
     * answer as JSON, or null when the call fails or the answer is not JSON. The body, params,
     * context, message and progress arguments are not needed for a GET.
     */
    public JSONObject networkCall(int method, String url, JSONObject body, HashMap<String, String> headers,
                                  HashMap<String, String> params, Context context, String message,
                                  boolean showProgress) {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).build();
        try (Response response = Utility.okhttp().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e("NetworkCalls", url + " answered " + response.code());
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.e("NetworkCalls", url + ": " + e.getMessage());
            return null;
        }
    }
}
