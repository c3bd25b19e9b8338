/*
 * Replacement for the entry point of Fast Android Networking, which the registry does not serve:
 * only the calls this app makes, doing the real HTTP work on OkHttp (see ANRequest).
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.jacksonandroidnetworking.JacksonParserFactory;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static OkHttpClient client = new OkHttpClient();

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Answers are only read as JSONObject here, which needs no parser, so the factory is not kept.
     */
    public static void setParserFactory(JacksonParserFactory parserFactory) {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder(url, false);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(url, true);
    }
}
