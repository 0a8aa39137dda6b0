/*
 * Wraps ChatLocationPoiResolver.resolve, bound to a given receiver, as a suspend function whose
 * nullable result is passed through unchanged.
 */
package com.belleria.app.navigation

import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveRequest
import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveResult
import kotlin.jvm.internal.FunctionReferenceImpl

private class ChatLocationResolveRef(
    receiver: Any,
) : FunctionReferenceImpl(
    2,
    receiver,
    ChatLocationPoiResolver::class.java,
    "resolve",
    "resolve(Lcom/belleria/feature/msg/ui/ChatAttachmentLocationResolveRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0,
), suspend (ChatAttachmentLocationResolveRequest) -> ChatAttachmentLocationResolveResult? {
    /**
     * The receiver is cast on every call, so anything other than a ChatLocationPoiResolver fails
     * here with ClassCastException, not at construction.
     */
    override suspend fun invoke(
        request: ChatAttachmentLocationResolveRequest,
    ): ChatAttachmentLocationResolveResult? = (receiver as ChatLocationPoiResolver).resolve(request)
}
