package com.belleria.core.ui.components.comment

import androidx.compose.ui.graphics.Color

/** 评论输入栏颜色。 */
data class NcCommentComposerColors(
    val barBackground: Color = Color.White,
    val inputBackground: Color = NcCommentComposerSpecs.inputBg,
    val textPrimary: Color = NcCommentComposerSpecs.textPrimary,
    val textSecondary: Color = NcCommentComposerSpecs.textSecondary,
    val textPlaceholder: Color = NcCommentComposerSpecs.textPlaceholder,
    val accent: Color = NcCommentComposerSpecs.accent,
    val error: Color = NcCommentComposerSpecs.error,
    val voiceHoldBackground: Color = NcCommentComposerSpecs.inputBg,
    val voiceHoldActiveBackground: Color = NcCommentComposerSpecs.accent.copy(alpha = 0.26f),
)
