/*
 * Describes one splash ad: its schedule, remote URLs, click settings, and local media and cover
 * files.
 */
package com.belleria.app.splash

import java.io.File

data class SplashAdManifest(
    val version: String,
    val operationSlotID: Long,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val mediaType: String,
    val mediaUrl: String,
    val coverUrl: String?,
    val clickAction: String,
    val clickTarget: String,
    val mediaFile: File,
    val coverFile: File?
) {
    /**
     * The media type check ignores case and surrounding spaces.
     */
    val isVideo: Boolean get() = mediaType.trim().uppercase() == "VIDEO"
}
