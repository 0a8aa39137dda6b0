/*
 * A media type paired with its accepted file extensions.
 */
package com.belleria.feature.sidecar.domain

data class SidecarSupportedFileType(
    val mediaType: String,
    val extensions: List<String>,
)
