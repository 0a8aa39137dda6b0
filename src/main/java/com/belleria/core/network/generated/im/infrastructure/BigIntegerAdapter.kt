package com.belleria.core.network.generated.im.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.math.BigInteger

class BigIntegerAdapter {
    /** Written as a JSON number; read from a number or a numeric string. */
    @ToJson
    fun toJson(writer: JsonWriter, value: BigInteger) {
        writer.value(value)
    }

    @FromJson
    fun fromJson(value: String): BigInteger {
        return BigInteger(value)
    }
}
