/*
 * Describes one input entry by handle, name, media type and directory flag.
 */
package com.belleria.feature.sidecar.domain

data class SidecarInputResource(
    val handle: String, val name: String, val mediaType: String, val directory: Boolean
)
