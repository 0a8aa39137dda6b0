/*
 * Carries the target member, display name and prompt key for one proactive profile probe.
 */
package com.belleria.app.ui.orb

data class ProfileProactiveProbeCandidate(
    val targetMemberId: String,
    val displayName: String,
    val promptKey: String,
)
