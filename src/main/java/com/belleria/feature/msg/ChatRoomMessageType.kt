/*
 * Lists the kinds of chat message a room row can render.
 */
package com.belleria.feature.msg

enum class ChatRoomMessageType {
    TEXT,
    IMAGE,
    VIDEO,
    AUDIO,
    CARD,
    FILE,
    STICKER,
    SYSTEM_NOTICE
}
