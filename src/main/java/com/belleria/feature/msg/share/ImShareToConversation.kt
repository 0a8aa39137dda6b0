/*
 * Abstracts share-card sending: load recent contacts to choose from, then send a card draft to one
 * of them.
 */
package com.belleria.feature.msg.share

import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.IMCardMessageDraft

import io.openim.android.sdk.models.Message

/**
 * 将分享卡片发送到会话的抽象。
 */
interface ImShareToConversation {
    suspend fun loadVisibleContacts(limit: Int = 50): Result<List<ShareRecentContact>>

    /**
     * Unlike loading, sending reports its outcome through a callback instead of suspending.
     */
    fun sendCard(
        contact: ShareRecentContact,
        draft: IMCardMessageDraft,
        callback: (Result<Message>) -> Unit,
    )
}
