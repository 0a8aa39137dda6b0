/*
 * Wraps IMCardMemberPayload so that an envelope can carry it as its IMCardPayload.
 */
package com.belleria.core.im.card

data class IMCardMemberPayloadValue(
    val value: IMCardMemberPayload
) : IMCardPayload
