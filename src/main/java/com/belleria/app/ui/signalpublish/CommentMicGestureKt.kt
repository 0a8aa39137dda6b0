package com.belleria.app.ui.signalpublish

import android.content.Context
import androidx.compose.ui.Modifier
import com.belleria.core.ui.components.comment.ncCommentMicHoldToRecord

/**
 * APP 评论发送区按住录音复用通用手势（底层 [ncCommentMicHoldToRecord]）；
 * 本文件仅作 app 域别名。
 */
fun Modifier.commentMicHoldToRecord(
    context: Context,
    blockInteraction: Boolean,
    cancelSlideThresholdPx: Float,
    onRequestMicPermission: () -> Unit,
    startRecording: () -> Boolean,
    onPressStateChanged: (Boolean) -> Unit = {},
    onSlideCancelHint: (Boolean) -> Unit = {},
    stopRecording: (cancel: Boolean) -> Unit,
): Modifier =
    ncCommentMicHoldToRecord(
        context = context,
        blockInteraction = blockInteraction,
        cancelSlideThresholdPx = cancelSlideThresholdPx,
        onRequestMicPermission = onRequestMicPermission,
        startRecording = startRecording,
        onPressStateChanged = onPressStateChanged,
        onSlideCancelHint = onSlideCancelHint,
        stopRecording = stopRecording,
    )
