package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class NoticeTargetMetaDto(
    @SerializedName("previewText") val previewText: String? = null,
    @SerializedName("coverImage") val coverImage: String? = null,
    @SerializedName("contentType") val contentType: String? = null,
) {
    /**
     * A missing preview text or content type becomes empty, while a null or whitespace-only cover
     * image becomes null.
     */
    fun toDomain(): NoticeTargetMeta {
        return NoticeTargetMeta(
            previewText = previewText ?: "",
            coverImage = if (coverImage.isNullOrBlank()) null else coverImage,
            contentType = contentType ?: "",
        )
    }
}
