/*
 * Builds one Retrofit service and keeps it in retrofitService for the whole process. Replies are
 * parsed by Gson and returned as RxJava 3 types. An interceptor adds a token header to every
 * request.
 */
package cn.selmedor.interest.net

import cn.selmedor.interest.tool.SpUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.ApiService

object ApiClient {
    /**
     * Built when ApiClient is first used, with Constant.base_url as it stands at that moment.
     * Changing base_url later does not affect this service.
     */
    var retrofitService: ApiService = getService(Constant.base_url, ApiService::class.java)

    fun <T> getService(baseUrl: String, service: Class<T>): T {
        // Every request carries the token stored at login (empty before login).
        val client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val token = SpUtils.getData("token", "") ?: ""
                // The token is read on every request, not when the client is built, so a token
                // saved after login is sent from the next call on.
                chain.proceed(chain.request().newBuilder().header("token", token).build())
            })
            .build()
        // Retrofit requires baseUrl to end in '/' and throws IllegalArgumentException otherwise.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(service)
    }
}
