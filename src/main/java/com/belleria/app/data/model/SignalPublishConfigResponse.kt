/*
 * Publish configuration holding a maximum video duration and the recording settings. Fields
 * missing from the JSON take the shared defaults.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalPublishConfigResponse(
    @Json(name = "maxVideoDurationSeconds") val maxVideoDurationSeconds: Int = SignalPublishConfigDefaults.MAX_VIDEO_DURATION_SECONDS,
    @Json(name = "recordVideo") val recordVideo: SignalRecordVideoConfigDto = SignalRecordVideoConfigDto(),
) {
    /**
     * A duration of zero or less, such as -5, becomes 300. Positive values are kept. Recording
     * settings are normalized by their own type.
     */
    fun normalized(): SignalPublishConfigResponse = copy(
        maxVideoDurationSeconds = maxVideoDurationSeconds.takeIf { it > 0 } ?: SignalPublishConfigDefaults.MAX_VIDEO_DURATION_SECONDS,
        recordVideo = recordVideo.normalized(),
    )
}
