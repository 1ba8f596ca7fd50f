/*
 * Builds one shared Retrofit instance on first use and hands out Api implementations from it. The
 * constructor sets up Gson conversion and a callback executor that posts every Retrofit callback
 * to the main looper. That executor is why callers can touch views inside onResponse and
 * onFailure.
 */
package com.raltavan.aboali2.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient
{
    /**
     * Created by the first getInstance call. Because that method is synchronized, two threads
     * cannot build two clients.
     */
    private static RetrofitClient mInstance;
    private Retrofit retrofit;

    private RetrofitClient()
    {
        // Bound to the main looper and captured by the executor below.
        final Handler handler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                // The restaurant's server: the setting "api.base.url", by default the API stub on this machine.
                .baseUrl(System.getProperty("api.base.url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    public static synchronized RetrofitClient getInstance()
    {
        if (mInstance == null) {
            mInstance = new RetrofitClient();
        }
        return mInstance;
    }

    /**
     * create builds a new proxy on every call, and each one shares the same Retrofit
     * configuration.
     */
    public Api getApi()
    {
        return retrofit.create(Api.class);
    }
}
