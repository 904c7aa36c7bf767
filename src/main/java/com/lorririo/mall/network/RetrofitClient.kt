/*
 * Lazily builds one shared Retrofit instance with Gson conversion and an OkHttp client that logs
 * requests, and hands out RetrofitAPIHelper implementations from it.
 */
package com.lorririo.mall.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    companion object {
        private var retrofit: Retrofit? = null

        /**
         * Read only when the first getClient call builds retrofit, so later changes do not reach
         * the cached instance.
         */
        var BASE_URL: String = "https://shop-api.example/API/"

        fun getClient(): RetrofitAPIHelper {
            if (retrofit == null) {
                val interceptor = HttpLoggingInterceptor()
                // Request bodies carry passwords, so only request lines are logged
                interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
                val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(interceptor).build()
                retrofit = Retrofit.Builder().baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).client(client).build()
            }
            // create runs on every call, so each caller gets a new proxy backed by the same
            // Retrofit and OkHttp client.
            return retrofit!!.create(RetrofitAPIHelper::class.java)
        }
    }
}
