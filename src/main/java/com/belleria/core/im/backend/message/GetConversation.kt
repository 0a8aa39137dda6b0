package com.belleria.core.im.backend.message

/**
 * Errors from the call or from the mapping come back as a failed Result rather than being thrown.
 */
suspend fun ImMessageGateway.getConversation(conversationId: String): Result<ConversationDetail> = runCatching {
    conversationsApi().getConversation(
        conversationID = conversationId,
        authorization = bearerToken(),
        accessToken = accessToken()
    ).handle {
        // Convert the generated model into the local DTO through a JSON round trip
        gson.fromJson(
            gson.toJson(it),
            GetConversationResponseDto::class.java
        ).toDomain()
    }
}
