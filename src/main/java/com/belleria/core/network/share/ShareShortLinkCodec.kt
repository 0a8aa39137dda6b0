/*
 * Converts H5 share URLs between their long route form and a compact short form, in both
 * directions. shorten parses a long URL into content type, id and query, turns the type into a
 * one-character TypeToken and the id into base62 or '.'-prefixed base64url, then prefixes the
 * origin taken from the base URL, or else from the long URL. expand reverses this: it reads the
 * token and the payload from the first path segment after the short prefix and rebuilds a long URL
 * under the same origin with /belleria added. The raw query string is carried across unchanged in
 * both directions.
 */
package com.belleria.core.network.share

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.Locale

/**
 * H5 长链分享地址 <-> 短链 `/belleria/s/{typeToken}{encodedId}`。
 */
object ShareShortLinkCodec {
    private const val SHORT_PUBLIC_PATH_PREFIX = "/belleria/s/"
    private const val SHORT_PATH_PREFIX = ""
    /**
     * Path root that the long form lives under. expand always adds it, and parseLongShareUrl
     * strips it before matching route segments.
     */
    private const val BELLERIA_PREFIX = "/belleria"

    /**
     * Returns null when the long URL is not a recognised share route, when the id is blank, or
     * when no origin can be derived from either URL.
     */
    fun shorten(
        longUrl: String,
        baseUrl: String = ShareH5UrlBuilder.defaultShareBaseUrl(),
    ): String? {
        // Both share/commodity and share/lifeCommodity parse to LIFE_COMMODITY, so they shorten to
        // the same 'c' token.
        val parsed = parseLongShareUrl(longUrl) ?: return null
        val token = TypeToken.from(parsed.type)
        val encodedId = encodeId(parsed.id)
        if (encodedId.isEmpty()) return null
        // The configured base URL wins; the long URL's own origin is only the fallback.
        val origin = shareOriginFromBaseUrl(baseUrl)
            ?: shareOriginFromUrl(longUrl)
            ?: return null
        // For example, LIFE with id 12345 gives origin + "/belleria/s/l3D7", because 12345 in
        // base62 is "3D7".
        var short = "$origin$SHORT_PUBLIC_PATH_PREFIX${token.char}$encodedId"
        if (parsed.query.isNotEmpty()) {
            short += "?${parsed.query}"
        }
        return short
    }

    /**
     * Returns null for anything that is not an http or https URL whose first path segment after
     * the prefix holds a known token followed by a decodable id. isShortShareUrl and
     * expandIfNeeded rely on this.
     */
    fun expand(shortUrl: String): String? {
        val trimmed = shortUrl.trim()
        if (trimmed.isEmpty()) return null
        // URI throws on malformed input; runCatching turns that into a null result instead of an
        // exception.
        val uri = runCatching { URI(trimmed) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase() ?: return null
        if (scheme != "http" && scheme != "https") return null

        val path = uri.path.orEmpty()
        val afterS = when {
            path.startsWith(SHORT_PUBLIC_PATH_PREFIX) ->
                path.removePrefix(SHORT_PUBLIC_PATH_PREFIX)
            path.startsWith(SHORT_PATH_PREFIX) ->
                path.removePrefix(SHORT_PATH_PREFIX)
            else -> return null
        }
        // Only the first segment counts, so any trailing path is ignored. It needs at least one
        // token character and one payload character.
        val segment = afterS.substringBefore('/').trim()
        if (segment.length < 2) return null

        // For example, "l3D7" gives token 'l' (LIFE) and payload "3D7", which decodes to 12345.
        val token = TypeToken.parse(segment[0]) ?: return null
        val payload = segment.substring(1)
        val bizId = decodeId(payload)?.takeIf { it.isNotEmpty() } ?: return null

        val host = uri.host?.takeIf { it.isNotEmpty() } ?: return null
        // URI.port is -1 when no port is given, so the port is only written out when it is
        // explicit.
        val portPart = if (uri.port > 0) ":${uri.port}" else ""
        val origin = "$scheme://$host$portPart"
        var longUrl = buildLongUrlDirect(
            base = "$origin$BELLERIA_PREFIX",
            type = token.contentType,
            id = bizId,
        )
        // The raw query is used so percent-escapes stay as they were sent and are not decoded a
        // second time.
        val query = uri.rawQuery?.takeIf { it.isNotEmpty() }
        if (query != null) {
            val sep = if (longUrl.contains('?')) "&" else "?"
            longUrl += "$sep$query"
        }
        return longUrl
    }

    /**
     * Falls back to the input unchanged, so callers can pass in any URL.
     */
    fun expandIfNeeded(url: String): String = expand(url) ?: url

    fun isShortShareUrl(url: String): Boolean = expand(url) != null

    /**
     * Rebuilds the long route path for each content type. The id is URL-encoded here (for example,
     * a space becomes '+'), which decodeParam undoes on the parsing side.
     */
    private fun buildLongUrlDirect(
        base: String,
        type: ShareH5ContentType,
        id: String,
    ): String {
        val b = base.trim().trimEnd()
        val encodedId = URLEncoder.encode(id.trim(), StandardCharsets.UTF_8.name())
        val typePath = when (type) {
            ShareH5ContentType.SIGNAL -> "sense-net/share/signal"
            ShareH5ContentType.ACTIVITY -> "sense-net/share/activity"
            ShareH5ContentType.BOUNTY -> "share/bounty"
            ShareH5ContentType.LIFE -> "share/life"
            ShareH5ContentType.COMMODITY -> "share/commodity"
            ShareH5ContentType.LIFE_COMMODITY -> "share/lifeCommodity"
            ShareH5ContentType.PROBE -> "sense-net/share/probe"
            ShareH5ContentType.CIRCLE -> "sense-net/share/circle"
            ShareH5ContentType.MEMBER -> "sense-net/share/member"
        }
        return "$b/$typePath/$encodedId"
    }

    private fun shareOriginFromBaseUrl(baseUrl: String): String? {
        val trimmed = baseUrl.trim().trimEnd()
        if (trimmed.isEmpty()) return null
        shareOriginFromUrl(trimmed)?.let { return it }
        val withoutScheme = if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            trimmed
        } else {
            "https://$trimmed"
        }
        return shareOriginFromUrl(withoutScheme)
    }

    /**
     * Keeps only scheme, host and an explicit port, dropping path, query and fragment. It returns
     * null when there is no scheme or host.
     */
    private fun shareOriginFromUrl(url: String): String? {
        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        val scheme = uri.scheme ?: return null
        val host = uri.host?.takeIf { it.isNotEmpty() } ?: return null
        val port = if (uri.port > 0) ":${uri.port}" else ""
        return "$scheme://$host$port"
    }

    /**
     * Result of parsing a long share URL. query is the raw text after '?' without the '?' itself,
     * and is empty when there is none.
     */
    private data class ParsedLongShare(
        val type: ShareH5ContentType,
        val id: String,
        val query: String,
    )

    /**
     * Accepts three input forms: hash routes ("…#/share/life/42"), http(s) URLs with an optional
     * /belleria root, and bare or slash-prefixed relative route paths. All three are normalised to
     * "route?query" before the segments are matched.
     */
    private fun parseLongShareUrl(raw: String): ParsedLongShare? {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return null

        /**
         * With a hash route, everything after "#/" is taken as the route, including any query that
         * follows it.
         */
        val hashIndex = trimmed.indexOf("#/")
        val afterHash = if (hashIndex >= 0) {
            trimmed.substring(hashIndex + 2).removePrefix("/")
        } else {
            val uri = runCatching { URI(trimmed) }.getOrNull()
            if (uri != null && (uri.scheme.equals("http", true) || uri.scheme.equals("https", true))) {
                var path = uri.path.orEmpty()
                // "/belleria/share/life/42" becomes "share/life/42", but a path that is exactly
                // "/belleria" has no route and is rejected.
                if (path.startsWith("${BELLERIA_PREFIX}/")) {
                    path = path.removePrefix(BELLERIA_PREFIX)
                } else if (path == BELLERIA_PREFIX) {
                    return null
                }
                val withPath = path.removePrefix("/")
                val query = uri.rawQuery?.trim().orEmpty()
                if (query.isNotEmpty()) "$withPath?$query" else withPath
            } else {
                when {
                    trimmed.startsWith("sense-net/share/") || trimmed.startsWith("share/") -> trimmed
                    trimmed.startsWith("/sense-net/share/") || trimmed.startsWith("/share/") ->
                        trimmed.removePrefix("/")
                    else -> return null
                }
            }
        }

        /**
         * From here the shared text is split at the first '?'. Empty segments from doubled slashes
         * are dropped before the segments are counted.
         */
        val withoutQuery = afterHash.takeIf { it.isNotEmpty() } ?: return null
        val queryIndex = withoutQuery.indexOf('?')
        val pathPart = if (queryIndex >= 0) withoutQuery.substring(0, queryIndex) else withoutQuery
        val queryPart = if (queryIndex >= 0) withoutQuery.substring(queryIndex + 1) else ""
        val segments = pathPart.split('/').filter { it.isNotEmpty() }
        if (segments.size < 3) return null

        val type: ShareH5ContentType
        val id: String
        /**
         * sense-net routes need four segments, with the id in segments[3]. share routes need
         * three, with the id in segments[2]. Any segments after the id are ignored.
         */
        when {
            segments[0] == "sense-net" && segments[1] == "share" && segments.size >= 4 -> {
                when (segments[2]) {
                    "signal" -> {
                        type = ShareH5ContentType.SIGNAL
                        id = decodeParam(segments[3])
                    }
                    "probe" -> {
                        type = ShareH5ContentType.PROBE
                        id = decodeParam(segments[3])
                    }
                    "activity" -> {
                        type = ShareH5ContentType.ACTIVITY
                        id = decodeParam(segments[3])
                    }
                    "member" -> {
                        type = ShareH5ContentType.MEMBER
                        id = decodeParam(segments[3])
                    }
                    "circle" -> {
                        type = ShareH5ContentType.CIRCLE
                        id = decodeParam(segments[3])
                    }
                    else -> return null
                }
            }
            segments[0] == "share" && segments.size >= 3 -> {
                when (segments[1]) {
                    "bounty" -> {
                        type = ShareH5ContentType.BOUNTY
                        id = decodeParam(segments[2])
                    }
                    "life" -> {
                        type = ShareH5ContentType.LIFE
                        id = decodeParam(segments[2])
                    }
                    "commodity" -> {
                        type = ShareH5ContentType.LIFE_COMMODITY
                        id = decodeParam(segments[2])
                    }
                    "lifeCommodity" -> {
                        type = ShareH5ContentType.LIFE_COMMODITY
                        id = decodeParam(segments[2])
                    }
                    "activity" -> {
                        type = ShareH5ContentType.ACTIVITY
                        id = decodeParam(segments[2])
                    }
                    "signal" -> {
                        type = ShareH5ContentType.SIGNAL
                        id = decodeParam(segments[2])
                    }
                    else -> return null
                }
            }
            else -> return null
        }
        return ParsedLongShare(type = type, id = id, query = queryPart)
    }

    /**
     * If the text is not valid percent-encoding, the raw segment is kept rather than failing the
     * whole parse.
     */
    private fun decodeParam(value: String): String =
        runCatching {
            URLDecoder.decode(value, StandardCharsets.UTF_8.name())
        }.getOrDefault(value)

    // 纯数字 id 走 base62，其余（或超出 ULong 范围）走带 '.' 前缀的 base64url
    private fun encodeId(id: String): String {
        val trimmed = id.trim()
        if (trimmed.isEmpty()) return ""
        // Any non-digit character sends the id to base64url; base62 is used only for ids that
        // parse as an unsigned 64-bit number.
        if (trimmed.any { !it.isDigit() }) return encodeBase64Url(trimmed)
        return runCatching {
            encodeBase62(trimmed.toULong())
        }.getOrElse { encodeBase64Url(trimmed) }
    }

    /**
     * For example, "ab" encodes to ".YWI". The leading '.' marks the payload for decodeId, because
     * '.' is not in the base62 alphabet.
     */
    private fun encodeBase64Url(text: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray(StandardCharsets.UTF_8))
        return ".$b64"
    }

    /**
     * Returns null for invalid base64, for base64 that decodes to empty text, or for a base62
     * payload with a foreign character or an overflow.
     */
    private fun decodeId(payload: String): String? {
        if (payload.startsWith('.')) {
            val b64 = payload.substring(1)
            return runCatching {
                String(Base64.getUrlDecoder().decode(b64), StandardCharsets.UTF_8)
            }.getOrNull()?.takeIf { it.isNotEmpty() }
        }
        return decodeBase62(payload)?.toString()
    }

    /**
     * Takes remainders from the least significant digit upward, then reverses them. For example,
     * 12345 gives remainders 7, 13 ('D') and 3, which read as "3D7".
     */
    private fun encodeBase62(value: ULong): String {
        if (value == 0uL) return "0"
        // Eleven base62 digits are enough for any ULong value.
        val chars = ArrayList<Char>(11)
        var n = value
        while (n > 0uL) {
            chars.add(BASE62_ALPHABET[(n % 62u).toInt()])
            n /= 62u
        }
        return chars.asReversed().joinToString("")
    }

    /**
     * Uses Horner's method: for "3D7" the running value goes 3, then 3×62+13=199, then
     * 199×62+7=12345.
     */
    private fun decodeBase62(text: String): ULong? {
        if (text.isEmpty()) return null
        var result = 0uL
        for (ch in text) {
            val idx = BASE62_ALPHABET.indexOf(ch)
            if (idx < 0) return null
            // Dividing the product back by 62 shows whether the multiplication wrapped around.
            val product = result * 62u
            // 乘法溢出则视为非法
            if (product / 62u != result) return null
            result = product + idx.toULong()
        }
        return result
    }

    /**
     * Digit values are the index in this string: 0-9, then A-Z for 10-35, then a-z for 36-61.
     */
    private const val BASE62_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

    /**
     * Each char must be unique, because parse picks the first entry with a matching char.
     */
    private enum class TypeToken(val char: Char, val contentType: ShareH5ContentType) {
        SIGNAL('g', ShareH5ContentType.SIGNAL),
        ACTIVITY('a', ShareH5ContentType.ACTIVITY),
        BOUNTY('b', ShareH5ContentType.BOUNTY),
        LIFE('l', ShareH5ContentType.LIFE),
        LIFE_COMMODITY('c', ShareH5ContentType.LIFE_COMMODITY),
        PROBE('p', ShareH5ContentType.PROBE),
        CIRCLE('r', ShareH5ContentType.CIRCLE),
        MEMBER('m', ShareH5ContentType.MEMBER);

        companion object {
            fun from(type: ShareH5ContentType): TypeToken = when (type) {
                ShareH5ContentType.SIGNAL -> SIGNAL
                ShareH5ContentType.ACTIVITY -> ACTIVITY
                ShareH5ContentType.BOUNTY -> BOUNTY
                ShareH5ContentType.LIFE -> LIFE
                // COMMODITY has no token of its own, so it expands back as LIFE_COMMODITY.
                ShareH5ContentType.COMMODITY -> LIFE_COMMODITY
                ShareH5ContentType.LIFE_COMMODITY -> LIFE_COMMODITY
                ShareH5ContentType.PROBE -> PROBE
                ShareH5ContentType.CIRCLE -> CIRCLE
                ShareH5ContentType.MEMBER -> MEMBER
            }
            /**
             * Returns null for an unknown character, which makes expand reject the URL.
             */
            fun parse(token: Char): TypeToken? = entries.find { it.char == token }
        }
    }
}
