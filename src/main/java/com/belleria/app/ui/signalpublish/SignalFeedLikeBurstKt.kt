/*
 * Returns a per-signal nonce map that is incremented only when the reaction changes into like. For
 * example, null to like gives 1, while like to like leaves the map unchanged.
 */
package com.belleria.app.ui.signalpublish

fun bumpLikeBurstNonce(
    map: Map<String, Int>,
    signalId: String,
    prev: String?,
    next: String?,
): Map<String, Int> = if (next == "like" && prev != "like") {
    val nonce = (map[signalId] ?: 0) + 1
    map + (signalId to nonce)
} else {
    map
}
