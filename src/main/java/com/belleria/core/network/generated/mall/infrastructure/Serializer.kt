/*
 * Shares one lazily built Moshi. The OffsetDateTime and BigDecimal adapters are added before the
 * Kotlin reflection factory, so they win for those types.
 */
package com.belleria.core.network.generated.mall.infrastructure

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object Serializer {
    @JvmStatic
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
        .add(OffsetDateTimeAdapter())
        .add(BigDecimalAdapter())
        .add(KotlinJsonAdapterFactory())

    @JvmStatic
    val moshi: Moshi by lazy {
        moshiBuilder.build()
    }
}
