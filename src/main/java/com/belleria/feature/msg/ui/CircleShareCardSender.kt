/*
 * Builds a circle share card from the loaded circle detail and sends it to one recent contact
 * through ImShareToConversation. If the detail is missing or no draft can be built, send() shows a
 * short toast and stops. Every toast, feedback call and sheet-state write is posted to
 * mainExecutor.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import java.util.concurrent.Executor

internal class CircleShareCardSender(
    private val info: CircleDetailInfo?,
    private val mainExecutor: Executor,
    private val displayTitle: String,
    private val shareCoverUrl: String,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val share: ImShareToConversation,
    private val contact: ShareRecentContact,
    private val context: Context,
    private val showShareSheet: MutableState<Boolean>,
) {
    fun send() {
        // Copied into a local so the null check below smart-casts it.
        val i = info
        if (i == null) {
            // Posted through mainExecutor, so the toast runs on that executor whatever thread
            // called send().
            mainExecutor.execute { Toast.makeText(context, "请稍候", Toast.LENGTH_SHORT).show() }
            return
        }
        // If makeCircleShareDraft returns null, the elvis branch shows a toast and returns, and
        // nothing is sent.
        val draft = makeCircleShareDraft(
            detail = i,
            displayTitle = displayTitle,
            shareCoverUrl = shareCoverUrl,
            // A blank member id is passed as null
            currentMemberId = currentMemberIdForIm.takeIf { it.isNotBlank() },
            currentUserDisplayName = currentUserDisplayName,
            currentUserAvatarUrl = currentUserAvatarUrl,
        ) ?: run {
            mainExecutor.execute { Toast.makeText(context, "卡片生成失败", Toast.LENGTH_SHORT).show() }
            return
        }
        // The callback receives a Result. Handling it is re-posted to mainExecutor before the code
        // touches feedback or the sheet state.
        share.sendCard(contact, draft) { result ->
            mainExecutor.execute {
                result.onSuccess {
                    ImShareSendFeedback.showSuccess()
                    // The sheet is closed only on success. After a failure it stays open, so
                    // another attempt is possible.
                    showShareSheet.value = false
                }.onFailure { e ->
                    ImShareSendFeedback.showFailure(e)
                }
            }
        }
    }
}
