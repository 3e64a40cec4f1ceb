/*
 * Stand-in for com.zhy.http.okhttp.OkHttpUtils (okhttputils), which is not served here. The app
 * only hands it the OkHttpClient to use; this keeps that client (okhttp3, served) for requests.
 */
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /** Sets the client requests go through; the first call fixes it, as in okhttputils. */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return instance;
    }
}
