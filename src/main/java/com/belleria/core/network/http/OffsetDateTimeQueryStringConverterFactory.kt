/*
 * Lets Retrofit turn OffsetDateTime parameters into strings at second precision with a numeric
 * offset, the same pattern the Moshi adapter writes.
 */
package com.belleria.core.network.http

import java.lang.reflect.Type
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import retrofit2.Converter
import retrofit2.Retrofit

object OffsetDateTimeQueryStringConverterFactory : Converter.Factory() {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, String>? {
        // Returning null makes Retrofit fall back to other converters for every other type,
        // parameterized types included.
        if (type !is Class<*>) return null
        if (type != OffsetDateTime::class.java) return null
        // XXX prints Z for a zero offset and +08:00 style otherwise.
        return Converter<OffsetDateTime, String> { value ->
            formatter.format(value.truncatedTo(ChronoUnit.SECONDS))
        }
    }
}
