/*
 * Maps the one canonical shopping-home id to navigation to the goods tab, whatever params arrive.
 * Any other id yields null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction

/**
 * Opens the shopping tab:
 * - `tab/goods`
 */
object ShoppingRouteOpen : RouteOpenContributor {
    const val CanonicalShoppingHome = "explore.shopping.home"

    override fun supportedCanonicalRouteIds(): Set<String> = setOf(CanonicalShoppingHome)

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? {
        if (canonicalRouteId !in supportedCanonicalRouteIds()) return null
        return ScanDispatchAction.Navigate("tab/goods")
    }
}
