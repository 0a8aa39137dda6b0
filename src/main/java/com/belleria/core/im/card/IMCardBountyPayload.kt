/*
 * Holds the data for a bounty card, including its publisher; location and status may be null.
 */
package com.belleria.core.im.card

data class IMCardBountyPayload(
    val bountyId: String,
    val title: String,
    val amountText: String,
    val locationText: String?,
    val statusText: String?,
    val publisher: IMCardBountyPublisher
)
