/*
 * Moshi adapter that writes OffsetDateTime as second-precision text with a numeric offset or Z,
 * and reads any ISO offset date-time, fractions included.
 */
package com.belleria.core.network.http

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

internal class Rfc3339SecondsOffsetDateTimeMoshiAdapter {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

    @ToJson
    fun toJson(value: OffsetDateTime): String =
        formatter.format(value.truncatedTo(ChronoUnit.SECONDS))

    @FromJson
    fun fromJson(value: String): OffsetDateTime = OffsetDateTime.parse(value)
}
