/*
 * Wraps ChatLocationPoiResolver.resolve, bound to a given receiver, as a suspend function that
 * never returns null.
 */
package com.belleria.app.navigation

import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveRequest
import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveResult
import kotlin.jvm.internal.FunctionReferenceImpl

private class ChatLocationResolveNonNullRef(
    receiver: Any,
) : FunctionReferenceImpl(
    2,
    receiver,
    ChatLocationPoiResolver::class.java,
    "resolve",
    "resolve(Lcom/belleria/feature/msg/ui/ChatAttachmentLocationResolveRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0,
), suspend (ChatAttachmentLocationResolveRequest) -> ChatAttachmentLocationResolveResult {
    /**
     * The receiver must be a ChatLocationPoiResolver or the cast throws ClassCastException; a null
     * result from resolve throws NullPointerException instead of being returned.
     */
    override suspend fun invoke(
        request: ChatAttachmentLocationResolveRequest,
    ): ChatAttachmentLocationResolveResult = (receiver as ChatLocationPoiResolver).resolve(request)!!
}
