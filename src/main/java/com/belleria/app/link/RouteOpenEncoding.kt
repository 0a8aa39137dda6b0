package com.belleria.app.link

import java.net.URLEncoder

/**
 * Percent-encodes one path segment, writing spaces as %20 rather than plus.
 */
object RouteOpenEncoding {
    fun encodePathSegment(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
