package com.belleria.feature.sidecar.session

/**
 * A runnable directory offered by the selected workstation: its id and the name shown for it.
 */
data class SidecarDirectoryOption(
    val id: String,
    val name: String,
)
