/*
 * Lists the three ways a comment voice recording can end.
 */
package com.belleria.core.ui.components.comment

enum class NcCommentVoiceStopAction {
    Cancel,
    SendVoice,
    ApplyConvertedText
}
