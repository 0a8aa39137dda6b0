package com.belleria.app.repo

import com.belleria.core.common.integration.MapLocationPolicy

/**
 * staleRefreshMs is five minutes: 5 * 60 * 1000 = 300,000 ms. The distance threshold is 500
 * meters.
 */
internal val AgentLocationPolicy: MapLocationPolicy =
    MapLocationPolicy(staleRefreshMs = 5 * 60 * 1000L, distanceRefreshMeters = 500f)
