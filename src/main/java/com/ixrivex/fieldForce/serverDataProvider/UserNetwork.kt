/*
 * Holds the one shared Retrofit client for UserAPI, obtained through the companion's
 * getInstance(context). An OkHttp interceptor adds Content-Type, Version and deviceId headers to
 * every request. It also adds an Authorization header whenever token is set. Callers store the
 * token in the mutable token property, and the interceptor reads it on each request, so a change
 * affects the requests that follow. The constructor's context is not used by the shown code.
 */
package com.ixrivex.fieldForce.serverDataProvider

import android.content.Context
import com.ixrivex.fieldForce.MerchandiserApplication
import com.ixrivex.fieldForce.utilities.AppHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UserNetwork(context: Context){
    /**
     * The companion inherits SingletonHolder, so the first getInstance call constructs UserNetwork
     * and later calls return that object whatever context they pass.
     */
    companion object:
        SingletonHolder<UserNetwork, Context>(::UserNetwork)

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            /**
             * token is read here on every request rather than captured when the client is built.
             */
            val requestBuilder = if (token != null) {
                request.newBuilder()
                    .addHeader("Content-Type", "application/json;")
                    .addHeader(
                        "Version",
                        AppHelper.getVersionId(MerchandiserApplication.getInstance().applicationContext)
                    )
                    .addHeader("deviceId", MerchandiserApplication.getInstance().uniqueId)
                    .addHeader("Authorization", token!!)
                    .method(request.method, request.body)
            } else {
                request.newBuilder()
                    .addHeader("Content-Type", "application/json;")
                    .addHeader(
                        "Version",
                        AppHelper.getVersionId(MerchandiserApplication.getInstance().applicationContext)
                    )
                    .addHeader("deviceId", MerchandiserApplication.getInstance().uniqueId)
                    .method(request.method, request.body)
            }
            chain.proceed(requestBuilder.build())
        }
        .readTimeout(100, TimeUnit.SECONDS)
        .writeTimeout(100, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("fieldForce.server", "https://api.fieldforce.example") + "/MerchandiserServer/mvc/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build()

    val retroUrlApi: UserAPI = retrofit.create(UserAPI::class.java)

    /**
     * Null means requests go out without an Authorization header.
     */
    var token: String? = null
}
