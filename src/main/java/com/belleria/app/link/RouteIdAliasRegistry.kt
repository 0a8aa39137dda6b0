/*
 * Maps alias route IDs to canonical ones, following chains of aliases until an unregistered ID is
 * reached.
 */
package com.belleria.app.link

/** Aliases: route_id -> canonical_route_id. */
object RouteIdAliasRegistry {
    private val aliasToCanonical =
        mapOf(
            "signal.signal.detail" to "signalpublish.signal.detail",
            "signal.signal.tag.feed" to "signalpublish.signal.tag.feed",
            "signal.signal.publish" to "signalpublish.signal.publish",
            "bounty.detail" to "bounty.bounty.detail.take",
            "life.detail" to "detail.life.detail",
            "views.order.list" to "order.order.list",
        )

    fun resolve(routeId: String): String {
        val input = routeId.trim()
        if (input.isEmpty()) return input

        var current = input
        val visited = mutableSetOf<String>()
        // Follows at most 16 hops; a repeated ID (a cycle) or running out of hops returns the
        // trimmed input. Example: "bounty.detail" resolves to "bounty.bounty.detail.take" in one
        // hop, and an unregistered ID comes back as itself.
        repeat(16) {
            if (!visited.add(current)) return input
            val next = aliasToCanonical[current] ?: return current
            current = next
        }
        return input
    }

    fun registeredAliases(): Map<String, String> = aliasToCanonical
}
