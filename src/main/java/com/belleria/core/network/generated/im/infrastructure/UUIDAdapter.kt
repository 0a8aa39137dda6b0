/*
 * Converts a UUID to its string form in JSON and back; UUID.fromString throws
 * IllegalArgumentException on malformed text.
 */
package com.belleria.core.network.generated.im.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.UUID

class UUIDAdapter {
    @ToJson
    fun toJson(uuid: UUID): String {
        return uuid.toString()
    }

    @FromJson
    fun fromJson(s: String): UUID {
        return UUID.fromString(s)
    }
}
