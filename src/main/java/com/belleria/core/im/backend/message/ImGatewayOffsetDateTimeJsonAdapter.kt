/*
 * Moshi adapter for OffsetDateTime. It reads either ISO offset timestamps or zoneless "yyyy-MM-dd
 * HH:mm:ss" strings, and always writes the ISO offset form.
 */
package com.belleria.core.im.backend.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

internal class ImGatewayOffsetDateTimeJsonAdapter : JsonAdapter<OffsetDateTime>() {
    /**
     * Fallback for blank or unparseable strings, so a bad timestamp becomes the Unix epoch instead
     * of an error.
     */
    private val epochUtc: OffsetDateTime = OffsetDateTime.of(1970, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC)

    override fun fromJson(reader: JsonReader): OffsetDateTime? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // The null token must be consumed before returning so the reader advances.
            reader.skipValue()
            return null
        }
        val raw = reader.nextString().trim()
        if (raw.isEmpty()) return epochUtc
        return runCatching {
            OffsetDateTime.parse(raw, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        }.getOrNull()
            ?: runCatching {
                // Zoneless values are taken as UTC+8, e.g. 10:00:00 becomes 10:00+08:00, which is
                // 02:00 UTC.
                LocalDateTime.parse(raw, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atOffset(ZoneOffset.ofHours(8))
            }.getOrNull()
            ?: epochUtc
    }

    override fun toJson(writer: JsonWriter, time: OffsetDateTime?) {
        if (time == null) {
            writer.nullValue()
            return
        }
        writer.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time))
    }
}
