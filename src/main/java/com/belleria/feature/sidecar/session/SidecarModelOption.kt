package com.belleria.feature.sidecar.session

/**
 * A model offered by the execution profile catalog: its option id and its title.
 */
data class SidecarModelOption(
    val id: String,
    val name: String,
)
