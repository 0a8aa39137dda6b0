/*
 * Records the state of one media item as a Gson-mapped snapshot: its local file and size, an
 * optional remote URL and OSS key, a status kept as a string, progress, an error text and the last
 * update time.
 */
package com.belleria.app.data.model

import com.google.gson.annotations.SerializedName

data class MediaItemSnapshot(
    @SerializedName("id") val id: String,
    @SerializedName("localPath") val localPath: String,
    /** Local file byte size */
    @SerializedName("localDataBytes") val localDataBytes: Long = 0L,
    @SerializedName("remoteUrl") val remoteUrl: String? = null,
    /** OSS object key */
    @SerializedName("ossKey") val ossKey: String? = null,
    /** Status String olarak depolanır */
    @SerializedName("status") val status: String = "Pending",
    @SerializedName("progress") val progress: Float = 0f,
    /** Failure açıklaması */
    @SerializedName("error") val error: String? = null,
    @SerializedName("lastUpdatedAt") val lastUpdatedAt: Long = 0L,
)
