package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

// ==========================================
// 数据层模型 (Data Layer Models)
// ==========================================

internal data class NoticeTargetDto(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("meta") val meta: NoticeTargetMetaDto? = null,
) {
    /**
     * A missing kind or id becomes an empty string, so callers must check for emptiness; meta is
     * converted only when present.
     */
    fun toDomain(): NoticeTarget {
        return NoticeTarget(
            kind = kind ?: "",
            id = id ?: "",
            meta = meta?.toDomain(),
        )
    }
}
