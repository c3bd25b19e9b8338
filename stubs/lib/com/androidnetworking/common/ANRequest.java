/*
 * Replacement for Fast Android Networking's request and its builder (not served by the registry):
 * the request goes out on OkHttp, and its answer or error is handed to the listener on the main
 * thread. An HTTP error status, an unreachable server or an answer that is not JSON go to onError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new ANError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        fail(new ANError("HTTP " + answer.code()));
                        return;
                    }
                    final JSONObject json = new JSONObject(answer.body().string());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                } catch (Exception e) {
                    fail(new ANError(e.toString()));
                }
            }

            private void fail(final ANError error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }

    public static class Builder {
        private final String url;
        private final boolean post;
        private final Headers.Builder headers = new Headers.Builder();
        private JSONObject body = new JSONObject();

        public Builder(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        /**
         * Every request goes out at once here, so the priority changes nothing.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public ANRequest build() {
            Request.Builder request = new Request.Builder().url(url).headers(headers.build());
            if (post) {
                request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
            }
            return new ANRequest(request.build());
        }
    }
}
