/*
 * Builds a deep link from map points by serializing them to JSON with Gson and URL-encoding that
 * text as UTF-8.
 */
package com.belleria.core.im.card

import com.google.gson.Gson
import java.net.URLEncoder
import kotlin.text.Charsets

fun imCardMapPointsJson(points: List<IMCardMapPoint>): String =
    Gson().toJson(points)

fun buildImCardMapActionUrl(points: List<IMCardMapPoint>): String {
    val encoded = URLEncoder.encode(
        imCardMapPointsJson(points),
        Charsets.UTF_8.name()
    )
    // URLEncoder turns spaces into plus signs, so they are swapped for %20, e.g. "a b" becomes
    // a%20b; a literal plus is already %2B.
    return "belleria://route/open?routeId=im.map.pois&points=$encoded"
        .replace("+", "%20")
}
