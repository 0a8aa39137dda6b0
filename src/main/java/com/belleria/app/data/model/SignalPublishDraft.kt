package com.belleria.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 发布草稿全文档。
 */
data class SignalPublishDraft(
    @SerializedName("draftId") val draftId: String,
    @SerializedName("createdAt") val createdAt: Long,
    @SerializedName("updatedAt") val updatedAt: Long,
    @SerializedName("phase") val phase: String,

    @SerializedName("speechText") val speechText: String = "",
    @SerializedName("partialText") val partialText: String = "",
    @SerializedName("capturedPhotoUris") val capturedPhotoUris: List<String> = emptyList(),
    @SerializedName("capturedVideoUri") val capturedVideoUri: String? = null,
    @SerializedName("capturedVideoCoverUri") val capturedVideoCoverUri: String? = null,

    @SerializedName("mediaUrls") val mediaUrls: List<String> = emptyList(),
    @SerializedName("mediaItemSnapshots") val mediaItemSnapshots: List<MediaItemSnapshot> = emptyList(),
    @SerializedName("uploadedVideoUrl") val uploadedVideoUrl: String? = null,
    @SerializedName("previewVideoPlayUrl") val previewVideoPlayUrl: String? = null,
    @SerializedName("previewMediaIsVideo") val previewMediaIsVideo: Boolean = false,

    @SerializedName("editedDescription") val editedDescription: String = "",
    @SerializedName("editedTitle") val editedTitle: String = "",
    @SerializedName("editedTags") val editedTags: List<String> = emptyList(),
    @SerializedName("editedPoiName") val editedPoiName: String = "",
    @SerializedName("locationExplicitlyHidden") val locationExplicitlyHidden: Boolean = false,
    @SerializedName("selectedPoi") val selectedPoi: DraftPoiSnapshot? = null,
    @SerializedName("matchedPoiId") val matchedPoiId: String? = null,

    @SerializedName("visibility") val visibility: String = "public",
    @SerializedName("signalCircles") val signalCircles: List<SignalCirclePick> = emptyList(),
    @SerializedName("linkedRefs") val linkedRefs: List<SignalLinkedRef> = emptyList(),

    @SerializedName("locationLatitude") val locationLatitude: Double? = null,
    @SerializedName("locationLongitude") val locationLongitude: Double? = null,
)
