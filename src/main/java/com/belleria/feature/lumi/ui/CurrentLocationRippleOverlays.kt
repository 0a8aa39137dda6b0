/*
 * Bundles four AMap 2D Circle overlays: two ripples, a center base and a center ring.
 */
package com.belleria.feature.lumi.ui

import com.amap.api.maps2d.model.Circle

internal data class CurrentLocationRippleOverlays(
    val rippleA: Circle,
    val rippleB: Circle,
    val centerBase: Circle,
    val centerRing: Circle,
)
