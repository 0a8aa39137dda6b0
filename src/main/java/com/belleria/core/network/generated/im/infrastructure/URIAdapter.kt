/*
 * Converts a URI to its string form in JSON and back; URI.create throws IllegalArgumentException
 * on malformed text.
 */
package com.belleria.core.network.generated.im.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.net.URI

class URIAdapter {
    @ToJson
    fun toJson(uri: URI): String {
        return uri.toString()
    }

    @FromJson
    fun fromJson(s: String): URI {
        return URI.create(s)
    }
}
