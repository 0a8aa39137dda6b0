/*
 * Holds the map points for a map card, and nothing stops the list from being empty.
 */
package com.belleria.core.im.card

data class IMCardMapPayload(
    val points: List<IMCardMapPoint>
)
