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

/** 草稿里快照 POI，[DraftPoiSnapshot] 与 [PoiItem] 互转。 */
fun PoiItem.toDraftSnapshot(): DraftPoiSnapshot = DraftPoiSnapshot(
    poiId = poiId,
    name = name,
    description = description,
    geo = geo,
    status = status,
    coverImageUrl = coverImageUrl,
    gaodePoiId = gaodePoiId,
    createdAt = createdAt,
    distanceMeters = distanceMeters,
)

/**
 * Inverse of toDraftSnapshot; both map the same nine fields, so a field added to one mapping needs
 * adding to the other.
 */
fun DraftPoiSnapshot.toPoiItem(): PoiItem = PoiItem(
    poiId = poiId,
    name = name,
    description = description,
    geo = geo,
    status = status,
    coverImageUrl = coverImageUrl,
    gaodePoiId = gaodePoiId,
    createdAt = createdAt,
    distanceMeters = distanceMeters,
)

/**
 * 扩展函数：移除草稿中的暂存元数据，返回一个仅包含实际发布相关字段的草稿副本，用于计算指纹。
 *
 * draftId 置为空字符串，createdAt 与 updatedAt 置为 0。
 */
fun SignalPublishDraft.stripForFingerprint(): SignalPublishDraft = copy(
    draftId = "",
    createdAt = 0,
    updatedAt = 0,
)
