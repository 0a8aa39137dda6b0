package com.belleria.feature.sidecar.domain

/**
 * Image media types, lower case and without parameters, that are sent as images: JPEG, PNG, WebP
 * and GIF. Anything else goes out as a file.
 */
val SIDECAR_SUPPORTED_OUTBOUND_IMAGE_MEDIA_TYPES: Set<String> =
    setOf("image/jpeg", "image/png", "image/webp", "image/gif")

object SidecarOutboundImagePolicy {
    /**
     * Returns the first error message, or null when the list may be sent.
     */
    fun validationError(images: List<SidecarOutboundImage>): String? {
        if (images.size > 4) return "每条消息最多发送 4 个附件或引用"
        var totalBytes = 0L
        images.forEach { image ->
            if (image.kind == SidecarAttachmentKind.RESOURCE_REFERENCE) {
                if (image.handle.isBlank()) return "远端引用已失效，请重新选择"
            } else {
                if (image.data.isEmpty()) return "附件内容为空"
                // 8 MB per attachment
                if (image.data.size > 8388608) return "单个附件不能超过 8 MB"
                if (image.kind == SidecarAttachmentKind.IMAGE &&
                    image.mediaType !in SIDECAR_SUPPORTED_OUTBOUND_IMAGE_MEDIA_TYPES
                ) {
                    return "仅支持 JPEG、PNG、WebP 或 GIF 图片"
                }
                totalBytes += image.data.size
                // 12 MB per message
                if (totalBytes > 12582912L) {
                    return "本条消息的附件总大小不能超过 12 MB"
                }
            }
        }
        return null
    }
}
