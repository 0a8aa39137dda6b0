/*
 * Display fields for one process activity entry, including whether it is running.
 */
package com.belleria.feature.sidecar.domain

data class SidecarProcessActivity(
    val id: String,
    val kindLabel: String,
    val summary: String,
    val body: String,
    val statusLabel: String,
    val running: Boolean,
)
