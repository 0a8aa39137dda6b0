package com.belleria.app.data.model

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
