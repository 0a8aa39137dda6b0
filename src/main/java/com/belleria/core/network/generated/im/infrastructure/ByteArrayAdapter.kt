/*
 * Maps a byte array to a JSON string and back through Kotlin's default UTF-8 decoding and
 * encoding.
 */
package com.belleria.core.network.generated.im.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ByteArrayAdapter {
    @ToJson
    fun toJson(data: ByteArray): String = String(data)

    @FromJson
    fun fromJson(data: String): ByteArray = data.toByteArray()
}
