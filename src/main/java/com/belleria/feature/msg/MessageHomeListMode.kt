/*
 * Declares two plain enum constants, with no fields or logic.
 */
package com.belleria.feature.msg

enum class MessageHomeListMode {
    ConversationHome,
    CircleConversations,
}
