package com.belleria.core.network.generated.agent.infrastructure

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the generated agent service interfaces over one Retrofit instance. The API paths are
 * relative, so the base URL always gets one trailing slash.
 */
class ApiClient(
    private val baseUrl: String,
    private val okHttpClientBuilder: OkHttpClient.Builder? = null,
) {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl.trimEnd('/') + "/")
            .client((okHttpClientBuilder ?: OkHttpClient.Builder()).build())
            .addConverterFactory(MoshiConverterFactory.create(Serializer.moshi))
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)
}
