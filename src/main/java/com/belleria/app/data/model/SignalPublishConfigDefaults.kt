/*
 * Holds fallback publish settings: a 300-second maximum video, 1080p at 30 frames per second and
 * 6,000,000 bits per second. It also builds a full config response from these values.
 */
package com.belleria.app.data.model

object SignalPublishConfigDefaults {
    const val MAX_VIDEO_DURATION_SECONDS = 300
    const val FRAME_RATE = 30
    const val BITRATE_BPS = 6_000_000
    const val RESOLUTION = "1080p"

    /**
     * Builds a new response on every call.
     */
    fun response(): SignalPublishConfigResponse = SignalPublishConfigResponse(
        maxVideoDurationSeconds = MAX_VIDEO_DURATION_SECONDS,
        recordVideo = SignalRecordVideoConfigDto(
            resolution = RESOLUTION,
            frameRate = FRAME_RATE,
            bitrateBps = BITRATE_BPS,
        ),
    )
}
