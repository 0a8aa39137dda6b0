/*
 * Rewrites H5 URLs in one of two ways: it folds the query before the # into the fragment's query,
 * or it sets a timestamp in the pre-# query. Both ways split the URL at # and ?, decode the query
 * into pairs, combine them in an insertion-ordered map and re-encode every pair, so kept
 * parameters may change encoding.
 */
package com.belleria.app.util

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 把 `#` 前的 query 并入 `#` 后片段里的 query，供直接打开的 H5 URL 使用。
 * 同名 key 冲突时以 **`#` 内**为准。
 */
object HashModeH5OpenUrlNormalizer {
    /**
     * 若 [raw] 的 `#` 前带 query，则合并成「`#` 前无 `?`、仅 `#…` 一段 query」的地址；
     * 否则返回去除首尾空白后的 [raw]。
     */
    fun normalizeForOpen(raw: String): String {
        val t = raw.trim()
        if (t.isEmpty()) return t
        val h = t.indexOf('#')
        if (h < 0) return t
        val pre = t.substring(0, h)
        val frag = t.substring(h)
        val q0 = pre.indexOf('?')
        if (q0 < 0) return t
        val s = pre.substring(0, q0)
        val qP = pre.substring(q0 + 1).trim()
        if (qP.isEmpty()) return s + frag
        val h2 = frag.indexOf('?')
        val fPath = if (h2 < 0) frag else frag.substring(0, h2)
        val qF = if (h2 < 0) "" else frag.substring(h2 + 1)
        val m = mergeQueryWithFragmentWinning(qF, qP)
        if (m.isEmpty()) return s + fPath
        return s + fPath + "?" + m
    }

    /**
     * 在 [url] 的 `#` 前 query 上写入或覆盖 `timestamp`，无 `?` 则追加到 `#` 之前。
     * [timestampMillis] 默认 [System.currentTimeMillis]。
     */
    fun appendTimestamp(url: String, timestampMillis: Long = System.currentTimeMillis()): String {
        val t = url.trim()
        if (t.isEmpty()) return t
        val h = t.indexOf('#')
        val pre = if (h >= 0) t.substring(0, h) else t
        val frag = if (h >= 0) t.substring(h) else ""
        val q0 = pre.indexOf('?')
        val s = if (q0 >= 0) pre.substring(0, q0) else pre
        val qPre = if (q0 >= 0) pre.substring(q0 + 1) else ""
        val outQuery = upsertQueryParam(qPre, TIMESTAMP_QUERY, timestampMillis.toString())
        if (outQuery.isEmpty()) return s + frag
        return s + "?" + outQuery + frag
    }

    private const val TIMESTAMP_QUERY = "timestamp"

    private fun upsertQueryParam(query: String, key: String, value: String): String {
        val map = LinkedHashMap<String, String>()
        for (p in parseQueryPairs(query)) {
            map[p.first] = p.second
        }
        // Overwrites an existing key in place and keeps its position, while a new key goes last;
        // for example, a=1 becomes a=1&timestamp=<millis>.
        map[key] = value
        return map.entries.joinToString("&") { (k, v) -> "${urlFormEncode(k)}=${urlFormEncode(v)}" }
    }

    private fun mergeQueryWithFragmentWinning(fragQuery: String, preQuery: String): String {
        val m = LinkedHashMap<String, String>()
        for (p in parseQueryPairs(fragQuery)) {
            m[p.first] = p.second
        }
        for (p in parseQueryPairs(preQuery)) {
            // Fragment keys go first and win, and a pre-# key only fills gaps; among repeated
            // pre-# keys, the first one is kept.
            if (!m.containsKey(p.first)) m[p.first] = p.second
        }
        return m.entries.joinToString("&") { (k, v) ->
            "${urlFormEncode(k)}=${urlFormEncode(v)}"
        }
    }

    private fun parseQueryPairs(q: String): List<Pair<String, String>> {
        if (q.isBlank()) return emptyList()
        val out = ArrayList<Pair<String, String>>()
        for (part in q.split("&")) {
            if (part.isBlank()) continue
            val eq = part.indexOf('=')
            val k: String
            val v: String
            if (eq < 0) {
                // A part without = becomes a key with an empty value, so it is written back as k=.
                k = urlFormDecode(part)
                v = ""
            } else {
                k = urlFormDecode(part.substring(0, eq))
                v = urlFormDecode(part.substring(eq + 1))
            }
            out.add(k to v)
        }
        return out
    }

    /**
     * URLEncoder form-encodes a space as + and a literal + as %2B, so this replacement only turns
     * spaces into %20.
     */
    private fun urlFormEncode(s: String): String =
        URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20")

    /**
     * Form decoding turns + into a space and throws IllegalArgumentException on a malformed %
     * escape.
     */
    private fun urlFormDecode(s: String): String = URLDecoder.decode(s, StandardCharsets.UTF_8.name())
}
