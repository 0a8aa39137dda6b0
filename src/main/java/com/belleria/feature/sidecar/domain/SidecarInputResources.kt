/*
 * Matches the MIME type without parameters after ';', or the name suffix, ignoring case.
 */
package com.belleria.feature.sidecar.domain

fun SidecarSupportedFileType.accepts(name: String, mime: String): Boolean =
    mediaType.equals(mime.substringBefore(';'), true) || extensions.any { name.endsWith(it, true) }
