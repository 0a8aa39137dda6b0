/*
 * Holds an activity card's data; tags default to an empty list, and the location, time and status
 * texts may be null.
 */
package com.belleria.core.im.card

data class IMCardActivityPayload(
    val activityId: String,
    val title: String,
    val cover: String?,
    val tags: List<String> = emptyList(),
    val locationText: String?,
    val timeText: String?,
    val statusText: String?,
    val publisher: IMCardActivityPublisher
)
