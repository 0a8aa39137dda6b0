/*
 * Marks whether a chat message is plain text or an image.
 */
package com.belleria.feature.aiChat

enum class AiChatMessageType {
    Text,
    Image,
}
