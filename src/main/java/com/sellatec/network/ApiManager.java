/*
 * Builds one shared Retrofit instance in a static initializer and hands out typed API
 * implementations from it. Requests go through an OkHttp client that retries on connection
 * failure, logs through an interceptor, and stops trying to connect after 20 seconds. The client
 * trusts the server certificates from MineSSLFactory and checks host names with the platform's
 * default verifier. Responses are parsed with Gson and returned as RxJava 2 observables.
 */
package com.sellatec.network;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    private final static int CONNECT_TIME_OUT = 20;

    private static ApiManager mApiManager = new ApiManager();
    private static Retrofit mRetrofit;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return mApiManager;
    }

    static {
        // 获得 okhttp
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetrofitLogInterceptor())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .sslSocketFactory(MineSSLFactory.getSocketFactory())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostName, SSLSession session) {
                        // Delegates to the default verifier, so host names are checked the same
                        // way HttpsURLConnection checks them.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
                    }
                })
                .build();

        // 根据接口生成实现类
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.service.example/4g/")
                .client(okHttpClient)
                .build();
    }

    public IApplicationApi getApplicationApi() {
        // Each call creates a new proxy, so a caller may keep the returned instance and reuse it.
        return mRetrofit.create(IApplicationApi.class);
    }

    public IKnowledgeApi getKnowledgeApi() {
        return mRetrofit.create(IKnowledgeApi.class);
    }

    public IUserApi getUserApi(){
        return mRetrofit.create(IUserApi.class);
    }
}
