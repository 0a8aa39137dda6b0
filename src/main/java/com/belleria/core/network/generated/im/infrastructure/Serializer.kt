/*
 * Sets up one shared Moshi instance for JSON. Its adapters handle date-times, UUIDs, byte arrays,
 * URIs and big numbers, and KotlinJsonAdapterFactory handles Kotlin classes through reflection.
 */
package com.belleria.core.network.generated.im.infrastructure

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object Serializer {
    @JvmStatic
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
        .add(OffsetDateTimeAdapter())
        .add(LocalDateTimeAdapter())
        .add(LocalDateAdapter())
        .add(UUIDAdapter())
        .add(ByteArrayAdapter())
        .add(URIAdapter())
        .add(KotlinJsonAdapterFactory())
        .add(BigDecimalAdapter())
        .add(BigIntegerAdapter())

    /**
     * The instance is built on first access, so adapters added to moshiBuilder after that point
     * are not used by it.
     */
    @JvmStatic
    val moshi: Moshi by lazy {
        moshiBuilder.build()
    }
}
