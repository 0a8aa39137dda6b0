package com.belleria.app.link

/** Feature-level route contributor for open-route planning. */
interface RouteOpenContributor {
    fun supportedCanonicalRouteIds(): Set<String>

    fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction?
}
