package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class ConversationMessageItemDto(
    @SerializedName("seq") val seq: Long? = null,
    @SerializedName("sendID") val sendId: String? = null,
    @SerializedName("recvID") val recvId: String? = null,
    @SerializedName("clientMsgID") val clientMsgId: String? = null,
    @SerializedName("sendTime") val sendTime: Long? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("ex") val ex: String? = null,
    @SerializedName("msgFrom") val msgFrom: Int? = null
) {
    /**
     * Returns null when seq is missing. Missing ids and content become empty strings, a missing
     * time or type becomes 0, and a blank client id becomes null.
     */
    fun toDomain(): ConversationMessageItem? {
        return ConversationMessageItem(
            seq = seq ?: return null,
            sendId = sendId.orEmpty(),
            recvId = recvId.orEmpty(),
            clientMsgId = clientMsgId.takeIf { !it.isNullOrBlank() },
            sendTime = sendTime ?: 0L,
            contentType = contentType ?: 0,
            content = content.orEmpty(),
            ex = ex,
            msgFrom = msgFrom
        )
    }
}
