package com.belleria.feature.msg.ui

/**
 * Attachment panel visual style.
 */
enum class ChatAttachmentPanelVisualStyle {
    /**
     * Reordering these constants changes their ordinal values.
     */
    ImStudioDark,
    SocialLight,
}
