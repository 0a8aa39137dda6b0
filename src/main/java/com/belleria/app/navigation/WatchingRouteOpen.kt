/*
 * Maps the one canonical watching-home id to navigation to the explore tab, ignoring params. Any
 * other id yields null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction

/**
 * Opens the watching tab:
 * - `tab/explore`
 */
object WatchingRouteOpen : RouteOpenContributor {
    /**
     * This id is the only entry supportedCanonicalRouteIds advertises, and dispatch checks against
     * that set.
     */
    const val CanonicalWatchingHome = "explore.watching.home"

    override fun supportedCanonicalRouteIds(): Set<String> = setOf(CanonicalWatchingHome)

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? {
        if (canonicalRouteId !in supportedCanonicalRouteIds()) return null
        return ScanDispatchAction.Navigate("tab/explore")
    }
}
