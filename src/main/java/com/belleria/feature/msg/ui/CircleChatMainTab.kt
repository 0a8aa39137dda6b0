/*
 * Three main tab values: Chat, News and Events.
 */
package com.belleria.feature.msg.ui

internal enum class CircleChatMainTab {
    Chat,
    News,
    Events,
}
