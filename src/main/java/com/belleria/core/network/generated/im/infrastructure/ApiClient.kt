package com.belleria.core.network.generated.im.infrastructure

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the generated IM service interfaces over one Retrofit instance. The API paths are
 * relative, so the base URL always gets one trailing slash.
 */
class ApiClient(
    private val baseUrl: String,
    private val httpClientBuilder: OkHttpClient.Builder? = null,
) {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl.trimEnd('/') + "/")
            .client((httpClientBuilder ?: OkHttpClient.Builder()).build())
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshi))
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)
}
