/*
 * Logs the method and url of each OkHttp request before it goes out, then the status, the elapsed
 * time and the body of its response.
 */
package com.sellatec.network;

import com.sellatec.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印 retrofit 请求与响应日志
 */
public class RetrofitLogInterceptor implements Interceptor {

    private static final String TAG = "RetrofitLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Logger.i(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 64 KiB without using up the real body, so the caller still reads
        // the full response; the elapsed time covers the rest of the chain.
        Logger.i(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms) " + response.peekBody(64 * 1024).string());
        return response;
    }
}
