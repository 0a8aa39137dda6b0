/*
 * Wraps the suspending call that resolves a location request into a result.
 */
package com.belleria.feature.msg.ui

internal data class ChatAttachmentLocationPickerConfig(
    val resolveLocationPoi: suspend (
        ChatAttachmentLocationResolveRequest,
    ) -> ChatAttachmentLocationResolveResult,
)
