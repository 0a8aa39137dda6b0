/*
 * Probe report card fields; only taskID and probeType are non-null.
 */
package com.belleria.core.im.card

data class IMCardAgentProbeReportPayload(
    val taskID: String,
    val probeType: String,
    val targetID: String?,
    val status: String?,
    val targetName: String?,
    val targetAvatar: String?,
    val summary: String?
)
