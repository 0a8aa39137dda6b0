/*
 * Lists the three attachment sources that can be picked in chat.
 */
package com.belleria.feature.msg.ui

enum class ChatAttachmentAction {
    Gallery,
    Camera,
    Location,
}
