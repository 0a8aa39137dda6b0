/*
 * Holds an activity id together with its proactive probe prompt key.
 */
package com.belleria.app.ui.orb

data class ActivityProactiveProbeCandidate(
    val activityId: String,
    val promptKey: String,
)
